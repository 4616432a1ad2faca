package com.renrodex.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.renrodex.RenroDex;
import com.renrodex.config.RankedConfig;
import com.renrodex.data.MobRankData;
import com.renrodex.data.ModAttachments;
import com.renrodex.data.PlayerProgressionData;
import com.renrodex.event.MobRankHandler;

import io.redspace.ironsspellbooks.entity.mobs.IMagicSummon;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * /rankedmob - operator commands for inspecting and setting mob ranks.
 *
 * look shows the rank of the mob you are looking at, and set forces a rank.
 * droprate, dump and nearby are only registered while debugCommands is on.
 */
@EventBusSubscriber(modid = "ranked_adventurer")
public class MobRankCommands {

    /**
     * Runs on every command registration, so the debug check in register is read again at that
     * time.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission check sits on the root, so every subcommand needs operator level 2.
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("rankedmob")
                .requires(src -> src.hasPermission(2))

                // Only reads.
                .then(Commands.literal("look")
                        .executes(ctx -> lookedAt(ctx.getSource(), ctx.getSource().getPlayerOrException())))

                // Force a rank on the mob you are looking at, or on the given targets.
                .then(Commands.literal("set")
                        .then(Commands.argument("rank", IntegerArgumentType.integer(0, MobRankData.MAX_RANK))
                                .executes(ctx -> setLookedAt(ctx.getSource(),
                                        ctx.getSource().getPlayerOrException(),
                                        IntegerArgumentType.getInteger(ctx, "rank")))
                                .then(Commands.argument("targets", EntityArgument.entities())
                                        .executes(ctx -> setTargets(ctx.getSource(),
                                                EntityArgument.getEntities(ctx, "targets"),
                                                IntegerArgumentType.getInteger(ctx, "rank"))))));

        // Debug-only subcommands.
        if (RankedConfig.DEBUG_COMMANDS.get()) {
            // The config is read only when commands are registered. Turning debugCommands on or
            // off takes effect on the next command reload, not at once.
            root = root

                    // /rankedmob droprate - skill stone drop chances per mob rank, for ore and for chests.
                    .then(Commands.literal("droprate")
                            .executes(ctx -> dropRate(ctx.getSource(), ctx.getSource().getPlayerOrException())))

                    // /rankedmob dump - everything about the entity you are looking at.
                    .then(Commands.literal("dump")
                            .executes(ctx -> dump(ctx.getSource(), ctx.getSource().getPlayerOrException())))

                    // /rankedmob nearby [radius] - every living thing nearby and its rank.
                    // Defaults to 24 blocks.
                    .then(Commands.literal("nearby")
                            .executes(ctx -> nearby(ctx.getSource(), ctx.getSource().getPlayerOrException(), 24))
                            .then(Commands.argument("radius", IntegerArgumentType.integer(1, 128))
                                    .executes(ctx -> nearby(ctx.getSource(),
                                            ctx.getSource().getPlayerOrException(),
                                            IntegerArgumentType.getInteger(ctx, "radius")))));
        }

        dispatcher.register(root);
    }

    /** The nearest living entity along the player's line of sight, within reach. */
    private static LivingEntity targetOf(ServerPlayer player, double reach) {
        // The partial tick of 1.0F gives the view direction at the end of the current tick.
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0F);
        Vec3 far = eye.add(look.scale(reach));

