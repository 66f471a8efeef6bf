package org.r.lwm;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;

import org.junit.jupiter.api.Test;

class RadarSettingsScreenTest {
    private final Minecraft mc = Minecraft.getInstance();

    private AbstractWidget click(String label) {
        AbstractWidget b = mc.screen.children().stream().filter(w -> w.getMessage().getString().startsWith(label)).findFirst().orElseThrow();
        mc.screen.mouseClicked(b.getX() + 1, b.getY() + 1, 0);
        return b;
    }

    private String label(String start) {
        return mc.screen.children().stream().map(w -> w.getMessage().getString()).filter(s -> s.startsWith(start)).findFirst().orElseThrow();
    }

    @Test
    void themesCycleWithWrapAndBackReturnsToTheSameRadar() {
        mc.width = 400; mc.height = 300;
        TornadoTrackerScreen radar = new TornadoTrackerScreen();
        mc.setScreen(radar);
        click("Settings");
        assertInstanceOf(RadarSettingsScreen.class, mc.screen);
        assertEquals("Reflectivity Theme: NWS Classic", label("Reflectivity"));

        click("Reflectivity");
        assertEquals("Reflectivity Theme: Grayscale", label("Reflectivity"));
        click("Reflectivity");
        assertEquals("Reflectivity Theme: NWS Classic", label("Reflectivity"));
        click("Velocity");
        assertEquals("Velocity Theme: Blue/Orange", label("Velocity"));
        click("Velocity");
        assertEquals("Velocity Theme: Red/Green", label("Velocity"));

        click("Back to Radar");
        assertSame(radar, mc.screen);
        assertEquals(10, mc.screen.children().size());
    }
}
