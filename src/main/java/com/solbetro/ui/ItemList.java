package com.solbetro.ui;

import javax.microedition.lcdui.Graphics;

/*
 * ItemList.java
 *
 * Vertical list of item labels (drawn beside the rows of a PopupMenu)
 *
 */

public final class ItemList {
  Graphics graphics;
  int rowHeight,  // Pixel height of each row
      rowCount;  // the number of rows to show

  String[] items, labels;  // Items in the original list
  int[] indices;  // their states

  int firstIndex = 0;  // Next row in the array to show.. i.e. for scroll

  int textColor = 0x00DD0000;  // Text color
  int textFlags;  // Text anchor flags
  int textY;  // The vertical offset of the text within a row
  int textOffset = 0;  // horizontal offset of the text..

  int rowSpacing = 0;  // Number of pixels between the rows

  int originX = 0;
  int originY = 0;  // top left corner, where drawing starts

  int maxWidth = 100;  // Width beyond which labels are cut off

  /**
   * Create a new list
   *
   * @param graphics the graphics context
   * @param items    the things the user sees
   * @param indices  the indices of the items to show, row by row
   * @param rowHeight the pixel height of each row
   * @param rowCount  the number of rows to show
   */
  public ItemList(Graphics graphics, String[] items, int[] indices, int rowHeight, int rowCount) {
    this.graphics = graphics;
    this.rowHeight = rowHeight;
    this.rowCount = rowCount;

    this.items = items;
    // The labels are built in parallel with items, cut short to maxWidth by setMaxWidth.
    this.labels = new String[items.length];

    this.indices = indices;

    setAlignment(1);  // default: vertically centered in the row

    setMaxWidth(maxWidth);
  }

  /**
   * Set the item spacing
   *
   * @param spacing the vertical pixels
   */
  public final void setRowSpacing(int spacing) {
    rowSpacing = spacing;
  }

  /**
   * Set the origin (bufferless, i.e. paint() is the only thing, so no setPosition or anything.. this ain't no sprite..)
   *
   * @param x the x
   * @param y the y
   */
  public final void setOrigin(int x, int y) {
    originX = x;
    originY = y;
  }

  /**
   * Set the color used to draw the labels
   *
   * @param color the new color
   */
  public final void setTextColor(int color) {
    textColor = color;
  }

  /**
   * Set vertical alignment, assuming left alignment
   *
   * @param alignment the alignment mode
   */
  public final void setAlignment(int alignment) {
    setAlignmentOffset(alignment, 0);
  }

  /**
   * Set text alignment (flags)
   *
   * @param alignment 0 for top, 2 for baseline, 3 for right-aligned at an offset, else vertically centered
   * @param offset    the horizontal text pixel offset, used by mode 3
   */
  public final void setAlignmentOffset(int alignment, int offset) {
    textFlags = Graphics.LEFT;

    switch (alignment) {
      case 0:  // top
        textFlags += Graphics.TOP;
        textY = 2;
        break;
      case 2:  // baseline
        textFlags += Graphics.BASELINE;
        // For baseline and right modes, text sits 4 pixels above the bottom of the row.
        textY = rowHeight - 4;
        break;
      case 3:  // FORCED- right-aligned at the offset
        // Mode 3 replaces the LEFT flag instead of adding to it, since LEFT and RIGHT cannot both
        // be set.
        textFlags = Graphics.BASELINE + Graphics.RIGHT;  // don't add it in
        textY = rowHeight - 4;
        textOffset = offset;
        break;
      default:  // vertically centered
        textFlags += Graphics.TOP;
        // Centred mode: e.g. a 20-pixel row with a 14-pixel font gives an inset of 3.
        textY = (rowHeight - graphics.getFont().getHeight()) / 2;
        break;
    }

  }

  /**
   * Set the max width to use to draw the item strings. If above that, they're cut off and trailed by ".."
   *
   * @param maxWidth and yea..
   */
  public final void setMaxWidth(int maxWidth) {
    this.maxWidth = maxWidth;

    labels = null;  // try a quick re-allocate to free any hanging refs..
    labels = new String[items.length];

    for (int iLabels = 0; iLabels < items.length; iLabels++) {
      // Accumulate the text width until it crosses the limit

      int length = 0;
      for (int iName = 0; iName < items[iLabels].length(); iName++) {
        length += graphics.getFont().charWidth(items[iLabels].charAt(iName));

        if (length > maxWidth) {  // we crossed the line
          // The label is cut two characters before the one that crossed the limit, then ".." is
          // added; if the limit is crossed at index 0, substring throws.
          labels[iLabels] = (items[iLabels].substring(0, iName - 1) + "..");
          break;
        }
      }  // for

      // Not cut off, so use it as is

      if (labels[iLabels] == null) {
        labels[iLabels] = items[iLabels];  // hey, just copy it over
      }
    }
  }

  /**
   * Set an offset
   *
   * @param index the 0-bound index of the (graphical) row to show from
   */
  public final void setFirstIndex(int index) {
    firstIndex = index;
  }

  // Drawing

  /**
   * Draw the labels of the visible rows, starting at the first index
   */
  public final void paint() {
    if (items != null && indices != null) {
      graphics.setColor(textColor);
      // The clip is 300 pixels wide starting from x 0 and covers all shown rows with their
      // spacing.
      graphics.setClip(0, originY, 300, (rowHeight + rowSpacing) * rowCount);

      // Rows are read through indices shifted by firstIndex, so firstIndex plus the limit must
      // stay within indices, or the array read throws.
      int limit = Math.min(indices.length, rowCount);
      for (int iRow = 0; iRow < limit; iRow++) {
        graphics.drawString(labels[indices[iRow + firstIndex]], originX + textOffset, originY + (iRow * (rowHeight + rowSpacing)) + textY, textFlags);
      }  // for
    }
  }

  /**
   * Free the whole row *contents*
   * If need to reuse the parent object in which this goes, the new params will need to be reset!
   */
  public final void dispose() {
    items = null;
    labels = null;
    indices = null;
  }

}
