// Stand-in for Minecraft 1.21.1's SummonCommand: /summon <entity> [x y z] adds a new entity of a
// registered type to the source's level (coordinates absolute or ~relative, whole x/z centred).
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Function;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public class SummonCommand {
    private static final SimpleCommandExceptionType ERROR_FAILED = new SimpleCommandExceptionType(new LiteralMessage("Unable to summon entity"));
    private static final SimpleCommandExceptionType ERROR_INVALID_POSITION = new SimpleCommandExceptionType(new LiteralMessage("Invalid position for summon"));
    private static final DynamicCommandExceptionType ERROR_UNKNOWN = new DynamicCommandExceptionType(
            id -> new LiteralMessage("Can't find element '" + id + "' of type 'minecraft:entity_type'"));

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Any registered entity type passes here; the game's argument also refuses types that
        // cannot be summoned.
        ArgumentType<EntityType<?>> entity = reader -> {
            int start = reader.getCursor();
            while (reader.canRead() && reader.peek() != ' ') reader.skip();
            String id = reader.getString().substring(start, reader.getCursor());
            ResourceLocation key = ResourceLocation.tryParse(id);
            if (key == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(key)) {
                reader.setCursor(start);
                throw ERROR_UNKNOWN.createWithContext(reader, id);
            }
            return BuiltInRegistries.ENTITY_TYPE.get(key);
        };
        // The three coordinates, each turned into the value it has for a source at a given position.
        ArgumentType<Function<Vec3, Vec3>> pos = reader -> {
            double[] value = new double[3];
            boolean[] relative = new boolean[3];
            // Only absolute and ~ relative coordinates are read; the game also takes ^ local
            // coordinates.
            for (int i = 0; i < 3; i++) {
                if (i > 0) reader.expect(' ');
                relative[i] = reader.canRead() && reader.peek() == '~';
                if (relative[i]) reader.skip();
                int start = reader.getCursor();
                if (!relative[i] || (reader.canRead() && reader.peek() != ' ')) value[i] = reader.readDouble();
                boolean whole = reader.getString().substring(start, reader.getCursor()).indexOf('.') < 0;
                if (!relative[i] && i != 1 && whole) value[i] += 0.5;
            }
            return at -> new Vec3((relative[0] ? at.x : 0) + value[0], (relative[1] ? at.y : 0) + value[1], (relative[2] ? at.z : 0) + value[2]);
        };
        // Unlike the game, no optional NBT argument follows the position.
        dispatcher.register(Commands.literal("summon").requires(s -> s.hasPermission(2))
                .then(Commands.argument("entity", entity)
                        .executes(ctx -> spawnEntity(ctx.getSource(), ctx.getArgument("entity", EntityType.class), ctx.getSource().getPosition()))
                        .then(Commands.argument("pos", pos)
                                .executes(ctx -> spawnEntity(ctx.getSource(), ctx.getArgument("entity", EntityType.class),
                                        ((Function<Vec3, Vec3>) ctx.getArgument("pos", Function.class)).apply(ctx.getSource().getPosition()))))));
    }

    public static Entity createEntity(CommandSourceStack source, EntityType<?> type, Vec3 pos) throws CommandSyntaxException {
        // The game checks the far wider spawnable height, not the build height, and runs
        // finalizeSpawn on a new mob when no NBT is given; this stub does neither.
        if (!source.getLevel().isInWorldBounds(BlockPos.containing(pos))) throw ERROR_INVALID_POSITION.create();
        Entity entity = type.create(source.getLevel());
        if (entity == null) throw ERROR_FAILED.create();
        entity.moveTo(pos.x, pos.y, pos.z, entity.getYRot(), entity.getXRot());
        if (!source.getLevel().addFreshEntity(entity)) throw ERROR_FAILED.create();
        return entity;
    }

    private static int spawnEntity(CommandSourceStack source, EntityType<?> type, Vec3 pos) throws CommandSyntaxException {
        Entity entity = createEntity(source, type, pos);
        source.sendSuccess(() -> Component.literal("Summoned new " + entity.getDisplayName().getString()), true);
        return 1;
    }
}
