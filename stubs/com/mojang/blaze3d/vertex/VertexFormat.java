package com.mojang.blaze3d.vertex;

/** Stand-in for the game's VertexFormat: only the draw modes. */
public class VertexFormat {
    public enum Mode { QUADS, TRIANGLES, LINE_STRIP, DEBUG_LINES }
}
