// Stand-in for Minecraft 1.21.1's GameProfileArgument: player profiles by selector or by name
// (online players first, then the server's profile cache).
package net.minecraft.commands.arguments;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;

/**
 * No suggestions are overridden here, so the ArgumentType default suggests nothing, while the game
 * suggests online player names.
 */
public class GameProfileArgument implements ArgumentType<GameProfileArgument.Result> {
    public static final SimpleCommandExceptionType ERROR_UNKNOWN_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("That player does not exist"));

    public static GameProfileArgument gameProfile() { return new GameProfileArgument(); }

    public static Collection<GameProfile> getGameProfiles(CommandContext<CommandSourceStack> ctx, String name) throws CommandSyntaxException {
        return ctx.getArgument(name, Result.class).getNames(ctx.getSource());
    }

    @Override
    public Result parse(StringReader reader) throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '@') {
            EntitySelector selector = EntityArgument.players().parse(reader);
            return source -> {
                List<GameProfile> out = new ArrayList<>();
                for (ServerPlayer p : selector.findPlayers(source)) out.add(p.getGameProfile());
                if (out.isEmpty()) throw EntityArgument.NO_PLAYERS_FOUND.create();
                return out;
            };
        }
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String name = reader.getString().substring(start, reader.getCursor());
        return source -> {
            ServerPlayer online = source.getServer().getPlayerList().getPlayerByName(name);
            if (online != null) return List.of(online.getGameProfile());
            GameProfileCache cache = source.getServer().getProfileCache();
            Optional<GameProfile> known = cache == null ? Optional.empty() : cache.get(name);
            return List.of(known.orElseThrow(ERROR_UNKNOWN_PLAYER::create));
        };
    }

    @FunctionalInterface
    public interface Result {
        Collection<GameProfile> getNames(CommandSourceStack source) throws CommandSyntaxException;
    }
}
