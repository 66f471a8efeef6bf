package net.minecraft.world.level.levelgen;

/** Stand-in for the game's Heightmap: the one type the mod asks for. */
public class Heightmap {
    public enum Types { MOTION_BLOCKING }
}
