/*
 * Checks which colour stops MOGradientColor gives for temperatures on each side of its band edges.
 */
package com.dalvizo;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.drawable.GradientDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MOGradientColorTest {

    private static int[] colors(int temperature) {
        return ((GradientDrawable) new MOGradientColor(temperature).setGridentBackground()).getColors();
    }

    @Test
    public void bandsMeetWithoutGapsFromHotToFreezing() {
        // Pairs such as 33 and 32, or 1 and 0, sit on either side of an edge, and one degree
        // cooler adds the next colder stop: 33 gives the two reds, 32 adds the blue.
        assertArrayEquals(new int[] {0xFFED1C24, 0xFFF15A29}, colors(45));
        assertArrayEquals(new int[] {0xFFED1C24, 0xFFF15A29}, colors(33));
        assertArrayEquals(new int[] {0xFFED1C24, 0xFFF15A29, 0xFF8CC1E3}, colors(32));
        assertArrayEquals(new int[] {0xFFF15A29, 0xFF8CC1E3}, colors(1));
        assertArrayEquals(new int[] {0xFFF15A29, 0xFF8CC1E3, 0xFFC3FFEA}, colors(0));
        assertArrayEquals(new int[] {0xFF8CC1E3, 0xFFC3FFEA, 0xFFE6E7E8}, colors(-17));
        assertArrayEquals(new int[] {0xFFC3FFEA, 0xFFE6E7E8}, colors(-40));
    }
}
