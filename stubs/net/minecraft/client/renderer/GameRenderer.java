package net.minecraft.client.renderer;

/** Stand-in for the game's GameRenderer: there are no shaders, so the shader is nothing. */
public class GameRenderer {
    public static Object getPositionColorShader() { return null; }
}
