package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the game's KeyMapping: a named key that counts its clicks until they are consumed. */
public class KeyMapping {
    /** The mappings the game knows, filled by RegisterKeyMappingsEvent. */
    public static final List<KeyMapping> REGISTERED = new ArrayList<>();
    private final String name;
    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
    }

    public String getName() { return name; }
    public int getKeyCode() { return keyCode; }

    public static void click(int keyCode) {
        for (KeyMapping k : REGISTERED) if (k.keyCode == keyCode) k.clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
