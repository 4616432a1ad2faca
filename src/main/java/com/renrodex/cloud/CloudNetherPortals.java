package com.renrodex.cloud;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * Gates Nether portals in the Cloud House.
 *
 * Leaving through a portal is refused in a house the player may not use, and
 * otherwise records a link back to that portal. The link follows the OWNER of
 * the house, not whoever passed through.
 */
public final class CloudNetherPortals {

    /**
     * How far, in Nether blocks, a portal may be from the linked portal's
     * Nether position for the link to be honoured.
     */
    private static final int LINK_RADIUS = 32;

    private CloudNetherPortals() {}

    /**
     * Whether {@code player} may use the portals of the house on {@code plot}:
     * the owner, someone they trust, or an operator in creative mode.
     */
    private static boolean mayUse(CloudHouseData data, CloudHouseData.Plot plot, ServerPlayer player) {
        // Creative mode alone is not enough; an operator level of at least 2 is also needed.
        return plot.owner().equals(player.getUUID())
                || data.isTrusted(plot.owner(), player.getUUID())
                || (player.isCreative() && player.hasPermissions(Commands.LEVEL_GAMEMASTERS));
    }

    /**
     * Records where a player steps through a Nether portal in the Cloud House,
     * provided they may use the nearest house.
     *
     * @return false if the crossing must be refused.
     */
    public static boolean leavingCloud(ServerPlayer player, BlockPos portalPos) {
        CloudHouseData data = CloudHouseData.get(player.server);
        // Gating uses the nearest plot by X and Z only, whether or not the portal lies inside its
        // bounds.
        CloudHouseData.Plot plot = data.nearestPlot(portalPos.getX(), portalPos.getZ());

        if (plot == null) return true; // no plot: nothing to gate

        if (!mayUse(data, plot, player)) {
            player.displayClientMessage(Component.literal(
                    "This is someone else's house. Its portal is not yours to use.")
                            .withStyle(ChatFormatting.GRAY), true);
            return false;
        }

        // One link per player; a later crossing replaces the earlier one.
        data.setNetherLink(player.getUUID(), new CloudHouseData.NetherLink(
                plot.owner(), portalPos.getX(), portalPos.getY(), portalPos.getZ()));
        return true;
    }

    /**
     * Where a player should land if they walk back through a Nether portal, or
     * {@code null} to use the normal destination.
     *
     * @param netherPortalPos the portal being entered, in Nether coordinates.
     */
    @Nullable
    public static BlockPos returnTarget(ServerPlayer player, BlockPos netherPortalPos) {
        CloudHouseData data = CloudHouseData.get(player.server);
        CloudHouseData.NetherLink link = data.netherLinkOf(player.getUUID());
        if (link == null) return null;

        // Honour the link only near the Nether position of the linked portal.
        double dx = netherPortalPos.getX() - link.x() / 8.0;
        double dz = netherPortalPos.getZ() - link.z() / 8.0;
        // Compared as squares to skip a square root; the radius is widened to double before
        // multiplying.
        if (dx * dx + dz * dz > LINK_RADIUS * (double) LINK_RADIUS) return null;

        // Honour it only while they may still use that house.
        CloudHouseData.Plot plot = data.plotOf(link.owner());
        // Checked again on return, so losing trust or the plot being removed since crossing
        // cancels the link.
        if (plot == null || !mayUse(data, plot, player)) return null;

        return new BlockPos(link.x(), link.y(), link.z());
    }
}
