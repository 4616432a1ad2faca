package com.renrodex.network;

import com.renrodex.RenroDex;
import com.renrodex.client.ClientPacketHandlers;
import com.renrodex.config.RankedConfig;
import com.renrodex.data.DimensionalStorage;
import com.renrodex.data.ModAttachments;
import com.renrodex.data.PlayerProgressionData;
import com.renrodex.data.SkillInstance;
import com.renrodex.event.RankEffects;
import com.renrodex.event.SkillXpHandler;
import com.renrodex.flight.FlightHandler;
import com.renrodex.item.SkillStoneItem;
import com.renrodex.item.StoneType;
import com.renrodex.menu.StorageMenu;
import com.renrodex.registry.ModItems;
import com.renrodex.spell.SpellAdapter;
import com.renrodex.spell.SpellFamilies;
import com.renrodex.spell.SpellFamily;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Registers payloads and handles incoming packets on both sides. */
public class ModNetworking {

    /**
     * Called once with the payload registration event; every channel below is registered under
     * protocol version "1", so a client and server that disagree on that string will not connect.
     */
    public static void register(RegisterPayloadHandlersEvent event) {
        // Bump this version whenever any payload's wire layout or id changes, otherwise mismatched
        // peers would misread each other's packets.
        PayloadRegistrar registrar = event.registrar("1");

        // Server -> Client: cancel the local player's current cast.
        registrar.playToClient(
                CancelCastPacket.TYPE,
                CancelCastPacket.STREAM_CODEC,
                (pkt, ctx) -> ctx.enqueueWork(ClientPacketHandlers::cancelCast));

        // Client -> Server: the player pressed the storage keybind; server opens the menu.
        registrar.playToServer(
                OpenStoragePacket.TYPE,
                OpenStoragePacket.STREAM_CODEC,
                (pkt, ctx) -> ctx.enqueueWork(() -> {
                    // enqueueWork runs the handler on the main server thread, so player data and
                    // inventory can be touched here without extra locking.
                    Player player = ctx.player();
                    // A non-server player here means the packet arrived on the wrong side; it is
                    // dropped silently.
                    if (player instanceof ServerPlayer serverPlayer) openStorage(serverPlayer);
                }));

        // Server -> Client: push the full progression state.
        registrar.playToClient(
                SyncProgressionPacket.TYPE,
                SyncProgressionPacket.STREAM_CODEC,
                (pkt, ctx) -> ctx.enqueueWork(() -> ClientPacketHandlers.syncProgression(pkt.data())));

        // Server -> Client: a skill stone was right-clicked; open the choice screen.
        registrar.playToClient(
                OpenStoneScreenPacket.TYPE,
                OpenStoneScreenPacket.STREAM_CODEC,
                (pkt, ctx) -> ctx.enqueueWork(() ->
                        ClientPacketHandlers.openStoneScreen(pkt.stoneType(), pkt.skillsHeld())));

        // Client -> Server: a flight input (start glide / flap / mode toggle / takeoff).
        registrar.playToServer(
                FlightActionPacket.TYPE,
                FlightActionPacket.STREAM_CODEC,
                (pkt, ctx) -> ctx.enqueueWork(() -> {
                    Player p = ctx.player();
                    if (!(p instanceof ServerPlayer sp)) return;
                    // Action codes 0–3 are a fixed contract with the client sender; renumbering
                    // them here without the client would trigger the wrong flight request.
                    switch (pkt.action()) {
                        case FlightActionPacket.START_GLIDE -> FlightHandler.requestStartGlide(sp);
                        case FlightActionPacket.FLAP -> FlightHandler.requestFlap(sp);
                        case FlightActionPacket.TOGGLE_MODE -> FlightHandler.requestToggleMode(sp);
                        // Only takeoff uses the packet's value; the other actions ignore it.
                        case FlightActionPacket.TAKEOFF -> FlightHandler.requestTakeoff(sp, pkt.value());
                        // Unknown codes are logged and ignored rather than rejected, so a newer
                        // client stays connected.
                        default -> RenroDex.LOGGER.warn(
                                "Unknown flight action {}", pkt.action());
                    }
                }));

        // Client -> Server: the player pressed a cast hotkey.
        registrar.playToServer(
                CastSkillPacket.TYPE,
                CastSkillPacket.STREAM_CODEC,
                (pkt, ctx) -> ctx.enqueueWork(() -> {
                    Player player = ctx.player();
                    if (player instanceof ServerPlayer serverPlayer)
                        handleCast(serverPlayer, pkt.slot());
                }));

        // Server -> Client: the player used a Stone of Renewal; open the reset warning.
        registrar.playToClient(
                OpenResetScreenPacket.TYPE,
                OpenResetScreenPacket.STREAM_CODEC,
                (pkt, ctx) -> ctx.enqueueWork(() ->
                        ClientPacketHandlers.openResetScreen(pkt.rank(), pkt.skillCount())));

        // Server -> Client: open the guide reference screen.
        registrar.playToClient(
                OpenGuidePacket.TYPE,
                OpenGuidePacket.STREAM_CODEC,
                (pkt, ctx) -> ctx.enqueueWork(ClientPacketHandlers::openGuide));

        // Client -> Server: the player confirmed they want to erase their rank and skills.
        registrar.playToServer(
                ConfirmResetPacket.TYPE,
                ConfirmResetPacket.STREAM_CODEC,
                (pkt, ctx) -> ctx.enqueueWork(() -> {
                    Player player = ctx.player();
                    if (player instanceof ServerPlayer serverPlayer) handleReset(serverPlayer);
                }));

        // Client -> Server: a rank-up or per-skill advancement from the skill screen.
        registrar.playToServer(
                ProgressionActionPacket.TYPE,
                ProgressionActionPacket.STREAM_CODEC,
                (pkt, ctx) -> ctx.enqueueWork(() -> {
                    Player player = ctx.player();
                    if (!(player instanceof ServerPlayer serverPlayer)) return;
                    // Switch cases use the packet's own constants so sender and receiver share one
                    // definition.
                    switch (pkt.action()) {
                        case ProgressionActionPacket.RANK_UP -> handleRankUp(serverPlayer);
                        case ProgressionActionPacket.ADVANCE -> handleAdvance(serverPlayer, pkt.value());
                        default -> RenroDex.LOGGER.warn(
                                "Unknown progression action {}", pkt.action());
                    }
                }));

        // Server -> Client: a player's wing/flight state changed; update the wings.
        registrar.playToClient(
                WingStatePacket.TYPE,
                WingStatePacket.STREAM_CODEC,
                (pkt, ctx) -> ctx.enqueueWork(() ->
                        ClientPacketHandlers.wingState(pkt.entityId(), pkt.school(), pkt.rank(),
                                pkt.glide(), pkt.flight())));

        // Server -> Client: a player flapped; trigger the matching wing animation.
        registrar.playToClient(
                WingFlapPacket.TYPE,
                WingFlapPacket.STREAM_CODEC,
                (pkt, ctx) -> ctx.enqueueWork(() ->
                        ClientPacketHandlers.wingFlap(pkt.entityId(), pkt.strong())));

        // Client -> Server: the player picked a skill from the stone screen.
        registrar.playToServer(
                ChooseSkillPacket.TYPE,
                ChooseSkillPacket.STREAM_CODEC,
                (pkt, ctx) -> ctx.enqueueWork(() -> {
                    Player player = ctx.player();
                    if (player instanceof ServerPlayer serverPlayer)
                        handleChooseSkill(serverPlayer, pkt.familyId());
                }));
    }

