/*
 * Drives the client as a player would, using items through the client game mode, clicking screen
 * buttons and reading rendered text, then checks server state and the client's progression cache.
 * The helpers share one Minecraft instance and the player reset by GameTest before each test. The
 * tests cover skill stones and their selection screen, the Stone of Renewal, the house and palace
 * vials with their door placement and refusals, the guide book's page links, and the progression
 * sync packet.
 */
package com.renrodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.serialization.JsonOps;
import com.renrodex.block.CloudPortalBlock;
import com.renrodex.client.ClientProgressionCache;
import com.renrodex.client.screen.RankResetScreen;
import com.renrodex.client.screen.StoneSelectScreen;
import com.renrodex.client.screen.StoneWarningScreen;
import com.renrodex.data.ModAttachments;
import com.renrodex.data.PlayerProgressionData;
import com.renrodex.flight.FlightMode;
import com.renrodex.item.CloudHouseVialItem;
import com.renrodex.item.StoneType;
import com.renrodex.network.ChooseSkillPacket;
import com.renrodex.network.ModNetworking;
import com.renrodex.registry.ModBlocks;
import com.renrodex.registry.ModComponents;
import com.renrodex.registry.ModItems;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J3, J4, J6, J7, J9 and the progression sync of J15: items used in hand, their screens and the packets between. */
class ItemScreensTest extends GameTest {
    /**
     * One client instance shared by every helper; its screen, player and game mode are what the
     * tests drive and read.
     */
    private static final Minecraft MC = Minecraft.getInstance();

    private static void use() {
        // Going through the client's game mode makes the use take the same path to the server that
        // a right-click does.
        MC.gameMode.useItem(MC.player, InteractionHand.MAIN_HAND);
    }

