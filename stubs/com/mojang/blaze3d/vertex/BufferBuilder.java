package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Stand-in for the game's BufferBuilder: instead of filling a GPU buffer it counts the vertices,
 * keeps the screen box they cover (the pose applied) and the first vertex's colour.
 */
public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private int vertices;
    private int firstColor;
    private float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;

    BufferBuilder(VertexFormat.Mode mode) { this.mode = mode; }

    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        Vector3f p = pose.transformPosition(x, y, z, new Vector3f());
        minX = Math.min(minX, p.x); maxX = Math.max(maxX, p.x);
        minY = Math.min(minY, p.y); maxY = Math.max(maxY, p.y);
        vertices++;
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        if (vertices == 1) firstColor = (alpha << 24) | (red << 16) | (green << 8) | blue;
        return this;
    }

    /** As in the game, null for an empty buffer. */
    public MeshData build() { return vertices == 0 ? null : buildOrThrow(); }

    /** As in the game, an empty buffer can't be built. */
    public MeshData buildOrThrow() {
        if (vertices == 0) throw new IllegalStateException("BufferBuilder was empty");
        return new MeshData(mode, vertices, minX, minY, maxX, maxY, firstColor);
    }
}
