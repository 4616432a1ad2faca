/*
 * Covers the Cloud House: placing a door, entering the owner's house in the cloud dimension,
 * returning through the house door, door cool-down and expiry, falls and sleep, building rights,
 * the soulbound vial and saved house data. door places an overworld portal through
 * CloudPortalPlacer and stepInto walks a player into it for one tick. Those two helpers, with
 * CloudHouseData lookups, make up most test paths. Because house data outlives each test, Alex is
 * created once and reused, and trust is reset where it matters. Every test starts from atSpawn,
 * which puts Dev at spawn and lets any door cool-down from an earlier test run out.
 */
package com.renrodex.cloud;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.renrodex.GameTest;
import com.renrodex.registry.ModBlocks;
import com.renrodex.registry.ModItems;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J28 doors in and out, J29 house rules, J7's soulbound vial and J31 the saved house data. */
class CloudHouseTest extends GameTest {
    /**
     * Message sent to a player who tries to build in a house where the owner has not trusted them.
     */
    static final String NO_TOUCH = "This is someone else's house. Look, but do not touch.";
    /**
     * Ticks to wait after a door use before another door will move the player.
     */
    static final int DOOR_COOLDOWN = 40;

    /** Dev at the world spawn, past any door's cool-down. */
    @BeforeEach
    void atSpawn() {
        // Dev stands at y -60, on the ground whose top block is at -61, where door places its
        // portals.
        player().teleportTo(LOADER.server.overworld(), 0.5, -60, 0.5, 0, 0);
        LOADER.tick(DOOR_COOLDOWN);
    }

    static ServerLevel cloud() {
        return LOADER.server.getLevel(CloudDimension.KEY);
    }

    static CloudHouseData data() {
        return CloudHouseData.get(LOADER.server);
    }

    /** The owner raises a door standing on the ground at (x, z), running east-west. */
    static void door(ServerPlayer owner, int x, int z) {
        // Yaw 0 makes the door run east-west, so its opening lies along x at the given z.
        owner.setYRot(0);
        assertEquals(CloudPortalPlacer.Result.OK,
                CloudPortalPlacer.tryPlace(owner, LOADER.server.overworld(), new BlockPos(x, -61, z), Direction.UP));
    }

    /** Walks the player into the block and lets a tick pass. */
    static void stepInto(ServerPlayer p, double x, double y, double z) {
        p.moveTo(x, y, z);
        LOADER.tick();
    }

    static ServerPlayer alex() {
        PlayerList list = LOADER.server.getPlayerList();
        // An existing Alex is reused, so every test shares one second player with a stable UUID.
        ServerPlayer alex = list.getPlayerByName("Alex");
        if (alex != null) return alex;
        // While Alex is placed, the join listener is a no-op, then restored, so the client stays
        // attached to Dev.
        var clientSetUp = list.joinListener; // the client stays Dev's
        list.joinListener = p -> {};
        // The UUID is derived from a fixed byte, so Alex keeps the same identity across restarts
        // and stored data still refers to him.
        alex = list.placeNewPlayer(new GameProfile(UUID.nameUUIDFromBytes(new byte[] {1}), "Alex"));
        list.joinListener = clientSetUp;
        // Level 0 keeps Alex a non-operator, which the building checks rely on.
        alex.permissionLevel = 0;
        return alex;
    }

    @Test
    void steppingIntoTheDoorEntersTheHouseAndItsDoorLeadsBack() {
        door(player(), 20, 5);
        // The door's lowest portal block is at y -59, one above the ground Dev stands on.
        stepInto(player(), 20.5, -59, 5.5);
        CloudHouseData.Plot plot = data().plotOf(player().getUUID());
        assertEquals(CloudDimension.KEY, player().level().dimension());
        assertEquals(CloudDimension.KEY, Minecraft.getInstance().level.dimension());
        // Dev lands on the builder's arrival point, and the client's level has also switched to
        // the cloud dimension.
        assertEquals(CloudHouseBuilder.arrival(plot), player().position());
        BlockPos centre = new BlockPos(plot.cx(), plot.groundY(), plot.cz());
        assertTrue(cloud().getBlockState(centre).is(Blocks.GRASS_BLOCK));
        // The house's own door stands two up and four blocks south of the plot centre.
        assertTrue(cloud().getBlockState(centre.offset(0, 2, 4)).is(ModBlocks.CLOUD_PORTAL.get()));

        stepInto(player(), plot.cx() + 0.5, plot.groundY() + 2, plot.cz() + 4.5);
        assertEquals(CloudDimension.KEY, player().level().dimension()); // the door's cool-down
        LOADER.tick(DOOR_COOLDOWN);
        assertEquals(Level.OVERWORLD, player().level().dimension());
        // The way back ends at the door's spot on the ground. Stepping out also removes the
        // overworld door and its record.
        assertEquals(new Vec3(20.5, -60, 5.5), player().position()); // the return point, down on the ground
        assertTrue(LOADER.server.overworld().getBlockState(new BlockPos(20, -59, 5)).isAir()); // the door closed
        assertNull(data().portalOf(player().getUUID()));
    }

