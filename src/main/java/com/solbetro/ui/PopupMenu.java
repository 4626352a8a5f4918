package com.solbetro.ui;

import com.solbetro.media.ImageLoader;
import com.solbetro.media.MediaClip;
import javax.microedition.lcdui.Graphics;

/*
 * PopupMenu.java
 *
 * Pop-up menu class.
 * Shows an optional background clip and title, a scrollable list with a highlight bar,
 * up to two columns of item labels and a slider when the list is longer than the dialog.
 */

public final class PopupMenu {
  Graphics graphics;
  // 0
  private ItemGrid textArea;
  private int textAreaX = 0;
  private int textAreaY = 0;

  // 1
  private ItemList listBox;
  private int listBoxX = 0;
  private int listBoxY = 0;
  // 2
  private ItemList selectBox;
  private int selectBoxX = 0;
  private int selectBoxY = 0;
  // 3
  private Slider slider;
  private int sliderX = 0;
  private int sliderY = 0;

  private int width;  // size
  private int height;
  private int rowHeight,
      rowCount;

  private int originX = 0;
  private int originY = 0;  // top left corner, where drawing starts

  private int iconTint = 0xDD0000FF;
  private int sliderFill = 0xFF0000FF;   // the slider box
  private int sliderTrack = 0x00C8C8FF;

  private int listHighlight = 0xFF0000FF;  // selected color
  private int listTrack = 0x00333333;  // deselected color

  private int frameColor = 0x00C8C8FF;  // the rectangle around the item

  private int selectedRow = 0;  // currently selected row

  private MediaClip icon;
  private MediaClip titleBox;  // the big text at the top, i.e. for headers..
  private int titleHeight = 0;
  private int titleX = 0;
  private int titleY = 0;
  private boolean visible = false;
  private boolean selectable = false;

  /**
   * Create a new PopupMenu, with an icon
   *
   * @param graphics a Graphics object to handle all drawing
   * @param width    the width of the class
   * @param height   the height of the whole class
   * @param count    the number of rows
   */
  public PopupMenu(Graphics graphics, int width, int height, int count) {
    this(graphics, width, height, count, true);  // do icon
  }

  /**
   * Create a new PopupMenu
   *
   * @param graphics an object that renders
   * @param width    the width of the class
   * @param height   the height of the whole class
   * @param count    the number of rows
   * @param icon     create the icon
   */
  public PopupMenu(Graphics graphics, int width, int height, int count, boolean icon) {
    this.graphics = graphics;
    this.width = width;
    this.height = height;
    // Each row gets an equal share of the height left after a 10-pixel inset, with one extra share
    // kept spare; e.g. height 130 and count 5 give (130 - 10) / 6 = 20.
    rowHeight = (height - 10) / (count + 1);
    rowCount = count;

    if (icon) {
      this.icon = new MediaClip(graphics);
      this.icon.setImage(ImageLoader.tintImage(ImageLoader.load("/add.png", width, height), iconTint));
      this.icon.setPosition(originX, originY);
    }
  }

  /**
   * Replace the background clip with a new one
   *
   * @param title the source of the new clip
   */
  public final void setTitle(String title) {
    if (icon != null) {
      icon.dispose();
      icon = null;
    }

    // The old clip is disposed first so that only one background clip is ever held; this replaces
    // the tinted image made in the constructor.
    icon = new MediaClip(graphics, title);
  }

  /**
   * Set the image buffers to visible
   *
   * @param state do it
   */
  public final void setVisible(boolean state) {
    visible = state;
  }

  /**
   * Accept key input to the contents of the dialog, or ignore it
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
  public final void setFlags(boolean visible, boolean selectable) {
    setVisible(visible);
    setSelectable(selectable);
  }

  /**
   * Set the position of the whole dialog
   *
   * @param x where
   * @param y to put the buffer (actually, the top left corner of it)
   */
  public final void setPosition(int x, int y) {
    // Every child is stored relative to this origin, so whenever a child is created or the title
    // height changes, this method is called again to re-place them all.
    originX = x;
    originY = y;
    if (icon != null) {
      icon.setPosition(x, y);
    }

    // Title

    if (titleBox != null) {
      titleBox.setPosition(x + titleX, y + titleY);
    }

    // Move these few based on how long the title is

    if (textArea != null) {
      // The list, select and text children sit 5 pixels inside the frame and are pushed down by
      // the title height, so they move when a title is added.
      textArea.setLocation(x + textAreaX + 5, y + textAreaY + 5 + titleHeight);   // try inset a bit..
    }
    if (slider != null) {
      slider.setOrigin(x + sliderX, y + sliderY + titleHeight);
    }
    if (listBox != null) {
      listBox.setOrigin(x + listBoxX + 5, y + listBoxY + 5 + titleHeight);
    }
    if (selectBox != null) {
      selectBox.setOrigin(x + selectBoxX + 5, y + selectBoxY + 5 + titleHeight);
    }
  }

