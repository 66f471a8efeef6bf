package net.minecraft.world.level.material;

/** Stand-in for the game's MapColor: the colour a block shows on a map, with the game's values for a few blocks. */
public class MapColor {
    public static final MapColor GRASS = new MapColor(0x7FB238);
    public static final MapColor WATER = new MapColor(0x4040FF);
    public static final MapColor SAND = new MapColor(0xF7E9A3);
    public static final MapColor STONE = new MapColor(0x707070);
    public static final MapColor SNOW = new MapColor(0xFFFFFF);
    public final int col;

    private MapColor(int col) { this.col = col; }
}
