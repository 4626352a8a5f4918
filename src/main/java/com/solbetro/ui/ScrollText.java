package com.solbetro.ui;

import javax.microedition.lcdui.Graphics;

/*
 * ScrollText.java
 *
 * Scrolling text class.
 * Contains a field of text wrapped at a defined width. Lines break at a suffix marker,
 * or at the last space before the width is reached, and the text can scroll vertically.
 */

public final class ScrollText {
  Graphics graphics;  // Drawing

  String text = "";  // The full thingie
  String suffix = "";  // Line break marker..
  int width,
      height;
  int x = 0;
  int y = 0;  // offset
  int scrollPos = 0,
      scrollStep;  // Current offset, and pixels per frame; both can be negative
  boolean scrolling,
      painting;
  byte lineHeight;  // The number of pixels the line is high.

  int color = 0xFF333333;  // Color of the text that will be drawn
  char breakChar = ' ';
  int lastBreak = breakChar;  // Character to break on when no suffix marker lies within the line

  int[] lineStarts;
  // An even index is the start of a line, an odd is the end.. ssseeessseee..

  private Slider scrollBar;
  private int barX = 0;
  private int barY = 0;  // offset
  private int barFill = 0xFF5555FF;
  private int barTrack = 0xFFC8C8FF;

  boolean ready = true;  // Set to false while the text is being replaced

  /* Tracking the extents */

  int maxScroll;  // The farthest up we can go before we're at the bottom.

  /**
   * Create a new ScrollText, that can move vertically at a defined velocity
   *
   * @param graphics the graphics context
   * @param text     what the user sees
   * @param suffix   delimiter for line breaks
   * @param spacing  the number of pixels between lines
   * @param width    the width to wrap text at, in pixels
   * @param height   the height of the window holding the text.. this is the distance we see
   */
  public ScrollText(Graphics graphics, String text, String suffix, int spacing, int width, int height) {
    this(graphics, text, suffix, spacing, width, height, false);
  }

  /**
   * Create a new ScrollText, that can move vertically at a defined velocity
   *
   * @param graphics the graphics context
   * @param text     what the user sees
   * @param suffix   delimiter for line breaks
   * @param spacing  the number of pixels between lines
   * @param width    the width to wrap text at, in pixels
   * @param height   the height of the window holding the text.. this is the distance we see
   * @param fast     true to draw the scroll bar without an image
   */
  private ScrollText(Graphics graphics, String text, String suffix, int spacing, int width, int height, boolean fast) {
    this.graphics = graphics;
    // The suffix is added only for the duration of wrapLines, so the last line always ends on a
    // marker; the stored text afterwards does not include it.
    this.text = text + suffix;  // Make sure nothing truncated
    this.suffix = suffix;

    // The line height is held in a byte, so a font height plus spacing above 127 would wrap to a
    // negative value.
    lineHeight = (byte) (graphics.getFont().getHeight() + spacing);

    // Ten pixels of width are kept back for the scroll bar strip.
    this.width = width - 10;
    this.height = height;
    scrollStep = 0;
    scrolling = false;

    wrapLines();
    // that *does* change the lineStarts array

    this.text = text;  // just set it back without the suffix

    // Update the slider as well

    if (!fast) {
      scrollBar = new Slider(graphics, "/aa.png", 7, height, true);
    } else {
      scrollBar = new Slider(graphics, 7, height, true);
    }

    // The bar's total is all lines in pixels and its box is one window tall; e.g. 10 lines of 12
    // pixels in a 60-pixel window give a box half the track.
    scrollBar.setMax((lineStarts.length / 2) * lineHeight);  // total we have
    scrollBar.setValue(height);
    scrollBar.setFillColor(barFill);
    scrollBar.setTrackColor(barTrack);

    scrollBar.setVisible(true);  // Turn it on
    // When all the text fits, the bar is hidden.
    if (((lineStarts.length / 2) * lineHeight) < height) {  // if nothing to scroll, then why bother, right?
      scrollBar.setVisible(false);
    }

    barX = width - 9;
    barY = 0;

    // maxScroll is the lowest scroll position, and it is zero or negative when the text overflows;
    // e.g. 60 - 120 = -60.
    maxScroll = height - ((lineStarts.length / 2) * lineHeight);

    setOffset(0, 0);
  }

  /**
   * Set the offset.
   * This is the distance that the whole block of text is moved by
   *
   * @param x right
   * @param y and down
   */
  public final void setOffset(int x, int y) {
    this.x = x;
    this.y = y;

    if (scrollBar != null) {
      scrollBar.setOrigin(x + barX, y + barY);
    }
  }

  /**
   * Set the current text (for actual scrolling)
   *
   * @param text the new text
   */
  public final void setText(String text) {
    // ready is false while the line table is being rebuilt, so paint skips drawing during that
    // time.
    ready = false;

    this.text = text + suffix;
    scrollStep = 0;
    scrolling = false;

    scrollPos = 0;  // Reset to top
    scrollBar.updateValue(-scrollPos);  // Reset offset as well

    wrapLines();
    // that *does* change the lineStarts array

    this.text = text;  // just set it back without the suffix

    // Update the slider as well

    scrollBar.setMax((lineStarts.length / 2) * lineHeight);  // total we have
    scrollBar.setValue(height);  // Top

    scrollBar.setVisible(true);  // Turn it on
    if (((lineStarts.length / 2) * lineHeight) < height) {  // if nothing to scroll, then why bother, right?
      scrollBar.setVisible(false);
    }

    ready = true;

    maxScroll = height - ((lineStarts.length / 2) * lineHeight);  // y-top
  }