    private static void useOn(BlockPos pos, Direction face) {
        // The hit is placed at the block's centre with the given face; the face matters, since the
        // vial refuses any face but the top.
        MC.gameMode.useItemOn(MC.player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    /** Clicks the middle of the open screen's button with this label. */
    private static void press(String label) {
        Button button = MC.screen.children().stream()
                .filter(w -> w instanceof Button b && b.getMessage().getString().equals(label))
                .map(Button.class::cast).findFirst().orElseThrow();
        // orElseThrow fails the test at once when no button has that label; the click lands in the
        // button's middle with mouse button 0.
        MC.screen.mouseClicked(button.getX() + button.getWidth() / 2.0, button.getY() + button.getHeight() / 2.0, 0);
    }

    private static String shown() {
        // Renders the screen with the mouse at 0,0 and returns all its text, so checks run on what
        // the player would see rather than on screen fields.
        return MC.renderScreen(0, 0).allText();
    }

    private static List<String> tooltip(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, player(), TooltipFlag.NORMAL).stream()
                .map(Component::getString).toList();
    }

    private static Item stone(StoneType type) {
        // Each StoneType maps to its own registered item in STONES.
        return ModItems.STONES.get(type).get();
    }

    private static PlayerProgressionData skills(String... families) {
        // Adds the families to the server player's live progression data and returns that same
        // object, so callers can change rank or levels on it further.
        PlayerProgressionData data = progression();
        for (String family : families) data.addSkill(family);
        return data;
    }

    private static BlockState block(int x, int y, int z) {
        return player().level().getBlockState(new BlockPos(x, y, z));
    }

    @BeforeEach
    void coolVials() {
        // Cooldowns belong to the player, which lives on between tests and is not cleared by the
        // shared reset, so a vial used in an earlier test would otherwise still be cooling down.
        player().getCooldowns().removeCooldown(ModItems.CLOUD_HOUSE_VIAL.get());
        player().getCooldowns().removeCooldown(ModItems.CLOUD_PALACE_VIAL.get());
    }

    @Test
    void skillStoneWarningSelectConfirmGivesFourthSkillAndRankOne() {
        // Three skills held plus the one chosen here make four, the count that brings rank 1.
        skills("ice_shard", "air_bolt", "ender_bolt");
        ItemStack stones = hold(stone(StoneType.FIRE), 2);
        use();
        assertInstanceOf(StoneWarningScreen.class, MC.screen);
        assertTrue(shown().contains("Fire Skill Stone\n") && shown().contains("obtain 4 skills. (3/4"));
        press("Continue");
        assertInstanceOf(StoneSelectScreen.class, MC.screen);
        assertTrue(shown().contains("3/4 skills taken."));
        press("Confirm"); // nothing chosen yet: Confirm is inactive
        assertInstanceOf(StoneSelectScreen.class, MC.screen);
        MC.screen.mouseClicked(100, 40, 0); // the first row: Fire Bolt
        press("Confirm");

        assertNull(MC.screen);
        assertEquals(List.of("4/4 skills obtained. Advancement to rank 1, 100% completed.", "You are now Rank 1."), messages());
        // Two stones were held and one was spent on the skill.
        assertEquals(1, stones.getCount());
        // Rank 1 raises maximum health from 20 to 24; the renewal test sees it return to 20.
        assertEquals(24.0F, player().getMaxHealth());
        assertEquals(1, ClientProgressionCache.get().getRank());
        assertTrue(ClientProgressionCache.get().hasSkill("fire_bolt"));
        // The tooltip's second line names the stone's school.
        assertEquals("School: fire", tooltip(stones).get(1));
    }

    @Test
    void chosenSkillIsRefusedWhenFullKnownUnmatchedOrUnknown() {
        hold(stone(StoneType.FIRE), 1);
        // With four skills already held, the use is refused before any screen opens.
        skills("ice_shard", "air_bolt", "ender_bolt", "fire_dash");
        use();
        assertNull(MC.screen);
        assertEquals("4/4 skills already obtained. You cannot use this item.", lastMessage());

        // A fresh progression with one skill lets each refusal of ChooseSkillPacket be told apart
        // by its own message.
        player().setData(ModAttachments.PROGRESSION.get(), new PlayerProgressionData());
        skills("fire_dash");
        // Sending the packet directly skips the screens and tests the server's own checks: a known
        // skill, a skill the held fire stone does not match, and an unknown family.
        PacketDistributor.sendToServer(new ChooseSkillPacket("fire_dash"));
        assertEquals("You already know that skill.", lastMessage());
        PacketDistributor.sendToServer(new ChooseSkillPacket("ice_ray"));
        assertEquals("You are not carrying a matching skill stone.", lastMessage());
        // Messages are cleared first so the empty list proves the unknown family is dropped
        // without a word.
        player().receivedMessages.clear();
        PacketDistributor.sendToServer(new ChooseSkillPacket("no_such_family"));
        assertEquals(List.of(), messages());
        assertEquals(1, progression().getSkills().size());
        // None of the refusals added a skill or spent the stone.
        assertEquals(1, player().getMainHandItem().getCount());
    }

    @Test
    void stoneOfRenewalScreenResetsRankAndSkillsAndTakesTheStone() {
        skills("ice_shard", "air_bolt", "ender_bolt", "fire_dash");
        // Syncing first puts the four skills in the client cache, so the later asserts show the
        // reset reaching the client.
        ModNetworking.syncTo(player());
        assertEquals(4, ClientProgressionCache.get().getSkills().size());
        hold(ModItems.RANK_RESET.get(), 1);
        use();
        assertInstanceOf(RankResetScreen.class, MC.screen);
        assertTrue(shown().contains("You are currently rank 1."));
        press("Reset everything");

        assertNull(MC.screen);
        assertEquals("Your rank and skills have been reset. Find four skill stones to begin again.", lastMessage());
        assertTrue(player().getMainHandItem().isEmpty());
        assertEquals(0, progression().getRank());
        assertEquals(List.of(), ClientProgressionCache.get().getSkills());
        assertEquals(0, ClientProgressionCache.get().getRank());
        assertEquals(20.0F, player().getMaxHealth());
    }

    @Test
    void renewalIsRefusedWithNothingToResetNoStoneOrFullStorage() {
        hold(ModItems.RANK_RESET.get(), 1);
        use();
        assertNull(MC.screen);
        // Rank 0 with no skills counts as nothing to reset, so no screen opens.
        assertEquals("You have nothing to reset.", lastMessage());

        progression().setRank(2);
        use();
        // The inventory is emptied while the screen is open, so pressing the button shows the
        // server checks for the stone again on confirmation, not only when the item was used.
        player().getInventory().clearContent();
        press("Reset everything");
        assertEquals("You no longer have a Stone of Renewal.", lastMessage());

        hold(ModItems.RANK_RESET.get(), 1);
        var storage = player().getData(ModAttachments.STORAGE.get());
        // A stone left in dimensional storage blocks the reset.
        storage.setItem(0, new ItemStack(stone(StoneType.ICE)));
        use();
        press("Reset everything");
        // Storage is not cleared by the shared reset, so the stone is taken out right after the
        // press to keep it from reaching later tests.
        storage.setItem(0, ItemStack.EMPTY);
        assertEquals("Empty your dimensional storage before resetting your rank progression.", lastMessage());
        assertEquals(2, progression().getRank());
        assertEquals(1, player().getMainHandItem().getCount());
    }

    @Test
    void houseVialRaisesTheDoorSpendsChargeAndStartsTheCooldown() {
        ItemStack vial = hold(ModItems.CLOUD_HOUSE_VIAL.get(), 1);
        // Clicking the top face of the grass at y -61 puts the door's bottom row at y -60.
        useOn(new BlockPos(20, -61, 20), Direction.UP);

        // Dev faces south, so the door runs along X from x=18 to x=22, on the grass at y=-61.
        for (int x = 18; x <= 22; x++) {
            for (int y = -60; y <= -56; y++) {
                // The 5 by 5 door has frame blocks on its border and portal blocks in the 3 by 3
                // middle; only the portal blocks carry AXIS.
                boolean edge = x == 18 || x == 22 || y == -60 || y == -56;
                BlockState state = block(x, y, 20);
                assertTrue(state.is(edge ? ModBlocks.CLOUD_FRAME.get() : ModBlocks.CLOUD_PORTAL.get()), x + "," + y);
                if (!edge) assertEquals(Direction.Axis.X, state.getValue(CloudPortalBlock.AXIS));
            }
        }
        // A full vial holds 36 and the asserts expect 24 after one door, so a trip costs 12 and 24
        // is enough for 2 trips.
        assertEquals(24, CloudHouseVialItem.chargeOf(vial));
        assertTrue(player().getCooldowns().isOnCooldown(vial.getItem()));
        assertEquals(9, vial.getBarWidth());
        assertEquals(0x55AAFF, vial.getBarColor());
        assertEquals(List.of("Cloud House Vial", "Charge: 24 / 36", "Enough for 2 trips"), tooltip(vial).subList(0, 3));
    }

    @Test
    void palaceVialOpensTheSameDoorFreeAndClosesTheFirst() {
        hold(ModItems.CLOUD_HOUSE_VIAL.get(), 1);
        useOn(new BlockPos(40, -61, 20), Direction.UP);
        ItemStack palace = hold(ModItems.CLOUD_PALACE_VIAL.get(), 1);
        // The palace vial is used 20 blocks away while the house door still stands.
        useOn(new BlockPos(60, -61, 20), Direction.UP);

        assertTrue(block(40, -58, 20).isAir());
        assertTrue(block(60, -58, 20).is(ModBlocks.CLOUD_PORTAL.get()));
        // A frame block at x 58, two west of the centre, on the top row y -56, shows the whole
        // second door was built.
        assertTrue(block(58, -56, 20).is(ModBlocks.CLOUD_FRAME.get()));
        assertEquals(1, palace.getCount());
        // A palace vial carries no charge component and is not used up.
        assertFalse(palace.has(ModComponents.CHARGE.get()));
    }

    @Test
    void vialRefusesADoorWithoutSpendingOrCooldown() {
        ItemStack vial = hold(ModItems.CLOUD_HOUSE_VIAL.get(), 1);
        Level level = player().level();
        BlockPos at = new BlockPos(80, -61, 20);
        // A side face is refused before the room, ground or entity checks are reached.
        useOn(at, Direction.NORTH);
        assertEquals("Use it on the ground.", lastMessage());
        // A stone three up and one east sits inside the door's space; it is removed before the
        // next check so each refusal is reached on its own.
        level.setBlock(at.above(3).east(), Blocks.STONE.defaultBlockState(), 3);
        useOn(at, Direction.UP);
        assertEquals("There is not enough room for a door here.", lastMessage());
        level.setBlock(at.above(3).east(), Blocks.AIR.defaultBlockState(), 3);
        // Removing the grass west of the clicked block leaves part of the door's base with no
        // ground under it.
        level.setBlock(at.west(), Blocks.AIR.defaultBlockState(), 3);
        useOn(at, Direction.UP);
        assertEquals("The ground here is not solid enough.", lastMessage());
        level.setBlock(at.west(), Blocks.GRASS_BLOCK.defaultBlockState(), 3);
        Zombie zombie = EntityType.ZOMBIE.create(level);
        // The zombie stands one block above the ground block, where the door would go; it is
        // discarded right after the use so later steps are not blocked.
        zombie.setPos(at.getX() + 0.5, at.getY() + 1, at.getZ() + 0.5);
        level.addFreshEntity(zombie);
        useOn(at, Direction.UP);
        zombie.discard();
        assertEquals("Something is standing where the door would be.", lastMessage());

        assertTrue(block(80, -58, 20).isAir());
        // None of the refusals spent charge or started the cooldown.
        assertEquals(36, CloudHouseVialItem.chargeOf(vial));
        assertFalse(player().getCooldowns().isOnCooldown(vial.getItem()));

        // At 11, below the 12 a trip costs, the vial counts as dry: the bar turns red and the
        // tooltip offers 0 trips.
        CloudHouseVialItem.setCharge(vial, 11);
        useOn(at, Direction.UP);
        assertEquals("The vial has run dry. Craft it with rank coins to recharge it.", lastMessage());
        assertEquals(0xFF5555, vial.getBarColor());
        assertEquals("Enough for 0 trips", tooltip(vial).get(2));

        // Inside the cloud house a palace vial used under the player's feet is refused; leaving
        // before the assert brings the player back out for later tests.
        LOADER.runCommand("/cloudhouse enter");
        hold(ModItems.CLOUD_PALACE_VIAL.get(), 1);
        BlockPos feet = player().blockPosition();
        useOn(feet.below(), Direction.UP);
        LOADER.runCommand("/cloudhouse leave");
        assertTrue(messages().contains("You are already home."));
    }

    @Test
    void guideOpensTheBookWhoseLinksTurnPages() {
        hold(ModItems.GUIDE_BOOK.get(), 1);
        use();
        BookViewScreen book = assertInstanceOf(BookViewScreen.class, MC.screen);
        assertTrue(shown().contains("Ranked Adventurer\n1. Skill Stones\n2. Choosing a Skill\n"));
        book.mouseClicked(160, 43, 0); // the "1. Skill Stones" link, second line of the contents
        assertEquals(1, book.getCurrentPage());
        assertTrue(shown().contains("Gather four skills."));
        book.mouseClicked(257, 33, 0); // the home glyph at the right of the first line
        assertEquals(0, book.getCurrentPage());
    }

    @Test
    void syncCarriesRankSkillsAndFlightModeToTheClientCache() {
        // Rank, skill level, XP and flight mode all differ from a new progression's defaults, so
        // each must really travel through the sync.
        PlayerProgressionData data = skills("ice_ray", "life_heal");
        data.setRank(3);
        data.getSkills().get(0).setLevel(2);
        data.getSkills().get(0).setXp(17);
        data.setFlightMode(FlightMode.CREATIVE);
        ModNetworking.syncTo(player());

        PlayerProgressionData seen = ClientProgressionCache.get();
        // Encoding both objects with the codec to JSON compares every saved field at once, beyond
        // the three checked one by one below.
        assertEquals(PlayerProgressionData.CODEC.encodeStart(JsonOps.INSTANCE, data).getOrThrow(),
                PlayerProgressionData.CODEC.encodeStart(JsonOps.INSTANCE, seen).getOrThrow());
        assertEquals(3, seen.getRank());
        assertEquals(17, seen.getSkills().get(0).getXp());
        assertEquals(FlightMode.CREATIVE, seen.getFlightMode());
    }
}
