package com.solbetro;

import javax.microedition.lcdui.Canvas;

/**
 * Turns a phone key into the action codes the screens test: 0-9 the number keys, 10 '*', 11 '#',
 * 12 right, 13 left, 14 up, 15 down, 16 fire or the left soft key, 17 the right soft key, and -1
 * for any other key.
 */
public final class KeyMapper {
	/** Soft key codes of the common handsets and of the emulator. */
	static final int SOFT_LEFT = -6;
	static final int SOFT_RIGHT = -7;

	public static int mapPressed(int keyCode, int gameAction) {
		// The number keys come first, since some phones also give them game actions (2 is up).
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
			// KEY_NUM0 to KEY_NUM9 are consecutive codes, so the '7' key maps to 7.
			return keyCode - Canvas.KEY_NUM0;
		}
		switch (keyCode) {
		case Canvas.KEY_STAR:
			return 10;
		case Canvas.KEY_POUND:
			return 11;
		case SOFT_LEFT:
			return 16;
		case SOFT_RIGHT:
			return 17;
		}
		switch (gameAction) {
		case Canvas.RIGHT:
			return 12;
		case Canvas.LEFT:
			return 13;
		case Canvas.UP:
			return 14;
		case Canvas.DOWN:
			return 15;
		// Fire and the left soft key both give 16, so screens cannot tell them apart.
		case Canvas.FIRE:
			return 16;
		}
		return -1;
	}

	public static int mapReleased(int keyCode, int gameAction) {
		// Releases map to the same codes as presses.
		return mapPressed(keyCode, gameAction);
	}
}
