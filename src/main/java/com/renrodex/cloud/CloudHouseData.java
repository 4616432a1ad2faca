/*
 * Holds every piece of cloud-house state in one SavedData object, which callers fetch through
 * get(server) and then read or change through small accessors. Most mutators call setDirty only
 * when the map really changed, so the game writes the file only when needed. save flattens each
 * map into a list of compound tags keyed by UUID strings, and load rebuilds the same maps from
 * those lists. Plots get grid slots from a counter that only grows, laid out row by row.
 */
package com.renrodex.cloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Cloud house state, persisted in the overworld's data storage: plots,
 * temporary portals, vials owed to returning players, the build-trust
 * ledger, return points and linked Nether portals.
 */
public class CloudHouseData extends SavedData {
    /**
     * Key of the storage file; changing it makes existing worlds load a fresh, empty state instead
     * of their saved plots.
     */
    private static final String NAME = "ranked_adventurer_cloud_houses";
    /**
     * Plots per grid row: indices 0 to 99 fill the row at cz 0, and index 100 starts the next row.
     */
    private static final int GRID_WIDTH = 100;

    /** One house island: its centre column plus ground y. */
    public record Plot(UUID owner, int cx, int cz, int groundY) {}
    /** A position to put a returning player back at. */
    public record ReturnPoint(String dimension, double x, double y,
                              double z, float yRot, float xRot) {}
    /** A player's linked Nether portal position. */
    public record NetherLink(UUID owner, int x, int y, int z) {}

    /**
     * A player's temporary portal, stored as geometry rather than block
     * states. {@code x}/{@code y}/{@code z} are the low corner of the
     * structure in the world of the {@link #dimension()}.
     */
    public record TempPortal(UUID owner, String dimension, int x, int y, int z,
                             Direction.Axis axis, long expiry) {
        /** True when {@code pos} is inside the structure's 3×3 opening. */
        public boolean contains(BlockPos pos) {
            // along runs with the portal's axis and across runs perpendicular to it, so one test
            // covers both orientations.
            int along = axis == Direction.Axis.X ? pos.getX() - x : pos.getZ() - z;
            int across = axis == Direction.Axis.X ? pos.getZ() - z : pos.getX() - x;
            int up = pos.getY() - y;
            // Example: axis X, low corner (10, 64, 20), pos (12, 66, 20) gives along 2, across 0,
            // up 2, so it is inside; offsets 0 and 4 along or up fall outside, so only the 3×3
            // interior counts.
            return across == 0 && along >= 1 && along <= 3 && up >= 1 && up <= 3;
        }
    }

    /**
     * Insertion order is kept, so save writes plots in creation order and nearestPlot resolves
     * equal distances in favour of the earlier plot.
     */
    private final Map<UUID, Plot> plots = new LinkedHashMap<>();
    /**
     * Keyed by owner, which is what enforces one temporary portal per player.
     */
    private final Map<UUID, TempPortal> portals = new HashMap<>();
    /**
     * Several stacks can queue up for one player before takePendingVials hands them all over at
     * once.
     */
    private final Map<UUID, List<ItemStack>> pendingVials = new HashMap<>();
    private final Map<UUID, Set<UUID>> trusted = new HashMap<>(); // owner -> guests
    private final Map<UUID, ReturnPoint> returns = new HashMap<>();
    private final Map<UUID, NetherLink> netherLinks = new HashMap<>();
    /**
     * Next unused grid slot; it is saved as NextIndex so slots are not handed out twice after a
     * restart.
     */
    private int nextIndex;

