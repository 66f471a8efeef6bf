package net.minecraft.world.level.block.state;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.material.MapColor;

/** Stand-in for the game's BlockState: a block known only by its map colour. */
public class BlockState {
    private final MapColor mapColor;

    public BlockState(MapColor mapColor) { this.mapColor = mapColor; }

    public MapColor getMapColor(ClientLevel level, BlockPos pos) { return mapColor; }
}
