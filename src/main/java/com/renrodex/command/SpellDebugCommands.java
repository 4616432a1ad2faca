/*
 * Registers a permission-gated "/rankedspell" command tree of debug tools, and only when the
 * debug-commands config flag is on at registration time. The subcommands fall into three groups.
 * Read-only dumps (spells, families, items, blocked-recipe ingredients, pre-cast probe) write to
 * the server log and send a one-line summary to chat. Progression editors (setskill, xp, rankup,
 * advance) change the player's PlayerProgressionData attachment and then call ModNetworking.syncTo
 * so the client copy matches. Mana commands read or write Iron's Spellbooks MagicData directly.
 */
package com.renrodex.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.renrodex.RenroDex;
import com.renrodex.config.RankedConfig;
import com.renrodex.data.ModAttachments;
import com.renrodex.data.PlayerProgressionData;
import com.renrodex.data.SkillInstance;
import com.renrodex.event.BlockedItemHandler;
import com.renrodex.event.RankEffects;
import com.renrodex.network.ModNetworking;
import com.renrodex.spell.SkillProgression;
import com.renrodex.spell.SpellAdapter;
import com.renrodex.spell.SpellFamilies;
import com.renrodex.spell.SpellFamily;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Debug commands. Only registered when DEBUG_COMMANDS is enabled in RankedConfig.
 */
@EventBusSubscriber(modid = "ranked_adventurer")
public class SpellDebugCommands {

