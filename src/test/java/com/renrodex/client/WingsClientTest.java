/*
 * Checks the wing layer on the client player and its related client behaviour. It renders the
 * player into per-texture vertex buffers and compares wing widths over time as a glide opens them.
 * It also checks that the glow texture is drawn full bright and that particles follow the particle
 * option. Further checks cover the skin options screen, which toggles the two wing options and
 * writes them to the common config file, and the language file's entries for keys, tab, items and
 * blocks. Config values changed mid-test are set back so later tests see the defaults.
 */
package com.renrodex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.renrodex.GameTest;
import com.renrodex.client.wings.WingLayer;
import com.renrodex.config.RankedConfig;
import com.renrodex.registry.ModItems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.client.gui.screens.options.SkinCustomizationScreen;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** J27's client part: the wing layer posed from the synced wing state, its particles and options; the language file. */
class WingsClientTest extends GameTest {
    private static final Minecraft MC = Minecraft.getInstance();

    /** Draws the client player; the vertices written per texture path. */
    static Map<String, BufferBuilder> drawPlayer() {
        // Collectors.toMap throws on duplicate keys, so two render types sharing one texture path
        // would fail the draw rather than merge.
        var buffers = MultiBufferSource.immediate();
        // The player is drawn at the origin with zero yaw and partial tick 1, so only the wing
        // pose varies between draws.
        MC.getEntityRenderDispatcher().render(MC.player, 0, 0, 0, 0, 1, new PoseStack(), buffers, 0xF000F0);
        return buffers.buffers.entrySet().stream()
                .collect(Collectors.toMap(e -> e.getKey().getTexture().getPath(), Map.Entry::getValue));
    }

    /**
     * span is the width along x between the outermost vertices, and 0 when there are none.
     */
    static float span(BufferBuilder wings) {
        double min = wings.vertices.stream().mapToDouble(v -> v.x).min().orElse(0);
        return (float) (wings.vertices.stream().mapToDouble(v -> v.x).max().orElse(0) - min);
    }

    @Test
    void wingsSpreadOnBothPlayerRenderersWhenAGlideStartsAndShedParticles() {
        // Every player skin renderer must carry a WingLayer, so wings appear whichever skin model
        // the player uses.
        for (var renderer : MC.getEntityRenderDispatcher().getSkinMap().values()) {
            assertTrue(((LivingEntityRenderer<?, ?>) renderer).getLayers().stream().anyMatch(l -> l instanceof WingLayer));
        }
        LOADER.runCommand("/ranked_adventurer setrank 5");
        // Before any glide the wings texture is absent from the draw entirely.
        assertFalse(drawPlayer().containsKey("textures/entity/wings.png"));
        player().setOnGround(false);
        LOADER.tick(6);
        MC.pressKey(GLFW.GLFW_KEY_SPACE); // the second jump starts the glide; the wing state comes back
        LOADER.tick();
        MC.releaseKey(GLFW.GLFW_KEY_SPACE);
        LOADER.tick();
        // The width is measured right after the glide starts. Twenty ticks later the spread must
        // be more than twice that.
        float opening = span(drawPlayer().get("textures/entity/wings.png"));
        LOADER.tick(20);
        Map<String, BufferBuilder> open = drawPlayer();
        assertTrue(span(open.get("textures/entity/wings.png")) > 2 * opening);
        assertTrue(open.get("textures/entity/wings_glow.png").vertices.stream().allMatch(v -> v.light == LightTexture.FULL_BRIGHT));

        // The particle counts are taken with the camera behind the player.
        MC.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        int made = MC.particleEngine.created;
        LOADER.tick(40);
        assertTrue(MC.particleEngine.created > made);
        // With particles off, forty ticks add none. The option is switched back on afterwards.
        RankedConfig.WING_PARTICLES.set(false);
        made = MC.particleEngine.created;
        LOADER.tick(40);
        assertEquals(made, MC.particleEngine.created);
        RankedConfig.WING_PARTICLES.set(true);

        RankedConfig.SHOW_WINGS.set(false);
        // Hiding the wings removes the wings texture from the player's draw.
        assertFalse(drawPlayer().containsKey("textures/entity/wings.png"));
        RankedConfig.SHOW_WINGS.set(true);
    }

