package com.solbetro.media;

import javax.microedition.lcdui.Image;

/**
 * An off-screen picture made of parts drawn onto it.
 */
public final class MediaModule {
	Image image;

	public MediaModule(int w, int h) {
		// A mutable image made this way starts all white.
		image = Image.createImage(w, h);
	}

	public final void drawImage(String path, int x, int y) {
		// The part paints through this picture's Graphics.
		draw(new MediaClip(image.getGraphics(), path), x, y);
	}

	/** Draws tile index of the sheet, counted left to right, then down. */
	public final void drawTile(String path, int x, int y, int tileWidth, int tileHeight, int index) {
		MediaClip tile = new MediaClip(image.getGraphics(), path, tileWidth, tileHeight);
		tile.setFrame(index);
		draw(tile, x, y);
	}

	private void draw(MediaClip part, int x, int y) {
		part.setPosition(x, y);
		part.paint();
		// Each part drops its loaded image once drawn.
		part.dispose();
	}

	public final Image getImage() {
		return image;
	}

	public final void dispose() {
		image = null;
	}
}