    /** Opens the dimensional storage menu for {@code player} if their rank allows it. */
    private static void openStorage(ServerPlayer player) {
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION.get());
        int rank = data.getRank();
        // The rank gate is checked on the server on every request, because the keybind packet
        // carries no proof of rank.
        if (rank < RankedConfig.STORAGE_MIN_RANK.get()) {
            player.displayClientMessage(
                    Component.literal("Dimensional storage unlocks at rank "
                            + RankedConfig.STORAGE_MIN_RANK.get() + ".").withStyle(ChatFormatting.GRAY),
                    true);
            return;
        }
        DimensionalStorage storage = player.getData(ModAttachments.STORAGE.get());
        // Slot count comes from the rank; it is written into the open-menu buffer so the client
        // builds a menu with the same number of slots as the server.
        int slots = DimensionalStorage.slotsForRank(rank);
        player.openMenu(new SimpleMenuProvider(
                (windowId, inv, p) -> new StorageMenu(windowId, inv, storage, slots),
                Component.literal("Dimensional Storage")),
                buf -> buf.writeVarInt(slots));
    }

    /**
     * Casts the skill in learned slot {@code slot}, enforcing the minimum interval between casts
     * server-side. On a successful cast the slot is marked in {@link SkillXpHandler}.
     */
    private static void handleCast(ServerPlayer player, int slot) {
        // The slot index comes from the client, so it is bounds-checked against the four hotkeys
        // and then against the learned skill count before any list access.
        if (slot < 0 || slot >= PlayerProgressionData.MAX_SKILLS) return;
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION.get());
        if (slot >= data.getSkills().size()) return;

        long now = player.level().getGameTime();
        long sinceGlobal = now - data.getLastCastTick();
        // A negative difference (for example after the game time goes backwards) skips the
        // cooldown rather than blocking casts indefinitely.
        if (sinceGlobal >= 0 && sinceGlobal < RankedConfig.MIN_CAST_INTERVAL_TICKS.get()) return;

        SkillInstance inst = data.getSkills().get(slot);
        if (SpellAdapter.cast(player, inst)) {
            // The cooldown and XP marking only start when the cast actually succeeds, so a failed
            // cast does not consume the interval.
            data.setLastCastTick(now);
            SkillXpHandler.markPendingCast(player, data, slot);
        }
    }

    /**
     * The stone screen sends back the family the player picked. Validation runs server-side
     * because the client can't be trusted. Consumes one stone matching the family's {@link
     * StoneType}, adds the skill, and applies rank bonuses once the player holds 4/4 skills.
     */
    private static void handleChooseSkill(ServerPlayer player, String familyId) {
        // An unknown id is logged with the player's name and dropped; no stone is consumed.
        SpellFamily family = SpellFamilies.get(familyId);
        if (family == null) {
            RenroDex.LOGGER.warn("{} sent an unknown family id '{}'",
                    player.getName().getString(), familyId);
            return;
        }
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION.get());

        // Full list and duplicate checks come before the stone search so the player gets the
        // specific reason and keeps the stone.
        if (data.isSkillListFull()) {
            player.displayClientMessage(
                    Component.literal("4/4 skills already obtained. You cannot use this item.")
                            .withStyle(ChatFormatting.RED), true);
            return;
        }
        if (data.hasSkill(familyId)) {
            player.displayClientMessage(
                    Component.literal("You already know that skill.").withStyle(ChatFormatting.RED),
                    true);
            return;
        }

        int stoneSlot = findStone(player, family.getStoneType());
        if (stoneSlot < 0) {
            player.displayClientMessage(
                    Component.literal("You are not carrying a matching skill stone.")
                            .withStyle(ChatFormatting.RED), true);
            return;
        }

        // The skill is added before the stone is shrunk; if adding fails, the stone stays
        // untouched.
        if (!data.addSkill(familyId)) return;

        // Only one item of the first matching stack is consumed.
        player.getInventory().getItem(stoneSlot).shrink(1);

        // Slot-fill progress toward rank 1.
        int count = data.getSkills().size(); // 1..4
        // Each learned slot counts as 25%, e.g. 3 skills gives "3/4 ... 75% completed".
        int percent = count * 25;
        player.displayClientMessage(
                Component.literal(
                        count + "/4 skills obtained. Advancement to rank 1, " + percent
                                + "% completed.")
                        .withStyle(count >= PlayerProgressionData.MAX_SKILLS ? ChatFormatting.GOLD : ChatFormatting.YELLOW),
                false);
        // Rank bonuses are applied only on reaching four skills; earlier picks just report
        // progress.
        if (count >= PlayerProgressionData.MAX_SKILLS) {
            player.displayClientMessage(
                    Component.literal("You are now Rank 1.").withStyle(ChatFormatting.GOLD), false);
            RankEffects.applyRankBonuses(player);
        }

        syncTo(player);
    }

    /**
     * Promotes the player to the next rank. Enabled only when every fully learned slot is at level
     * 4. On success the rank increments, every skill resets to level 0 / 0 XP at the new rank, and
     * rank bonuses are re-applied. The player then advances individual skills as they wish.
     */
    private static void handleRankUp(ServerPlayer player) {
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION.get());
        // The precondition lives in canRankUp; this handler only reports failure and never
        // promotes partially.
        if (!data.canRankUp()) {
            player.displayClientMessage(
                    Component.literal("All 4 skills must be at level 4 to rank up.")
                            .withStyle(ChatFormatting.RED), true);
            return;
        }
        int newRank = data.getRank() + 1;
        data.setRank(newRank);
        // Every learned skill is moved to the new rank and reset to level 0 with 0 XP, so progress
        // restarts at each rank.
        for (SkillInstance s : data.getSkills()) {
            s.setRank(newRank);
            s.setLevel(0);
            s.setXp(0);
        }
        // Bonuses are re-applied after the rank changes so they reflect the new rank, then the
        // client is synced.
        RankEffects.applyRankBonuses(player);
        syncTo(player);
        player.displayClientMessage(
                Component.literal("You are now Rank " + newRank + ".").withStyle(ChatFormatting.GOLD),
                false);
        if (data.hasPendingAdvancement()) {
            player.displayClientMessage(
                    Component.literal("One or more skills can advance. Open your skills to choose.")
                            .withStyle(ChatFormatting.AQUA), false);
        }
    }

    /**
     * Advances the skill at learned slot {@code slot} if {@link SpellAdapter} reports an
     * advancement available at the player's current rank.
     */
    private static void handleAdvance(ServerPlayer player, int slot) {
        if (slot < 0 || slot >= PlayerProgressionData.MAX_SKILLS) return;
        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION.get());
        if (slot >= data.getSkills().size()) return;
        SkillInstance inst = data.getSkills().get(slot);
        // The advancement check and the advance call both use the current rank; advance can still
        // fail, in which case nothing is synced.
        String candidate = SpellAdapter.availableAdvancement(inst, data.getRank());
        if (candidate == null) return; // nothing to advance
        if (!SpellAdapter.advance(inst, data.getRank())) return;
        syncTo(player);
        SpellFamily f = SpellFamilies.get(inst.getSkillId());
        // Falls back to the raw skill id when the family is no longer registered.
        String name = f != null ? f.getDisplayName() : inst.getSkillId();
        player.displayClientMessage(
                Component.literal(name + " advanced.").withStyle(ChatFormatting.AQUA), false);
    }

    /**
     * Performs the confirmed rank reset. This enforces the reset here rather than trusting the
     * client: one Stone of Renewal must still be in the player's inventory, and dimensional storage
     * must already be empty. On success it clears the skills, sets the rank to 0, consumes one
     * renewal stone, re-applies rank bonuses, and syncs.
     */
    private static void handleReset(ServerPlayer player) {
        // The stone is searched again because the player may have moved or dropped it while the
        // warning screen was open.
        int slot = findItem(player, ModItems.RANK_RESET.get());
        if (slot < 0) {
            player.displayClientMessage(
                    Component.literal("You no longer have a Stone of Renewal.")
                            .withStyle(ChatFormatting.RED), true);
            return;
        }

        DimensionalStorage storage = player.getData(ModAttachments.STORAGE.get());
        // Reset is refused while storage holds items, since dropping to rank 0 would lock the
        // player out of the storage menu.
        if (storage.hasAnyItems()) {
            player.displayClientMessage(
                    Component.literal(
                            "Empty your dimensional storage before resetting your rank progression.")
                            .withStyle(ChatFormatting.RED), false);
            return;
        }

        PlayerProgressionData data = player.getData(ModAttachments.PROGRESSION.get());
        // Skills and rank are cleared before the stone is consumed; the checks above guarantee the
        // stone slot is still valid.
        data.getSkills().clear();
        data.setRank(0);

        player.getInventory().getItem(slot).shrink(1);
        // Bonuses are recomputed for rank 0 so any rank-granted effects are removed.
        RankEffects.applyRankBonuses(player);
        syncTo(player);
        player.displayClientMessage(
                Component.literal(
                        "Your rank and skills have been reset. Find four skill stones to begin again.")
                        .withStyle(ChatFormatting.GOLD), false);
    }

    private static int findItem(ServerPlayer player, Item item) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (player.getInventory().getItem(i).is(item)) return i;
        }
        return -1;
    }

    /** Finds the first skill stone of {@code type} in the player's inventory. */
    private static int findStone(ServerPlayer player, StoneType type) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.getItem() instanceof SkillStoneItem stone
                    && stone.getType() == type) {
                return i;
            }
        }
        return -1;
    }

    /** Convenience: pushes the player's current progression to their client. */
    public static void syncTo(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            PlayerProgressionData data = serverPlayer.getData(ModAttachments.PROGRESSION.get());
            PacketDistributor.sendToPlayer(serverPlayer,
                    new SyncProgressionPacket(data.copy()));
        }
    }
}
