package com.nokia.mid.ui;

/**
 * Stand-in for the phone's backlight control (Nokia UI API), which no served package holds: it
 * keeps the level it was given and lights nothing.
 */
public class DeviceControl {
	static int lightLevel;

	/**
	 * Ignores num, unlike Nokia's, where it selects the light.
	 */
	public static void setLights(int num, int level) {
		lightLevel = level;
	}
}
