// Stand-in for Minecraft 1.21.1's PlayerModel: the humanoid model with wide or slim arms (overlay parts left out).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        super(root);
        this.slim = slim;
    }

    public static MeshDefinition createMesh(CubeDeformation d, boolean slim) {
        MeshDefinition mesh = HumanoidModel.createMesh(d, 0.0F);
        PartDefinition root = mesh.getRoot();
        if (slim) {
            root.addOrReplaceChild("left_arm", CubeListBuilder.create().addBox(-1, -2, -2, 3, 12, 4, d), PartPose.offset(5, 2.5F, 0));
            root.addOrReplaceChild("right_arm", CubeListBuilder.create().addBox(-2, -2, -2, 3, 12, 4, d), PartPose.offset(-5, 2.5F, 0));
        }
        return mesh;
    }

    /**
     * crouching is read from the entity here; in vanilla the player renderer sets it before the
     * model is posed.
     */
    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        crouching = entity.isCrouching();
        super.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
    }
}
