// Stand-in for Minecraft 1.21.1's EntitySelector: a parsed @s/@p/@a/@e/@r (with a few [options]),
// a player name or a UUID, resolved against the source's server.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

public class EntitySelector {
    private final char kind; // 's','p','a','e','r' or 0 for a name/UUID
    @Nullable private final String playerName;
    @Nullable private final UUID entityUUID;
    private int maxResults;
    private boolean includesEntities;
    private final List<Predicate<Entity>> filters = new ArrayList<>();
    private Double maxDistance;
    private boolean sortNearest;

    private EntitySelector(char kind, @Nullable String playerName, @Nullable UUID uuid) {
        this.kind = kind; this.playerName = playerName; this.entityUUID = uuid;
    }

    public int getMaxResults() { return maxResults; }
    public boolean includesEntities() { return includesEntities; }
    public boolean isSelfSelector() { return kind == 's'; }

    /** Parses the selector at the reader's cursor. */
    public static EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) throw EntityArgument.ERROR_MISSING_SELECTOR_TYPE.createWithContext(reader);
            char k = reader.read();
            EntitySelector s = new EntitySelector(k, null, null);
            switch (k) {
                case 's' -> { s.maxResults = 1; s.includesEntities = true; }
                case 'p' -> { s.maxResults = 1; s.sortNearest = true; }
                case 'a' -> s.maxResults = Integer.MAX_VALUE;
                case 'e' -> { s.maxResults = Integer.MAX_VALUE; s.includesEntities = true; }
                case 'r' -> s.maxResults = 1;
                // Only these five letters are accepted, so the game's @n, nearest entity, is
                // rejected here as an unknown selector type.
                default -> {
                    reader.setCursor(start);
                    throw EntityArgument.ERROR_UNKNOWN_SELECTOR_TYPE.createWithContext(reader, "@" + k);
                }
            }
            if (reader.canRead() && reader.peek() == '[') s.parseOptions(reader);
            return s;
        }
        String text = reader.readUnquotedString();
        if (text.isEmpty()) throw EntityArgument.ERROR_INVALID_NAME_OR_UUID.createWithContext(reader);
        EntitySelector s;
        try {
            s = new EntitySelector((char) 0, null, UUID.fromString(text));
            s.includesEntities = true;
        } catch (IllegalArgumentException e) {
            if (text.length() > 16) {
                reader.setCursor(start);
                throw EntityArgument.ERROR_INVALID_NAME_OR_UUID.createWithContext(reader);
            }
            s = new EntitySelector((char) 0, text, null);
        }
        s.maxResults = 1;
        return s;
    }

    private void parseOptions(StringReader reader) throws CommandSyntaxException {
        reader.skip();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != ']') {
            String key = reader.readUnquotedString();
            reader.skipWhitespace();
            reader.expect('=');
            reader.skipWhitespace();
            boolean negated = reader.canRead() && reader.peek() == '!';
            if (negated) reader.skip();
            String value = reader.canRead() && reader.peek() == '"' ? reader.readQuotedString() : readValue(reader);
            // Only these six options are understood here, and any other option the game knows,
            // such as x, level or gamemode, throws ERROR_UNKNOWN_OPTION instead.
            switch (key) {
                // No minimum is checked in this stub, while the game rejects a limit below 1.
                case "limit" -> maxResults = Integer.parseInt(value);
                // Only an upper bound is kept, so "5" and "..5" both mean within 5 blocks, while
                // in the game "5" means exactly 5 and a range may also carry a lower bound.
                case "distance" -> maxDistance = Double.parseDouble(value.startsWith("..") ? value.substring(2) : value);
                case "sort" -> sortNearest = value.equals("nearest");
                case "name" -> filters.add(e -> e.getName().getString().equals(value) != negated);
                case "tag" -> filters.add(e -> (value.isEmpty() ? e.getTags().isEmpty() : e.getTags().contains(value)) != negated);
                case "type" -> {
                    ResourceLocation id = ResourceLocation.parse(value);
                    if (!negated && id.toString().equals("minecraft:player")) includesEntities = false;
                    filters.add(e -> id.equals(BuiltInRegistries.ENTITY_TYPE.getKey(e.getType())) != negated);
                }
                default -> throw EntityArgument.ERROR_UNKNOWN_OPTION.createWithContext(reader, key);
            }
            reader.skipWhitespace();
            if (reader.canRead() && reader.peek() == ',') { reader.skip(); reader.skipWhitespace(); }
        }
        reader.expect(']');
    }

    private static String readValue(StringReader reader) {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ',' && reader.peek() != ']' && reader.peek() != ' ') reader.skip();
        return reader.getString().substring(start, reader.getCursor());
    }

    private boolean matches(CommandSourceStack source, Entity e) {
        if (!e.isAlive() && !(e instanceof Player)) return false;
        if (maxDistance != null && (e.level() != source.getLevel()
                || e.distanceToSqr(source.getPosition()) > maxDistance * maxDistance)) return false;
        for (Predicate<Entity> f : filters) if (!f.test(e)) return false;
        return true;
    }

    /** Every matching entity, limited and sorted as the selector says. */
    public List<? extends Entity> findEntities(CommandSourceStack source) throws CommandSyntaxException {
        // No permission check is made before searching, unlike the game, where using an @ selector
        // needs permission level 2.
        List<Entity> out = new ArrayList<>();
        if (playerName != null) {
            ServerPlayer p = source.getServer().getPlayerList().getPlayerByName(playerName);
            if (p != null) out.add(p);
            return out;
        }
        if (entityUUID != null) {
            for (ServerLevel level : source.getServer().getAllLevels())
                for (Entity e : level.getAllEntities()) if (e.getUUID().equals(entityUUID)) out.add(e);
            return out;
        }
        if (kind == 's') {
            Entity e = source.getEntity();
            if (e != null && matches(source, e)) out.add(e);
            return out;
        }
        if (includesEntities) {
            for (ServerLevel level : source.getServer().getAllLevels())
                for (Entity e : level.getAllEntities()) if (matches(source, e)) out.add(e);
        } else {
            for (ServerPlayer p : source.getServer().getPlayerList().getPlayers()) if (matches(source, p)) out.add(p);
        }
        if (kind == 'r') java.util.Collections.shuffle(out);
        if (sortNearest) out.sort(Comparator.comparingDouble(e -> e.distanceToSqr(source.getPosition())));
        return out.size() > maxResults ? new ArrayList<>(out.subList(0, maxResults)) : out;
    }

    public Entity findSingleEntity(CommandSourceStack source) throws CommandSyntaxException {
        List<? extends Entity> list = findEntities(source);
        if (list.isEmpty()) throw EntityArgument.NO_ENTITIES_FOUND.create();
        if (list.size() > 1) throw EntityArgument.ERROR_NOT_SINGLE_ENTITY.create();
        return list.get(0);
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : findEntities(source)) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> list = findPlayers(source);
        if (list.size() != 1) throw EntityArgument.NO_PLAYERS_FOUND.create();
        return list.get(0);
    }
}
