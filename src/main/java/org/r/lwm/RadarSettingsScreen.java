/*
 * Shows a settings screen whose buttons cycle the reflectivity and velocity theme indices kept as
 * static fields on TornadoTrackerScreen, plus a button that reopens the parent screen. Each theme
 * click rebuilds the widgets so labels show the new name.
 */
package org.r.lwm;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

class RadarSettingsScreen extends Screen {
    private final Screen parent;

    public RadarSettingsScreen(Screen parent) {
        super(Component.literal("Radar Settings"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Centers the 250-wide buttons: half the width minus 125.
        int cx = this.width / 2 - 125;
        int y = 60;

        this.addRenderableWidget(new CleanButton(cx, y, 250, 20, Component.literal("Reflectivity Theme: " + ColorTable.REFLECTIVITY_THEMES[TornadoTrackerScreen.reflectivityTheme].name), () -> {
            // Wraps modulo the theme count, so with three themes index 2 goes back to 0.
            TornadoTrackerScreen.reflectivityTheme = (TornadoTrackerScreen.reflectivityTheme + 1) % ColorTable.REFLECTIVITY_THEMES.length;
            // Clearing first stops init from stacking duplicate buttons.
            this.clearWidgets(); this.init();
        }));

        this.addRenderableWidget(new CleanButton(cx, y + 30, 250, 20, Component.literal("Velocity Theme: " + ColorTable.VELOCITY_THEME_NAMES[TornadoTrackerScreen.velocityTheme]), () -> {
            TornadoTrackerScreen.velocityTheme = (TornadoTrackerScreen.velocityTheme + 1) % ColorTable.VELOCITY_THEME_NAMES.length;
            this.clearWidgets(); this.init();
        }));

        this.addRenderableWidget(new CleanButton(cx, this.height - 40, 250, 20, Component.literal("Back to Radar"), () -> Minecraft.getInstance().setScreen(parent)));
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        // Background first so the title and widgets draw over it.
        this.renderBackground(g, mx, my, pt);
        g.drawCenteredString(this.font, "§eRadar Color Configuration", this.width / 2, 20, 0xFFFFFF);
        super.render(g, mx, my, pt);
    }
}
