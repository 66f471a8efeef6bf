package com.mojang.blaze3d.vertex;

/** Stand-in for the game's MeshData: what one built buffer holds, as the frame record shows it. */
public record MeshData(VertexFormat.Mode mode, int vertexCount, float minX, float minY, float maxX, float maxY, int firstColor) {
    @Override
    public String toString() {
        return String.format("%s %d vertices box %.1f,%.1f to %.1f,%.1f colour %08X", mode, vertexCount, minX, minY, maxX, maxY, firstColor);
    }
}
