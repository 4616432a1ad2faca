/*
 * Builds an operator-only command tree under one root literal and sends each subcommand to a
 * static handler that reads or edits a player's progression attachment. Handlers that change rank
 * or skills push the new state to the player's client with ModNetworking.syncTo, and rank changes
 * reapply rank bonuses before that sync. Each handler returns 1 on success and 0 when it rejects
 * input, and Brigadier uses that as the command result. Most subcommands act on the caller unless
 * a target player is given, but setskillrank and reset only act on the caller.
 */
package com.renrodex.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.renrodex.confluence.Confluences;
import com.renrodex.data.ModAttachments;
import com.renrodex.data.PlayerProgressionData;
import com.renrodex.data.SkillInstance;
import com.renrodex.event.CoinConsumptionHandler;
import com.renrodex.event.RankEffects;
import com.renrodex.item.StoneType;
import com.renrodex.network.ModNetworking;
import com.renrodex.registry.ModItems;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * The annotation lets NeoForge find the static onRegisterCommands method and call it when commands
 * are registered, with no manual listener wiring.
 */
@EventBusSubscriber(modid = "ranked_adventurer")
public class RankedCommands {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The whole tree is added to the dispatcher handed over by the event, so it is rebuilt
        // each time that event fires.
        register(event.getDispatcher());
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission check sits on the root node, so every subcommand below it needs level 2,
        // the usual operator level. The numeric arguments carry their own ranges (slot 0 to 3,
        // rank 0 or 1 up to MAX_RANK, level 0 to MAX_LEVEL), so Brigadier rejects out-of-range
        // input before any handler runs. Forms without a target call getPlayerOrException, which
        // makes the command fail when the caller is not a player, such as the server console.
        dispatcher.register(Commands.literal("ranked_adventurer")
                .requires(src -> src.hasPermission(2))

                // setrank <rank> [playeronly] [target]
                .then(Commands.literal("setrank")
                        .then(Commands.argument("rank", IntegerArgumentType.integer(0, PlayerProgressionData.MAX_RANK))
                                // default: auto-rank all skills to match
                                .executes(ctx -> setRank(ctx.getSource(), ctx.getSource().getPlayerOrException(),
                                        IntegerArgumentType.getInteger(ctx, "rank"), true))
                                // optional "playeronly" token → bypass auto-rank
                                .then(Commands.literal("playeronly")
                                        .executes(ctx -> setRank(ctx.getSource(), ctx.getSource().getPlayerOrException(),
                                                IntegerArgumentType.getInteger(ctx, "rank"), false))
                                        .then(Commands.argument("target", EntityArgument.player())
                                                .executes(ctx -> setRank(ctx.getSource(), EntityArgument.getPlayer(ctx, "target"),
                                                        IntegerArgumentType.getInteger(ctx, "rank"), false))))
                                .then(Commands.argument("target", EntityArgument.player())
                                        .executes(ctx -> setRank(ctx.getSource(), EntityArgument.getPlayer(ctx, "target"),
                                                IntegerArgumentType.getInteger(ctx, "rank"), true)))))

                // setskilllevel <slot> <level> [target]
                .then(Commands.literal("setskilllevel")
                        .then(Commands.argument("slot", IntegerArgumentType.integer(0, 3))
                                .then(Commands.argument("level", IntegerArgumentType.integer(0, SkillInstance.MAX_LEVEL))
                                        .executes(ctx -> setSkillLevel(ctx.getSource(), ctx.getSource().getPlayerOrException(),
                                                IntegerArgumentType.getInteger(ctx, "slot"), IntegerArgumentType.getInteger(ctx, "level")))
                                .then(Commands.argument("target", EntityArgument.player())
                                        .executes(ctx -> setSkillLevel(ctx.getSource(), EntityArgument.getPlayer(ctx, "target"),
                                                IntegerArgumentType.getInteger(ctx, "slot"), IntegerArgumentType.getInteger(ctx, "level")))))))

                // setskillrank <slot> <rank> — directly rank up an equipped skill
                .then(Commands.literal("setskillrank")
                        .then(Commands.argument("slot", IntegerArgumentType.integer(0, 3))
                                .then(Commands.argument("rank", IntegerArgumentType.integer(1, PlayerProgressionData.MAX_RANK))
                                        .executes(ctx -> setSkillRank(ctx.getSource(), ctx.getSource().getPlayerOrException(),
                                                IntegerArgumentType.getInteger(ctx, "slot"), IntegerArgumentType.getInteger(ctx, "rank"))))))

                // givestone <type> [target]
                .then(Commands.literal("givestone")
                        .then(Commands.argument("type", StringArgumentType.word())
                                .executes(ctx -> giveStone(ctx.getSource(), ctx.getSource().getPlayerOrException(),
                                        StringArgumentType.getString(ctx, "type")))
                        .then(Commands.argument("target", EntityArgument.player())
                                .executes(ctx -> giveStone(ctx.getSource(), EntityArgument.getPlayer(ctx, "target"),
                                        StringArgumentType.getString(ctx, "type"))))))

                // info [target]
                .then(Commands.literal("info")
                        .executes(ctx -> info(ctx.getSource(), ctx.getSource().getPlayerOrException()))
                        .then(Commands.argument("target", EntityArgument.player())
                                .executes(ctx -> info(ctx.getSource(), EntityArgument.getPlayer(ctx, "target")))))

                // reset
                .then(Commands.literal("reset")
                        .executes(ctx -> reset(ctx.getSource(), ctx.getSource().getPlayerOrException())))

                // clearcoin [target]
                .then(Commands.literal("clearcoin")
                        .executes(ctx -> clearCoin(ctx.getSource(), ctx.getSource().getPlayerOrException()))
                        .then(Commands.argument("target", EntityArgument.player())
                                .executes(ctx -> clearCoin(ctx.getSource(), EntityArgument.getPlayer(ctx, "target"))))));
    }

    // ---- Rank ----

    /**
     * forceAll = true  → also auto-ranks every equipped skill to match the player's rank (default).
     * forceAll = false → only changes the player rank; skills keep their existing rank.
     */
    private static int setRank(CommandSourceStack src, ServerPlayer target, int rank, boolean forceAll) {
        // The attachment object is edited in place, so the changes below land on the player's
        // stored progression without a setData call.
        PlayerProgressionData data = target.getData(ModAttachments.PROGRESSION);
        if (forceAll) {
            data.forceRankAll(rank);
        } else {
            data.setRank(rank);
        }
        // Bonuses are reapplied only after the rank is written, so they can read the new value,
        // and before the sync.
        RankEffects.applyRankBonuses(target);
        ModNetworking.syncTo(target);
        String note = forceAll ? " (skills ranked to match)" : " (player only)";
        // Passing true also broadcasts the message to other operators. The text is built in a
        // supplier, so it is only built if it is actually sent.
        src.sendSuccess(() -> Component.literal(target.getName().getString() + " set to rank " + rank + note), true);
        return 1;
    }

    // ---- Skill level ----

    private static int setSkillLevel(CommandSourceStack src, ServerPlayer target, int slot, int level) {
        PlayerProgressionData data = target.getData(ModAttachments.PROGRESSION);
        // Slot numbers are list indexes, so a slot past the end of the skill list is empty. For
        // example, with two skills equipped, slots 2 and 3 fail here even though the argument
        // allows them.
        if (slot >= data.getSkills().size()) {
            src.sendFailure(Component.literal("Slot " + slot + " is empty."));
            return 0;
        }
        SkillInstance skill = data.getSkills().get(slot);
        // Only the skill's level changes. Rank bonuses are not reapplied here, only the client
        // sync runs.
        skill.setLevel(level);
        ModNetworking.syncTo(target);
        src.sendSuccess(() -> Component.literal("Slot " + slot + " (" + skill.getSkillId() + ") set to level " + level), true);
        return 1;
    }

    private static int setSkillRank(CommandSourceStack src, ServerPlayer target, int slot, int rank) {
        PlayerProgressionData data = target.getData(ModAttachments.PROGRESSION);
        if (slot >= data.getSkills().size()) {
            src.sendFailure(Component.literal("Slot " + slot + " is empty."));
            return 0;
        }
        // A skill may match the player's rank but not pass it. With player rank 3, a rank of 3
        // succeeds and 4 fails. Unlike setrank, this rank argument starts at 1.
        if (rank > data.getRank()) {
            src.sendFailure(Component.literal("Skill rank cannot exceed player rank (" + data.getRank() + ")."));
            return 0;
        }
        SkillInstance skill = data.getSkills().get(slot);
        skill.setRank(rank);
        ModNetworking.syncTo(target);
        src.sendSuccess(() -> Component.literal("Slot " + slot + " set to rank " + rank), true);
        return 1;
    }

    // ---- Stones ----

    private static int giveStone(CommandSourceStack src, ServerPlayer target, String typeName) {
        StoneType type;
        try {
            // The argument is upper-cased before the enum lookup, so "fire" resolves to FIRE. Any
            // word that is not a constant name throws IllegalArgumentException, which is caught
            // below.
            type = StoneType.valueOf(typeName.toUpperCase());
        } catch (IllegalArgumentException e) {
            src.sendFailure(Component.literal("Unknown stone type. Options: fire, ice, air, ender, life, blood"));
            return 0;
        }
        // The item comes from the STONES map keyed by the parsed type. One new stack is made per
        // command.
        ItemStack stone = new ItemStack(ModItems.STONES.get(type).get());
        // A full inventory cannot take the stone, so it is dropped at the player's feet instead.
        if (!target.getInventory().add(stone)) target.drop(stone, false);
        src.sendSuccess(() -> Component.literal("Gave " + type.itemName()), true);
        return 1;
    }

    // ---- Info ----

    private static int info(CommandSourceStack src, ServerPlayer target) {
        PlayerProgressionData data = target.getData(ModAttachments.PROGRESSION);
        // These lines are sent with false, so only the caller sees them and nothing is broadcast.
        src.sendSuccess(() -> Component.literal("=== " + target.getName().getString() + " ==="), false);
        // The fixed "/4" matches the four slots (0 to 3) that the slot arguments allow.
        src.sendSuccess(() -> Component.literal("Rank " + data.getRank()
                + "   Skills " + data.getSkills().size() + "/4"
                + "   CanRankUp: " + data.canRankUp()), false);
        for (int i = 0; i < data.getSkills().size(); i++) {
            SkillInstance s = data.getSkills().get(i);
            // The loop counter changes on each pass, so it is copied into an effectively final
            // local that the message lambda can capture.
            int idx = i;
            src.sendSuccess(() -> Component.literal("  [" + idx + "] " + s.getSkillId()
                    + "  R" + s.getRank() + " L" + s.getLevel()
                    + " xp:" + s.getXp()), false);
        }
        // Confluence status
        Confluences.Result cr = Confluences.detect(data);
        // Both a null result and a result with no confluence are treated as "none", so either one
        // falls through to the else branch.
        if (cr != null && cr.confluence() != null) {
            src.sendSuccess(() -> Component.literal("Confluence: " + cr.confluence().getTitle(cr.tier()))
                    .withStyle(ChatFormatting.LIGHT_PURPLE), false);
            src.sendSuccess(() -> Component.literal("  " + cr.confluence().getDescription())
                    .withStyle(ChatFormatting.GRAY), false);
            String trigger = cr.confluence().getTriggerText();
            if (trigger != null) {
                // The trigger text is shown for every tier that has one, but only a tier with
                // hasTrigger true shows it in aqua. Other tiers show it in dark gray with a
                // "(Greater only)" suffix.
                boolean active = cr.tier().hasTrigger();
                src.sendSuccess(() -> Component.literal("  " + trigger + (active ? "" : "   (Greater only)"))
                        .withStyle(active ? ChatFormatting.AQUA : ChatFormatting.DARK_GRAY), false);
            }
        } else {
            src.sendSuccess(() -> Component.literal("Confluence: none")
                    .withStyle(ChatFormatting.DARK_GRAY), false);
        }
        return 1;
    }

    // ---- Clear coin ----

    private static int clearCoin(CommandSourceStack src, ServerPlayer target) {
        // The command reports success and returns 1 whether or not the player had borrowed power
        // to cancel. No client sync is sent from here.
        CoinConsumptionHandler.cancelBorrowedPower(target);
        src.sendSuccess(() -> Component.literal("Cleared borrowed power and its debuffs for "
                + target.getName().getString()), true);
        return 1;
    }

    // ---- Reset ----

    private static int reset(CommandSourceStack src, ServerPlayer target) {
        // Reset swaps in a fresh progression object instead of editing the old one, so every field
        // returns to its default at once; a borrowed-power window's modifier is taken off first, as
        // the fresh record has no window left to end it. Bonuses are reapplied for the default rank
        // before the sync. Unlike the other commands it only ever targets the caller.
        CoinConsumptionHandler.clearCoinPower(target);
        target.setData(ModAttachments.PROGRESSION, new PlayerProgressionData());
        RankEffects.applyRankBonuses(target);
        // The sync runs after setData, so the client gets the fresh default record and not the
        // replaced one.
        ModNetworking.syncTo(target);
        // Like the other editing commands, the wipe is broadcast to operators through the true
        // flag.
        src.sendSuccess(() -> Component.literal("Progression wiped."), true);
        return 1;
    }
}
