package org.r.lwm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

/**
 * The radar's keys and its scans: a storm simulation driven by the level's weather fills the maps
 * that TornadoTrackerScreen draws, once per 60-tick (3000 ms) sweep.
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

    public static final KeyMapping OPEN_RADAR = new KeyMapping("key.lwm.open_radar", GLFW.GLFW_KEY_R, "key.categories.lwm");
    public static final KeyMapping LINK_RADAR = new KeyMapping("key.lwm.link_radar", GLFW.GLFW_KEY_K, "key.categories.lwm");

    private static final String[] OUTLOOKS = {"MRGL", "SLGT", "ENH", "MDT", "HIGH"};
    private static final int[] OUTLOOK_COLORS = {0x66A366, 0xFFE066, 0xFFA366, 0xE06666, 0xEE99EE};
    private static final Random RANDOM = new Random();
    static final List<Storm> STORMS = new ArrayList<>();
    /** 1 to 5 while thundering, rolled once when thunder starts; 0 otherwise. */
    private static int riskIndex = 0;
    private static int tickCounter = 0;

    public static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(OPEN_RADAR);
        event.register(LINK_RADAR);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;
        while (LINK_RADAR.consumeClick()) LINKED_RADAR = mc.player.blockPosition();
        while (OPEN_RADAR.consumeClick()) TornadoTrackerScreen.open(mc.player);
        if (LINKED_RADAR != null && ++tickCounter >= 60) {
            tickCounter = 0;
            scan(mc.level);
        }
    }

    private static void scan(ClientLevel level) {
        boolean thunder = level.isThundering();
        if (!thunder) riskIndex = 0;
        else if (riskIndex == 0) riskIndex = 1 + RANDOM.nextInt(5);

        if (!level.isRaining()) {
            STORMS.clear();
            CURRENT_SPC_OUTLOOK = "NONE"; CURRENT_SPC_COLOR = 0xAAAAAA;
        } else {
            STORMS.removeIf(s -> {
                s.x += s.vx * 3; s.z += s.vz * 3;
                return --s.life <= 0;
            });
            if (STORMS.size() < (thunder ? 2 + riskIndex : 2)) STORMS.add(newStorm(thunder));
            CURRENT_SPC_OUTLOOK = thunder ? OUTLOOKS[riskIndex - 1] : "TSTM";
            CURRENT_SPC_COLOR = thunder ? OUTLOOK_COLORS[riskIndex - 1] : 0xC1E9C1;
        }

        int res = RADAR_RESOLUTION;
        float step = RADAR_SIM_SIZE / res;
        int grid = res * 2 + 1;
        Map<Long, Float> ref = new HashMap<>();
        Map<Long, Float> vel = new HashMap<>();
        for (int x = -res; x <= res; x++) {
            for (int z = -res; z <= res; z++) {
                // Gate offsets from the radar, in blocks.
                double gx = x * step, gz = z * step;
                Storm top = null;
                double best = 0;
                for (Storm s : STORMS) {
                    double dx = LINKED_RADAR.getX() + gx - s.x, dz = LINKED_RADAR.getZ() + gz - s.z;
                    double c = s.strength * Math.exp(-(dx * dx + dz * dz) / (s.radius * s.radius));
                    if (c > best) { best = c; top = s; }
                }
                // Weak gates are left out of both maps, so every drawn gate has a colour.
                if (best < 0.1) continue;
                long id = (x + res + 1) + (long) (z + res + 1) * grid;
                ref.put(id, (float) best);
                vel.put(id, (float) radialVelocity(top, gx, gz, step));
            }
        }
        REFLECTIVITY_MAP = ref;
        VELOCITY_MAP = vel;
        REF_HISTORY.add(ref);
        VEL_HISTORY.add(vel);
        if (REF_HISTORY.size() > 20) { REF_HISTORY.remove(0); VEL_HISTORY.remove(0); }
    }

    /**
     * The storm's wind at a gate along the radar-to-gate direction, positive away from the radar:
     * its motion plus a counter-clockwise Rankine vortex whose core is one gate wide.
     */
    private static double radialVelocity(Storm s, double gx, double gz, float core) {
        double dist = Math.sqrt(gx * gx + gz * gz);
        if (dist == 0) return 0;
        double dx = LINKED_RADAR.getX() + gx - s.x, dz = LINKED_RADAR.getZ() + gz - s.z;
        double r = Math.sqrt(dx * dx + dz * dz);
        double spin = r == 0 ? 0 : s.rotation * (r < core ? r / core : core / r) / r;
        // North is -z, so counter-clockwise seen from above turns east (+x) toward north.
        double wx = s.vx + dz * spin, wz = s.vz - dx * spin;
        return (wx * gx + wz * gz) / dist;
    }

    private static Storm newStorm(boolean thunder) {
        Storm s = new Storm();
        double angle = RANDOM.nextDouble() * Math.PI * 2, dist = Math.sqrt(RANDOM.nextDouble()) * 1500;
        s.x = LINKED_RADAR.getX() + Math.cos(angle) * dist;
        s.z = LINKED_RADAR.getZ() + Math.sin(angle) * dist;
        // East-north-east is 22.5 degrees north of east.
        double speed = 5 + RANDOM.nextDouble() * 10, heading = Math.toRadians(22.5);
        s.vx = Math.cos(heading) * speed;
        s.vz = -Math.sin(heading) * speed;
        s.radius = 150 + RANDOM.nextDouble() * 150;
        s.strength = thunder ? 0.5 + RANDOM.nextDouble() * 0.5 : 0.2 + RANDOM.nextDouble() * 0.3;
        s.rotation = thunder ? RANDOM.nextDouble() * 12 * riskIndex : 0;
        s.life = 40 + RANDOM.nextInt(41);
        return s;
    }

    /** A simulated storm: position in blocks, motion and rotation in m/s, life in scans. */
    static class Storm { double x, z, vx, vz, radius, strength, rotation; int life; }
}
