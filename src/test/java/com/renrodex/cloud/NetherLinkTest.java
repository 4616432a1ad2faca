package com.renrodex.cloud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renrodex.GameTest;
import com.renrodex.config.RankedConfig;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundLevelEventPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** J30: Nether portals in the Cloud lead out only from a usable house, and back to where they were left. */
class NetherLinkTest extends GameTest {

    /**
     * The Cloud level is looked up through the server each time it is needed rather than being
     * held in a field.
     */
    private static ServerLevel cloud() {
        return player().server.getLevel(CloudDimension.KEY);
    }

    /** Waits out any portal cooldown, opens a Nether portal where Dev stands and stays in it as long as crossing takes. */
    private static BlockPos stepIntoPortal() {
        // Without these 20 ticks, a second call straight after a crossing could leave Dev standing
        // in a fresh portal that does not take him.
        LOADER.tick(20);
        BlockPos at = player().blockPosition();
        player().level().setBlock(at, Blocks.NETHER_PORTAL.defaultBlockState(), 3);
        // 90 ticks is the full time spent standing in the portal; the trust test waits the same 90
        // by hand.
        LOADER.tick(90);
        return at;
    }

    @Test
    void leavingTheCloudThroughAPortalAndComingBackToIt() {
        LOADER.runCommand("/cloudhouse enter");
        // The block Dev stood on when he left is where the way back must land him, at the bottom
        // centre of that block.
        BlockPos left = stepIntoPortal();
        assertEquals(Level.NETHER, Minecraft.getInstance().level.dimension());
        // This portal is opened in the Nether, so reaching the Cloud rather than the Overworld is
        // the link under test.
        stepIntoPortal();
        assertEquals(CloudDimension.KEY, Minecraft.getInstance().level.dimension());
        assertEquals(Vec3.atBottomCenterOf(left), player().position());
        assertTrue(player().connection.sent.stream().anyMatch(p -> p instanceof ClientboundLevelEventPacket e && e.getType() == 1032));
    }

    @Test
    void someoneElsesPortalIsRefusedUntilTrustedAndForgottenWhenTrustEnds() {
        CloudHouseData data = CloudHouseData.get(player().server);
        UUID owner = UUID.randomUUID();
        // The plot belongs to a random owner, so Dev stands in a house that is not his.
        CloudHouseData.Plot plot = data.create(owner, RankedConfig.CLOUD_PLOT_SPACING.get(), RankedConfig.CLOUD_GROUND_Y.get());
        // The +0.5 offsets centre Dev on the block, and groundY + 1 puts him on top of the ground.
        player().teleportTo(cloud(), plot.cx() + 0.5, plot.groundY() + 1, plot.cz() + 0.5, 0, 0);
        stepIntoPortal();
        // He is still in the Cloud after the whole crossing time, so the portal refused him.
        assertEquals(CloudDimension.KEY, player().level().dimension());
        assertEquals("This is someone else's house. Its portal is not yours to use.", lastMessage());

        data.trust(owner, player().getUUID());
        LOADER.tick(90); // still standing in the portal
        assertEquals(Level.NETHER, player().level().dimension());
        // The way back closes with the trust: the portal leads where Nether portals lead.
        data.untrust(owner, player().getUUID());
        stepIntoPortal();
        assertEquals(Level.OVERWORLD, player().level().dimension());
    }

    @Test
    void netherPortalsSpawnPiglinsOutsideTheCloudOnly() {
        for (ServerLevel level : new ServerLevel[] {player().server.overworld(), cloud()}) {
            // The same spot is used in both levels, so the dimension is the only difference
            // between the two runs.
            BlockPos pos = new BlockPos(40, -59, 40);
            level.setBlock(pos, Blocks.NETHER_PORTAL.defaultBlockState(), 3);
            // A seed whose first roll spawns.
            level.getBlockState(pos).randomTick(level, pos, RandomSource.create(2399));
        }
        // The fixed seed makes the overworld roll spawn, so the zero in the Cloud comes from the
        // dimension and not from chance.
        assertEquals(1, count(player().server.overworld()));
        assertEquals(0, count(cloud()));
    }

    private static long count(ServerLevel level) {
        return level.getAllEntities().stream().filter(e -> e.getType() == EntityType.ZOMBIFIED_PIGLIN).count();
    }
}