    /**
     * Event hook for command registration; it is the only entry point, and everything else in the
     * class is reached through the dispatcher tree built in register.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The flag is read only when commands are registered, so changing it afterwards has no
        // effect until the next registration pass.
        if (!RankedConfig.DEBUG_COMMANDS.get()) return;
        register(event.getDispatcher());
    }

    private static void register(CommandDispatcher<CommandSourceStack> d) {
        // The requires check on the root literal gates every subcommand at permission level 2.
        // Slot arguments are bounded 0..3 by Brigadier, but handlers still check them against the
        // actual skill list size, because the list can be shorter than four.
        d.register(Commands.literal("rankedspell")
                .requires(src -> src.hasPermission(2))

                // List every enabled spell with its mana cost at min and max level.
                .then(Commands.literal("listspells")
                        .executes(ctx -> listSpells(ctx.getSource())))

                // List all spell families and whether their chains resolve
                .then(Commands.literal("listfamilies")
                        .executes(ctx -> listFamilies(ctx.getSource())))

                // Cast the spell in that slot (/rankedspell cast <slot>)
                .then(Commands.literal("cast")
                        .then(Commands.argument("slot", IntegerArgumentType.integer(0, 3))
                                .executes(ctx -> cast(ctx.getSource(),
                                        ctx.getSource().getPlayerOrException(),
                                        IntegerArgumentType.getInteger(ctx, "slot")))))

                .then(Commands.literal("setskill")
                        .then(Commands.argument("slot", IntegerArgumentType.integer(0, 3))
                                .then(Commands.argument("familyId", StringArgumentType.word())
                                        .executes(ctx -> setSkill(ctx.getSource(),
                                                ctx.getSource().getPlayerOrException(),
                                                IntegerArgumentType.getInteger(ctx, "slot"),
                                                StringArgumentType.getString(ctx, "familyId"))))))
                .then(Commands.literal("rankup")
                        .executes(ctx -> rankUp(ctx.getSource(),
                                ctx.getSource().getPlayerOrException())))
                .then(Commands.literal("xp")
                        .then(Commands.argument("slot", IntegerArgumentType.integer(0, 3))
                                .then(Commands.argument("amount", IntegerArgumentType.integer(1, 100000))
                                        .executes(ctx -> giveXp(ctx.getSource(),
                                                ctx.getSource().getPlayerOrException(),
                                                IntegerArgumentType.getInteger(ctx, "slot"),
                                                IntegerArgumentType.getInteger(ctx, "amount"))))))

                // dumps every item id in a namespace to the log
                .then(Commands.literal("listitems")
                        .then(Commands.argument("namespace", StringArgumentType.word())
                                .executes(ctx -> listItems(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "namespace")))))

                // For every recipe that yields a blocked item lists each ingredient and whether that ingredient is used ONLY by Blocked recipes or elsewhere
                .then(Commands.literal("analyzeblocked")
                        .executes(ctx -> analyzeBlocked(ctx.getSource())))
                // Run every enabled spell's pre-cast check against the player
                .then(Commands.literal("probe")
                        .executes(ctx -> probeTargeting(ctx.getSource(),
                                ctx.getSource().getPlayerOrException())))

                // /rankedspell advance <slot> add next mastery to spell
                .then(Commands.literal("advance")
                        .then(Commands.argument("slot", IntegerArgumentType.integer(0, 3))
                                .executes(ctx -> advance(ctx.getSource(),
                                        ctx.getSource().getPlayerOrException(),
                                        IntegerArgumentType.getInteger(ctx, "slot")))))
                // list all skills with current mastery state
                .then(Commands.literal("skills")
                        .executes(ctx -> listSkills(ctx.getSource(),
                                ctx.getSource().getPlayerOrException())))
                // Set or view mana
                .then(Commands.literal("mana")
                        .executes(ctx -> showMana(ctx.getSource(),
                                ctx.getSource().getPlayerOrException()))
                        .then(Commands.argument("amount", IntegerArgumentType.integer(0, 100000))
                                .executes(ctx -> setMana(ctx.getSource(),
                                        ctx.getSource().getPlayerOrException(),
                                        IntegerArgumentType.getInteger(ctx, "amount")))))
        );
    }

    /**
     * The int returned becomes the command result, here the number of enabled spells dumped.
     */
    private static int listSpells(CommandSourceStack src) {
        // Copied into a new list because the registry's collection is sorted in place below.
        List<AbstractSpell> spells = new ArrayList<>(SpellRegistry.getEnabledSpells());
        // School is compared by its string form, so ordering follows the text of toString, with
        // spell id breaking ties inside a school.
        spells.sort(Comparator
                .comparing((AbstractSpell s) -> String.valueOf(s.getSchoolType()))
                .thenComparing(AbstractSpell::getSpellId));
        // Chat gets an acknowledgement only.
        src.sendSuccess(() -> Component.literal("Dumping " + spells.size() + " spells to latest.log."), false);

        // The whole listing goes to the log, one line per spell.
        RenroDex.LOGGER.info("===== IRON'S SPELL DUMP v2 ({} enabled) =====", spells.size());
        // The header's column order must stay aligned with the placeholder order in the per-spell
        // log call below.
        RenroDex.LOGGER.info("spellId | castType | castData | school | levels | mana@min | mana@max | castTicks | minRarity");
        for (AbstractSpell s : spells) {
            // Levels that are zero or negative are raised to 1 before costs and cast times are
            // queried. A spell with min 0 and max 5 logs mana at levels 1 and 5.
            int min = s.getMinLevel();
            int max = s.getMaxLevel();
            String castType;
            // Each per-spell query sits in its own try, so one spell that throws writes "ERR" or
            // "?" in that column instead of aborting the whole dump.
            try { castType = String.valueOf(s.getCastType()); } catch (Exception e) { castType = "ERR"; }
            RenroDex.LOGGER.info("{} | {} | {} | {} | {}-{} | {} | {} | {} | {}",
                    s.getSpellId(),
                    castType,
                    castDataType(s),
                    schoolShort(s),
                    min, max,
                    safeMana(s, Math.max(1, min)),
                    safeMana(s, max),
                    safeCastTime(s, Math.max(1, min)),
                    s.getMinRarity());
        }
        // The footer lets the dump be found as a bounded block in a shared log file.
        RenroDex.LOGGER.info("===== END SPELL DUMP v2 =====");
        return spells.size();
    }

    /**
     * Reports the runtime class name of the spell's empty cast data, "null" when none is returned,
     * or "ERR" if the call throws.
     */
    private static String castDataType(AbstractSpell s) {
        try {
            Object data = s.getEmptyCastData();
            return data == null ? "null" : data.getClass().getSimpleName();
        } catch (Exception e) {
            return "ERR";
        }
    }

