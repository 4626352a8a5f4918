package com.solbetro.ui;

import com.solbetro.media.ImageLoader;
import com.solbetro.media.MediaClip;
import javax.microedition.lcdui.Graphics;

/*
 * Card
 *
 * A framed, scrollable text box with an optional title.
 *
 */

public final class Card {
  ScrollText textBox;
  int width,
      height;
  MediaClip image;

  boolean visible = true;

  private int tint = 0xDD0000FF;
  private boolean selectable = false;

  MediaClip title;

  /**
   * Create a new Card, based on an image
   *
   * @param graphics the graphics thing
   * @param width    the whole size
   * @param height   too
   */
  public Card(Graphics graphics, int width, int height) {
    this(graphics, width, height, true);
  }

  /**
   * Create a new Card, based OR NOT on an image
   *
   * @param graphics the graphics thing
   * @param width    the whole size
   * @param height   too
   * @param image    yea, or nay
   */
  private Card(Graphics graphics, int width, int height, boolean image) {
    this.width = width;
    this.height = height;
    if (image) {
      this.image = new MediaClip(graphics);
      this.image.setImage(ImageLoader.load("/add.png", width, height));
      ImageLoader.tintClip(this.image, this.tint);
    }

    // The text box is inset by 10 pixels on each axis, and "/n" serves as its line-break marker.
    this.textBox = new ScrollText(graphics, "", "/n", 0, this.width - 10, this.height - 10);

    layout(0, 0);  // layout for the nonce
  }

  /* Private helpers */

  /**
   * Place the image, title and text
   *
   * @param x the left offset
   * @param y the top offset
   */
  private void layout(int x, int y) {
    if (image != null) {
      this.image.setPosition(x, y);
    }

    if (title == null) {
      textBox.setOffset(x + 5, y + 5);
    } else {
      // A title is centred and its text starts 5 pixels below the title's bottom edge.
      title.setPosition(x + ((width - title.width) / 2), y + 5);  // bit of a border all around
      textBox.setOffset(x + 5, title.getY() + title.height + 5);
    }
  }

  // Attributes

  /**
   * Center the card in an area of the given size
   *
   * @param x the width of the area
   * @param y the height of the area
   */
  public final void centerAt(int x, int y) {
    layout((x - width) / 2, (y - height) / 2);  // won't change our bounds or anything, just move it..
  }

  /**
   * Set the text
   *
   * @param text the text
   */
  public final void showMessage(String text) {
    textBox.setText(text);
  }

  /**
   * Set the whatever to visible
   *
   * @param state do it
   */
  public final void setVisible(boolean state) {
    visible = state;
  }

  /**
   * Accept key input to the card, or ignore it
   *
   * @param accept to respond to it, or not.
   */
  public final void setSelectable(boolean accept) {
    selectable = accept;
  }

  /**
   * Convenience method to set visibility and signal acceptance of key inputs
   *
   * @param visible    whether to show
   * @param selectable whether to respond to key presses
   */
  public final void setStates(boolean visible, boolean selectable) {
    setVisible(visible);
    setSelectable(selectable);
  }

  // Drawing

  /**
   * Draw
   */
  public final void paint() {
    if (visible) {
      if (image != null) {
        image.paint();
      }
      // The text is painted before the title, so the title covers any lines that scroll under it.
      textBox.paint();  // relative offset, yea..
      if (title != null) {
        title.paint();
      }
    }
  }

  // Events

  /**
   * Respond to key inputs (from registered events)
   *
   * @param key the event
   */
  public final void onKey(int key) {
    if (selectable) {
      // Holding key 14 scrolls at +12 pixels per frame and key 15 at -12; onKeyUp stops the
      // scrolling.
      if (key == 14) {
        textBox.setScrollSpeed(12);
      } else if (key == 15) {
        textBox.setScrollSpeed(-12);
      }
    }
  }

  /**
   * Respond to a key release
   *
   * @param key the event
   */
  public final void onKeyUp(int key) {
    if (selectable) {
      if ((key == 14) || (key == 15)) {
        textBox.setScrollSpeed(0);
      }
    }
  }

  // Housekeeping

  /**
   * Free resources
   */
  public final void dispose() {
    if (textBox != null) {
      textBox.dispose();
      textBox = null;
    }

    if (image != null) {
      image.dispose();
      image = null;
    }

    if (title != null) {
      title.dispose();
      title = null;
    }
  }

}
