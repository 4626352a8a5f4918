package com.solbetro.media;

import javax.microedition.lcdui.Image;

/**
 * Loads images from the jar, stretches them to a size and tints them. Colours are 0xAARRGGBB.
 */
public final class ImageLoader {
	/** Returns the image, or null when it can't be read (the failure is printed). */
	public static Image load(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			System.out.println("[ImageLoader]can't load " + path + ": " + e);
			return null;
		}
	}

	/** The image stretched to w x h, each pixel taken from the nearest source pixel. */
	public static Image load(String path, int w, int h) {
		Image source = load(path);
		int sw = source.getWidth();
		int sh = source.getHeight();
		int[] pixels = new int[sw * sh];
		source.getRGB(pixels, 0, sw, 0, 0, sw, sh);
		int[] scaled = new int[w * h];
		for (int i = 0; i < scaled.length; i++) {
			// Row and column are multiplied before dividing. A 10 x 10 source stretched to 5 x 5
			// takes i = 13 (row 2, column 3) from source row 4, column 6, index 46.
			scaled[i] = pixels[(i / w) * sh / h * sw + (i % w) * sw / w];
		}
		return Image.createRGBImage(scaled, w, h, true);
	}

	/**
	 * Multiplies each pixel by the colour, alpha included, so transparent pixels stay transparent
	 * and a white pixel takes the colour itself.
	 */
	public static Image tintImage(Image image, int argb) {
		int w = image.getWidth();
		int h = image.getHeight();
		int[] pixels = new int[w * h];
		image.getRGB(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			int tinted = 0;
			for (int shift = 0; shift < 32; shift += 8) {
				// Each byte is scaled by the tint's byte over 255, alpha too: 0x80 under 0xFF
				// stays 0x80, and alpha 0 stays 0.
				tinted |= ((pixels[i] >>> shift & 0xFF) * (argb >>> shift & 0xFF) / 255) << shift;
			}
			pixels[i] = tinted;
		}
		return Image.createRGBImage(pixels, w, h, true);
	}

	public static void tintClip(MediaClip clip, int argb) {
		clip.image = tintImage(clip.image, argb);
	}
}
