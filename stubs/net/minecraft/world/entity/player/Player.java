package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;

/** Stand-in for the game's Player: a position only. */
public class Player {
    private double x, y, z;

    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public BlockPos blockPosition() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
}
