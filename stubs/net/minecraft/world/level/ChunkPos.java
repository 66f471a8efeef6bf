package net.minecraft.world.level;

/** Stand-in for the game's ChunkPos: a chunk's x and z packed into one long, as the game packs them. */
public class ChunkPos {
    public static long asLong(int x, int z) { return (x & 0xFFFFFFFFL) | ((z & 0xFFFFFFFFL) << 32); }
}