    /**
     * Stored in the overworld's storage, so the data loads no matter whether the cloud level is
     * loaded. The file is the mod's own, so no game data fixer is run on it.
     */
    public static CloudHouseData get(MinecraftServer server) {
        // Returns the cached instance; on first access it runs load if the file exists, otherwise
        // the no-argument constructor.
        return server.overworld().getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(CloudHouseData::new, CloudHouseData::load, null), NAME);
    }

    /**
     * Null when the player has no plot yet.
     */
    public Plot plotOf(UUID owner) {
        return plots.get(owner);
    }

    /** Assign the next grid slot to a new owner. */
    public Plot create(UUID owner, int spacing, int groundY) {
        // Example: spacing 1000 and index 205 give cx = 5 × 1000 = 5000 and cz = 2 × 1000 = 2000.
        // A second call for the same owner replaces the map entry and still advances the counter.
        int index = nextIndex++;
        Plot plot = new Plot(owner, (index % GRID_WIDTH) * spacing,
                (index / GRID_WIDTH) * spacing, groundY);
        plots.put(owner, plot);
        setDirty();
        return plot;
    }

    /** The plot whose centre is nearest (x, z). */
    public Plot nearestPlot(double x, double z) {
        // Linear scan over every plot; null when there are none.
        Plot best = null;
        double bestD = Double.MAX_VALUE;
        for (Plot plot : plots.values()) {
            double dx = plot.cx() - x, dz = plot.cz() - z;
            // Squared distance keeps the same ordering as true distance, so no square root is
            // needed; for plots at (0, 0) and (1000, 0) and a query at (600, 0), 360000 against
            // 160000 picks the second.
            double d = dx * dx + dz * dz;
            if (d < bestD) {
                bestD = d;
                best = plot;
            }
        }
        return best;
    }

    public TempPortal portalOf(UUID owner) {
        return portals.get(owner);
    }

    /** The owner's structure if {@code pos} lies inside it, else null. */
    public TempPortal portalAt(String dimension, BlockPos pos) {
        // Linear scan; if openings overlapped, the first match in hash-map order would win.
        for (TempPortal portal : portals.values())
            if (portal.dimension().equals(dimension) && portal.contains(pos))
                return portal;
        return null;
    }

    /** At most one portal per player: replaces any existing. */
    public void putPortal(TempPortal portal) {
        portals.put(portal.owner(), portal);
        setDirty();
    }

    public void removePortal(UUID owner) {
        // Removing a missing owner changes nothing and does not mark the data dirty.
        if (portals.remove(owner) != null) setDirty();
    }

    /**
     * Collects into a fresh list so the caller can remove portals while walking the result; a
     * portal counts as expired on its expiry tick itself.
     */
    public List<TempPortal> expired(long now) {
        List<TempPortal> out = new ArrayList<>();
        for (TempPortal portal : portals.values())
            if (now >= portal.expiry()) out.add(portal);
        return out;
    }

    public void addPendingVial(UUID player, ItemStack stack) {
        pendingVials.computeIfAbsent(player, k -> new ArrayList<>()).add(stack);
        setDirty();
    }

    public List<ItemStack> takePendingVials(UUID player) {
        // Removing the entry hands the caller the stored list and clears the debt, so the same
        // vials cannot be taken twice.
        List<ItemStack> taken = pendingVials.remove(player);
        if (taken != null) setDirty();
        // No entry yields an immutable empty list.
        return taken == null ? List.of() : taken;
    }

    public boolean isTrusted(UUID owner, UUID player) {
        Set<UUID> guests = trusted.get(owner);
        return guests != null && guests.contains(player);
    }

    public boolean trust(UUID owner, UUID player) {
        // Set.add returns false for a guest already trusted, so a repeat call neither dirties the
        // data nor reports success.
        boolean added = trusted.computeIfAbsent(owner, k -> new LinkedHashSet<>()).add(player);
        if (added) setDirty();
        return added;
    }

    public boolean untrust(UUID owner, UUID player) {
        Set<UUID> guests = trusted.get(owner);
        if (guests == null || !guests.remove(player)) return false;
        // Empty guest sets are dropped, so an owner key is present only while at least one guest
        // remains.
        if (guests.isEmpty()) trusted.remove(owner);
        setDirty();
        return true;
    }

    public List<UUID> trustedBy(UUID owner) {
        Set<UUID> guests = trusted.get(owner);
        // A copy in trust order, so callers cannot change the ledger through it.
        return guests == null ? List.of() : new ArrayList<>(guests);
    }

    public ReturnPoint returnOf(UUID player) {
        return returns.get(player);
    }

    public void setReturn(UUID player, ReturnPoint point) {
        // Always marks dirty, even when the same point is stored again.
        returns.put(player, point);
        setDirty();
    }

    public NetherLink netherLinkOf(UUID player) {
        return netherLinks.get(player);
    }

    public void setNetherLink(UUID player, NetherLink link) {
        // Record equality compares owner and all three coordinates.
        if (link.equals(netherLinks.get(player))) return; // no spurious dirty
        netherLinks.put(player, link);
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        // Every map becomes its own list of compounds, with UUIDs written as strings.
        tag.putInt("NextIndex", nextIndex);
        ListTag plotList = new ListTag();
        for (Plot p : plots.values()) {
            CompoundTag t = new CompoundTag();
            t.putString("Owner", p.owner().toString());
            t.putInt("X", p.cx());
            t.putInt("Z", p.cz());
            t.putInt("Y", p.groundY());
            plotList.add(t);
        }
        tag.put("Plots", plotList);
        ListTag returnList = new ListTag();
        for (var e : returns.entrySet()) {
            ReturnPoint p = e.getValue();
            CompoundTag t = new CompoundTag();
            t.putString("Player", e.getKey().toString());
            t.putString("Dim", p.dimension());
            t.putDouble("X", p.x());
            t.putDouble("Y", p.y());
            t.putDouble("Z", p.z());
            t.putFloat("Yaw", p.yRot());
            t.putFloat("Pitch", p.xRot());
            returnList.add(t);
        }
        tag.put("Returns", returnList);
        ListTag portalList = new ListTag();
        for (TempPortal p : portals.values()) {
            CompoundTag t = new CompoundTag();
            t.putString("Owner", p.owner().toString());
            t.putString("Dim", p.dimension());
            t.putInt("X", p.x());
            t.putInt("Y", p.y());
            t.putInt("Z", p.z());
            t.putString("Axis", p.axis().getName());
            t.putLong("Expiry", p.expiry());
            portalList.add(t);
        }
        tag.put("Portals", portalList);
        ListTag vialList = new ListTag();
        // One entry per stack with the player repeated; load regroups them by player in the same
        // order.
        for (var e : pendingVials.entrySet())
            for (ItemStack stack : e.getValue()) {
                CompoundTag t = new CompoundTag();
                t.putString("Player", e.getKey().toString());
                t.put("Stack", stack.save(registries));
                vialList.add(t);
            }
        tag.put("PendingVials", vialList);
        ListTag trustList = new ListTag();
        // The ledger is written as flat owner/player pairs.
        for (var e : trusted.entrySet())
            for (UUID player : e.getValue()) {
                CompoundTag t = new CompoundTag();
                t.putString("Owner", e.getKey().toString());
                t.putString("Player", player.toString());
                trustList.add(t);
            }
        tag.put("Trusted", trustList);
        ListTag linkList = new ListTag();
        for (var e : netherLinks.entrySet()) {
            NetherLink n = e.getValue();
            CompoundTag t = new CompoundTag();
            t.putString("Player", e.getKey().toString());
            t.putString("Owner", n.owner().toString());
            t.putInt("X", n.x());
            t.putInt("Y", n.y());
            t.putInt("Z", n.z());
            linkList.add(t);
        }
        tag.put("NetherLinks", linkList);
        return tag;
    }

    public static CloudHouseData load(CompoundTag tag, HolderLookup.Provider registries) {
        CloudHouseData data = new CloudHouseData();
        // A missing key reads as 0, so slot numbering restarts from the first slot.
        data.nextIndex = tag.getInt("NextIndex");
        // getList yields an empty list when the key is absent or holds another tag type, so older
        // files without a section still load.
        ListTag plotList = tag.getList("Plots", Tag.TAG_COMPOUND);
        for (int i = 0; i < plotList.size(); i++) {
            CompoundTag t = plotList.getCompound(i);
            UUID owner = UUID.fromString(t.getString("Owner"));
            data.plots.put(owner, new Plot(owner, t.getInt("X"), t.getInt("Z"), t.getInt("Y")));
        }
        ListTag returnList = tag.getList("Returns", Tag.TAG_COMPOUND);
        for (int i = 0; i < returnList.size(); i++) {
            CompoundTag t = returnList.getCompound(i);
            data.returns.put(UUID.fromString(t.getString("Player")), new ReturnPoint(
                    t.getString("Dim"), t.getDouble("X"), t.getDouble("Y"),
                    t.getDouble("Z"), t.getFloat("Yaw"), t.getFloat("Pitch")));
        }
        ListTag portalList = tag.getList("Portals", Tag.TAG_COMPOUND);
        for (int i = 0; i < portalList.size(); i++) {
            CompoundTag t = portalList.getCompound(i);
            UUID owner = UUID.fromString(t.getString("Owner"));
            Direction.Axis axis = Direction.Axis.byName(t.getString("Axis"));
            if (axis == null) continue;  // corrupt entry, drop it
            data.portals.put(owner, new TempPortal(owner, t.getString("Dim"),
                    t.getInt("X"), t.getInt("Y"), t.getInt("Z"),
                    axis, t.getLong("Expiry")));
        }
        ListTag vialList = tag.getList("PendingVials", Tag.TAG_COMPOUND);
        for (int i = 0; i < vialList.size(); i++) {
            CompoundTag t = vialList.getCompound(i);
            UUID player = UUID.fromString(t.getString("Player"));
            // parse gives an empty Optional for a stack it cannot read, and such a stack is
            // silently skipped.
            ItemStack.parse(registries, t.get("Stack"))
                    .ifPresent(stack -> data.pendingVials
                            .computeIfAbsent(player, k -> new ArrayList<>()).add(stack));
        }
        ListTag trustList = tag.getList("Trusted", Tag.TAG_COMPOUND);
        for (int i = 0; i < trustList.size(); i++) {
            CompoundTag t = trustList.getCompound(i);
            // Guest sets are rebuilt in saved order, which keeps trustedBy's ordering across
            // restarts.
            data.trusted.computeIfAbsent(UUID.fromString(t.getString("Owner")),
                            k -> new LinkedHashSet<>())
                    .add(UUID.fromString(t.getString("Player")));
        }
        ListTag linkList = tag.getList("NetherLinks", Tag.TAG_COMPOUND);
        for (int i = 0; i < linkList.size(); i++) {
            CompoundTag t = linkList.getCompound(i);
            data.netherLinks.put(UUID.fromString(t.getString("Player")), new NetherLink(
                    UUID.fromString(t.getString("Owner")),
                    t.getInt("X"), t.getInt("Y"), t.getInt("Z")));
        }
        return data;
    }
}