        // Search box along the look ray, widened so nothing close to the ray is missed.
        AABB search = player.getBoundingBox().expandTowards(look.scale(reach)).inflate(2.0);

        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        // Passing the player as the excluded entity keeps the caller from targeting itself.
        for (Entity entity : player.level().getEntities(player, search)) {
            if (!(entity instanceof LivingEntity living)) continue;
            // Slightly enlarged hit box makes small or thin mobs easier to target.
            Optional<Vec3> hit = living.getBoundingBox().inflate(0.3).clip(eye, far);
            if (hit.isEmpty()) continue;
            // Squared distances are compared to avoid a square root; the order is the same either
            // way.
            double dist = eye.distanceToSqr(hit.get());
            // Keeps the first hit along the ray, so a mob behind another mob cannot be selected.
            if (dist < bestDist) {
                bestDist = dist;
                best = living;
            }
        }
        return best;
    }

    private static int lookedAt(CommandSourceStack src, ServerPlayer player) {
        LivingEntity target = targetOf(player, 32.0);
        if (target == null) {
            src.sendFailure(Component.literal("Not looking at anything."));
            return 0;
        }

        int rank = MobRankHandler.rankOf(target);
        int yours = player.getData(ModAttachments.PROGRESSION.get()).getRank();
        // The delta is shown as signed, for example mob 5 against player 3 gives "+2", and 1
        // against 3 gives "-2".
        int delta = rank - yours;

        src.sendSuccess(() -> Component.literal(target.getName().getString()
                + "  rank " + rank
                + "  (you are " + yours + ", delta " + (delta >= 0 ? "+" : "") + delta + ")"), false);
        // Health and armour - enough to sanity-check a rank.
        src.sendSuccess(() -> Component.literal("  health " + String.format("%.1f", target.getHealth())
                + "/" + String.format("%.1f", target.getMaxHealth())
                + "  armour " + target.getArmorValue()), false);

        // Summon details appear only in debug mode; otherwise look stops after health and armour.
        if (!RankedConfig.DEBUG_COMMANDS.get()) return 1;

        MobRankData data = target.getData(ModAttachments.MOB_RANK.get());
        boolean isSummon = target instanceof IMagicSummon;
        src.sendSuccess(() -> Component.literal("  isSummon: " + isSummon
                + "   summonSlot: " + data.getSummonSlot()
                + "   xpAwards: " + data.getXpAwards()), false);
        if (isSummon) {
            // The summoner can be null and is printed as "null" rather than dereferenced.
            Entity summoner = ((IMagicSummon) target).getSummoner();
            src.sendSuccess(() -> Component.literal("  summoner: "
                    + (summoner == null ? "null" : summoner.getName().getString())), false);
        }
        return 1;
    }

    private static int setLookedAt(CommandSourceStack src, ServerPlayer player, int rank) {
        LivingEntity target = targetOf(player, 32.0);
        if (target == null) {
            src.sendFailure(Component.literal("Not looking at anything."));
            return 0;
        }
        // The rank argument is limited to 0..5, so forceRank only ever receives ranks in that
        // range.
        MobRankHandler.forceRank(target, rank);
        src.sendSuccess(() -> Component.literal("Set " + target.getName().getString()
                + " to rank " + rank), true);
        return 1;
    }

    private static int setTargets(CommandSourceStack src,
                                  Collection<? extends Entity> targets, int rank) {
        int count = 0;
        for (Entity entity : targets) {
            // Entities that are not living, such as items or arrows, are skipped silently and not
            // counted.
            if (entity instanceof LivingEntity living) {
                MobRankHandler.forceRank(living, rank);
                count++;
            }
        }
        // Copied to a final local because the message lambda cannot capture the changing count.
        int n = count;
        src.sendSuccess(() -> Component.literal("Set " + n + " entities to rank " + rank), true);
        return count;
    }

    /**
     * Skill stone drop chances for each mob rank, as a percentage and as about
     * one stone per N kills, plus the Looting, Fortune, ore and chest rates.
     */
    private static int dropRate(CommandSourceStack src, ServerPlayer player) {
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION.get());
        // Players with fewer than four skills get the starter multiplier.
        boolean boosted = data.getSkills().size() < 4;
        double boost = boosted ? RankedConfig.STONE_STARTER_MULTIPLIER.get() : 1.0;

        src.sendSuccess(() -> Component.literal("Skill stone drop chances"
                + (boosted ? "  (starter bonus x" + boost + " active)" : "  (normal rate)")), false);

        for (int rank = 0; rank <= MobRankData.MAX_RANK; rank++) {
            // The chance grows linearly with rank. For example, a base of 0.01 plus 0.005 per rank
            // gives 0.035 at rank 5, shown as 3.50% and about 1 per 29 kills.
            double chance = (RankedConfig.STONE_MOB_BASE_CHANCE.get()
                    + rank * RankedConfig.STONE_MOB_CHANCE_PER_RANK.get()) * boost;
            // A zero or negative chance shows "1 per 0" so that 1/0 is never computed.
            int perStone = chance > 0 ? (int) Math.round(1.0 / chance) : 0;
            int r = rank;
            src.sendSuccess(() -> Component.literal("  rank " + r + " mob: "
                    + String.format("%.2f", chance * 100) + "%"
                    + "   about 1 per " + perStone + " kills"), false);
        }

        final double lootBoost = RankedConfig.STONE_LOOTING_PER_LEVEL.get();
        final double fortuneBoost = RankedConfig.STONE_FORTUNE_PER_LEVEL.get();
        src.sendSuccess(() -> Component.literal("  Looting adds " + String.format("%.1f", lootBoost * 100)
                + "% per level; Fortune adds " + String.format("%.1f", fortuneBoost * 100)
                + "% per level to ore."), false);

        // The ore chance gets the same starter multiplier as the mob rates.
        double ore = RankedConfig.STONE_ORE_CHANCE.get() * boost;
        src.sendSuccess(() -> Component.literal("  ore: " + String.format("%.2f", ore * 100)
                + "%   about 1 per " + (ore > 0 ? (int) Math.round(1.0 / ore) : 0) + " blocks"), false);

        // The configured chest chance; the starter multiplier is not applied here.
        src.sendSuccess(() -> Component.literal("  chest: " + String.format("%.0f",
                RankedConfig.STONE_CHEST_CHANCE.get() * 100) + "% of chest tables"), false);

        return 1;
    }

    /**
     * Prints what you are looking at: type, rank, class, custom name, tags and
     * persistent data keys. Reads only - does not change anything.
     */
    private static int dump(CommandSourceStack src, ServerPlayer player) {
        LivingEntity target = targetOf(player, 32.0);
        if (target == null) {
            src.sendFailure(Component.literal("Not looking at anything."));
            return 0;
        }

        src.sendSuccess(() -> Component.literal("=== " + target.getType().getDescription().getString()
                + "  rank " + MobRankHandler.rankOf(target) + " ==="), false);
        src.sendSuccess(() -> Component.literal("  class: " + target.getClass().getName()), false);
        if (target.getCustomName() != null) {
            src.sendSuccess(() -> Component.literal("  name: " + target.getCustomName().getString()), false);
        }

        Set<String> tags = target.getTags();
        src.sendSuccess(() -> Component.literal("  tags: "
                + (tags.isEmpty() ? "(none)" : String.join(", ", tags))), false);

        // The persistent NBT straight off the entity, where mods often keep their own markers.
        CompoundTag data = target.getPersistentData();
        Set<String> keys = data.getAllKeys();
        if (keys.isEmpty()) {
            src.sendSuccess(() -> Component.literal("  persistent data: (none)"), false);
        } else {
            src.sendSuccess(() -> Component.literal("  persistent data keys:"), false);
            for (String key : keys) {
                // Abbreviated so long values do not flood the chat.
                String value = abbreviate(data.get(key).toString());
                src.sendSuccess(() -> Component.literal("    " + key + " = " + value), false);
            }
        }

        // Also write the full thing to the log.
        RenroDex.LOGGER.info(
                "Entity dump for {}: tags={} persistent={}",
                target.getType().getDescription().getString(), tags, data);

        return 1;
    }

    private static String abbreviate(String s) {
        // The limit is 80 in total, so a 100-character string becomes 77 characters plus "...".
        return s.length() <= 80 ? s : s.substring(0, 77) + "...";
    }

    /**
     * Lists living things near you other than players, nearest first, with rank and distance.
     */
    private static int nearby(CommandSourceStack src, ServerPlayer player, int radius) {
        // The search is a box, so entities in its corners can be up to radius times the square
        // root of 3 away. The distances shown can therefore exceed the radius.
        AABB box = player.getBoundingBox().inflate(radius);
        // Only ServerPlayer instances are left out, so other living entities, armour stands
        // included, are listed.
        List<LivingEntity> found = player.level().getEntitiesOfClass(
                LivingEntity.class, box, e -> !(e instanceof ServerPlayer));

        // Nearest first.
        found.sort(Comparator.comparingDouble(player::distanceToSqr));

        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION.get());

        // The return value counts every entity found, even beyond the twelve shown.
        final int count = found.size();
        src.sendSuccess(() -> Component.literal("Within " + radius + " blocks"
                + " (you are rank " + data.getRank() + "):"), false);

        int shown = 0;
        for (LivingEntity entity : found) {
            // Because the list is sorted first, the cut-off always drops the farthest entities.
            if (shown >= 12) break; // Show at most twelve.
            int rank = MobRankHandler.rankOf(entity);
            double distance = Math.sqrt(player.distanceToSqr(entity));

            src.sendSuccess(() -> Component.literal("  R" + rank
                    + "  " + entity.getType().getDescription().getString()
                    + "  " + String.format("%.0f", distance) + "m"), false);
            shown++;
        }

        if (found.isEmpty()) {
            src.sendSuccess(() -> Component.literal("  nothing"), false);
        }
        return count;
    }
}
