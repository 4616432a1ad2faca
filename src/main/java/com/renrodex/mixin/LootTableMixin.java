/*
 * Wraps the loot table's item-rolling methods so that LootDepth is told when each roll starts and
 * ends. Each of the four getRandomItems overloads calls LootDepth.enter and enterList before
 * running the wrapped method, then exitList with the rolled list and exit afterwards. These
 * closing calls sit in a finally block so they stay paired even when the roll throws. The
 * container fill method gets only the enter and exit pair. Arguments and results pass through
 * unchanged.
 */
package com.renrodex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.renrodex.loot.LootDepth;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Each wrapper receives the wrapped method as an Operation; original.call runs it, and leaving
 * that call out would drop the roll.
 */
@Mixin(LootTable.class)
public abstract class LootTableMixin {

    // Every getRandomItems overload tracks the loot nesting depth and hands
    // the rolled list to LootDepth once the roll is done.
    @WrapMethod(method = "getRandomItems(Lnet/minecraft/world/level/storage/loot/LootContext;)Lit/unimi/dsi/fastutil/objects/ObjectArrayList;")
    private ObjectArrayList<ItemStack> ranked_adventurer$context(LootContext context,
                                                                 Operation<ObjectArrayList<ItemStack>> original) {
        // enter comes before enterList, and the finally block undoes them in reverse order, so one
        // roll always runs enter, enterList, exitList, exit.
        LootDepth.enter();
        LootDepth.enterList();
        // Starts as null so that, if original.call throws, exitList in the finally block receives
        // null instead of a list.
        ObjectArrayList<ItemStack> result = null;
        try {
            result = original.call(context);
            return result;
        } finally {
            // Runs on both normal return and exception, and the list handed over is the same
            // object returned to the caller.
            LootDepth.exitList(result);
            LootDepth.exit();
        }
    }

    /**
     * Same wrapping for the overload taking LootParams, which is forwarded unchanged.
     */
    @WrapMethod(method = "getRandomItems(Lnet/minecraft/world/level/storage/loot/LootParams;)Lit/unimi/dsi/fastutil/objects/ObjectArrayList;")
    private ObjectArrayList<ItemStack> ranked_adventurer$params(LootParams params,
                                                                Operation<ObjectArrayList<ItemStack>> original) {
        LootDepth.enter();
        LootDepth.enterList();
        ObjectArrayList<ItemStack> result = null;
        try {
            result = original.call(params);
            return result;
        } finally {
            LootDepth.exitList(result);
            LootDepth.exit();
        }
    }

    /**
     * Seeded overload: both the params and the seed are passed through untouched.
     */
    @WrapMethod(method = "getRandomItems(Lnet/minecraft/world/level/storage/loot/LootParams;J)Lit/unimi/dsi/fastutil/objects/ObjectArrayList;")
    private ObjectArrayList<ItemStack> ranked_adventurer$seeded(LootParams params, long seed,
                                                                 Operation<ObjectArrayList<ItemStack>> original) {
        LootDepth.enter();
        LootDepth.enterList();
        ObjectArrayList<ItemStack> result = null;
        try {
            result = original.call(params, seed);
            return result;
        } finally {
            LootDepth.exitList(result);
            LootDepth.exit();
        }
    }

    /**
     * Overload taking a caller-supplied RandomSource, wrapped identically.
     */
    @WrapMethod(method = "getRandomItems(Lnet/minecraft/world/level/storage/loot/LootParams;Lnet/minecraft/util/RandomSource;)Lit/unimi/dsi/fastutil/objects/ObjectArrayList;")
    private ObjectArrayList<ItemStack> ranked_adventurer$random(LootParams params, RandomSource random,
                                                                Operation<ObjectArrayList<ItemStack>> original) {
        LootDepth.enter();
        LootDepth.enterList();
        ObjectArrayList<ItemStack> result = null;
        try {
            result = original.call(params, random);
            return result;
        } finally {
            LootDepth.exitList(result);
            LootDepth.exit();
        }
    }

    // fill() puts items into a container rather than returning them; only
    // the depth is tracked here.
    @WrapMethod(method = "fill(Lnet/minecraft/world/Container;Lnet/minecraft/world/level/storage/loot/LootParams;J)V")
    private void ranked_adventurer$fill(Container container, LootParams params, long seed,
                                        Operation<Void> original) {
        // Depth is raised for the whole fill, so any getRandomItems call made during it runs one
        // level deeper; there is no enterList or exitList because fill returns no list.
        LootDepth.enter();
        try {
            original.call(container, params, seed);
        } finally {
            LootDepth.exit();
        }
    }
}
