package net.minecraft.core;

/** Stand-in for the game's BlockPos: a block's whole-number position. */
public record BlockPos(int getX, int getY, int getZ) {
    public BlockPos below() { return new BlockPos(getX, getY - 1, getZ); }
}