    /**
     * Keeps only the text after the last '@' of the school's string form, or the whole string when
     * there is no '@'. For example, "x@y" becomes "y".
     */
    private static String schoolShort(AbstractSpell s) {
        try {
            String full = String.valueOf(s.getSchoolType());
            int at = full.lastIndexOf('@');
            return at >= 0 ? full.substring(at + 1) : full;
        } catch (Exception e) {
            return "?";
        }
    }

    /**
     * Wraps getManaCost so a throwing spell yields "?" in the dump rather than an exception.
     */
    private static String safeMana(AbstractSpell s, int level) {
        try { return String.valueOf(s.getManaCost(level)); } catch (Exception e) { return "?"; }
    }

    /**
     * Same guard as safeMana, applied to cast time.
     */
    private static String safeCastTime(AbstractSpell s, int level) {
        try { return String.valueOf(s.getCastTime(level)); } catch (Exception e) { return "?"; }
    }

    /** Prints every family and whether each of its spell ids resolves to a real spell. */
    private static int listFamilies(CommandSourceStack src) {
        // The counters count chain links across all families, not families. A 3-step family with
        // one unresolved id adds 2 to ok and 1 to broken.
        int ok = 0, broken = 0;
        for (SpellFamily f : SpellFamilies.all()) {
            StringBuilder sb = new StringBuilder();
            // Each family becomes one log line: id, stone type id, chain length, then one
            // rank-labelled entry per step.
            sb.append(f.getFamilyId()).append(" [").append(f.getStoneType().getId()).append("] ")
                    .append(f.getChain().size()).append("-step  ");
            List<String> chain = f.getChain();
            for (int step = 0; step < chain.size(); step++) {
                String id = chain.get(step);
                AbstractSpell spell = SpellRegistry.getSpell(id);
                // An id counts as resolved only when the registry returns neither null nor its
                // "none" sentinel.
                boolean resolves = spell != null && spell != SpellRegistry.none();
                // The rank label comes from SpellFamily.rankForStep, so the log shows the rank at
                // which each step unlocks, not the step index.
                sb.append("r").append(SpellFamily.rankForStep(step)).append(":");
                if (resolves) {
                    sb.append(shortId(id)).append("(").append(spell.getCastType()).append(") ");
                    ok++;
                } else {
                    sb.append(shortId(id)).append("(MISSING) ");
                    broken++;
                }
            }
            // Families for which canEverAdvance is false are tagged so they stand out in the log.
            if (!f.canEverAdvance()) sb.append(" [no advancement]");
            RenroDex.LOGGER.info(sb.toString());
        }
        // Effectively-final copies are needed because the message is built inside a lambda.
        int okF = ok, brokenF = broken;
        src.sendSuccess(() -> Component.literal(
                "Families: " + okF + " links OK, " + brokenF + " missing. Details in the log."), false);
        // Returns 1 even when links are missing, because the outcome is only reported in chat and
        // the log.
        return 1;
    }

    /**
     * Strips everything up to and including the first ':', so "ns:fireball" becomes "fireball".
     * Ids without a colon come back unchanged.
     */
    private static String shortId(String spellId) {
        int colon = spellId.indexOf(':');
        return colon >= 0 ? spellId.substring(colon + 1) : spellId;
    }

