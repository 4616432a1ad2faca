// Stand-in for Minecraft 1.21.1's Blocks: a few vanilla blocks, registered under minecraft: ids at class init.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * Registers a few of the game's blocks, mostly as plain Block instances, so here grass does not
 * spread, sand does not fall and logs have no axis.
 */
public class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().replaceable().noCollission().noLootTable().air()));
    public static final Block STONE = register("stone", new Block(Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(1.5F, 6.0F)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().mapColor(MapColor.GRASS).randomTicks().strength(0.6F).sound(SoundType.GRASS)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(2.0F, 6.0F)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().mapColor(MapColor.STONE).strength(-1.0F, 3600000.0F).noLootTable()));
    public static final Block SAND = register("sand", new Block(Properties.of().mapColor(MapColor.SAND).strength(0.5F).sound(SoundType.SAND)));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().mapColor(MapColor.WATER).replaceable().noCollission().strength(100.0F).pushReaction(PushReaction.DESTROY).noLootTable().liquid()));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of().mapColor(MapColor.FIRE).replaceable().noCollission().randomTicks().strength(100.0F).lightLevel(s -> 15).pushReaction(PushReaction.DESTROY).noLootTable().liquid()));
    public static final Block SHORT_GRASS = register("short_grass", new Block(Properties.of().mapColor(MapColor.GRASS).replaceable().noCollission().instabreak().sound(SoundType.GRASS).pushReaction(PushReaction.DESTROY)));
    public static final Block GOLD_ORE = ore("gold_ore");
    public static final Block DEEPSLATE_GOLD_ORE = ore("deepslate_gold_ore");
    public static final Block IRON_ORE = ore("iron_ore");
    public static final Block DEEPSLATE_IRON_ORE = ore("deepslate_iron_ore");
    public static final Block COAL_ORE = ore("coal_ore");
    public static final Block DEEPSLATE_COAL_ORE = ore("deepslate_coal_ore");
    public static final Block COPPER_ORE = ore("copper_ore");
    public static final Block DEEPSLATE_COPPER_ORE = ore("deepslate_copper_ore");
    /**
     * The game's redstone ore lights up and ticks when touched; this one does neither.
     */
    public static final Block REDSTONE_ORE = ore("redstone_ore");
    public static final Block DEEPSLATE_REDSTONE_ORE = ore("deepslate_redstone_ore");
    public static final Block EMERALD_ORE = ore("emerald_ore");
    public static final Block DEEPSLATE_EMERALD_ORE = ore("deepslate_emerald_ore");
    public static final Block LAPIS_ORE = ore("lapis_ore");
    public static final Block DEEPSLATE_LAPIS_ORE = ore("deepslate_lapis_ore");
    public static final Block DIAMOND_ORE = ore("diamond_ore");
    public static final Block DEEPSLATE_DIAMOND_ORE = ore("deepslate_diamond_ore");
    public static final Block NETHER_GOLD_ORE = ore("nether_gold_ore");
    public static final Block NETHER_QUARTZ_ORE = ore("nether_quartz_ore");
    public static final Block ANCIENT_DEBRIS = ore("ancient_debris");
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion()));
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.of().mapColor(MapColor.WOOD).strength(2.0F).sound(SoundType.WOOD)));
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of().mapColor(MapColor.COLOR_BLACK).requiresCorrectToolForDrops().strength(50.0F, 1200.0F)));
    public static final Block NETHERRACK = register("netherrack", new Block(Properties.of().mapColor(MapColor.NETHER).requiresCorrectToolForDrops().strength(0.4F).sound(SoundType.NETHERRACK)));
    public static final Block NETHER_PORTAL = register("nether_portal", new NetherPortalBlock(Properties.of().noCollission().randomTicks().strength(-1.0F).sound(SoundType.GLASS).lightLevel(s -> 11).pushReaction(PushReaction.BLOCK)));
    public static final Block END_STONE = register("end_stone", new Block(Properties.of().requiresCorrectToolForDrops().strength(3.0F, 9.0F)));

    /**
     * Every ore here gets strength 3 and drops no experience; in the game deepslate ores take 4.5
     * hardness, ancient debris 30 with 1200 resistance and a black map colour, and most ores drop
     * experience.
     */
    private static Block ore(String name) {
        MapColor color = name.startsWith("deepslate") ? MapColor.DEEPSLATE : name.startsWith("nether") || name.equals("ancient_debris") ? MapColor.NETHER : MapColor.STONE;
        return register(name, new Block(Properties.of().mapColor(color).requiresCorrectToolForDrops().strength(3.0F, 3.0F)));
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
