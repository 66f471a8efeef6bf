/*
 * Opens the radar, switches to its settings, cycles both theme buttons through a full wrap and
 * goes back, checking each click's reply and the radar screen afterwards.
 */
package org.r.lwm;

import static net.minecraft.client.main.Main.run;
import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

class RadarSettingsScreenTest {
    @Test
    void themesCycleWithWrapAndBackReturnsToTheSameRadar() throws Exception {
        Main.start("org.r.lwm.LwmMod");
        run("key R");
        run("tick 1");
        Screen radar = Minecraft.getInstance().screen;
        assertEquals("clicked Settings, screen: RadarSettingsScreen", run("click Settings"));

        // Replies show the label before each press; each theme list has two entries, so two
        // presses return to the first.
        assertEquals("clicked Reflectivity Theme: NWS Classic, screen: RadarSettingsScreen", run("click Reflectivity"));
        assertEquals("clicked Reflectivity Theme: Grayscale, screen: RadarSettingsScreen", run("click Reflectivity"));
        assertEquals("clicked Velocity Theme: Red/Green, screen: RadarSettingsScreen", run("click Velocity"));
        assertEquals("clicked Velocity Theme: Blue/Orange, screen: RadarSettingsScreen", run("click Velocity"));
        assertTrue(run("show").endsWith("[Reflectivity Theme: NWS Classic] [Velocity Theme: Red/Green] [Back to Radar]"));

        run("click Back to Radar");
        assertSame(radar, Minecraft.getInstance().screen);
        // setScreen runs init again on return, and the radar still has ten children.
        assertEquals(10, radar.children().size());
    }
}
