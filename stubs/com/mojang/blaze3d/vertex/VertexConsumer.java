package com.mojang.blaze3d.vertex;

/** Stand-in for the game's VertexConsumer: the colour of the vertex just added, in 0 to 1 or 0 to 255. */
public interface VertexConsumer {
    VertexConsumer setColor(int red, int green, int blue, int alpha);

    default VertexConsumer setColor(float red, float green, float blue, float alpha) {
        return setColor((int) (red * 255), (int) (green * 255), (int) (blue * 255), (int) (alpha * 255));
    }
}
