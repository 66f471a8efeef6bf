package com.mojang.blaze3d.platform;

/** Stand-in for the game's NativeImage: the pixels held in memory, packed ABGR as the game stores them. */
public class NativeImage {
    private final int width;
    private final int height;
    private final int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getPixelRGBA(int x, int y) { return pixels[x + y * width]; }
    public void setPixelRGBA(int x, int y, int abgr) { pixels[x + y * width] = abgr; }
}
