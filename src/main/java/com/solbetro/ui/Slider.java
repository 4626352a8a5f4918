package com.solbetro.ui;

import com.solbetro.media.ImageLoader;
import com.solbetro.media.MediaClip;
import javax.microedition.lcdui.Graphics;

/*
 * Slider.java
 *
 * Scroll bar class: a track with a box sized and placed by value and offset.
 *
 */

public final class Slider {
  Graphics graphics;
  boolean vertical = false;  // true when the bar runs along the height
  MediaClip image;
  String imagePath;
  int width,
      height,  // track size
      drawWidth,
      drawHeight;  // slider box size
  int fillColor = 0xFF0000FF,  // slider button (not track) color
      trackColor = 0xFFC8C8FF;  // the track color
  int max = 1,
      value = 1;  // size of the slider box, in the units of max
  int offset = 0;  // last offset set at. Allows adjusting _on_ new max's.
  int drawX,
      drawY;  // box position, based on last offset value
  int originX = 0,
      originY = 0;
  boolean visible = true;  // Should we draw ourselves?

  /**
   * Create a new Slider, filled with plain color
   *
   * @param graphics   the graphics
   * @param width      the whole size
   * @param height     too
   * @param vertical true if the box moves along the height
   */
  public Slider(Graphics graphics, int width, int height, boolean vertical) {
    this(graphics, null, width, height, vertical);  // Direct to full initer..
  }

  /**
   * Create a new Slider, based on some image, or just leave empty for ad-hoc coloring
   *
   * @param graphics   the graphics
   * @param fileName   the image file for the box, or null to skip..
   * @param width      the whole size
   * @param height     too
   * @param vertical true if the box moves along the height
   */
  public Slider(Graphics graphics, String fileName, int width, int height, boolean vertical) {
    this.graphics = graphics;
    this.imagePath = fileName;
    this.width = width;
    this.height = height;
    this.vertical = vertical;

    if (fileName != null) {
      image = new MediaClip(graphics);
    }

    updateLayout();  // First coat
  }

  /**
   * Re-size the slider box
   */
  private void updateLayout() {
    if (vertical) {  // normalized against relative height
      drawWidth = width;
      // The box length is its share of the track; e.g. a track of 60, value 60 and max 120 give 30
      // pixels. setMax keeps max at 1 or more.
      drawHeight = (height * this.value) / max;
    } else {  // .. or width
      drawWidth = (width * this.value) / max;
      drawHeight = height;
    }

    // At least one pixel each way

    drawWidth = Math.max(1, drawWidth);
    drawHeight = Math.max(1, drawHeight);

    if (image != null) {
      // The box image is reloaded at the new size and tinted again each time, so the fill colour
      // must be set before a layout change takes effect.
      image.setImage(ImageLoader.load(imagePath, drawWidth, drawHeight));
      ImageLoader.tintClip(image, fillColor);
    }
  }

  // Attributes

  /**
   * Set the whole relative coordinate
   *
   * @param x the X
   * @param y the Y
   */
  public final void setOrigin(int x, int y) {
    originX = x;
    originY = y;

    // Moving the origin places the box again at the last stored offset.
    updateValue(offset);  // Re-place the box as well..
  }

  /**
   * Set the maximum possible value
   *
   * @param size the total the track stands for
   */
  public final void setMax(int size) {
    // An empty total counts as 1, so the box fills the track.
    max = Math.max(1, size);
    // The box cannot be larger than the track's total.
    value = Math.min(value, max);
    updateLayout();
    // The box is placed again for the new total.
    updateValue(offset);
  }

  /**
   * Set the size of the slider box, relative to the maximum
   *
   * @param size the part of the total the box stands for
   */
  public final void setValue(int size) {
    value = Math.min(size, max);
    updateLayout();
  }

  /**
   * Set the position of the slider box.
   *
   * @param dist the distance of the box from the origin, relative to the maximum
   */
  public final void updateValue(int dist) {
    // The offset is capped at max - value, so the box stays on the track.
    offset = Math.min(max - value, dist);

    // Update the box, based on that position, and width

    if (vertical) {
      drawX = originX;  // from prior set location
      // The position is scaled like the size: e.g. height 60, dist 30 and max 120 give 15 pixels
      // down.
      drawY = originY + ((height * offset) / max);  // normalized against relative height
    } else {
      drawX = originX + ((width * offset) / max);
      drawY = originY;  // from prior set location - leftward
    }

    // Set the image draw origin

    if (image != null) {
      image.setPosition(drawX, drawY);
    }
  }

  /**
   * Set color for the slider box
   *
   * @param color the color
   */
  public final void setFillColor(int color) {
    fillColor = color;
    updateLayout();
  }

  /**
   * Set the track color
   *
   * @param color an alpha color
   */
  public final void setTrackColor(int color) {
    trackColor = color;
  }

  // Drawing

  /**
   * Draw the box and its track
   */
  public final void paint() {
    if (visible) {
      graphics.setColor(trackColor);
      // The track is painted first and the box is drawn over it, each clipped to its own
      // rectangle.
      graphics.setClip(originX, originY, width, height);
      graphics.fillRect(originX, originY, width, height);

      if (image != null) {
        image.paint();
      } else {
        // just fill the box with color
        graphics.setColor(fillColor);
        graphics.setClip(drawX, drawY, drawWidth, drawHeight);
        graphics.fillRect(drawX, drawY, drawWidth, drawHeight);
      }
    }
  }

  /**
   * Set visible
   *
   * @param state should we draw ourselves?
   */
  public final void setVisible(boolean state) {
    visible = state;
  }

  // Housekeeping

  /**
   * Free resources
   */
  public final void dispose() {
    if (image != null) {
      image.dispose();
      image = null;
    }

    imagePath = null;
  }

}
