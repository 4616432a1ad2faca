// Stand-in for Minecraft 1.21.1's PlayerAdvancements: one player's criteria progress; completing an
// advancement with a display is announced in chat as the game does.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

public class PlayerAdvancements {
    private final PlayerList playerList;
    private ServerPlayer player;
    private final Map<ResourceLocation, AdvancementProgress> progress = new HashMap<>();
    /** Stand-in of the advancements file: criteria done per advancement, read at start, written by save(). */
    private final Map<ResourceLocation, List<String>> saved;

    public PlayerAdvancements(PlayerList playerList, ServerPlayer player) {
        this.playerList = playerList;
        this.player = player;
        this.saved = playerList.getServer().savedAdvancements(player.getUUID());
    }

    public void save() {
        saved.clear();
        progress.forEach((id, p) -> {
            List<String> done = new ArrayList<>();
            p.getCompletedCriteria().forEach(done::add);
            if (!done.isEmpty()) saved.put(id, done);
        });
    }

    public void setPlayer(ServerPlayer player) { this.player = player; }

    public AdvancementProgress getOrStartProgress(AdvancementHolder holder) {
        AdvancementProgress p = progress.get(holder.id());
        if (p == null) {
            progress.put(holder.id(), p = new AdvancementProgress());
            p.update(holder.value().requirements());
            for (String c : saved.getOrDefault(holder.id(), List.of())) p.grantProgress(c);
        }
        return p;
    }

    public boolean award(AdvancementHolder holder, String criterion) {
        AdvancementProgress p = getOrStartProgress(holder);
        boolean wasDone = p.isDone();
        if (!p.grantProgress(criterion)) return false;
        // Unlike the game, finishing an advancement here grants no rewards, posts no NeoForge
        // advancement events and ignores the announceAdvancements game rule.
        if (!wasDone && p.isDone()) {
            Advancement adv = holder.value();
            if (adv.announceToChat() && adv.title().isPresent()) {
                String verb = switch (adv.frame()) {
                    case "goal" -> " has reached the goal ";
                    case "challenge" -> " has completed the challenge ";
                    default -> " has made the advancement ";
                };
                playerList.broadcastSystemMessage(Component.literal(player.getName().getString() + verb
                        + "[" + adv.title().get().getString() + "]"), false);
            }
        }
        return true;
    }

    public boolean revoke(AdvancementHolder holder, String criterion) {
        return getOrStartProgress(holder).revokeProgress(criterion);
    }
}
