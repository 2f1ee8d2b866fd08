/*
 * Turns a temperature into a vertical gradient drawable by picking one of ten color arrays. Each
 * array covers a band of about eight degrees. Neighbouring bands often share identical color
 * arrays.
 */
package com.dalvizo;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class MOGradientColor {
	private int temp ;
	private int[] colors0 = { 0xFFED1C24, 0xFFF15A29 };
	private int[] colors1 = { 0xFFED1C24, 0xFFF15A29, 0xFF8CC1E3 };
	private int[] colors2 = { 0xFFED1C24, 0xFFF15A29, 0xFF8CC1E3 };
	private int[] colors3 = { 0xFFF15A29, 0xFF8CC1E3 };
	private int[] colors4 = { 0xFFF15A29, 0xFF8CC1E3 };
	private int[] colors5 = { 0xFFF15A29, 0xFF8CC1E3, 0xFFC3FFEA };
	private int[] colors6 = { 0xFFF15A29, 0xFF8CC1E3, 0xFFC3FFEA };
	private int[] colors7 = { 0xFF8CC1E3, 0xFFC3FFEA, 0xFFE6E7E8 };
	private int[] colors8 = { 0xFF8CC1E3, 0xFFC3FFEA, 0xFFE6E7E8 };
	private int[] colors9 = { 0xFFC3FFEA, 0xFFE6E7E8 };
	
	public MOGradientColor(int temp) {
		this.temp = temp;
	}
	
	public Drawable setGridentBackground() {
		int[] colors = null;

		// The first branch takes every value of 33 and above.
		if ((temp <= 40 && temp >= 33) || (temp > 40)) {
			colors = colors0;
		} else if (temp <= 32 && temp >= 25) {
			// For example, 20 falls in 17..24 and gets colors2. Both 0 and -8 land in colors5, the
			// one band nine degrees wide.
			colors = colors1;
		} else if (temp <= 24 && temp >= 17) {
			colors = colors2;
		} else if (temp <= 16 && temp >= 9) {
			colors = colors3;
		} else if (temp <= 8 && temp >= 1) {
			colors = colors4;
		} else if (temp <= 0 && temp >= -8) {
			colors = colors5;
		} else if (temp <= -9 && temp >= -16) {
			colors = colors6;
		} else if (temp <= -17 && temp >= -24) {
			colors = colors7;
		} else if (temp <= -25 && temp >= -32) {
			colors = colors8;
		} else if (temp <= -33 && temp >= -40) {
			colors = colors9;
		}
		
		// BOTTOM_TOP draws the first color of the array at the bottom.
		GradientDrawable drawable = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP, colors);
		// The center is at x 0, halfway up the drawable.
		drawable.setGradientCenter(0, 0.5f);
		
		return drawable;
	}
}
