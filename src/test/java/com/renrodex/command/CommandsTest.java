/*
 * Drives the mod's ranked_adventurer, rankedmob and cloudhouse command trees and compares the
 * exact chat lines each command returns. type runs each line as the player and collects what the
 * player was told; console runs a line from the server's own source, which has no player, and
 * collects the console output. Server state carries over from one test to the next, so the class
 * orders its tests: the refusals test runs first, while the player has no Cloud House, and the
 * Cloud House test runs second. JUnit runs the tests without @Order after both of them.
 */
package com.renrodex.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.renrodex.GameTest;
import com.renrodex.client.ClientProgressionCache;
import com.renrodex.cloud.CloudDimension;
import com.renrodex.cloud.CloudHouseBuilder;
import com.renrodex.cloud.CloudHouseData;
import com.renrodex.event.MobRankHandler;
import com.renrodex.item.StoneType;
import com.renrodex.registry.ModBlocks;
import com.renrodex.registry.ModItems;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInLoader;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** J32-J34: the command trees with the default config, typed as the start command types them. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CommandsTest extends GameTest {

    /** Runs each line as the start command does (as Dev, level 4, then a tick) and returns what Dev was told. */
    static List<String> type(String... lines) {
        // Clearing first means the returned list holds only the replies to these lines, not chat
        // left over from setup or earlier tests.
        player().receivedMessages.clear();
        for (String line : lines) {
            LOADER.runCommand(line);
            // One tick after each line lets the command's effects and client syncs land before the
            // next line runs and before anything is asserted.
            LOADER.tick();
        }
        return messages();
    }

    /**
     * Uses the server's own command source, so commands that need a player in the source are
     * refused with an error rather than run.
     */
    static List<String> console(String line) {
        LOADER.server.consoleMessages.clear();
        LOADER.server.getCommands().performPrefixedCommand(LOADER.server.createCommandSourceStack(), line);
        return LOADER.server.consoleMessages.stream().map(Component::getString).toList();
    }

    @Test
    void rankedAdventurerSetsRankSkillsStonesAndSyncs() {
        // Slot 0 must hold a skill for setskilllevel 0 and setskillrank 0 to work on it.
        progression().addSkill("fire_bolt");
        // Gives clearcoin something to clear; the check on coin boost ticks after the commands
        // shows that it went to 0.
        progression().setCoinBoostTicks(600);
        // setrank 2 ranks the player and the skills together, and the playeronly form then raises
        // only the player to 3. That is why info shows the skill at R3 only after setskillrank 0 3
        // has run.
        assertEquals(List.of("Dev set to rank 2 (skills ranked to match)", "Dev set to rank 3 (player only)",
                "Slot 0 (fire_bolt) set to level 3", "Slot 0 set to rank 3", "Gave ice_stone",
                "Cleared borrowed power and its debuffs for Dev",
                "=== Dev ===", "Rank 3   Skills 1/4   CanRankUp: false", "  [0] fire_bolt  R3 L3 xp:0", "Confluence: none"),
                type("/ranked_adventurer setrank 2", "/ranked_adventurer setrank 3 playeronly Dev",
                        "/ranked_adventurer setskilllevel 0 3 @s", "/ranked_adventurer setskillrank 0 3",
                        "/ranked_adventurer givestone ICE", "/ranked_adventurer clearcoin @p", "/ranked_adventurer info"));
        // Max health goes with rank: 32 at rank 3 here, and 20 once reset takes the player back to
        // rank 0.
        assertEquals(32.0F, player().getMaxHealth());
        // Reading the client cache checks that the new rank was synced to the client as well as
        // set on the server.
        assertEquals(3, ClientProgressionCache.get().getRank());
        assertEquals(0, progression().getCoinBoostTicks());
        assertTrue(player().getInventory().contains(new ItemStack(ModItems.STONES.get(StoneType.ICE).get())));
        // The command feedback is echoed to the console in bracketed form, as well as being sent
        // to the player.
        assertTrue(LOADER.server.consoleMessages.stream().anyMatch(m -> m.getString().equals("[Dev: Gave ice_stone]")));

        assertEquals(List.of("Progression wiped."), type("/ranked_adventurer reset"));
        assertEquals(20.0F, player().getMaxHealth());
        assertTrue(ClientProgressionCache.get().getSkills().isEmpty());

        // From the console: the forms with a target work, the others want a player.
        assertEquals(List.of("Dev set to rank 1 (skills ranked to match)"), console("ranked_adventurer setrank 1 Dev"));
        // The targeted form of setrank works from the console because the player is named in the
        // command.
        assertEquals(1, progression().getRank());
        assertEquals(List.of("A player is required to run this command here"), console("ranked_adventurer info"));
    }

    @Test
    void rankedmobLooksAtAndSetsSummonedMobs() {
        // Yaw 0 faces +Z, so the zombie summoned three blocks forward stands where look can see
        // it.
        player().moveTo(0.5, -60, 0.5, 0.0F, 0.0F); // facing south
        assertEquals(List.of("Summoned new Zombie"), type("/summon minecraft:zombie ~ ~ ~3"));
        // The zombie is picked out by its z of 3.5, the player's 0.5 plus the 3-block offset.
        LivingEntity zombie = (LivingEntity) player().level().getAllEntities().stream()
                .filter(e -> e.getZ() == 3.5).findFirst().orElseThrow();
        // The mob gets a rank when it spawns, so the expected text reads that rank back. The delta
        // is the mob's rank minus the player's rank, which is 0.
        int rank = MobRankHandler.rankOf(zombie);
        assertEquals(List.of(zombie.getName().getString() + "  rank " + rank + "  (you are 0, delta +" + rank + ")",
                String.format("  health %.1f/%.1f  armour %d", zombie.getHealth(), zombie.getMaxHealth(), zombie.getArmorValue())),
                type("/rankedmob look"));

        // Without a target, set acts on the mob being looked at, and the reply already shows the
        // new [R4] name prefix.
        assertEquals(List.of("Set [R4] Zombie to rank 4"), type("/rankedmob set 4"));
        // With a selector, set reports how many entities it changed; here that is one zombie.
        assertEquals(List.of("Set 1 entities to rank 2"), type("/rankedmob set 2 @e[type=minecraft:zombie]"));
        assertEquals(2, MobRankHandler.rankOf(zombie));
        assertTrue(type("/rankedmob look").get(0).startsWith("[R2] Zombie  rank 2"));
        // Rank 0 takes the rank's scaling and name off: a vanilla zombie again.
        type("/rankedmob set 0");
        assertNull(zombie.getCustomName());
        // A zombie at rank 0 has 20 health and 2 armour.
        assertEquals(List.of(20.0F, 20.0F, 2), List.of(zombie.getHealth(), zombie.getMaxHealth(), zombie.getArmorValue()));
        // Discarding the zombie keeps it out of the later tests that share this level.
        zombie.discard();

        // debugCommands is off: the debug subcommands are not there.
        assertEquals("Unknown or incomplete command, see below for error", type("/rankedmob nearby").get(0));
        // The server answers both debug command trees with the unknown-command error, because
        // debugCommands is off.
        assertEquals("Unknown or incomplete command, see below for error", type("/rankedspell skills").get(0));
    }

    @Test
    @Order(2)
    void cloudhouseTrustsEntersBuildsClosesAndKeepsItsData() {
        ServerPlayer dev = player();
        dev.moveTo(0.5, -60, 0.5, 0.0F, 0.0F);
        // A second player whose name the trust commands can resolve, and who can later get a Cloud
        // House of their own.
        ServerPlayer alex = LOADER.server.getPlayerList().placeNewPlayer(new GameProfile(UUID.randomUUID(), "Alex"));
        LOADER.server.getPlayerList().joinListener.accept(dev); // the client stays Dev's

        assertEquals(List.of("Alex can now build on your Cloud House island.", "Trusted on your island: Alex"),
                type("/cloudhouse trust Alex", "/cloudhouse trusted"));
        // Trusting someone also sends that player a message.
        assertEquals("Dev has trusted you to build on their Cloud House island.", alex.receivedMessages.get(0).getString());

        // The second player has not entered yet, so they have no plot to visit.
        assertEquals(List.of("That player has no Cloud House."), type("/cloudhouse enter Alex"));
        // Entering needs no reply: the first enter creates the player's plot, which plotOf finds
        // right after.
        assertEquals(List.of(), type("/cloudhouse enter"));
        CloudHouseData.Plot plot = CloudHouseData.get(LOADER.server).plotOf(dev.getUUID());
        assertSame(LOADER.server.getLevel(CloudDimension.KEY), player().level());
        assertEquals(CloudHouseBuilder.arrival(plot), player().position());
        // The player arrives two blocks above the cloud grass pad.
        BlockPos pad = BlockPos.containing(player().position()).below(2);
        assertTrue(player().level().getBlockState(pad).is(ModBlocks.CLOUD_GRASS.get()));
        // A block at ground level three blocks off the plot centre; rebuild has to restore it
        // after it is removed.
        BlockPos edge = new BlockPos(plot.cx() + 3, plot.groundY(), plot.cz() - 3);
        player().level().removeBlock(edge, false);
        assertEquals(List.of("Rebuilt your Cloud House. Anything you built on the island is gone."), type("/cloudhouse rebuild"));
        assertFalse(player().level().getBlockState(edge).isAir());
        assertTrue(type("/cloudhouse deepen").get(0).startsWith("Your island is already"));

        // The second player enters at permission level 4, which creates their plot so that enter
        // with their name has somewhere to go.
        LOADER.server.getCommands().performPrefixedCommand(StandInLoader.sourceOf(alex, 4), "/cloudhouse enter");
        assertEquals(List.of(), type("/cloudhouse enter Alex"));
        assertEquals(CloudHouseBuilder.arrival(CloudHouseData.get(LOADER.server).plotOf(alex.getUUID())), player().position());
        assertEquals(List.of(), type("/cloudhouse leave"));
        // leave goes back to the overworld spot the player stood on before the first enter, not to
        // the player's own island.
        assertEquals(new Vec3(0.5, -60, 0.5), player().position());

        // A door opened with the palace vial, then closed by command.
        player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.CLOUD_PALACE_VIAL.get()));
        // One block below the player's feet and eight blocks north, so the door is placed on solid
        // ground in the overworld.
        BlockPos ground = new BlockPos(0, -61, -8);
        // Using the vial on the top face of that block puts a cloud frame in the space above it.
        player().gameMode.useItemOn(player(), player().level(), player().getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(ground), Direction.UP, ground, false));
        assertTrue(player().level().getBlockState(ground.above()).is(ModBlocks.CLOUD_FRAME.get()));
        assertEquals(List.of("Closed your door."), type("/cloudhouse closeportal"));
        assertTrue(player().level().getBlockState(ground.above()).isAir());

        // The second player is removed before the restart, so only the main player's saved data is
        // in play afterwards.
        LOADER.server.getPlayerList().remove(alex);
        LOADER.restartServer();
        // After the restart the plot and the trust list are read back from saved data, so they
        // must equal what was there before.
        assertEquals(plot, CloudHouseData.get(LOADER.server).plotOf(player().getUUID()));
        assertEquals(List.of("Trusted on your island: Alex", "Alex can no longer build on your Cloud House island."),
                type("/cloudhouse trusted", "/cloudhouse untrust Alex"));
    }

    @Test
    @Order(1) // before Dev has a Cloud House
    void refusalsAreAnsweredNotThrown() {
        // Slot 0 is filled but slot 1 is not, which gives setskilllevel 1 its empty-slot reply.
        progression().addSkill("fire_bolt");
        // setrank 9 gives two lines, the argument error and the context marker. Each later line
        // gives one. The Cloud House refusals hold because this test runs before any plot exists,
        // and rankedmob look has no mob in sight.
        assertEquals(List.of("Integer must not be more than 5, found 9", "...r setrank 9<--[HERE]", "Slot 1 is empty.",
                        "Skill rank cannot exceed player rank (0).", "Unknown stone type. Options: fire, ice, air, ender, life, blood",
                        "You have no Cloud House yet. Use /cloudhouse enter.", "You have no Cloud House yet. Use /cloudhouse enter.",
                        "You are not in a Cloud House.", "You have no door open.", "You can always build on your own island.",
                        "That player does not exist", "Dev was not trusted.", "Not looking at anything."),
                type("/ranked_adventurer setrank 9", "/ranked_adventurer setskilllevel 1 2", "/ranked_adventurer setskillrank 0 1",
                        "/ranked_adventurer givestone mud", "/cloudhouse deepen", "/cloudhouse rebuild", "/cloudhouse leave",
                        "/cloudhouse closeportal", "/cloudhouse trust Dev", "/cloudhouse trust Nobody", "/cloudhouse untrust Dev",
                        "/rankedmob look"));

        // Without operator rights only trust and deepen are there.
        player().receivedMessages.clear();
        // At permission level 0, enter is an unknown command, while trusted still replies that
        // nobody is trusted.
        LOADER.server.getCommands().performPrefixedCommand(StandInLoader.sourceOf(player(), 0), "/cloudhouse enter");
        LOADER.server.getCommands().performPrefixedCommand(StandInLoader.sourceOf(player(), 0), "/cloudhouse trusted");
        assertEquals("Unknown or incomplete command, see below for error", messages().get(0));
        assertTrue(lastMessage().startsWith("Nobody else can build on your island."));
    }
}