    @Test
    void aDoorOpensInAnotherWorldWhoseClockIsBehind() {
        door(player(), 80, 5);
        stepInto(player(), 80.5, -59, 5.5);
        MinecraftServer.SaveStore world = LOADER.saveStore;
        // The fresh save store restarts the game clock at 0, below the time of the door use just
        // made.
        LOADER.openWorld(new MinecraftServer.SaveStore()); // its clock starts again at 0
        try {
            door(player(), 20, 5);
            stepInto(player(), 20.5, -59, 5.5);
            assertEquals(CloudDimension.KEY, player().level().dimension());
        } finally {
            // The original world is reopened even on failure, so later tests keep its data.
            LOADER.openWorld(world);
        }
    }

    @Test
    void doorsLeadOnlyToAnExistingHouseAndTheWayBackFallsBack() {
        ServerPlayer alex = alex();
        alex.teleportTo(LOADER.server.overworld(), 40.5, -60, 0.5, 0, 0);
        door(alex, 40, 5);
        // Alex's door leads only to Alex's house; since he has none yet, Dev is refused and stays
        // in the overworld.
        stepInto(player(), 40.5, -59, 5.5);
        assertEquals("That player has no Cloud House.", lastMessage());
        assertEquals(Level.OVERWORLD, player().level().dimension());
        player().moveTo(40.5, -60, 0.5); // out of the door

        // Alex's first step through builds his plot. After the cool-down, Dev's step lands on
        // Alex's arrival point.
        stepInto(alex, 40.5, -59, 5.5); // Alex's house is built on his first visit
        CloudHouseData.Plot alexPlot = data().plotOf(alex.getUUID());
        assertEquals(CloudHouseBuilder.arrival(alexPlot), alex.position());
        LOADER.tick(DOOR_COOLDOWN);
        stepInto(player(), 40.5, -59, 5.5);
        assertEquals(CloudHouseBuilder.arrival(alexPlot), player().position());

        // Alex's door still stands on the return point: the nearest safe spot is on its frame.
        LOADER.tick(DOOR_COOLDOWN);
        stepInto(player(), alexPlot.cx() + 0.5, alexPlot.groundY() + 2, alexPlot.cz() + 4.5);
        // The return point (40.5, -60, 5.5) is inside Alex's standing door, so Dev is moved up
        // onto its frame at y -55.
        assertEquals(new Vec3(40.5, -55, 5.5), player().position());

        // Entered from the End's void, there is no way back but the world spawn.
        player().teleportTo(LOADER.server.getLevel(Level.END), 0.5, 64, 0.5, 0, 0);
        // enter is called directly, without a door, and the End spot gives no usable return point.
        CloudHouseManager.enter(player(), player().getUUID());
        CloudHouseData.Plot plot = data().plotOf(player().getUUID());
        LOADER.tick(DOOR_COOLDOWN);
        stepInto(player(), plot.cx() + 0.5, plot.groundY() + 2, plot.cz() + 4.5);
        assertEquals(Level.OVERWORLD, player().level().dimension());
        assertEquals("Your way back could not be found. You are at the world spawn.", lastMessage());
    }

    @Test
    void doorsExpireTheCloudCatchesAFallAndSleepEndsTheOverworldNight() {
        door(player(), 60, 5);
        // 600 * 20 + 20 = 12020 ticks, one second past ten minutes, after which the unused door
        // has gone.
        LOADER.tick(600 * 20 + 20);
        assertTrue(LOADER.server.overworld().getBlockState(new BlockPos(60, -59, 5)).isAir());
        assertNull(data().portalOf(player().getUUID()));

        CloudHouseManager.enter(player(), player().getUUID());
        CloudHouseData.Plot plot = data().plotOf(player().getUUID());
        // Dropping 49 blocks below the plot's ground triggers the catch within 10 ticks, returning
        // Dev to the arrival point.
        player().moveTo(plot.cx(), plot.groundY() - 49, plot.cz());
        LOADER.tick(10);
        assertEquals("The clouds catch you.", lastMessage());
        assertEquals(CloudHouseBuilder.arrival(plot), player().position());

        // 13000 + 24000 * 5 = 133000 is night on day 5. After sleeping 101 ticks in the cloud
        // house, the overworld clock jumps to 144000, the start of the next day.
        LOADER.server.overworld().setDayTime(13000 + 24000 * 5);
        assertNull(player().startSleepInBed(player().blockPosition()));
        LOADER.tick(101);
        assertEquals(24000 * 6, LOADER.server.overworld().getDayTime());
        assertFalse(player().isSleeping());
    }

