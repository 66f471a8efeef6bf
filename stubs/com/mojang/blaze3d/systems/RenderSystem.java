package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

/** Stand-in for the game's RenderSystem: there is no GPU state to set, so these do nothing. */
public class RenderSystem {
    public static void enableBlend() {}
    public static void setShader(Supplier<?> shader) {}
}
