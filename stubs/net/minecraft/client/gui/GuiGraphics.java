package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for the game's GuiGraphics: it records what a frame drew, so the host and tests can read it back. */
public class GuiGraphics {
    /** The frame rendered last. */
    public static GuiGraphics last;
    public final List<Text> strings = new ArrayList<>();
    public final List<MeshData> draws = new ArrayList<>();
    public final List<String> blits = new ArrayList<>();
    public int fills;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics() { last = this; }

    public PoseStack pose() { return pose; }

    public void fill(int x1, int y1, int x2, int y2, int color) { fills++; }

    public int drawString(Font font, String text, int x, int y, int color) {
        strings.add(new Text(text, x, y, color));
        return x + font.width(text);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        blits.add(texture + " at " + x + "," + y + " size " + width + "x" + height);
    }

    public record Text(String text, int x, int y, int color) {
        @Override
        public String toString() { return String.format("\"%s\" at %d,%d colour %08X", text, x, y, color); }
    }
}
