/*
 * Shares one open radar screen among all tests: setup fills water, sets rain, links the radar at
 * the player, opens the screen and runs 130 ticks. Each test then ticks or clicks and reads the
 * last frame's strings, meshes and blits, or the map texture's pixels. Settings carry from test to
 * test, so toggles are clicked back and Recenter is pressed at the end.
 */
package org.r.lwm;

import static net.minecraft.client.main.Main.run;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 5 to 7, 9 to 11 and 13: the radar open over water near the player, under rain. */
class RadarScreenTest {
    /**
     * Compared raw with getPixelRGBA, so they use NativeImage's packed order.
     */
    private static final int WATER = 0xFF3F1010, GRASS = 0xFF0E2C1F, UNLOADED = 0xFF101010;

    @BeforeAll
    static void openRadar() throws Exception {
        Main.start("org.r.lwm.LwmMod");
        run("fill 0 0 300 300 water");
        run("weather rain");
        run("key K");
        run("key R");
        // From any leftover counter, 130 linked ticks give two or three scans, so history holds at
        // least two frames for the playback test.
        run("tick 130");
    }

    private static List<String> texts() { return GuiGraphics.last.strings.stream().map(GuiGraphics.Text::text).toList(); }

    private static MeshData draw(VertexFormat.Mode mode, int vertices) {
        // First mesh of the mode in the last frame; a count of 0 accepts any count, and null means
        // none was drawn.
        return GuiGraphics.last.draws.stream().filter(d -> d.mode() == mode && (vertices == 0 || d.vertexCount() == vertices)).findFirst().orElse(null);
    }

    private static NativeImage map() {
        // The first texture the manager holds, here the radar's terrain map.
        return Minecraft.getInstance().getTextureManager().textures.values().iterator().next().getPixels();
    }

    @Test
    void terrainBackdropShowsDarkenedSurfaceColours() {
        assertEquals(WATER, map().getPixelRGBA(130, 130));
        assertEquals(GRASS, map().getPixelRGBA(120, 120));
        assertEquals(UNLOADED, map().getPixelRGBA(0, 0));
        assertEquals(List.of("minecraft:dynamic/radar_map_1 at 72,22 size 256x256"), GuiGraphics.last.blits);
    }

    @Test
    void reflectivityViewDrawsGatesInTheChosenTheme() {
        TornadoTrackerScreen.reflectivityTheme = 1;
        run("tick 1");
        int grey = draw(VertexFormat.Mode.QUADS, 0).firstColor();
        // Low, middle and high colour bytes are equal, as in every Grayscale stop.
        assertTrue((grey & 0xFF) == (grey >> 8 & 0xFF) && (grey & 0xFF) == (grey >> 16 & 0xFF));
        TornadoTrackerScreen.reflectivityTheme = 0;
        run("tick 1");
        assertNotEquals(grey, draw(VertexFormat.Mode.QUADS, 0).firstColor());
        assertNotNull(draw(VertexFormat.Mode.TRIANGLES, 3));
        // The 576-vertex line mesh is the one the Rings toggle removes.
        assertNotNull(draw(VertexFormat.Mode.DEBUG_LINES, 576));
        List<String> texts = texts();
        assertTrue(texts.containsAll(List.of("§eREFLECTIVITY (dBZ)", "● LIVE")));
        assertTrue(texts.stream().anyMatch(t -> t.matches("Scans: [1-9]\\d*")) && texts.stream().anyMatch(t -> t.matches("Sweep: \\d+%")));
    }

    @Test
    void modeButtonAndVKeySwitchToVelocityAndBack() {
        int refColor = draw(VertexFormat.Mode.QUADS, 0).firstColor();
        // The reply shows the button label from before the press.
        assertEquals("clicked Mode: REFL, screen: TornadoTrackerScreen", run("click Mode"));
        run("tick 1");
        assertTrue(texts().containsAll(List.of("§bVELOCITY (m/s)", "Mode: VELOCITY")));
        assertNotEquals(refColor, draw(VertexFormat.Mode.QUADS, 0).firstColor());
        Map<Long, Float> ref = TornadoTrackerEvent.REFLECTIVITY_MAP, vel = TornadoTrackerEvent.VELOCITY_MAP;
        TornadoTrackerEvent.REFLECTIVITY_MAP = Map.of(200L, 0.5f);
        TornadoTrackerEvent.VELOCITY_MAP = Map.of();
        // Rendered directly so no tick runs a scan that would replace the swapped maps; a gate
        // with no velocity then draws no quad.
        Minecraft.getInstance().screen.render(new GuiGraphics(), -1, -1, 0);
        assertNull(draw(VertexFormat.Mode.QUADS, 0));
        TornadoTrackerEvent.REFLECTIVITY_MAP = ref;
        TornadoTrackerEvent.VELOCITY_MAP = vel;
        run("key V");
        run("tick 1");
        assertTrue(texts().containsAll(List.of("§eREFLECTIVITY (dBZ)", "Mode: REFL")));
    }