    @Test
    void buildingOnAnotherIslandNeedsTheOwnersTrust() {
        CloudHouseManager.enter(player(), player().getUUID());
        CloudHouseData.Plot plot = data().plotOf(player().getUUID());
        ServerPlayer alex = alex();
        // Trust is cleared first because house data persists between tests.
        data().untrust(player().getUUID(), alex.getUUID()); // as another test may have left it
        alex.teleportTo(cloud(), plot.cx() + 5.5, plot.groundY() + 1, plot.cz() + 0.5, 0, 0);
        BlockPos grass = new BlockPos(plot.cx() + 5, plot.groundY(), plot.cz() + 5);
        BlockHitResult top = new BlockHitResult(Vec3.atCenterOf(grass), Direction.UP, grass, false);
        alex.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STONE, 4));

        // Without trust, Alex can neither break the grass nor place stone on it, and he gets the
        // NO_TOUCH message.
        assertFalse(alex.gameMode.destroyBlock(grass));
        assertEquals(InteractionResult.FAIL, alex.gameMode.useItemOn(alex, cloud(), alex.getMainHandItem(), InteractionHand.MAIN_HAND, top));
        assertTrue(cloud().getBlockState(grass.above()).isAir());
        assertEquals(NO_TOUCH, alex.receivedMessages.get(alex.receivedMessages.size() - 1).getString());

        // Once trusted, Alex can place and break. Trust is removed again before the creative
        // checks.
        data().trust(player().getUUID(), alex.getUUID());
        alex.gameMode.useItemOn(alex, cloud(), alex.getMainHandItem(), InteractionHand.MAIN_HAND, top);
        assertTrue(cloud().getBlockState(grass.above()).is(Blocks.STONE));
        assertTrue(alex.gameMode.destroyBlock(grass.above()));
        data().untrust(player().getUUID(), alex.getUUID());

        alex.gameMode.setStandInMode(true, false); // creative alone is not enough
        assertFalse(alex.gameMode.destroyBlock(grass));
        alex.permissionLevel = 2; // a creative operator is
        assertTrue(alex.gameMode.destroyBlock(grass));
        alex.gameMode.setStandInMode(false, false);
        alex.permissionLevel = 0;
        // The owner needs no trust to break blocks on his own plot.
        assertTrue(player().gameMode.destroyBlock(grass.east())); // the owner builds freely
    }

    @Test
    void thePalaceVialComesBackAfterDeath() {
        player().getInventory().add(new ItemStack(ModItems.CLOUD_PALACE_VIAL.get()));
        player().getInventory().add(new ItemStack(Items.DIRT, 3));
        // A kill-level hit drops the inventory. Drops within three blocks include the dirt but not
        // the vial.
        player().hurt(player().damageSources().genericKill(), 1000);
        var dropped = LOADER.server.overworld().getEntitiesOfClass(ItemEntity.class, player().getBoundingBox().inflate(3))
                .stream().map(e -> e.getItem().getItem()).toList();
        assertTrue(dropped.contains(Items.DIRT));
        assertFalse(dropped.contains(ModItems.CLOUD_PALACE_VIAL.get()));

        // After respawn the vial is back in the inventory, with a message.
        LOADER.respawn();
        assertTrue(player().getInventory().contains(new ItemStack(ModItems.CLOUD_PALACE_VIAL.get())));
        assertEquals("Your Cloud Palace Vial finds its way back to you.", lastMessage());
    }

    @Test
    void houseDataOutlivesARestart() {
        UUID dev = player().getUUID();
        ServerPlayer alex = alex();
        alex.teleportTo(LOADER.server.overworld(), 80.5, -60, 0.5, 0, 0);
        door(alex, 80, 5);
        // The setup stores one of each kind of saved record: Alex's door and plot, Dev's plot and
        // return point, trust, a nether link, and a vial held at death.
        door(player(), 90, 5);
        stepInto(player(), 90.5, -59, 5.5);
        data().trust(dev, alex.getUUID());
        data().setNetherLink(dev, new CloudHouseData.NetherLink(dev, 3, 70, 4));
        player().getInventory().add(new ItemStack(ModItems.CLOUD_PALACE_VIAL.get()));
        player().hurt(player().damageSources().genericKill(), 1000);
        CloudHouseData before = data();

        LOADER.restartServer();
        CloudHouseData after = data();
        // After the restart the data is a new instance, so each equality below shows a record that
        // was saved and loaded back.
        assertNotSame(before, after);
        assertEquals(before.plotOf(dev), after.plotOf(dev));
        assertEquals(before.plotOf(alex.getUUID()), after.plotOf(alex.getUUID()));
        assertEquals(before.portalOf(alex.getUUID()), after.portalOf(alex.getUUID()));
        assertEquals(before.returnOf(dev), after.returnOf(dev));
        assertTrue(after.isTrusted(dev, alex.getUUID()));
        assertEquals(new CloudHouseData.NetherLink(dev, 3, 70, 4), after.netherLinkOf(dev));
        LOADER.respawn();
        assertTrue(player().getInventory().contains(new ItemStack(ModItems.CLOUD_PALACE_VIAL.get())));
        CloudHouseData.Plot plot = after.plotOf(dev);
        assertTrue(cloud().getBlockState(new BlockPos(plot.cx(), plot.groundY(), plot.cz())).is(Blocks.GRASS_BLOCK));
        // Alex's door at x 80 runs east-west, so x 81 is one of its portal blocks and must still
        // be standing after the restart.
        assertTrue(LOADER.server.overworld().getBlockState(new BlockPos(81, -59, 5)).is(ModBlocks.CLOUD_PORTAL.get()));
    }
}
