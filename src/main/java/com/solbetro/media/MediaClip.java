package com.solbetro.media;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An image shown as one frame, or as a grid of columns x rows cells that each show a frame of the
 * sheet. Frames of a sheet are counted left to right, then down. The cells follow the sequence
 * array, -1 leaving a cell empty; without a sequence every cell shows the current frame.
 */
public class MediaClip {
	Graphics graphics;
	Image image;

	public int width;
	public int height;
	public int frameWidth;
	public int frameHeight;

	int x = 0;
	int y = 0;
	int columns = 1;
	int rows = 1;
	int spacingX = 0;
	int spacingY = 0;
	int frame = 0;
	int[] sequence;
	boolean verticalFlow = false;
	boolean visible = true;

	public MediaClip(Graphics graphics) {
		this.graphics = graphics;
	}

	public MediaClip(Graphics graphics, String path) {
		this(graphics);
		setImage(ImageLoader.load(path));
	}

	public MediaClip(Graphics graphics, String path, int frameWidth, int frameHeight) {
		this(graphics, path, frameWidth, frameHeight, 1, 1);
	}

	public MediaClip(Graphics graphics, String path, int frameWidth, int frameHeight, int columns, int rows) {
		this(graphics);
		setGridImage(ImageLoader.load(path), frameWidth, frameHeight, columns, rows);
	}

	public final void setImage(Image image) {
		setGridImage(image, image.getWidth(), image.getHeight(), 1, 1);
	}

	public final void setImage(Image image, int frameWidth, int frameHeight) {
		setGridImage(image, frameWidth, frameHeight, 1, 1);
	}

	public final void setGridImage(Image image, int frameWidth, int frameHeight, int columns, int rows) {
		this.image = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		this.columns = columns;
		this.rows = rows;
		// Re-applied so width and height follow the new frame size and grid.
		setFrameSpacing(spacingX, spacingY);
	}

	public final void setFrame(int frame) {
		this.frame = frame;
	}

	/** The array itself is kept, so later changes to it show on the next paint. */
	public final void setSequence(int[] sequence) {
		this.sequence = sequence;
	}

	public final int getSequenceLength() {
		return sequence.length;
	}

	/** The gap after each cell: 6 cells of 25 with 3 pixels between give a width of 168. */
	public final void setFrameSpacing(int dx, int dy) {
		spacingX = dx;
		spacingY = dy;
		// The gap is counted after the last cell too.
		width = columns * (frameWidth + dx);
		height = rows * (frameHeight + dy);
	}

	/** Cells fill top to bottom first when true, else left to right first. */
	public final void setVerticalFlow(boolean vertical) {
		verticalFlow = vertical;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void centerAt(int w, int h) {
		setPosition((w - width) / 2, (h - height) / 2);
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	/** The drawn area. */
	public final void setSize(int w, int h) {
		// Holds only until setFrameSpacing or setGridImage, which recompute both.
		width = w;
		height = h;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void paint() {
		if (visible && image != null) {
			// The clip stays set to this area after paint returns.
			graphics.setClip(x, y, width, height);
			// Frames per sheet row: a sheet 100 wide with frames of 25 has 4, so frame 6 is taken
			// from column 2, row 1.
			int sheetColumns = image.getWidth() / frameWidth;
			for (int i = 0; i < columns * rows; i++) {
				int f = frame;
				if (sequence != null) {
					// Cells past the end of the sequence stay empty.
					f = i < sequence.length ? sequence[i] : -1;
				}
				if (f < 0) {
					continue;
				}
				// With 3 rows and vertical flow, cell 4 is column 1, row 1; with 2 columns and
				// horizontal flow, it is column 0, row 2.
				int column = verticalFlow ? i / rows : i % columns;
				int row = verticalFlow ? i % rows : i / columns;
				graphics.drawRegion(image, f % sheetColumns * frameWidth, f / sheetColumns * frameHeight,
						frameWidth, frameHeight, Sprite.TRANS_NONE,
						x + column * (frameWidth + spacingX), y + row * (frameHeight + spacingY),
						Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * paint draws nothing afterwards, since image is null.
	 */
	public final void dispose() {
		image = null;
		sequence = null;
	}
}