    @Test
    void playbackLoopsHistoryFramesAndReturnsToLive() {
        run("click Playback");
        run("tick 10");
        assertTrue(texts().containsAll(List.of("● PLAYBACK (2)", "Playback: ON")));
        // The label counts frames from 1, so PLAYBACK (2) draws history entry 1.
        assertEquals(4 * TornadoTrackerEvent.REF_HISTORY.get(1).size(), draw(VertexFormat.Mode.QUADS, 0).vertexCount());
        run("click Playback");
        run("tick 1");
        assertTrue(texts().contains("● LIVE"));
    }

    @Test
    void togglesFlipTheirDrawingsAndClearsEmptyTracksAndLog() {
        TornadoTrackerScreen.StormTrack track = new TornadoTrackerScreen.StormTrack();
        track.points.add(new TornadoTrackerScreen.TrackPoint(0, 0, 1, 90));
        track.points.add(new TornadoTrackerScreen.TrackPoint(100, 0, 1, 90));
        TornadoTrackerScreen.STORM_TRACKS.add(track);
        TornadoTrackerScreen.TORNADO_LOG.add(new TornadoTrackerScreen.TornadoLogEntry("12:00:00", "TORNADO EF1", 90, 0x00FF00));
        run("tick 1");
        assertNotNull(draw(VertexFormat.Mode.DEBUG_LINES, 2));
        assertTrue(texts().contains("[12:00:00] TORNADO EF1 (90mph)"));

        // One click each turns Rings, Path and Log off and Grid on.
        for (String toggle : List.of("Rings", "Grid", "Path", "Log")) run("click " + toggle);
        run("tick 1");
        assertTrue(texts().containsAll(List.of("Rings: OFF", "Grid: ON", "Path: OFF", "Log: OFF")));
        assertNull(draw(VertexFormat.Mode.DEBUG_LINES, 576));
        assertNotNull(draw(VertexFormat.Mode.DEBUG_LINES, 68));
        assertNull(draw(VertexFormat.Mode.DEBUG_LINES, 2));
        assertFalse(texts().contains("§eSevere Weather Log:"));

        // A second click restores each toggle's starting state for later tests, and the clear
        // buttons empty both lists.
        for (String toggle : List.of("Rings", "Grid", "Path", "Log", "Clear Paths", "Clear Logs")) run("click " + toggle);
        assertTrue(TornadoTrackerScreen.STORM_TRACKS.isEmpty() && TornadoTrackerScreen.TORNADO_LOG.isEmpty());
    }

    @Test
    void dragPansAndWheelZoomsWithinBoundsUntilRecenter() {
        run("drag 40 25");
        run("tick 3");
        MeshData rings = draw(VertexFormat.Mode.DEBUG_LINES, 576);
        assertEquals(137.6f, rings.minX(), 0.01f);
        // The drag offsets the rings by its pixels: 97.6 + 40 = 137.6, and 47.6 + 25 = 72.6.
        assertEquals(72.6f, rings.minY(), 0.01f);
        assertEquals(WATER, map().getPixelRGBA(170, 155));

        run("click Recenter");
        run("scroll 1");
        run("tick 1");
        // The outer ring radius is 2048 blocks times a default 0.05 pixels per block, 102.4,
        // around centre x 200; one scroll up multiplies the zoom by 1.2.
        assertEquals(200 - 102.4f * 1.2f, draw(VertexFormat.Mode.DEBUG_LINES, 576).minX(), 0.01f);
        for (int i = 0; i < 40; i++) run("scroll 1");
        run("tick 1");
        // 41 steps up would give about 0.05 * 1.2^41, roughly 88, far past the upper clamp of 10
        // pixels per block.
        assertEquals(200 - 2048 * 10f, draw(VertexFormat.Mode.DEBUG_LINES, 576).minX(), 0.5f);
        for (int i = 0; i < 80; i++) run("scroll -1");
        run("tick 1");
        // 80 steps down from 10 fall below the lower clamp of 0.005.
        assertEquals(200 - 2048 * 0.005f, draw(VertexFormat.Mode.DEBUG_LINES, 576).minX(), 0.01f);

        run("click Recenter");
        run("tick 1");
        // Recenter restores both pan and the default 0.05 zoom: 200 - 102.4 = 97.6.
        assertEquals(97.6f, draw(VertexFormat.Mode.DEBUG_LINES, 576).minX(), 0.01f);
    }

    @Test
    void headerShowsTitleAndOutlookInItsColour() {
        run("tick 1");
        // The expected x ends the 17-character text, at 6 pixels a character, 10 pixels left of x
        // 400.
        assertTrue(GuiGraphics.last.strings.contains(new GuiGraphics.Text("SPC Outlook: TSTM", 400 - 17 * 6 - 10, 6, 0xC1E9C1)));
        assertTrue(texts().contains("§bLWM Advanced Weather Radar"));
    }
}
