package org.r.lwm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;

/**
 * The radar's state that TornadoTrackerScreen draws: the linked radar, the latest scan's maps and
 * their history, and the SPC outlook.
 */
public class TornadoTrackerEvent {
    /** Gates on each side of the radar. */
    public static final int RADAR_RESOLUTION = 64;
    /** Blocks from the radar to the outermost gate. */
    public static final float RADAR_SIM_SIZE = 2048.0f;

    public static BlockPos LINKED_RADAR = null;
    public static Map<Long, Float> REFLECTIVITY_MAP = new HashMap<>();
    public static Map<Long, Float> VELOCITY_MAP = new HashMap<>();
    public static final List<Map<Long, Float>> REF_HISTORY = new ArrayList<>();
    public static final List<Map<Long, Float>> VEL_HISTORY = new ArrayList<>();
    public static String CURRENT_SPC_OUTLOOK = "NONE";
    public static int CURRENT_SPC_COLOR = 0xAAAAAA;
}
