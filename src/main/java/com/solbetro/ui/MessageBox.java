/*
 * Draws a box of fixed size built from optional layers: a background image, a label frame, a
 * scrolling text area under a separator line, a text split onto two lines, a right-aligned title
 * and a footer. Each layer keeps its own offset from the box origin, and setOrigin pushes the
 * resulting positions to the clips. For that reason it is rerun whenever the origin moves or the
 * label or image is replaced. Drawing happens only while visible. Key events reach the scroll text
 * only while focused, setting its speed on press and clearing it on release.
 */
package com.solbetro.ui;

import javax.microedition.lcdui.Graphics;

public final class MessageBox {

	com.solbetro.media.MediaClip image;
	
	Graphics graphics;
	int width, height;
	int originX = 0, originY = 0;
	/**
	 * Tint applied to the default image in the constructor.
	 */
	int focusColor = 0xEE0000FF;
	int textColor = 0xFF333333;
	boolean visible = false;
	com.solbetro.media.MediaClip label;
	int labelX = 0, labelY = 0, labelHeight = 0;
	String text;
	int textX = 0, textY = 0, splitIndex;
	boolean hasSplitText = false;
	int lineSpacing;
	String title;
	int titleX = 0, titleY = 0;
	boolean hasTitle = false;
	ScrollText scrollText;
	int scrollTextX = 0, scrollTextY = 0;
	/**
	 * Color of the separator line above the scroll text.
	 */
	int backgroundColor = 0xc8c8ff;
	com.solbetro.media.MediaClip footer;
	int footerX = 0, footerY = 0;
	boolean focused = false;

	public MessageBox(Graphics graphics, int width, int height) {
		this(graphics, width, height, true);
	}

	public MessageBox(Graphics graphics, int width, int height, boolean withImage) {

		this.graphics = graphics;
		this.width = width;
		this.height = height;
		if(withImage)
		{
			image = new com.solbetro.media.MediaClip(graphics);
			// Without this image the box draws no background layer.
			image.setImage(com.solbetro.media.ImageLoader.load("/add.png", width, height));
			com.solbetro.media.ImageLoader.tintClip(image, focusColor);	
		}
				setOrigin(0, 0);
	}
	
	public final void setImage(String imageSrc)
	{
		if (image != null) {
		image.dispose();
		image = null;
		}
		// The replacement is not tinted; setOrigin puts it back at the current origin.
		image = new com.solbetro.media.MediaClip(graphics, imageSrc);
		setOrigin(originX, originY);
	}

	private void setOrigin(int x, int y) {
		originX = x;
		originY = y;
		if (image != null)
			image.setPosition(originX, originY);
		if (label != null)
			label.setPosition(originX + labelX, originY
					+ labelY);
		if(scrollText!=null)
			scrollText.setOffset(originX + scrollTextX, originY + scrollTextY);
		if(footer!=null)
			footer.setPosition(originX+footerX, originY+labelY+labelHeight+footerY);
	}

	public final void centerAt(int x, int y) {
		// x and y are the size of the area to center in: 240 by 320 with a 200 by 100 box gives
		// origin (20, 110).
		setOrigin((x - width) / 2, (y - height) / 2);
	}

	public final void setVisible(boolean visible) {

		this.visible = visible;
	}

	public final void setFocused(boolean focused) {
		this.focused = focused;
	}

	public final void setVisibleAndFocused(boolean visible, boolean focused) {
		setVisible(visible);
		setFocused(focused);
	}

	public final void setLabel(String path, int w, int h, int frame) {
		if (this.label == null) {
			labelHeight = h;
			this.label = new com.solbetro.media.MediaClip(graphics, path, w, h);
			this.label.setFrame(frame);
			// Centers the label: width 200 and w 120 give labelX 40.
			labelX = (width - w) / 2;
			labelY = 5;
			// Also moves the footer, whose y depends on labelY and labelHeight.
			setOrigin(originX, originY);
		} else {
			// replace the existing label
			this.label.dispose();
			this.label = null;
			// With label null again, the recursive call takes the first branch once.
			setLabel(path, w, h, frame);
		}
	}

	public final void paint() {

		if (visible) {
			if (image != null)
				image.paint();
			if (label != null)
				label.paint();

			if (scrollText != null) {
				// separator line above the scrolling text
				graphics.setColor(backgroundColor);
				// A 1-pixel-high clip, inset 5 pixels on each side and 3 pixels above the scroll
				// text, confines the line.
				graphics.setClip(originX + 5, originY + scrollTextY - 3, width - 10, 1);
				graphics.drawLine(originX + 5, originY + scrollTextY - 3, originX + width - 5, originY + scrollTextY - 3);
				scrollText.paint();
			}

			if (hasSplitText) {
				graphics.setColor(textColor);
				// Widens the clip to the whole box again after the 1-pixel separator clip.
				graphics.setClip(originX, originY, width, height);
				graphics.drawString(text.substring(0, splitIndex), originX + textX, originY + textY + labelHeight + labelY, 
						Graphics.TOP | Graphics.LEFT);
				// The character at splitIndex is dropped, and the second line is drawn only when
				// at least two characters follow it: "ab cd" split at 2 draws "ab" and "cd".
				if (splitIndex + 1 < text.length() - 1) {
					graphics.drawString(text.substring(splitIndex + 1), originX + textX, 
							originY + textY + labelHeight+ labelY + lineSpacing, Graphics.TOP
									| Graphics.LEFT);
				}
			}
			if (hasTitle) {
				graphics.setColor(textColor);
				graphics.setClip(originX, originY, width, height);
				// The title is anchored by its right edge at titleX.
				graphics.drawString(title, originX + titleX, originY + titleY + labelHeight+ labelY, Graphics.TOP | Graphics.RIGHT);
			}
			if(footer!=null)
			{
				footer.paint();
			}
		}
	}

	// key codes 14 and 15 scroll the text
	public final void keyPressed(int keyCode) {
		// Only a focused box reacts to keys. scrollText must be set by then, or this throws.
		if (focused)
			if (keyCode == 14) {
				// The speed holds while the key is down, until keyReleased sets it back to 0.
				scrollText.setScrollSpeed(12);
			} else if (keyCode == 15) {
				scrollText.setScrollSpeed(-12);
			}
	}

	public final void keyReleased(int keyCode) {
		if (focused && (keyCode == 14 || keyCode == 15)) {
			scrollText.setScrollSpeed(0);
		}
	}

	public final void dispose() {
		if (image != null) {
			image.dispose();
			image = null;
		}
		if (label != null) {
			label.dispose();
			label = null;
		}
		if(scrollText != null)
		{
			scrollText.dispose();
			scrollText=null;
		}
		
		if (footer != null) {
			footer.dispose();
			footer = null;
		}
		
	}
}
