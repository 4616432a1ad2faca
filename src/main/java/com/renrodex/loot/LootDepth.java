package com.renrodex.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * Per-thread tracking of nested loot rolls. Inside an {@link #enter}/{@link #exit} bracket only
 * the first {@link #claimRoll} succeeds, and inside an {@link #enterList}/{@link #exitList}
 * bracket drops handed to {@link #defer} are collected and added once to the outermost list.
 */
public final class LootDepth {
    private LootDepth() {}

    private static final class State {
        int depth;
        int listDepth;
        boolean claimed;
        final List<ItemStack> pending = new ArrayList<>();
    }

    /**
     * One State per thread, so brackets opened on different threads never share depth, claim or
     * pending drops.
     */
    private static final ThreadLocal<State> STATE = ThreadLocal.withInitial(State::new);
    /**
     * Set by the first enter on any thread and never cleared here; it is only reported through
     * isActive.
     */
    private static volatile boolean active;

    /** Enter a (possibly nested) invocation on this thread. */
    public static void enter() {
        active = true;
        State state = STATE.get();
        if (state.depth == 0) {
            // A new outermost bracket starts unclaimed, so its first claimRoll succeeds.
            state.claimed = false;
        }
        state.depth++;
    }

    /** Leave an invocation; leaving the outermost one resets the claim and drops any pending stacks. */
    public static void exit() {
        State state = STATE.get();
        // An unmatched exit leaves depth at zero instead of going negative.
        if (state.depth > 0) {
            state.depth--;
        }
        if (state.depth == 0) {
            state.claimed = false;
            // Drops that were deferred but never delivered by an outermost exitList are discarded
            // here.
            state.pending.clear();
        }
    }

    /**
     * Open a bracket around a loot list being built, so {@link #defer} can stash drops for it.
     */
    public static void enterList() {
        STATE.get().listDepth++;
    }

    /** Close a list bracket: the outermost one receives every drop deferred during it. */
    public static void exitList(List<ItemStack> result) {
        State state = STATE.get();
        // Only the outermost list, at listDepth 1, receives the drops. If result is null, the
        // drops stay pending until a later outermost list takes them or the outermost exit clears
        // them.
        if (state.listDepth == 1 && result != null && !state.pending.isEmpty()) {
            result.addAll(state.pending);
            state.pending.clear();
        }
        if (state.listDepth > 0) {
            state.listDepth--;
        }
    }

    /**
     * Stash copies of the given drops for the outermost list. Returns {@code true} if captured;
     * {@code false} when no list bracket is open, letting the caller keep them directly.
     */
    public static boolean defer(List<ItemStack> loot) {
        State state = STATE.get();
        if (state.listDepth == 0) {
            return false;
        }
        for (ItemStack stack : loot) {
            // Copies keep later changes to the caller's stacks out of the stashed drops.
            state.pending.add(stack.copy());
        }
        return true;
    }

    /**
     * Roll claim for the current invocation. Outside any bracket every call succeeds; inside one,
     * only the first call since the outermost {@link #enter} returns {@code true}.
     */
    public static boolean claimRoll() {
        State state = STATE.get();
        // With no enter bracket open there is no chain to deduplicate.
        if (state.depth == 0) {
            return true;
        }
        if (state.claimed) {
            return false;
        }
        state.claimed = true;
        return true;
    }

    public static boolean isActive() {
        return active;
    }
}
