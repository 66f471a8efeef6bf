package org.r.lwm;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * A flat button: a dark translucent box, lighter under the pointer, with its label centred in white.
 */
class CleanButton extends Button {
    CleanButton(int x, int y, int w, int h, Component label, Runnable onPress) {
        super(x, y, w, h, label, b -> onPress.run());
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float pt) {
        g.fill(getX(), getY(), getX() + width, getY() + height, isHovered() ? 0xAA505050 : 0xAA202020);
        g.drawCenteredString(Minecraft.getInstance().font, getMessage().getString(), getX() + width / 2, getY() + (height - 8) / 2, 0xFFFFFF);
    }
}
