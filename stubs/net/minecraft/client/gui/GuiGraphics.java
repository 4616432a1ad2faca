// Stand-in for Minecraft 1.21.1's GuiGraphics: nothing is drawn; each call is kept in the frame's lists for reading.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

public class GuiGraphics {
    /** Stand-in records of what was drawn, in frame coordinates (the pose translation applied). */
    public record Text(String text, int x, int y, int color, boolean shadow) { }
    public record Rect(int x1, int y1, int x2, int y2, int color) { }
    public record Blit(ResourceLocation texture, int x, int y, int width, int height) { }

    public final List<Text> texts = new ArrayList<>();
    public final List<Rect> fills = new ArrayList<>();
    public final List<Blit> blits = new ArrayList<>();
    public final List<List<String>> tooltips = new ArrayList<>();
    public final List<ItemStack> items = new ArrayList<>();

    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();
    private final int width, height;

    public GuiGraphics(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
    }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }
    public PoseStack pose() { return pose; }
    /**
     * Does nothing in this stub, since nothing is drawn; the real method flushes the buffered
     * draws to the screen.
     */
    public void flush() { }

    private int[] at(int x, int y) {
        Vector3f v = pose.last().pose().transformPosition(x, y, 0, new Vector3f());
        return new int[]{Math.round(v.x()), Math.round(v.y())};
    }

    private int text(Font font, String s, int x, int y, int color, boolean shadow) {
        if (s == null) return 0;
        int[] p = at(x, y);
        texts.add(new Text(s, p[0], p[1], color, shadow));
        return x + font.width(s) + (shadow ? 1 : 0);
    }

    public int drawString(Font font, String text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) { return text(font, text, x, y, color, dropShadow); }
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }
    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return text(font, Font.plain(text), x, y, color, dropShadow);
    }
    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }
    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return text(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }
    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }
    public void drawCenteredString(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) { fill(x1, y1, x2, y2, 0, color); }
    public void fill(int x1, int y1, int x2, int y2, int z, int color) {
        int[] a = at(Math.min(x1, x2), Math.min(y1, y2)), b = at(Math.max(x1, x2), Math.max(y1, y2));
        fills.add(new Rect(a[0], a[1], b[0], b[1], color));
    }

    private void blit(ResourceLocation tex, int x, int y, int w, int h) {
        int[] p = at(x, y);
        blits.add(new Blit(tex, p[0], p[1], w, h));
    }
    /**
     * The texture coordinates and texture size are ignored: only the texture, the transformed
     * corner and the drawn size are kept, whereas the real blits draw that region of the texture.
     */
    public void blit(ResourceLocation atlas, int x, int y, int u, int v, int w, int h) { blit(atlas, x, y, w, h); }
    public void blit(ResourceLocation atlas, int x, int y, float u, float v, int w, int h, int texW, int texH) { blit(atlas, x, y, w, h); }
    public void blit(ResourceLocation atlas, int x, int y, int w, int h, float u, float v, int uW, int vH, int texW, int texH) { blit(atlas, x, y, w, h); }

    /**
     * The position is ignored and only the stack is kept, unlike the real method, which draws the
     * item at x, y.
     */
    public void renderItem(ItemStack stack, int x, int y) { items.add(stack); }

    /**
     * Only the plain text is kept, with the font and mouse position ignored; the real method draws
     * the tooltip box beside the cursor.
     */
    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) { tooltips.add(List.of(text.getString())); }
    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        List<String> out = new ArrayList<>();
        for (Component c : lines) out.add(c.getString());
        tooltips.add(out);
    }
    public void renderTooltip(Font font, List<? extends FormattedCharSequence> lines, int mouseX, int mouseY) {
        List<String> out = new ArrayList<>();
        for (FormattedCharSequence c : lines) out.add(Font.plain(c));
        tooltips.add(out);
    }
    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        // Only the hover name is kept here, while the real method shows the item's full tooltip
        // lines.
        tooltips.add(List.of(stack.getHoverName().getString()));
    }

    /** Stand-in: every text drawn this frame, in order, one per line. */
    public String allText() {
        StringBuilder b = new StringBuilder();
        for (Text t : texts) b.append(t.text).append('\n');
        return b.toString();
    }

}
