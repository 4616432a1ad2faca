// Stand-in for Minecraft 1.21.1's GameRenderer: holds the main camera, placed at the player's eyes each tick.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    public void tick() {
        if (minecraft.player != null && minecraft.level != null) {
            mainCamera.setup(minecraft.level, minecraft.player, !minecraft.options.getCameraType().isFirstPerson(),
                    minecraft.options.getCameraType().isMirrored(), 1.0F);
        }
    }
}
