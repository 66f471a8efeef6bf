package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

/** Stand-in for the game's ClientChunkCache: chunks within 12 of the player's are loaded. */
public class ClientChunkCache {
    public boolean hasChunk(int x, int z) {
        BlockPos p = Minecraft.getInstance().player.blockPosition();
        return Math.abs(x - (p.getX() >> 4)) <= 12 && Math.abs(z - (p.getZ() >> 4)) <= 12;
    }
}
