package com.mojang.blaze3d.vertex;

/** Stand-in for the game's Tesselator: hands out a fresh BufferBuilder for each draw. */
public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();

    public static Tesselator getInstance() { return INSTANCE; }

    public BufferBuilder begin(VertexFormat.Mode mode, VertexFormat format) { return new BufferBuilder(mode); }
}
