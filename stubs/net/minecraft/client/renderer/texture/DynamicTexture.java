package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

/** Stand-in for the game's DynamicTexture: a NativeImage; with no GPU, upload() has nothing to send. */
public class DynamicTexture {
    private final NativeImage pixels;

    public DynamicTexture(int width, int height, boolean useCalloc) { this.pixels = new NativeImage(width, height, useCalloc); }

    public NativeImage getPixels() { return pixels; }

    public void upload() {}
}
