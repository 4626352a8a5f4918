/*
 * Shows a scrolling window of item values in a fixed grid of columns by rows cells, with an
 * optional tinted highlight layer marking one cell. scrollTo copies a run of items starting at
 * topIndex into cells, and setCursor writes 0 at the cursor and -1 elsewhere into selectionMask;
 * each array is the sequence of one MediaClip layer. moveCursor moves the cursor inside the grid
 * and scrolls the window by one line when the cursor is at an edge or the grid is locked. A line
 * is a column of rows cells in vertical flow and a row of columns cells otherwise. pageSlots is
 * the modulus for topIndex and the selection, so updatePageSlots must run before scrollTo after
 * the flow changes.
 */
package com.solbetro.ui;

import javax.microedition.lcdui.Graphics;

public final class ItemGrid {
	 private com.solbetro.media.MediaClip cellMedia;
	 private com.solbetro.media.MediaClip highlightMedia;
	 private javax.microedition.lcdui.Image highlightImage;
	 /**
	  * Item count rounded up to whole lines, and the modulus for topIndex and getSelectedIndex.
	  */
	 int pageSlots; 
	 int cursor;
	 /**
	  * One entry per cell: 0 at the cursor cell, -1 everywhere else.
	  */
	 int selectionMask[];
	 boolean verticalFlow = true;
	 boolean locked = false;
	 boolean bounded = true;
	 /**
	  * Position of the item shown in the first cell, kept in 0..pageSlots-1 by scrollTo.
	  */
	 int topIndex;
	 int rows;
	 int columns;
	 /**
	  * Counts items scrolled past, clamped between 0 and items.length minus the cell count; unlike
	  * topIndex it never wraps.
	  */
	 int scrollOffset = 0;
	 int highlightColor = 0xFFDD0000;
	 /**
	  * Item values now on screen, with -1 where no item falls.
	  */
	 int cells[];
	 int items[];
	 boolean showHighlight = true;
	 boolean showCells = true;

	public ItemGrid(Graphics graphics, String imageSrc, String highlightImageSrc, int items[],
			int iw, int ih, int column, int row) {
		this.items = items;
		 columns = column;
		 rows = row;
		cells = new int[column*row];
		cellMedia = new com.solbetro.media.MediaClip( graphics, imageSrc, iw, ih, column, row );
		cellMedia.setSequence(cells);		
		selectionMask = new int[column*row];
		// A highlight image is optional. With an empty path there is no highlight layer, and
		// every null check on highlightMedia depends on that.
		if(!highlightImageSrc.equals(""))
		{
			highlightMedia = new com.solbetro.media.MediaClip(graphics);
			highlightMedia.setGridImage( highlightImage = com.solbetro.media.ImageLoader.load( highlightImageSrc, iw, ih ), iw, ih, column, row );
			com.solbetro.media.ImageLoader.tintClip(highlightMedia, highlightColor );
			highlightMedia.setSequence(selectionMask);
		}
		// scrollTo takes a modulo by pageSlots, which would divide by zero while pageSlots is
		// still 0.
		updatePageSlots();
		scrollTo(0);
		setCursor(0);
		// Passes the flow to both clips, recomputes pageSlots and refills cells.
		setVerticalFlow(true);
		
		
	}	

	// rounds the item count up to a whole number of lines
	private void updatePageSlots()
	{
		int n;

		if (verticalFlow)
			n = rows;
		else
			n = columns;

		// With 10 items and 3 rows this gives (9/3+1)*3 = 12. With no items, -1/3 is 0 in Java, so
		// the result is one line.
		pageSlots = ( (items.length - 1) / n + 1 ) * n;
	}

	private static void fill(int[] array, int value)
	{
		for (int i = 0; i < array.length; i++)
			array[i] = value;
	}

	// the highlight layer is tinted again from its untinted image
	public final void setHighlightColor(int color)
	{
		highlightColor = color;
		if ( highlightMedia != null )
		{
			highlightMedia.setGridImage( highlightImage, highlightMedia.frameWidth, highlightMedia.frameHeight, columns, rows );
			com.solbetro.media.ImageLoader.tintClip(highlightMedia, highlightColor );
		}
	}

	public final void setLocation(int x, int y)
	{
		cellMedia.setPosition( x, y );
		if ( highlightMedia != null )
			highlightMedia.setPosition( x, y );
	}

	public final void setVerticalFlow(boolean vertical)
	{
		verticalFlow = vertical;
		cellMedia.setVerticalFlow(vertical);
		if ( highlightMedia != null )
			highlightMedia.setVerticalFlow( vertical );
		// The line length depends on the flow, so topIndex is reduced modulo the new pageSlots and
		// cells is refilled.
		updatePageSlots();
		scrollTo(topIndex);
	}

	public final void setLocked(boolean enabled)
	{
		locked = enabled;
	}

	public final void setBounded(boolean enabled)
	{
		bounded = enabled;
	}

	public final void setCellSpacing(int x, int y)
	{
		cellMedia.setFrameSpacing( x, y );
		if ( highlightMedia != null )
			highlightMedia.setFrameSpacing( x, y );
	}

