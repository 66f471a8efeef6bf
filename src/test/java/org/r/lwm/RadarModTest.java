/*
 * Starts the host once with the mod, drives it through run commands, and checks
 * TornadoTrackerEvent's static state and the frame left in GuiGraphics.last. Only the screen and
 * the link are reset per test; storms, history, the tick counter and the weather persist, so tests
 * that change the weather end on clear.
 */
package org.r.lwm;

import static net.minecraft.client.main.Main.run;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 1 to 4 and 8: the mod loaded by the host, its keys, its scans and the screen's detection. */
class RadarModTest {
    private static String loaded;

    @BeforeAll
    static void load() throws Exception { loaded = Main.start("org.r.lwm.LwmMod"); }

    @BeforeEach
    void closeScreen() {
        // With no screen open, Minecraft.pressKey hands keys to KeyMapping.click, so R and K reach
        // the mod's mappings.
        Minecraft.getInstance().setScreen(null);
        // While unlinked, onClientTick neither counts ticks nor scans until a test links a radar.
        TornadoTrackerEvent.LINKED_RADAR = null;
    }

    private static List<String> texts() { return GuiGraphics.last.strings.stream().map(GuiGraphics.Text::text).toList(); }

    @Test
    void loadingRegistersBothKeys() {
        assertEquals(List.of(TornadoTrackerEvent.OPEN_RADAR, TornadoTrackerEvent.LINK_RADAR), KeyMapping.REGISTERED);
        // GLFW letter key codes equal the uppercase ASCII codes, so the char compares equal.
        assertEquals('R', TornadoTrackerEvent.OPEN_RADAR.getKeyCode());
        assertEquals('K', TornadoTrackerEvent.LINK_RADAR.getKeyCode());
        assertEquals("loaded lwm, keys: key.lwm.open_radar=R key.lwm.link_radar=K", loaded);
    }

    @Test
    void linkKeyLinksTheRadarToThePlayer() {
        run("tp 100 -50");
        run("key K");
        // One tick consumes the queued K click and links the radar to the player's block position.
        run("tick 1");
        assertEquals(new BlockPos(100, 64, -50), TornadoTrackerEvent.LINKED_RADAR);
        // Moves the player back to 0 0, since host state outlives the test.
        run("tp 0 0");
    }

    @Test
    void openKeyShowsNoSignalUntilLinkedAndEscapeCloses() {
        run("key R");
        assertEquals("ticked 1, screen: TornadoTrackerScreen", run("tick 1"));
        assertEquals("§cNO RADAR SIGNAL", texts().get(0));
        assertEquals(11, texts().size());
        assertTrue(GuiGraphics.last.draws.isEmpty() && GuiGraphics.last.blits.isEmpty());
        assertEquals("pressed ESCAPE, screen: none", run("key ESCAPE"));
    }

