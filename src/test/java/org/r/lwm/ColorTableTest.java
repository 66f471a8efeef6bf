/*
 * Checks ColorTable at range edges: the cut-off, a stop boundary, top clamping, and velocity's
 * grey centre and ends.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ColorTableTest {
    @Test
    void reflectivityStepsAtEachStopAndVelocityFadesFromGrey() {
        assertNull(ColorTable.getReflectivityColor(0, 4.99f));
        // Both truncate to index 0.
        assertArrayEquals(ColorTable.getReflectivityColor(0, 5f), ColorTable.getReflectivityColor(0, 9.99f));
        // 10 dBZ reaches index 1, whose blue differs from the first stop's.
        assertFalse(ColorTable.getReflectivityColor(0, 9.99f)[2] == ColorTable.getReflectivityColor(0, 10f)[2]);
        // 90 dBZ gives index 17, clamped to Grayscale's last stop, white.
        assertArrayEquals(new float[]{1, 1, 1}, ColorTable.getReflectivityColor(1, 90f));

        assertArrayEquals(new float[]{0.5f, 0.5f, 0.5f}, ColorTable.getVelocityColor(0, 0f));
        assertArrayEquals(new float[]{0, 1, 0}, ColorTable.getVelocityColor(0, -1f));
        assertArrayEquals(new float[]{1, 0, 0}, ColorTable.getVelocityColor(0, 1f));
        assertArrayEquals(new float[]{0, 0, 1}, ColorTable.getVelocityColor(1, -1f));
    }
}