    /** Casts the skill in the given slot, for testing. */
    private static int cast(CommandSourceStack src, ServerPlayer player, int slot) {
        // The slot range check uses the live list size, because an in-range argument may still
        // point past the skills the player holds.
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION.get());
        if (slot >= data.getSkills().size()) {
            src.sendFailure(Component.literal("Slot " + slot + " is empty."));
            return 0;
        }
        SkillInstance skill = data.getSkills().get(slot);
        // Describes the skill before casting, so the chat line appears whatever the cast result
        // is.
        src.sendSuccess(() -> Component.literal(SpellAdapter.describe(skill)), false);
        // The command result is 1 only when SpellAdapter.cast reports success.
        return SpellAdapter.cast(player, skill) ? 1 : 0;
    }

    /** Assigns a specific family at the player's rank (at least 1), level 0, into a slot, for testing. */
    private static int setSkill(CommandSourceStack src, ServerPlayer player, int slot, String familyId) {
        // Unknown family ids are rejected before the player's data is touched, so a failed lookup
        // never leaves filler skills behind.
        SpellFamily family = SpellFamilies.get(familyId);
        if (family == null) {
            src.sendFailure(Component.literal("Unknown family '" + familyId + "'. Try /rankedspell listfamilies"));
            return 0;
        }
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION.get());

        // Pad the list with placeholder skills if needed so the target slot exists.
        while (data.getSkills().size() < slot && data.getSkills().size() < PlayerProgressionData.MAX_SKILLS) {
            // pick any family that is not the target and not already held, just to fill the gap
            String filler = null;
            // Each pass takes the first family in SpellFamilies.all() that is neither the target
            // nor already held. Filler choice therefore depends on that iteration order.
            for (SpellFamily f : SpellFamilies.all()) {
                if (!f.getFamilyId().equals(familyId) && !data.hasSkill(f.getFamilyId())) {
                    filler = f.getFamilyId(); break;
                }
            }
            // The loop stops when no candidate remains or addSkill refuses one, which prevents an
            // endless loop. Reaching slot 3 from an empty list takes three fillers in slots 0 to
            // 2.
            if (filler == null || !data.addSkill(filler)) break;
        }

        // When the list length equals the slot, the target is appended. The failure text
        // attributes a refusal to the family already being held or the list being full.
        if (slot == data.getSkills().size()) {
            if (!data.addSkill(familyId)) {
                src.sendFailure(Component.literal("Could not add " + familyId + " (already held or list full)."));
                return 0;
            }
        } else if (slot < data.getSkills().size()) {
            // Overwrite an existing slot in place. A family held in another slot is refused, as
            // the append path refuses it.
            SkillInstance skill = data.getSkills().get(slot);
            // Re-setting a slot to the family it already holds is allowed and acts as a reset.
            // Only a duplicate in a different slot is refused.
            if (!skill.getSkillId().equals(familyId) && data.hasSkill(familyId)) {
                src.sendFailure(Component.literal("Could not set " + familyId + " (already held in another slot)."));
                return 0;
            }
            // An overwritten slot is fully reinitialised: its spell list becomes just the family's
            // base spell (or empty when there is none), at the player's rank floored to 1, with
            // level and xp zeroed.
            skill.setSkillId(familyId);
            skill.setSpellIds(family.getBaseSpellId() == null ? List.of() : List.of(family.getBaseSpellId()));
            skill.setRank(Math.max(1, data.getRank()));
            skill.setLevel(0);
            skill.setXp(0);
        } else {
            // Reached when padding stopped short of the requested slot, for example when no unheld
            // filler family was left.
            src.sendFailure(Component.literal("Could not reach slot " + slot + "."));
            return 0;
        }

        // Sync happens only after a successful change, so failures send nothing to the client.
        ModNetworking.syncTo(player);
        src.sendSuccess(() -> Component.literal("Slot " + slot + " set to " + familyId), true);
        // Reads the slot back after the change, so the description reflects what was actually
        // stored.
        src.sendSuccess(() -> Component.literal(SpellAdapter.describe(data.getSkills().get(slot))), false);
        return 1;
    }

    /**
     * Runs each enabled spell's pre-cast check at its minimum level against the player and logs
     * PASS, FAIL or the exception it threw.
     */
    private static int probeTargeting(CommandSourceStack src, ServerPlayer player) {
        // MagicData is fetched once and shared by every spell's check in the loop.
        MagicData magicData = MagicData.getPlayerMagicData(player);

        // Sorted by spell id only, unlike listSpells, so the probe log reads alphabetically.
        List<AbstractSpell> spells = new ArrayList<>(SpellRegistry.getEnabledSpells());
        spells.sort(Comparator.comparing(AbstractSpell::getSpellId));

        int pass = 0, fail = 0;
        RenroDex.LOGGER.info("===== TARGETING PROBE ({} spells) =====", spells.size());
        for (AbstractSpell spell : spells) {
            // Checks run at the spell's minimum level, floored to 1, matching the level listSpells
            // uses for its minimum columns.
            int lvl = Math.max(1, spell.getMinLevel());
            boolean ok;
            try {
                ok = spell.checkPreCastConditions(player.level(), lvl, player, magicData);
            } catch (Exception e) {
                // A throwing check counts as a failure.
                RenroDex.LOGGER.info("{} | THREW {}", spell.getSpellId(),
                        e.getClass().getSimpleName());
                // The continue skips the PASS/FAIL line, so a throwing spell logs only its THREW
                // line and is not counted twice.
                fail++;
                continue;
            }
            RenroDex.LOGGER.info("{} | {}", spell.getSpellId(), ok ? "PASS" : "FAIL");
            if (ok) pass++; else fail++;
        }
        // Each spell adds to exactly one of pass or fail, so the two totals sum to the spell count
        // in the header.
        RenroDex.LOGGER.info("===== END TARGETING PROBE ({} pass, {} fail) =====", pass, fail);
        int passF = pass, failF = fail;
        src.sendSuccess(() -> Component.literal(
                "Probe done: " + passF + " pass, " + failF + " fail. See latest.log."), false);
        return 1;
    }

    /**
     * Finds recipes that produce a blocked item and splits their ingredients into two groups:
     *   exclusive: the ingredient is an input of NO recipe outside the blocked set. Safe to block.
     *   shared: the ingredient is also an input of some other recipe. Not a safe block target.
     */
    private static int analyzeBlocked(CommandSourceStack src) {
        // The registry access is passed to getResultItem, which needs it to build each recipe's
        // output stack.
        MinecraftServer server = src.getServer();
        RegistryAccess.Frozen registries = server.registryAccess();
        Collection<RecipeHolder<?>> recipes = server.getRecipeManager().getRecipes();

        // A LinkedHashSet removes duplicate ingredient ids gathered across many blocked recipes. A
        // plain HashSet suffices for the other recipes' ids, since they are only looked up by
        // contains.
        Set<String> blockedOutputIngredients = new LinkedHashSet<>();
        Set<String> otherRecipeIngredients = new HashSet<>();
        int blockedRecipes = 0;
        int unreadable = 0;

        for (RecipeHolder<?> holder : recipes) {
            // Every stack an Ingredient can match is recorded, so an ingredient accepting several
            // items contributes all of their ids.
            List<String> ingredients = new ArrayList<>();
            ItemStack result;
            try {
                result = holder.value().getResultItem(registries);
                for (Ingredient ingredient : holder.value().getIngredients()) {
                    for (ItemStack stack : ingredient.getItems()) {
                        ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
                        if (key != null) ingredients.add(key.toString());
                    }
                }
            } catch (Exception e) {
                // A recipe whose result or ingredients throw is counted as unreadable and skipped
                // entirely, contributing to neither set.
                unreadable++;
                continue;
            }
            // Recipes with a null or empty result are also counted as unreadable, because blocking
            // cannot be judged without an output.
            if (result == null || result.isEmpty()) {
                unreadable++;
                continue;
            }

            // Each readable recipe feeds exactly one of the two sets, depending on whether its
            // output is blocked.
            if (BlockedItemHandler.isBlocked(result)) {
                blockedRecipes++;
                blockedOutputIngredients.addAll(ingredients);
            } else {
                otherRecipeIngredients.addAll(ingredients);
            }
        }

        List<String> exclusive = new ArrayList<>();
        List<String> shared = new ArrayList<>();
        for (String id : blockedOutputIngredients) {
            // One item can be both, so only call it exclusive if nothing else needs it.
            ItemStack probe = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)));
            // Ingredients that are themselves blocked are left out of both lists.
            if (BlockedItemHandler.isBlocked(probe)) continue;
            // Shared means some non-blocked recipe also consumes the id. Otherwise only blocked
            // recipes use it, and it is listed as exclusive.
            if (otherRecipeIngredients.contains(id)) shared.add(id);
            else exclusive.add(id);
        }
        // Both lists are sorted so the log output is alphabetical and repeatable between runs.
        exclusive.sort(String::compareTo);
        shared.sort(String::compareTo);

        RenroDex.LOGGER.info("===== BLOCKED RECIPE ANALYSIS =====");
        RenroDex.LOGGER.info("{} recipes produce a blocked item. {} recipes unreadable.",
                blockedRecipes, unreadable);
        RenroDex.LOGGER.info("-- used ONLY by blocked outputs, safe to block ({}) --", exclusive.size());
        for (String id : exclusive) RenroDex.LOGGER.info("  {}", id);
        RenroDex.LOGGER.info("-- also used elsewhere, leave alone ({}) --", shared.size());
        for (String id : shared) RenroDex.LOGGER.info("  {}", id);
        RenroDex.LOGGER.info("===== END ANALYSIS =====");

        src.sendSuccess(() -> Component.literal(exclusive.size() + " exclusive, " + shared.size()
                + " shared. Details in latest.log."), false);
        // The command result is the exclusive count, so a zero result means nothing was found that
        // only blocked recipes use.
        return exclusive.size();
    }

    /**
     * Logs every registered item id in a namespace.
     */
    private static int listItems(CommandSourceStack src, String namespace) {
        // The namespace is matched by exact string equality, so it must be given without a colon
        // and with the same case as registered.
        List<String> ids = new ArrayList<>();
        for (Map.Entry<ResourceKey<Item>, Item> e : BuiltInRegistries.ITEM.entrySet()) {
            ResourceLocation key = e.getKey().location();
            if (key.getNamespace().equals(namespace)) ids.add(key.toString());
        }
        // Sorted so the log is alphabetical rather than in registry order.
        ids.sort(String::compareTo);
        RenroDex.LOGGER.info("===== ITEMS IN {} ({}) =====", namespace, ids.size());
        for (String id : ids) RenroDex.LOGGER.info("  {}", id);
        RenroDex.LOGGER.info("===== END ITEM LIST =====");
        src.sendSuccess(() -> Component.literal(
                ids.size() + " items in '" + namespace + "' written to latest.log."), false);
        // The command result is the number of matching items, which is 0 for an unknown namespace.
        return ids.size();
    }

    // --- rank up ---

    /** Ranks the player up if they qualify and applies the new rank's bonuses. */
    private static int rankUp(CommandSourceStack src, ServerPlayer player) {
        // Rank-up readiness is decided entirely by canRankUp. The failure text describes its
        // requirement as all four skills at level 4 of the current rank.
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION.get());
        if (!data.canRankUp()) {
            src.sendFailure(Component.literal(
                    "Not ready. All 4 skills must be at level 4 of rank " + data.getRank() + "."));
            // On failure, each skill's progress is listed against xpPerLevel for the player's
            // rank, so it is clear which skill is behind.
            for (SkillInstance s : data.getSkills()) {
                src.sendSuccess(() -> Component.literal("  " + s.getSkillId()
                        + "  R" + s.getRank() + " L" + s.getLevel() + "  xp " + s.getXp()
                        + "/" + SkillProgression.xpPerLevel(data.getRank())), false);
            }
            return 0;
        }
        // The player rank goes up by exactly one per successful command.
        int newRank = data.getRank() + 1;
        data.setRank(newRank);
        // Every held skill is moved to the new rank with level and xp cleared, so progress
        // restarts under the new rank.
        for (SkillInstance s : data.getSkills()) {
            s.setRank(newRank);
            s.setLevel(0);
            s.setXp(0);
        }
        // Bonuses are applied after the new rank is stored, then the data is synced, so the client
        // receives the final state.
        RankEffects.applyRankBonuses(player);
        ModNetworking.syncTo(player);
        src.sendSuccess(() -> Component.literal("You are now Rank " + newRank + "."), true);
        // Checked after the rank change, so advancements unlocked by the new rank are reported
        // right away.
        if (data.hasPendingAdvancement()) src.sendSuccess(() -> Component.literal(
                "One or more skills can advance. Use /rankedspell advance <slot>."), false);
        return 1;
    }

    /**
     * Grants about "amount" XP to the skill in a slot, as a number of casts' worth.
     * Use this to grind a family's levels up for testing.
     */
    private static int giveXp(CommandSourceStack src, ServerPlayer player, int slot, int amount) {
        // Same empty-slot guard as cast and advance.
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION.get());
        if (slot >= data.getSkills().size()) {
            src.sendFailure(Component.literal("Slot " + slot + " is empty."));
            return 0;
        }
        SkillInstance skill = data.getSkills().get(slot);

        // Number of casts worth of XP to grant; "amount" is interpreted as total XP.
        int perCast = (int) Math.max(1, Math.round(RankedConfig.XP_BASE_PER_CAST.get()));
        // Truncating division, floored to one award. An amount of 100 at perCast 12 gives 8
        // awards, and an amount of 5 gives 1.
        int casts = Math.max(1, amount / perCast);
        // Stops early once the skill hits max level, so a large amount never awards past the cap.
        // Each award uses the player's rank (at least 1, as nothing is earned against rank 0), not
        // the skill's own rank.
        for (int i = 0; i < casts && !skill.isMaxLevel(); i++) {
            // Each iteration is a full awardXp call, so any level-up handling inside it runs per
            // award, just as it would for real casts.
            SkillProgression.awardXp(
                    player, data, skill, Math.max(1, data.getRank()));
        }
        // A single sync after the loop sends the final state rather than one update per award.
        ModNetworking.syncTo(player);
        src.sendSuccess(() -> Component.literal(SpellAdapter.describe(skill)
                + "   L" + skill.getLevel() + " xp " + skill.getXp()), false);
        return 1;
    }

    // --- advance / skills / mana ---

    /** Adds the next mastery spell to a skill, if one is available at the current rank. */
    private static int advance(CommandSourceStack src, ServerPlayer player, int slot) {
        // Slot is validated against the held skills, as in the other slot commands.
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION.get());
        if (slot >= data.getSkills().size()) {
            src.sendFailure(Component.literal("Slot " + slot + " is empty."));
            return 0;
        }
        SkillInstance skill = data.getSkills().get(slot);
        // The candidate is looked up first so the command can fail cleanly with no change and name
        // the added spell on success.
        String candidate = SpellAdapter.availableAdvancement(skill, data.getRank());
        if (candidate == null) {
            src.sendFailure(Component.literal(
                    "No advancement available for that skill at rank " + data.getRank() + "."));
            return 0;
        }
        // Uses the same rank as the lookup, so the applied advancement matches the candidate that
        // was reported.
        SpellAdapter.advance(skill, data.getRank());
        // Synced only after a successful advance.
        ModNetworking.syncTo(player);
        src.sendSuccess(() -> Component.literal("Added " + candidate), true);
        src.sendSuccess(() -> Component.literal(SpellAdapter.describe(skill)), false);
        return 1;
    }

    /** Lists all skills with their description and any available advancement. */
    private static int listSkills(CommandSourceStack src, ServerPlayer player) {
        // The "/4" in the header is a fixed text, independent of PlayerProgressionData.MAX_SKILLS.
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION.get());
        src.sendSuccess(() -> Component.literal("Rank " + data.getRank()
                + "   Skills " + data.getSkills().size() + "/4"
                + "   PendingAdvancement: " + data.hasPendingAdvancement()), false);
        for (int i = 0; i < data.getSkills().size(); i++) {
            SkillInstance skill = data.getSkills().get(i);
            // A final copy of the index is needed for use inside the message lambda.
            int idx = i;
            src.sendSuccess(() -> Component.literal("[" + idx + "] " + SpellAdapter.describe(skill)), false);
            // Advancement availability is evaluated against the player's rank, the same way the
            // advance command checks it.
            String next = SpellAdapter.availableAdvancement(skill, data.getRank());
            if (next != null) {
                src.sendSuccess(() -> Component.literal("      can advance -> " + next), false);
            }
        }
        return 1;
    }

    private static int showMana(CommandSourceStack src, ServerPlayer player) {
        // Reads the player's mana straight from MagicData, without touching the progression
        // attachment.
        MagicData md = MagicData.getPlayerMagicData(player);
        src.sendSuccess(() -> Component.literal("Mana: " + md.getMana()), false);
        return 1;
    }

    private static int setMana(CommandSourceStack src, ServerPlayer player, int amount) {
        // Writes the value straight into MagicData. Brigadier limits it to 0..100000, and this
        // command makes no ModNetworking.syncTo call.
        MagicData md = MagicData.getPlayerMagicData(player);
        md.setMana(amount);
        src.sendSuccess(() -> Component.literal("Mana set to " + amount), true);
        return 1;
    }
}
