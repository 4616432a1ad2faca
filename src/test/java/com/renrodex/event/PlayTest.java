package com.renrodex.event;

import com.renrodex.GameTest;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.BeforeEach;

/** Helpers for playing the game: Dev as an adventurer of some rank and skills, ranked zombies, key presses. */
abstract class PlayTest extends GameTest {

    @BeforeEach
    void clearField() {
        ServerPlayer p = player();
        // Mobs left over from an earlier test would change damage, targets and loot, so every
        // non-player is discarded.
        for (Entity e : p.level().getAllEntities()) if (!(e instanceof Player)) e.discard();
        p.removeAllEffects();
        p.setAbsorptionAmount(0);
        p.getFoodData().setFoodLevel(17); // hungry enough not to regenerate health
        // Every test starts from the same spot.
        p.moveTo(0.5, -60, 0.5, 0, 0);
    }

    /** Dev with these skills, set to the rank by the rank command (bonuses applied), full mana, no messages. */
    static void adventurer(int rank, String... families) {
        for (String family : families) progression().addSkill(family);
        LOADER.runCommand("/ranked_adventurer setrank " + rank);
        LOADER.tick(20); // the game hands out its rank advancements once a second
        // Filled after the rank command and its ticks, so it matches the max mana the rank leaves.
        mana().setMana((float) player().getAttributeValue(AttributeRegistry.MAX_MANA));
        // Cleared so that a test sees only the messages its own actions produce.
        player().receivedMessages.clear();
    }

    static MagicData mana() {
        return MagicData.getPlayerMagicData(player());
    }

    /** A zombie the given blocks in front of Dev, ranked by the game, then set to the rank by the mob command. */
    static Zombie zombie(int rank, double ahead) {
        Zombie z = EntityType.ZOMBIE.create(player().level());
        z.moveTo(player().getX(), player().getY(), player().getZ() + ahead, 180, 0);
        player().level().addFreshEntity(z);
        // Six ticks let the game rank the new zombie before the command overrides it.
        LOADER.tick(6);
        LOADER.runCommand("/rankedmob set " + rank);
        player().receivedMessages.clear();
        return z;
    }

    /** A key pressed for one tick, then released. */
    static void press(int glfwKey) {
        Minecraft.getInstance().pressKey(glfwKey);
        // Held for exactly one tick, so the key registers as a single press.
        LOADER.tick();
        Minecraft.getInstance().releaseKey(glfwKey);
    }
}