    @Test
    void scansFollowTheWeatherAndAreKeyedAsTheScreenReadsThem() {
        TornadoTrackerEvent.LINKED_RADAR = new BlockPos(0, 64, 0);
        TornadoTrackerEvent.REF_HISTORY.clear();
        TornadoTrackerEvent.VEL_HISTORY.clear();
        run("weather rain");
        run("key R");
        // From any leftover tickCounter, 60 linked ticks pass the 60 mark exactly once, so one
        // scan runs.
        run("tick 60");
        assertEquals(1, TornadoTrackerEvent.REF_HISTORY.size());
        // scan stores the same map object as the live map and as the newest history entry.
        assertSame(TornadoTrackerEvent.REFLECTIVITY_MAP, TornadoTrackerEvent.REF_HISTORY.get(0));
        // scan puts each gate into both maps under one id.
        assertEquals(TornadoTrackerEvent.REFLECTIVITY_MAP.keySet(), TornadoTrackerEvent.VELOCITY_MAP.keySet());
        // Every gate of the map is drawn: four vertices each.
        assertEquals(4 * TornadoTrackerEvent.REFLECTIVITY_MAP.size(), GuiGraphics.last.draws.get(0).vertexCount());
        assertEquals("TSTM", TornadoTrackerEvent.CURRENT_SPC_OUTLOOK);
        assertEquals(0xC1E9C1, TornadoTrackerEvent.CURRENT_SPC_COLOR);

        run("weather thunder");
        run("tick 60");
        Map<String, Integer> outlooks = Map.of("MRGL", 0x66A366, "SLGT", 0xFFE066, "ENH", 0xFFA366, "MDT", 0xE06666, "HIGH", 0xEE99EE);
        // riskIndex is random, so only the pairing of outlook and colour from one index is
        // checked.
        assertEquals(outlooks.get(TornadoTrackerEvent.CURRENT_SPC_OUTLOOK), TornadoTrackerEvent.CURRENT_SPC_COLOR);

        run("weather clear");
        run("tick 60");
        // Clear weather empties STORMS, every gate stays below 0.1 and is skipped, so both maps
        // are empty.
        assertTrue(TornadoTrackerEvent.REFLECTIVITY_MAP.isEmpty() && TornadoTrackerEvent.VELOCITY_MAP.isEmpty());
        assertEquals("NONE", TornadoTrackerEvent.CURRENT_SPC_OUTLOOK);
    }

    @Test
    void historyKeepsTwentyFramesOfBothMapsAndNoWeakGate() {
        TornadoTrackerEvent.LINKED_RADAR = new BlockPos(0, 64, 0);
        run("weather thunder");
        // 1260 linked ticks give 21 scans from any leftover counter, one past the 20-frame cap, so
        // the oldest frame is dropped.
        run("tick 1260");
        assertEquals(20, TornadoTrackerEvent.REF_HISTORY.size());
        assertEquals(20, TornadoTrackerEvent.VEL_HISTORY.size());
        assertTrue(TornadoTrackerEvent.REFLECTIVITY_MAP.values().stream().allMatch(v -> v >= 0.1f));
        assertEquals(TornadoTrackerEvent.REFLECTIVITY_MAP.keySet(), TornadoTrackerEvent.VELOCITY_MAP.keySet());
        run("weather clear");
    }

    @Test
    void rotatingStormNorthOfTheRadarRaisesAWarningAndOneLogLine() {
        TornadoTrackerEvent.LINKED_RADAR = new BlockPos(0, 64, 0);
        TornadoTrackerEvent.Storm s = new TornadoTrackerEvent.Storm();
        // Placed 320 blocks north of the radar, since north is -z, and moving east at 10.
        s.z = -320; s.vx = 10; s.radius = 200; s.strength = 1; s.rotation = 40; s.life = 80;
        TornadoTrackerEvent.STORMS.clear();
        TornadoTrackerEvent.STORMS.add(s);
        TornadoTrackerScreen.TORNADO_LOG.clear();
        run("weather rain");
        run("key R");
        // Two scans; rain also adds one random storm, because fewer than two are present.
        run("tick 120");
        List<String> texts = texts();
        assertTrue(texts.contains("⚠ ACTIVE TORNADO WARNING ⚠"), texts::toString);
        assertEquals(1, TornadoTrackerScreen.TORNADO_LOG.size());
        assertTrue(texts.stream().anyMatch(t -> t.matches("\\[\\d\\d:\\d\\d:\\d\\d] TORNADO EF\\d \\(\\d+mph\\)")), texts::toString);
        assertTrue(GuiGraphics.last.draws.stream().anyMatch(d -> d.mode().name().equals("TRIANGLES") && d.firstColor() == 0xFFFF0000), "red markers");
        assertTrue(GuiGraphics.last.draws.stream().anyMatch(d -> d.mode().name().equals("DEBUG_LINES") && d.vertexCount() == 2), "storm track");
        // Clearing the weather lets the next scan empty STORMS.
        run("weather clear");
    }
}
