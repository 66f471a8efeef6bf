package com.mojang.blaze3d.vertex;

import net.minecraft.client.gui.GuiGraphics;

/** Stand-in for the game's BufferUploader: a draw is written into the frame being rendered. */
public class BufferUploader {
    public static void drawWithShader(MeshData mesh) { GuiGraphics.last.draws.add(mesh); }
}