  /**
   * Center the dialog box in an area of the given size
   *
   * @param x the width of the area
   * @param y the height of the area
   */
  public final void centerAt(int x, int y) {
    // Integer halving: an area of 240 and a width of 200 gives x = 20; an area smaller than the
    // dialog gives a negative origin.
    setPosition((x - width) / 2, (y - height) / 2);
  }

  /**
   * Set the title text
   *
   * @param title   what it says
   * @param size    the scale of the text
   * @param pixSize resultant pixel size of the text
   * @param color   the color of the text
   */
  public final void setTitleText(String title, int size, int pixSize, int color) {
    if (titleBox == null) {
      titleBox = new MediaClip(graphics, title, size, pixSize);
      titleBox.setFrame(color);

      // The title is centred on the dialog width and placed 7 pixels down; its stored offset is
      // relative to the origin and applied in setPosition.
      titleX = (width - titleBox.width) / 2;
      titleY = 7;
      titleBox.setPosition(titleX, titleY);

      // Four extra pixels of inset are counted into the title height, which then shrinks the row
      // height, e.g. (130 - 10 - 24) / 6 = 16.
      titleHeight = titleBox.height + 4;  // ++size of top, bottom inset
      rowHeight = (height - 10 - titleHeight) / (rowCount + 1);
      setPosition(originX, originY);  // Refresh everything else
    } else {
      // A second call disposes the old title and recurses once; the recursion always takes the
      // first branch because titleBox is now null.
      titleBox.dispose();
      titleBox = null;  // just free it
      setTitleText(title, size, pixSize, color);  // re-do, then
    }
  }

  /**
   * Fill the dialog with a series of representational iconic whatevers
   *
   * @param icon     the icon file to use
   * @param iconSize the size of the icon, in pixels
   * @param states   the item states
   */
  public final void setTextList(String icon, int iconSize, int[] states) {
    if (textArea == null) {
      if (titleBox == null) {
        // The row height is worked out again here because a title may have been set after the
        // constructor ran.
        rowHeight = (height - 10) / (rowCount + 1);
      } else {
        rowHeight = (height - 10 - titleHeight) / (rowCount + 1);
      }
      // The row height is capped by the number of states, so a short list gives a smaller value
      // than the height share.
      rowHeight = Math.min(states.length, rowHeight);
      textArea = new ItemGrid(graphics, icon, "", states, iconSize, iconSize, 1, rowHeight);
      textArea.setVerticalFlow(false);
      // Note that rowCount and rowHeight are used here in places where the names suggest the
      // opposite; the arguments must be kept as they stand.
      textArea.setOffset(1, 1 + rowCount - iconSize);
      textArea.setBounded(false);
      textArea.setHighlightColor(listHighlight);

      // Position it in the dialog

      textAreaX = 1;
      textAreaY = (rowCount - iconSize) / 2;

      // The slider is made only when there are more states than this capped value, which means the
      // list needs more than one window.
      if (rowHeight < states.length) {  // then span more than one window
        slider = new Slider(graphics, "/aa.png", 7, rowHeight * (rowCount + 1), true);
        slider.setMax(textArea.getCount());  // total we have
        slider.setValue(rowHeight);
        slider.setFillColor(sliderFill);
        slider.setTrackColor(sliderTrack);
        // The slider is 7 pixels wide and sits 5 pixels in from the right edge.
        sliderX = width - 7 - 5;
        sliderY = 5;
      }

      setPosition(originX, originY);  // Refresh everything else
    } else {
      // The slider belongs to the text area, so both are disposed before the list is rebuilt;
      // after that the selection starts again at row 0.
      textArea.dispose();
      textArea = null;
      if (slider != null) {
        slider.dispose();
        slider = null;
      }
      setTextList(icon, iconSize, states);  // re-do, then
      selectedRow = 0;  // start from the top again
    }
  }

  // ItemList methods

