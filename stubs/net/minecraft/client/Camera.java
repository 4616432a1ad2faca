// Stand-in for Minecraft 1.21.1's Camera: follows the focused entity's eyes.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private Entity entity;
    private boolean detached;
    private float xRot, yRot;

    /**
     * Unlike Minecraft, which moves a detached camera back from the eyes and turns it for
     * thirdPersonReverse, this stub keeps it at the eyes.
     */
    public void setup(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
        this.entity = entity;
        this.detached = detached;
        this.xRot = entity.getXRot();
        this.yRot = entity.getYRot();
        setPosition(entity.getEyePosition(partialTick));
    }

    protected void setPosition(Vec3 pos) {
        this.position = pos;
    }

    public Vec3 getPosition() {
        return position;
    }

    public Entity getEntity() {
        return entity;
    }

    public float getXRot() { return xRot; }
    public float getYRot() { return yRot; }
}
