package com.solbetro.media;

import javax.microedition.lcdui.Graphics;

/**
 * A sprite from a sheet that can move and step through its frames. The position is also kept in
 * thousandths of a pixel, so a velocity of 8000 moves 8 pixels a paint.
 */
public final class FrameAnimation extends MediaClip {
	int subX = 0;
	int subY = 0;
	int velocityX = 0;
	int velocityY = 0;
	boolean moving = false;
	/** Paints a frame is held before the next one; 0 holds the frame still. */
	int mode = 0;
	int ticks = 0;

	public FrameAnimation(Graphics graphics, String path, int frameWidth, int frameHeight) {
		super(graphics, path, frameWidth, frameHeight);
	}

	public final void setPosition(int x, int y) {
		super.setPosition(x, y);
		// Resets the fine position to the whole pixel, dropping any leftover fraction.
		subX = x * 1000;
		subY = y * 1000;
	}

	public final void nextFrame() {
		// The frame count is columns times rows of the sheet. A 96x64 sheet of 32x32 frames has 6,
		// and frame 5 wraps to 0.
		setFrame((frame + 1) % (image.getWidth() / frameWidth * (image.getHeight() / frameHeight)));
	}

	public final void setVelocity(int vx, int vy) {
		velocityX = vx;
		velocityY = vy;
	}

	/** Moves dx, dy pixels a paint while moving. */
	public final void shift(int dx, int dy) {
		setVelocity(dx * 1000, dy * 1000);
	}

	public final void setMoving(boolean moving) {
		this.moving = moving;
	}

	public final void setMode(int mode) {
		this.mode = mode;
		ticks = 0;
	}

	/** Draws, then moves when moving and steps the frame when its hold is over. */
	public final void paint() {
		// The sprite is drawn before it moves, so each paint shows the position from the step
		// before.
		super.paint();
		if (moving) {
			subX += velocityX;
			subY += velocityY;
			// This is integer division, so a velocity of 500 moves one pixel every second paint.
			x = subX / 1000;
			y = subY / 1000;
		}
		// With mode 3, the frame steps on every third paint.
		if (mode > 0 && ++ticks >= mode) {
			ticks = 0;
			nextFrame();
		}
	}
}