  /**
   * Set the scroll speed
   * This can be called by the user/control.
   * If set to 0, it will cease any scrolling until flipped again
   *
   * @param speed step per frame
   */
  public final void setScrollSpeed(int speed) {
    if (speed != 0) {
      scrollStep = speed;
      scrolling = true;
      // A positive speed clears the painting flag, so scrolling starts on the next frame.
      if (speed > 0) {
        painting = false;
      }
    } else {
      scrolling = false;
    }
  }

  /**
   * (Re-)create the list of starting- and ending-point lines.
   */
  private void wrapLines() {
    // The slots alternate between the start and end offset of each line; the array doubles in size
    // when it fills.
    int[] lineStarts = new int[64];  // pairs of start and end offsets, grown as needed

    int startPos = 0;
    int lineStart = 0;  // Wherever the last line ended
    int lineLength = 0;  // characters that fit in the width; kept from the previous line when none are measured

    for (int iLine = 0; ; iLine += 2) {
      // The start is capped at the length without the suffix, so a trailing marker never begins a
      // line of its own.
      lineStarts[iLine] = Math.min(text.length() - suffix.length(), lineStart);

      // First accumulate the text that fits in the width

      int length = 0;
      for (int pos0 = lineStart; pos0 < text.length(); pos0++) {
        length += graphics.getFont().charWidth(text.charAt(pos0));

        if (length > width) {
          lineLength = pos0 - lineStart;  // hit the width mark
          break;
        } else if (pos0 == text.length() - 1) {
          lineLength = pos0 - lineStart;  // end of string
        }
      }

      // Break the lines correctly

      int suffixPos = text.indexOf(suffix, lineStart);  // Get the position of the separator
      int pos;
      // A marker within the measured width takes priority over breaking on a space.
      if (suffixPos != -1 && suffixPos <= lineStart + lineLength) {
        pos = suffixPos;  // It lies within the line, so break on this
      } else {
        pos = lineStart + lineLength;
        if (pos + (suffix.length() - 1) < text.length()  // bound it
            && text.charAt(pos) != breakChar
            && text.charAt(pos + 1) != breakChar) {  // cut inside a word
          // When the cut falls inside a word, the line moves back to the last space after the line
          // start; if there is none, it cuts at the width.
          pos = text.lastIndexOf(lastBreak, pos);  // find the last spacer against starting pos
          if (pos == -1 || pos <= lineStart) {
            pos = lineStart + lineLength;  // no spacer on this line, cut at the width
          }
        }
      }

      int lineEnd = Math.max(0, Math.min(text.length() - 1, pos));
      lineStarts[iLine + 1] = lineEnd;

      // The loop stops once the start or end reaches past the real text; the finished pairs are
      // copied into an array of the exact size.
      if (lineStart >= text.length() - suffix.length() + 1 || lineEnd >= text.length() - suffix.length() + 1) {
        // Copy out the finished lines
        this.lineStarts = new int[iLine];
        System.arraycopy(lineStarts, 0, this.lineStarts, 0, this.lineStarts.length);
        break;
      }

      // set next start, skipping the separator if we broke on it

      int nextStart = lineEnd;
      // When the break was on a marker, the marker is skipped so the next line does not begin with
      // it.
      if (suffixPos == nextStart) {
        nextStart += suffix.length();
      }
      lineStart = Math.min(text.length() - suffix.length() + 1, nextStart);

      // need to expand the lineStarts array?

      if (iLine == lineStarts.length - 2) {
        int[] lineStarts2 = new int[lineStarts.length * 2];
        System.arraycopy(lineStarts, 0, lineStarts2, 0, lineStarts.length);
        lineStarts = lineStarts2;
      }
    }
  }

  /**
   * Scroll
   */
  private void scroll() {
    if (scrolling) {
      if (!painting) {
        scrollPos += scrollStep;
      }
      // The position is kept between 0 (the top) and window minus text height (the bottom); the
      // bar is given the value with its sign turned.
      scrollPos = Math.min(0, Math.max(height - ((lineStarts.length / 2) * lineHeight), scrollPos));
      scrollBar.updateValue(-scrollPos);
    }
  }

  /**
   * Check to see if we're at the top
   *
   * @return true if we are
   */
  public final boolean isAtTop() {
    // A position of 0 or above means the text is at the top.
    return (scrollPos >= 0 ? true : false);
  }

  /**
   * Check to see of we're at bottom
   *
   * @return true if we are
   */
  public final boolean isAtBottom() {
    return (scrollPos <= maxScroll ? true : false);
  }

  /**
   * Draw the text. It just (re-)draws all the visible lines' strings.
   */
  public final void paint() {
    if (ready) {
      // first calculate where we were going

      scroll();

      // Draw every visible line

      graphics.setClip(x, y, width, height);  // buffer|pane
      graphics.setColor(color);  // default fill

      painting = true;
      for (int iLine = 0; iLine < lineStarts.length / 2; iLine++) {
        // A line is drawn when at least its lower half is below the top and it starts within the
        // window.
        if (scrollPos + (iLine * lineHeight) + (lineHeight / 2) >= 0 && scrollPos + (iLine * lineHeight) <= height) {
          graphics.drawString(text.substring(lineStarts[iLine * 2], lineStarts[(iLine * 2) + 1]).trim(),
              x,
              y + scrollPos + (iLine * lineHeight),
              0);
        }
      }
      // Once the text reaches past the bottom, painting is cleared so the next scroll step goes
      // ahead.
      if (scrollPos + ((lineStarts.length / 2) * lineHeight) > height) {
        painting = false;
      }

      // Draw the bar LAST

      scrollBar.paint();
    }
  }

  /**
   * Free all objects
   */
  public final void dispose() {
    text = null;
    suffix = null;
    lineStarts = null;

    if (scrollBar != null) {
      scrollBar.dispose();
      scrollBar = null;
    }
  }

}
