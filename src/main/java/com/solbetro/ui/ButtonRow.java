package com.solbetro.ui;

import com.solbetro.media.ImageLoader;
import com.solbetro.media.MediaClip;
import javax.microedition.lcdui.Graphics;

/*
 * ButtonRow.java
 *
 * Can have an image frame. Linear layout of items.
 *
 */

public final class ButtonRow {
  Graphics graphics;

  private MediaClip frame;
  private int width,
      height;
  private int originX = 0;
  private int originY = 0;  // top left corner, where drawing starts
  private int highlightColor = 0xEE0000FF;  // frame tint

  private MediaClip buttonMedia;
  private int buttonX = 0;
  private int buttonY = 0;  // offset
  private int[] states;  // frame of each button
  private int index;  // currently selected button

  private MediaClip label;
  private int labelX = 0;
  private int labelY = 0;  // offset

  private boolean visible = false;
  private boolean selectable = false;  // Don't accept key presses

  /**
   * Create a new ButtonRow
   *
   * @param graphics the graphics context
   * @param width    the width of the element
   * @param height   the height of the whole class
   * @param image    create the frame image
   */
  public ButtonRow(Graphics graphics, int width, int height, boolean image) {
    this.graphics = graphics;
    // The stored size is at least 50 x 25, while the frame image and button offsets use the size
    // as passed in.
    this.width = Math.max(50, width);
    this.height = Math.max(25, height);

    if (image) {
      frame = new MediaClip(graphics);
      frame.setImage(ImageLoader.load("/add.png", width, height));
      ImageLoader.tintClip(frame, highlightColor);
    }

    states = new int[2];
    index = 0;
    // The strip holds two 15-pixel buttons spaced 10 apart, 40 pixels in total, which the centring
    // offset below subtracts.
    buttonMedia = new MediaClip(graphics, "/af.png", 15, 15, states.length, 1);
    buttonMedia.setFrameSpacing(10, 0);  // set spacing a bit, and no pad..

    buttonX = (width - 30 - 10) / 2;  // center the row in our element
    buttonY = (height - 15) / 2;

    updateStates();

    placeAt(0, 0);
  }

  /**
   * Convenience method to wrap visibility and signal acceptance of key inputs
   *
   * @param visible    whether to show
   * @param selectable whether to respond to key presses
   */
  public final void setStates(boolean visible, boolean selectable) {
    setVisible(visible);
    setSelectable(selectable);
  }

  /**
   * Set visible
   *
   * @param state whether to show
   */
  public final void setVisible(boolean state) {
    visible = state;
  }

  /**
   * Set selectable
   *
   * @param state whether to respond to key presses
   */
  public final void setSelectable(boolean state) {
    selectable = state;
  }

  /**
   * Set the label image, or remove it when given an empty path
   *
   * @param path        the sheet of labels
   * @param frameWidth  the width of one label
   * @param frameHeight the height of one label
   * @param frame       the label of the sheet to show
   */
  public final void setLabel(String path, int frameWidth, int frameHeight, int frame) {
    if (this.label == null) {
      this.label = new MediaClip(graphics, path, frameWidth, frameHeight);
      this.label.setFrame(frame);

      labelX = (width - frameWidth) / 2;  // centered
      // The label goes above the buttons, with the label, 5 pixels of gap and 15 pixels of button
      // centred together vertically.
      labelY = (height - 5 - 15 - frameHeight) / 2;
      buttonY = labelY + frameHeight + 5;
    } else {
      this.label.dispose();
      this.label = null;  // just free it
      buttonY = (height - 15) / 2;
      // An empty path only removes the old label; any other path recurses once to build the new
      // label.
      if (!path.equals("")) {
        setLabel(path, frameWidth, frameHeight, frame);  // re-do it
        return;
      }
    }

    placeAt(originX, originY);  // Re-do everything anyway..
  }

  /* Private helpers */

  /* Rendering layout */

  /**
   * Set the position of the whole row
   *
   * @param x where
   * @param y to put the buffer (actually, the top left corner of it)
   */
  private void placeAt(int x, int y) {
    originX = x;
    originY = y;

    if (frame != null) {
      frame.setPosition(x, y);
    }
    buttonMedia.setPosition(x + buttonX, y + buttonY);
    if (label != null) {
      label.setPosition(x + labelX, y + labelY);
    }
  }

  /**
   * Center the row in an area of the given size
   *
   * @param x the width of the area
   * @param y the height of the area
   */
  public final void centerAt(int x, int y) {
    placeAt((x - width) / 2, (y - height) / 2);
  }

  /**
   * Set the current index
   *
   * @param index the button to select
   */
  public final void setSelection(int index) {
    this.index = Math.max(0, Math.min(states.length - 1, index));
    updateStates();
  }

  /**
   * Get the index
   *
   * @return the selected button
   */
  public final int getSelection() {
    return index;
  }

  // Events

  /**
   * Respond to key inputs (from registered events), and move the selection accordingly
   *
   * @param key the event
   */
  public final void onKey(int key) {
    if (selectable && buttonMedia != null) {
      if (key == 13) {
        // Keys 13 and 12 step the selection back and forward, wrapping around at either end.
        index = (index + states.length - 1) % states.length;
      } else if (key == 12) {
        index = (index + 1) % states.length;
      }

      updateStates();
    }
  }

  /* Private helpers */

  /**
   * Show the selected button with its highlighted frame, the others plain
   */
  private void updateStates() {
    for (int i = 0; i < states.length; i++) {
      // Each button has two frames: an even one for plain and the next odd one for selected.
      states[i] = i * 2;
    }
    states[index] = (index * 2) + 1;

    buttonMedia.setSequence(states);
  }

  /**
   * Draw the frame, buttons and label if visible
   */
  public final void paint() {
    if (visible) {
      // Frame

      if (frame != null) {
        frame.paint();
      }

      // Buttons

      buttonMedia.paint();

      // Label

      if (label != null) {
        label.paint();
      }
    }
  }

  /**
   * Free resources
   */
  public final void dispose() {
    if (frame != null) {
      frame.dispose();
      frame = null;
    }
    if (buttonMedia != null) {
      buttonMedia.dispose();
      buttonMedia = null;
    }
    states = null;

    if (label != null) {
      label.dispose();
      label = null;
    }
  }

}
