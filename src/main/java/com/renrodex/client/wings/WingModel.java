package com.renrodex.client.wings;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Layered feather wing: wing pivot → inner coverts and secondaries, then an outer arm carrying the
 * outer coverts and the primaries, fanned from a point at the arm's end.
 *
 * <p>All feathers are flat cards (zero-depth boxes).
 */
public class WingModel {

    /**
     * Model layer key; the renderer has to bake its ModelPart from this same location so the part
     * names looked up below exist.
     */
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("ranked_adventurer", "wings"), "main");

    // Feather counts and texture-card UV/size layouts.
    private static final int SECONDARIES = 4;
    private static final int PRIMARIES = 5;
    /**
     * Card UVs must stay inside the 64x64 texture declared in createLayer; secondaries span v
     * 0..15 and primaries v 0..20.
     */
    private static final int SEC_U = 0, SEC_V = 0, SEC_W = 4, SEC_H = 15;
    private static final int PRI_U = 8, PRI_V = 0, PRI_W = 4, PRI_H = 20;
    private static final int ICOV_U = 0, ICOV_V = 22, ICOV_W = 11, ICOV_H = 7; // inner coverts
    private static final int OCOV_U = 0, OCOV_V = 30, OCOV_W = 12, OCOV_H = 6; // outer coverts

    private final ModelPart root;
    private final Side left;
    private final Side right;

    /**
     * Cached children of one wing so setupAnim never does name lookups per frame. The part names
     * must match the ones buildSide creates, or getChild throws.
     */
    private static final class Side {
        final ModelPart wing;   // inner coverts + secondaries
        final ModelPart outer;  // outer arm: outer coverts + primaries
        final ModelPart[] coverts;
        final ModelPart[] secondaries = new ModelPart[SECONDARIES];
        final ModelPart[] primaries = new ModelPart[PRIMARIES];

        Side(ModelPart wing) {
            this.wing = wing;
            this.outer = wing.getChild("outer");
            // Index 0 hangs on the wing and index 1 on the outer arm, so render can toggle both
            // covert layers together.
            this.coverts = new ModelPart[] {wing.getChild("inner_coverts"), outer.getChild("outer_coverts")};
            for (int i = 0; i < SECONDARIES; i++) secondaries[i] = wing.getChild("secondary_" + i);
            for (int i = 0; i < PRIMARIES; i++) primaries[i] = outer.getChild("primary_" + i);
        }
    }

    public WingModel(ModelPart root) {
        this.root = root;
        this.left = new Side(root.getChild("left_wing"));
        this.right = new Side(root.getChild("right_wing"));
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        buildSide(root, "left_wing", 1);
        buildSide(root, "right_wing", -1);
        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * s is +1 for the left wing and -1 for the right; every x offset is multiplied by it, and a
     * negative s also mirrors the UVs.
     */
    private static void buildSide(PartDefinition root, String name, int s) {
        boolean mirror = s < 0;

        // Wing pivot on the shoulder.
        PartDefinition wing = root.addOrReplaceChild(name, CubeListBuilder.create(),
                PartPose.offset(2f * s, 1.5f, 3f));

        // Inner coverts, placed on the inboard side of the pivot.
        wing.addOrReplaceChild("inner_coverts",
                card(ICOV_U, ICOV_V, mirror, s > 0 ? -0.5f : -10.5f, -2f, 0.6f, ICOV_W, ICOV_H),
                PartPose.ZERO);

        for (int i = 0; i < SECONDARIES; i++) {
            wing.addOrReplaceChild("secondary_" + i,
                    card(SEC_U, SEC_V, mirror, -2f, 0f, 0f, SEC_W, SEC_H),
                    PartPose.offset((1.5f + 2.6f * i) * s, 2.5f, -0.2f * i));
        }

        // The outer arm pivots 10 units out from the shoulder, so its yaw and roll carry the outer
        // coverts and all primaries with it.
        PartDefinition outer = wing.addOrReplaceChild("outer", CubeListBuilder.create(),
                PartPose.offset(10f * s, 0f, 0f));

        // Outer coverts atop the arm.
        outer.addOrReplaceChild("outer_coverts",
                card(OCOV_U, OCOV_V, mirror, s > 0 ? -0.5f : -11.5f, -2f, 0.6f, OCOV_W, OCOV_H),
                PartPose.ZERO);

        // Primaries: a series along the outer arm, starting 10 units out from the pivot.
        for (int i = 0; i < PRIMARIES; i++) {
            outer.addOrReplaceChild("primary_" + i,
                    card(PRI_U, PRI_V, mirror, -2f, 0f, 0f, PRI_W, PRI_H),
                    PartPose.offset((1f + 2.4f * i) * s, 1.5f, -0.9f - 0.2f * i));
        }
    }

    /**
     * Depth is 0 so each feather is a single flat quad pair. Mirroring flips only the UVs, so
     * callers shift x themselves for the right side.
     */
    private static CubeListBuilder card(int u, int v, boolean mirror, float x, float y, float z, int w, int h) {
        CubeListBuilder b = CubeListBuilder.create().texOffs(u, v);
        if (mirror) b = b.mirror();
        return b.addBox(x, y, z, w, h, 0f);
    }

    /**
     * Drive both wings. {@code open} 0 (folded) → 1 (spread) scales all the lerps.
     * {@code horizontal} selects the level-body pose instead of the upright one.
     */
    public void setupAnim(WingClientState.Wing wing, float open, float time, float armorOffset, boolean horizontal) {
        // ---------- universal posture ----------
        float spreadYaw = Mth.lerp(open, 1.3f, horizontal ? 0.12f : 0.30f);
        // At open=0 the wing is folded by a large roll and sweep. At open=1 it falls to the small
        // spread values, which differ between the level and upright poses.
        float foldSweep = Mth.lerp(open, 0.95f, horizontal ? 0.18f : 0.10f);
        float outerSweep = Mth.lerp(open, -1.55f, horizontal ? 0.05f : -0.10f);
        float spread = Mth.lerp(open, 0.45f, 1f);

        // ---------- single flap beat ----------
        float flapSin = 0f;   // inner stroke
        float outerSin = 0f;   // outer stroke, lagging the inner one
        float extraSpread = 0f;
        // Negative elapsed means the beat has not started yet. The window runs 4 ticks past dur so
        // the outer stroke, which lags by 2.5, can finish.
        float elapsed = time - wing.flapStart();
        float dur = wing.flapStrong() ? 20f : 14f;
        if (elapsed >= 0f && elapsed < dur + 4f) {
            float pow = wing.flapStrong() ? 1.15f : 1.0f;
            float p = Mth.clamp(elapsed / dur, 0f, 1f);
            float b = beatCurve(p);
            // Example: at elapsed 5 with dur 14, the inner phase p is 0.357 while the outer phase
            // is 0.179, still in the recoil.
            float bOuter = beatCurve(Mth.clamp((elapsed - 2.5f) / dur, 0f, 1f)); // trails the inner beat
            flapSin += b * pow;
            outerSin += bOuter * pow;
            extraSpread += Math.max(0f, b) * 0.35f * pow;
        }
        // Continuous motion: a steady pump in flight, a slow gentle sway while gliding.
        if (wing.flight()) {
            // The rate is 2π/26, giving one full pump every 26 ticks of time.
            float phase = time * 0.24166098f;
            flapSin += -Mth.sin(phase);  // ~26-tick period
            outerSin += -Mth.sin(phase - 0.9f);
            extraSpread += 0.2f * Math.max(0f, -Mth.sin(phase));
        } else if (wing.glide()) {
            flapSin += 0.04f * Mth.sin(time / 9f);
            outerSin += 0.08f * Mth.sin(time / 4.3f);
        }

        // Horizontal: strokes drive yaw of the inner and outer arm. Upright: the inner stroke
        // rolls the wing and a halved outer stroke rolls the outer arm.
        float innerYaw = 0f, innerRoll = 0f;
        float outerYaw = 0f;
        if (horizontal) {
            // Asymmetric gains: the up and down halves of the stroke swing by different amounts,
            // so the motion is not a plain sine.
            innerYaw = flapSin < 0f ? flapSin * 0.35f : flapSin * 0.12f;
            outerYaw = outerSin < 0f ? outerSin * 0.30f : outerSin * 0.85f;
        } else {
            innerRoll = flapSin < 0f ? flapSin * 0.45f : flapSin * 0.6f;
            // Upright, the outer arm gets no yaw; the halved outer stroke goes to the outer roll
            // instead. Horizontal passes 0 there.
            outerYaw = 0f; outerSin *= 0.5f;
        }
        // fan is 0 when folded, so the feathers stack. A strong beat can push it above open, up to
        // open*(1+0.35*1.15+0.2) in flight.
        float fan = open * (1f + extraSpread);

        float z = 3.5f + armorOffset;
        poseSide(left, 1, z, spreadYaw, foldSweep, outerSweep, spread, innerYaw, innerRoll, outerYaw,
                horizontal ? 0f : outerSin, fan, time);
        poseSide(right, -1, z, spreadYaw, foldSweep, outerSweep, spread, innerYaw, innerRoll, outerYaw,
                horizontal ? 0f : outerSin, fan, time);
    }

    /** Stroke curve: a short negative recoil over the first quarter, then a positive power stroke
     * over the rest. 0 outside the beat. */
    private static float beatCurve(float p) {
        // Example: p=0.125 gives -0.6, the deepest recoil; p=0.625 gives q=0.5 and the peak of 1.
        if (p <= 0f || p >= 1f) return 0f;
        if (p < 0.25f) return -0.6f * Mth.sin(p / 0.25f * Mth.PI);
        float q = (p - 0.25f) / 0.75f;
        return Mth.sin(q * Mth.PI);
    }

    private static void poseSide(Side s, int side, float z, float spreadYaw, float foldSweep, float outerSweep,
            float spread, float innerYaw, float innerRoll, float outerYaw, float outerSin, float fan, float time) {
        // The pivot is reset each frame with z pushed back by armorOffset, so the wings clear worn
        // chest gear.
        s.wing.setPos(2f * side, 1.5f, z);
        s.wing.xRot = 0f;
        s.wing.yRot = (-spreadYaw + innerYaw) * side;
        s.wing.zRot = (foldSweep + innerRoll) * side;
        // Scaling the wing part scales all its children too, the outer arm and feathers included.
        s.wing.zScale = spread; s.wing.yScale = spread; s.wing.xScale = spread;

        // Outer arm: sweep + stroke yaw, and a roll from the outer stroke.
        s.outer.yRot = (outerSweep + outerYaw) * side;
        s.outer.zRot = outerSin * 0.6f * side;

        for (int i = 0; i < SECONDARIES; i++) {
            ModelPart f = s.secondaries[i];
            // Example at fan 1: secondary 0 turns 0.02 rad and secondary 3 turns 0.23 rad.
            f.zRot = -(0.02f + 0.07f * i) * fan * side;   // fan wider toward the tip
            f.yScale = 0.92f + 0.03f * i;                 // tapered lengths
        }
        for (int i = 0; i < PRIMARIES; i++) {
            ModelPart f = s.primaries[i];
            float ripple = 0.03f * Mth.sin(time / 5f + i * 1.3f); // small idle ripple
            // Primaries fan much wider than the secondaries. At fan 1 primary 4 reaches 1.08 rad,
            // with the ripple added before the side sign.
            f.zRot = -((0.12f + 0.24f * i) * fan + ripple) * side;
            f.yScale = 0.80f + 0.07f * i;                 // tapered lengths
        }
    }

    /** Which parts a render pass draws: coverts only, feathers only, or both. */
    public enum Pass { COVERTS, FEATHERS, ALL }

    public void render(PoseStack poseStack, VertexConsumer consumer, int light, int color, Pass pass) {
        // COVERTS hides the feathers, FEATHERS hides the coverts, and ALL shows both. Visibility
        // stays set after the call, so every render must pass its own Pass.
        boolean covers = pass != Pass.FEATHERS, feathers = pass != Pass.COVERTS;
        for (Side s : new Side[] {left, right}) {
            for (ModelPart p : s.coverts) p.visible = covers;
            for (ModelPart p : s.secondaries) p.visible = feathers;
            for (ModelPart p : s.primaries) p.visible = feathers;
        }
        root.render(poseStack, consumer, light, OverlayTexture.NO_OVERLAY, color);
    }
}
