package org.r.lwm;

/**
 * Radar colour themes. Reflectivity themes step every 5 dBZ from 5 to 75; velocity themes fade from
 * grey at 0 to one colour toward the radar and another away from it.
 */
public class ColorTable {

    public static final Theme[] REFLECTIVITY_THEMES = {
        new Theme("NWS Classic", new int[]{0x04E9E7, 0x019FF4, 0x0300F4, 0x02FD02, 0x01C501, 0x008E00, 0xFDF802, 0xE5BC00, 0xFD9500, 0xFD0000, 0xD40000, 0xBC0000, 0xF800FD, 0x9854C6, 0xFFFFFF}),
        new Theme("Grayscale", new int[]{0x404040, 0x4E4E4E, 0x5C5C5C, 0x6A6A6A, 0x787878, 0x868686, 0x949494, 0xA2A2A2, 0xB0B0B0, 0xBEBEBE, 0xCCCCCC, 0xDADADA, 0xE8E8E8, 0xF6F6F6, 0xFFFFFF})
    };

    public static final String[] VELOCITY_THEME_NAMES = {"Red/Green", "Blue/Orange"};
    // Per velocity theme: the colour toward the radar, then the colour away from it.
    private static final float[][][] VELOCITY_ENDS = {
        {{0, 1, 0}, {1, 0, 0}},
        {{0, 0, 1}, {1, 0.5f, 0}}
    };

    /**
     * The colour of the highest stop at or below dBZ, or null below the first stop at 5 dBZ.
     */
    public static float[] getReflectivityColor(int theme, float dBZ) {
        if (dBZ < 5) return null;
        int[] stops = REFLECTIVITY_THEMES[theme].colors;
        int rgb = stops[Math.min(stops.length - 1, (int) ((dBZ - 5) / 5))];
        return new float[]{((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f};
    }

    /**
     * v runs from -1 (toward the radar) to +1 (away): grey at 0, the theme's end colour at either end.
     */
    public static float[] getVelocityColor(int theme, float v) {
        float[] end = VELOCITY_ENDS[theme][v < 0 ? 0 : 1];
        float t = Math.abs(v);
        return new float[]{0.5f + (end[0] - 0.5f) * t, 0.5f + (end[1] - 0.5f) * t, 0.5f + (end[2] - 0.5f) * t};
    }

    public static class Theme {
        public final String name;
        // Colour stops, one every 5 dBZ from 5.
        final int[] colors;

        Theme(String name, int[] colors) { this.name = name; this.colors = colors; }
    }
}