    @Test
    void skinOptionsScreenTogglesAndSavesTheWingOptions() throws Exception {
        // The screen has no parent. The options list is its first child, and row 0 holds the wings
        // button first and the particles button second.
        MC.setScreen(new SkinCustomizationScreen(null, MC.options));
        OptionsList list = (OptionsList) MC.screen.children().get(0);
        AbstractWidget wings = list.rows().get(0).get(0), particles = list.rows().get(0).get(1);
        assertTrue(MC.renderScreen(0, 0).texts.stream().map(GuiGraphics.Text::text).toList()
                .containsAll(List.of("Show Wings: ON", "Wing Particles: ON")));
        assertEquals("Draw the wings of ranked players.", wings.getTooltip().getMessage().getString());
        assertEquals("Show the particles that trail from wings.", particles.getTooltip().getMessage().getString());

        Path saved = Path.of("config", "ranked_adventurer-common.toml"); // under target/, removed after
        try {
            MC.screen.mouseClicked(particles.getX() + 1, particles.getY() + 1, 0);
            assertFalse(RankedConfig.WING_PARTICLES.get());
            // Each click saves at once, as the file contents show right after it.
            assertTrue(Files.readString(saved).contains("wingParticles = false"));
            MC.screen.mouseClicked(wings.getX() + 1, wings.getY() + 1, 0);
            assertFalse(RankedConfig.SHOW_WINGS.get());
            assertTrue(Files.readString(saved).contains("showWings = false"));
            // While wings are hidden the particles button is inactive.
            assertFalse(particles.active);

            // Wings go back on first, because the particles button only becomes active again after
            // that.
            MC.screen.mouseClicked(wings.getX() + 1, wings.getY() + 1, 0);
            MC.screen.mouseClicked(particles.getX() + 1, particles.getY() + 1, 0);
            assertTrue(RankedConfig.SHOW_WINGS.get() && RankedConfig.WING_PARTICLES.get() && particles.active);
            assertTrue(Files.readString(saved).contains("showWings = true"));
        } finally {
            Files.deleteIfExists(saved);
        }
    }

    @Test
    void languageFileNamesTheKeysTabItemsAndBlocks() {
        // Every key mapping in the mod's category must have a language entry; the key's name
        // serves as the failure message.
        for (KeyMapping key : KeyMapping.all()) {
            if (key.getCategory().equals(ModKeybinds.CATEGORY)) assertTrue(Language.getInstance().has(key.getName()), key.getName());
        }
        assertEquals("Ranked Adventurer", Component.translatable(ModKeybinds.CATEGORY).getString());
        assertEquals("Ranked Adventurer", BuiltInRegistries.CREATIVE_MODE_TAB.get(ModItems.RANKMOD_TAB.getId()).getDisplayName().getString());
        assertEquals("Rank 3 Coin", ModItems.RANK_COINS.get(3).get().getDescription().getString());
        // Every item and block in the "ranked_adventurer" namespace must have a translated
        // description id.
        for (var id : BuiltInRegistries.ITEM.keySet()) {
            if (id.getNamespace().equals("ranked_adventurer")) assertTrue(Language.getInstance().has(BuiltInRegistries.ITEM.get(id).getDescriptionId()), id::toString);
        }
        for (var id : BuiltInRegistries.BLOCK.keySet()) {
            if (id.getNamespace().equals("ranked_adventurer")) assertTrue(Language.getInstance().has(BuiltInRegistries.BLOCK.get(id).getDescriptionId()), id::toString);
        }
    }
}
