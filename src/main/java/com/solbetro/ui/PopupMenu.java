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
  private ItemGrid iconGrid;
  private int iconGridX = 0;
  private int iconGridY = 0;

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
  private int rowCount,
      rowHeight;

  private int originX = 0;
  private int originY = 0;  // top left corner, where drawing starts

  private int backgroundTint = 0xDD0000FF;
  private int sliderFill = 0xFF0000FF;   // the slider box
  private int sliderTrack = 0x00C8C8FF;

  private int listHighlight = 0xFF0000FF;  // selected color
  private int listTextColor = 0x00333333;  // label text color

  private int frameColor = 0x00C8C8FF;  // the rectangle around the item

  private int selectedRow = 0;  // currently selected row

  private MediaClip background;
  private MediaClip titleBox;  // the big text at the top, i.e. for headers..
  private int titleHeight = 0;
  private int titleX = 0;
  private int titleY = 0;
  private boolean visible = false;
  private boolean selectable = false;

  /**
   * Create a new PopupMenu, with a background
   *
   * @param graphics a Graphics object to handle all drawing
   * @param width    the width of the class
   * @param height   the height of the whole class
   * @param rowHeight the pixel height of each row
   */
  public PopupMenu(Graphics graphics, int width, int height, int rowHeight) {
    this(graphics, width, height, rowHeight, true);  // with background
  }

  /**
   * Create a new PopupMenu
   *
   * @param graphics an object that renders
   * @param width    the width of the class
   * @param height   the height of the whole class
   * @param rowHeight the pixel height of each row
   * @param withBackground create the tinted background
   */
  public PopupMenu(Graphics graphics, int width, int height, int rowHeight, boolean withBackground) {
    this.graphics = graphics;
    this.width = width;
    this.height = height;
    // As many rows are shown as fit in the height left after a 10-pixel inset, each taking its
    // height plus one pixel; e.g. height 130 and rowHeight 19 give (130 - 10) / 20 = 6.
    rowCount = (height - 10) / (rowHeight + 1);
    this.rowHeight = rowHeight;

    if (withBackground) {
      this.background = new MediaClip(graphics);
      this.background.setImage(ImageLoader.tintImage(ImageLoader.load("/add.png", width, height), backgroundTint));
      this.background.setPosition(originX, originY);
    }
  }

  /**
   * Replace the background clip with a new one
   *
   * @param path the source of the new clip
   */
  public final void setBackgroundImage(String path) {
    if (background != null) {
      background.dispose();
      background = null;
    }

    // The old clip is disposed first so that only one background clip is ever held; this replaces
    // the tinted image made in the constructor.
    background = new MediaClip(graphics, path);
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
    if (background != null) {
      background.setPosition(x, y);
    }

    // Title

    if (titleBox != null) {
      titleBox.setPosition(x + titleX, y + titleY);
    }

    // Move these few based on how long the title is

    if (iconGrid != null) {
      // The list, select and icon children sit 5 pixels inside the frame and are pushed down by
      // the title height, so they move when a title is added.
      iconGrid.setLocation(x + iconGridX + 5, y + iconGridY + 5 + titleHeight);   // try inset a bit..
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
   * Set the title image
   *
   * @param path   the sheet of titles
   * @param frameWidth  the width of one title
   * @param frameHeight the height of one title
   * @param frame       the title of the sheet to show
   */
  public final void setTitleImage(String path, int frameWidth, int frameHeight, int frame) {
    if (titleBox == null) {
      titleBox = new MediaClip(graphics, path, frameWidth, frameHeight);
      titleBox.setFrame(frame);

      // The title is centred on the dialog width and placed 7 pixels down; its stored offset is
      // relative to the origin and applied in setPosition.
      titleX = (width - titleBox.width) / 2;
      titleY = 7;
      titleBox.setPosition(titleX, titleY);

      // Four extra pixels of inset are counted into the title height, which then leaves room for
      // fewer rows, e.g. (130 - 10 - 24) / 20 = 4.
      titleHeight = titleBox.height + 4;  // ++size of top, bottom inset
      rowCount = (height - 10 - titleHeight) / (rowHeight + 1);
      setPosition(originX, originY);  // Refresh everything else
    } else {
      // A second call disposes the old title and recurses once; the recursion always takes the
      // first branch because titleBox is now null.
      titleBox.dispose();
      titleBox = null;  // just free it
      setTitleImage(path, frameWidth, frameHeight, frame);  // re-do, then
    }
  }

  /**
   * Fill the dialog with a series of representational iconic whatevers
   *
   * @param icon     the icon file to use
   * @param iconSize the size of the icon, in pixels
   * @param states   the item states
   */
  public final void setIconList(String icon, int iconSize, int[] states) {
    if (iconGrid == null) {
      if (titleBox == null) {
        // The row count is worked out again here because a title may have been set after the
        // constructor ran.
        rowCount = (height - 10) / (rowHeight + 1);
      } else {
        rowCount = (height - 10 - titleHeight) / (rowHeight + 1);
      }
      // The row count is capped by the number of states, so a short list shows only its own
      // rows.
      rowCount = Math.min(states.length, rowCount);
      iconGrid = new ItemGrid(graphics, icon, "", states, iconSize, iconSize, 1, rowCount);
      iconGrid.setVerticalFlow(false);
      iconGrid.setCellSpacing(1, 1 + rowHeight - iconSize);
      iconGrid.setBounded(false);
      iconGrid.setHighlightColor(listHighlight);

      // Position it in the dialog

      iconGridX = 1;
      iconGridY = (rowHeight - iconSize) / 2;

      // The slider is made only when there are more states than this capped value, which means the
      // list needs more than one window.
      if (rowCount < states.length) {  // then span more than one window
        slider = new Slider(graphics, "/aa.png", 7, rowCount * (rowHeight + 1), true);
        slider.setMax(iconGrid.getCount());  // total we have
        slider.setValue(rowCount);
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
      iconGrid.dispose();
      iconGrid = null;
      if (slider != null) {
        slider.dispose();
        slider = null;
      }
      setIconList(icon, iconSize, states);  // re-do, then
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
    // Both label lists need the icon grid to exist, so calling this before setIconList does
    // nothing.
    if (iconGrid == null) return;

    if (listBox == null) {
      // The list is sized using the current row values, so setIconList must run first, or the
      // lists go out of step with the grid.
      listBox = new ItemList(graphics, items, states, rowHeight, rowCount);
      listBox.setRowSpacing(1);
      listBox.setAlignment(0);
      listBox.setMaxWidth(maxWidth);
      listBox.setTextColor(listTextColor);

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
    if (iconGrid == null) return;

    if (selectBox == null) {
      // The right-aligned column uses alignment mode 3 in ItemList, with the given offset added to
      // x.
      selectBox = new ItemList(graphics, items, states, rowHeight, rowCount);
      selectBox.setRowSpacing(1);
      selectBox.setAlignmentOffset(3, offset);  // forced alignment
      selectBox.setTextColor(listTextColor);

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
  public final int getSelectedIndex() {
    // This throws if setIconList has not been called, because iconGrid is still null.
    return iconGrid.getSelectedIndex();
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
    if (selectable && iconGrid != null) {
      if (key == 14) {
        iconGrid.moveCursor(2);
      } else if (key == 15) {
        iconGrid.moveCursor(3);
      }

      if (slider != null) {
        slider.updateValue(iconGrid.getScrollOffset());
      }

      if (listBox != null) {
        listBox.setFirstIndex(iconGrid.getScrollOffset());
      }
      if (selectBox != null) {
        selectBox.setFirstIndex(iconGrid.getScrollOffset());
      }

      // The stored cursor position decides where paint draws the highlight bar.
      selectedRow = iconGrid.getCursor();
    }
  }

  // Drawing

  /**
   * Draw the dialog and its contents if visible
   */
  public final void paint() {
    if (visible) {
      // Background

      if (background != null) {
        background.paint();
      }

      // Highlight bar behind the selected row

      graphics.setClip(originX + 5, originY + (selectedRow * (rowHeight + 1)) + titleHeight + 4 + 1, width - 9 - 10, rowHeight);
      graphics.setColor(frameColor);
      graphics.fillRoundRect(originX + 5, originY + (selectedRow * (rowHeight + 1)) + titleHeight + 4 + 1, width - 9 - 10, rowHeight, 5, 5);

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

      if (iconGrid != null) {
        iconGrid.paint();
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
    if (background != null) {
      background.dispose();
      background = null;
    }
    if (iconGrid != null) {
      iconGrid.dispose();
      iconGrid = null;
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
