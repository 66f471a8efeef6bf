package net.minecraft.client.gui;

/** Stand-in for the game's Font: 6 pixels a character, formatting codes taking none. */
public class Font {
    public int width(String text) { return text.replaceAll("§.", "").length() * 6; }
}