	// only the selected cell gets the highlight frame
	private void setCursor(int index)
	{
		// An index past the last cell wraps back to the start.
		cursor = index % selectionMask.length;
		fill(selectionMask, -1);
		selectionMask[ cursor ] = 0;
	}
	
	private void scrollTo(int index)
	{
		// The window wraps over max(cells.length, pageSlots) positions. With 5 items, 6 cells and
		// topIndex 3, cells becomes items 3, 4, -1, 0, 1, 2.
		int slots = pageSlots;
		topIndex = index % pageSlots;
		int s = cells.length;

		if (s < slots)
			s = slots;

		for (int i = 0; i < cells.length; i++) {
			int n = (i + topIndex) % s;
			if (n >= items.length) {
				cells[i] = -1;
			} else {
				cells[i] = items[n];
			}
		}
	}

	public final void setShowHighlight(boolean enabled)
	{
		showHighlight = enabled;
	}

	public final void setShowCells(boolean enabled)
	{
		showCells = enabled;
	}

	public final int getSelectedIndex()
	{
		// An index that lands in the padding past the last item returns -1.
		int index = (topIndex + cursor) % pageSlots;
		return (index < items.length) ? index : -1;
	}

	public final int getScrollOffset()
	{
		return scrollOffset;
	}
	
	public final int getCursor()
	{
		return cursor;
	}

	public final int getCount()
	{
		return items.length;
	}

	public final void moveCursor(int direction)
	{
		if (verticalFlow)
		{
			if (direction == 0)
			{
				// At the first column, or always when locked, the content scrolls back one line
				// instead. Adding pageSlots keeps the argument non-negative: topIndex 0, pageSlots
				// 12, rows 3 gives 9.
				if ((cursor / rows) == 0 || locked)
				{
					// When unbounded, scrolling stops with the selection in the first line; when
					// bounded, topIndex wraps around pageSlots.
					if (!bounded && (getSelectedIndex() / rows) == 0)
						return;

					scrollTo(topIndex + pageSlots - rows);
					scrollOffset = Math.max(0, scrollOffset - rows);
				}
				else
				{
					setCursor(cursor - rows);
				}
			}
			else if (direction == 1)
			{
				if ((cursor / rows) == (columns - 1) || locked)
				{
					// When unbounded, this stops at the last line or when the selection already
					// sits in the padding.
					if (!bounded && ((getSelectedIndex() / rows) == ((pageSlots - 1) / rows) || (getSelectedIndex() == -1)))
						return;

					// Modulo pageSlots, this is topIndex plus one line.
					scrollTo(topIndex + pageSlots + rows);
					// Kept at zero or above when there are fewer items than cells.
					scrollOffset = Math.max(0, Math.min(items.length - (columns * rows), scrollOffset + rows));
				}
				else
				{
					setCursor(cursor + rows);
				}
			}
			else if (direction == 2)
			{
				// With 3 rows and cursor 3 this gives 3 + 5%3 = 5, wrapping from the top to the
				// bottom of column 1.
				setCursor((cursor / rows) * rows + (rows + cursor - 1) % rows);
			}
			else
			{
				setCursor((cursor / rows) * rows + (rows + cursor + 1) % rows);
			}
		}

		// moveCursor never changes verticalFlow, so only one of the two blocks runs per call.
		if (!verticalFlow)
		{
			if (direction == 0)
			{
				setCursor((cursor / columns) * columns + (columns + cursor - 1) % columns);
			}
			else if (direction == 1)
			{
				setCursor((cursor / columns) * columns + (columns + cursor + 1) % columns);
			}
			else if (direction == 2)
			{
				if ((cursor / columns) == 0 || locked)
				{
					if (!bounded && (getSelectedIndex() / columns) == 0)
						return;

					scrollTo(topIndex + pageSlots - columns);
					scrollOffset = Math.max(0, scrollOffset - columns);
				}
				else
				{
					setCursor(cursor - columns);
				}
			}
			else
			{
				// Any direction other than 0, 1 or 2 takes this branch.
				if ((cursor / columns) == (rows - 1) || locked)
				{
					if (!bounded && ((getSelectedIndex() / columns) == ((pageSlots - 1) / columns) || (getSelectedIndex() == -1)))
						return;

					scrollTo(topIndex + pageSlots + columns);
					scrollOffset = Math.max(0, Math.min(items.length - (columns * rows), scrollOffset + columns));
				}
				else
				{
					setCursor(cursor + columns);
				}
			}
		}
	}

	public final void paint()
	{
		// The cells are drawn first so the highlight layer sits on top. Both layers are skipped
		// when showCells is off.
		if (showCells)
		{
			cellMedia.paint();
			if ( highlightMedia != null && showHighlight )
			{
				highlightMedia.paint();
			}
		}
	}

	public final void dispose()
	{
		if ( cellMedia != null )
		{
			cellMedia.dispose();
			cellMedia = null;
		}
		if ( highlightMedia != null )
		{
			highlightMedia.dispose();
			highlightMedia = null;
		}

		// Afterwards paint, moveCursor and the setters that reach the clips meet null fields.
		cells = null;
		selectionMask = null;
		items = null;
	}
}
