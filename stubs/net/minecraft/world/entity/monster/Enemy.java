// Stand-in for Minecraft 1.21.1's Enemy: only what the mod calls.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
