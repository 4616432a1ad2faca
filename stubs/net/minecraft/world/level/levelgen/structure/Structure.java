// Stand-in for Minecraft 1.21.1's Structure: only a type; stand-in worlds generate none, tests place them.
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {
    protected Structure() {}
}
