package net.minecraft;

/** Stand-in for the game's Util: the clock is the game's time, which the host advances 50 ms a tick. */
public class Util {
    public static long millis;

    public static long getMillis() { return millis; }
}
