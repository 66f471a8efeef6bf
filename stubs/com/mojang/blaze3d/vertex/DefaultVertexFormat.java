package com.mojang.blaze3d.vertex;

/** Stand-in for the game's DefaultVertexFormat: the one format the mod uses. */
public class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat();
}