  /**
   * Set a line of selectable items that appear when the list item is selected
   *
   * @param items    the items to render
   * @param states   the matrix of valids/invalid items
   * @param dx       the X location of all items
   * @param maxWidth the width beyond which the items' text is cut off
   */
  public final void setItemList(String[] items, int[] states, int dx, int maxWidth) {
    // Both label lists need the text area to exist, so calling this before setTextList does
    // nothing.
    if (textArea == null) return;

    if (listBox == null) {
      // The list is sized using the current row values, so setTextList must run first, or the
      // lists go out of step with the grid.
      listBox = new ItemList(graphics, items, states, rowCount, rowHeight);
      listBox.setRowSpacing(1);
      listBox.setAlignment(0);
      listBox.setMaxWidth(maxWidth);
      listBox.setBackground(listTrack);

      listBoxX = dx;
      setPosition(originX, originY);  // Refresh everything else
    } else {
      listBox.dispose();
      listBox = null;
      setItemList(items, states, dx, maxWidth);  // re-do, then
    }
  }

  // SelectList methods

  /**
   * Set a line of selectable items that appear when the list item is selected
   *
   * @param items  the items to render
   * @param states the matrix of valids/invalid items
   * @param dx     the X location of all items
   * @param offset the horizontal offset of the right-aligned text
   */
  public final void setSelectList(String[] items, int[] states, int dx, int offset) {
    if (textArea == null) return;

    if (selectBox == null) {
      // The right-aligned column uses alignment mode 3 in ItemList, with the given offset added to
      // x.
      selectBox = new ItemList(graphics, items, states, rowCount, rowHeight);
      selectBox.setRowSpacing(1);
      selectBox.setAlignmentOffset(3, offset);  // forced alignment
      selectBox.setBackground(listTrack);

      selectBoxX = dx;
      setPosition(originX, originY);  // Refresh everything else
    } else {
      selectBox.dispose();
      selectBox = null;
      setSelectList(items, states, dx, offset);  // re-do, then
    }
  }

  /**
   * Clear the list box, if any
   */
  private void clearSelectList() {
    if (selectBox != null) {
      selectBox.dispose();
      selectBox = null;
    }
  }

  /**
   * Get the selected index
   *
   * @return the number
   */
  public final int getTextOffset() {
    // This throws if setTextList has not been called, because textArea is still null.
    return textArea.getSelectedIndex();
  }

  // Events

  /**
   * Respond to key inputs (from registered events), and calculate the offset accordingly
   *
   * @param key the event
   */
  public final void onKey(int key) {
    // Keys 14 and 15 move the grid cursor; after any key the slider and both label lists follow
    // the grid's scroll offset, so their rows stay lined up.
    if (selectable && textArea != null) {
      if (key == 14) {
        textArea.moveCursor(2);
      } else if (key == 15) {
        textArea.moveCursor(3);
      }

      if (slider != null) {
        slider.updateValue(textArea.getScrollOffset());
      }

      if (listBox != null) {
        listBox.setFirstIndex(textArea.getScrollOffset());
      }
      if (selectBox != null) {
        selectBox.setFirstIndex(textArea.getScrollOffset());
      }

      // The stored cursor position decides where paint draws the highlight bar.
      selectedRow = textArea.getCursor();
    }
  }

  // Drawing

  /**
   * Draw the dialog and its contents if visible
   */
  public final void paint() {
    if (visible) {
      // Icon

      if (icon != null) {
        icon.paint();
      }

      // Highlight bar behind the selected row

      graphics.setClip(originX + 5, originY + (selectedRow * (rowCount + 1)) + titleHeight + 4 + 1, width - 9 - 10, rowCount);
      graphics.setColor(frameColor);
      graphics.fillRoundRect(originX + 5, originY + (selectedRow * (rowCount + 1)) + titleHeight + 4 + 1, width - 9 - 10, rowCount, 5, 5);

      // text

      if (titleBox != null) {
        // The title is drawn after the bar and before the lists and grid, so later items paint
        // over earlier ones.
        titleBox.paint();
      }

      // list

      if (listBox != null) {
        listBox.paint();
      }
      if (selectBox != null) {
        selectBox.paint();
      }

      // buttons

      if (textArea != null) {
        textArea.paint();
      }
      if (slider != null) {
        slider.paint();
      }
    }
  }

  /**
   * Free resources
   */
  public final void dispose() {
    if (icon != null) {
      icon.dispose();
      icon = null;
    }
    if (textArea != null) {
      textArea.dispose();
      textArea = null;
    }
    if (listBox != null) {
      listBox.dispose();
      listBox = null;
    }
    // The select list is disposed through its helper; every child ends up null, so the object
    // cannot be painted again without rebuilding it.
    clearSelectList();
    if (slider != null) {
      slider.dispose();
      slider = null;
    }
    if (titleBox != null) {
      titleBox.dispose();
      titleBox = null;
    }
  }

}
