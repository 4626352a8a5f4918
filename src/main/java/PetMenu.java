/*
 * Drives a category menu made of an icon grid, a sprite showing the selected category's frame and
 * a popup panel listing that category's options. handleKey runs a small state machine over grid,
 * options and off states. It keeps selected, the grid cursor and the sprite frame moving together,
 * and returns -1 unless an option is chosen. A chosen option comes back as selected*10 plus the
 * panel's index, so category 6 option 3 returns 63.
 */
import com.solbetro.media.MediaClip;
import com.solbetro.ui.ItemGrid;
import com.solbetro.ui.PopupMenu;

import javax.microedition.lcdui.Graphics;

public final class PetMenu {
    static final int STATE_PET_GRID   =  0;
    static final int STATE_OPTIONS =  1;
    static final int STATE_OFF        = -1;

    int state = STATE_PET_GRID;
    /**
     * Index from 0 to 6 into indices, labels and itemIds. It only changes by wrapping steps, so it
     * stays in range.
     */
    int selected  = 0;
    ItemGrid  iconGrid;
    MediaClip petSprite;
    PopupMenu panel;

    // Menu item labels per category (Chinese)
    String[][] labels = {
        {"\u9935\u98df"},                   // 0 feed (餵食)
        {"\u6e05\u6f54"},                   // 1 clean (清潔)
        {"\u73a9\u800d"},                   // 2 play (玩耍)
        {"\u5916\u51fa\u6d3b\u52d5"},         // 3 go out (外出活動)
        {"\u72c0\u614b", "\u9858\u671b"},      // 4 status & wish (狀態 願望)
        {"\u8a18\u9304"},                   // 5 records (記錄)
        {"\u8aaa\u660e", "\u9078\u9805", "\u91cd\u8a2d\u904a\u6232", "\u767b\u51fa"} // 6 help, options, reset game, log out
    };

    // Frames of /az.png shown beside each category's options
    int[][] itemIds = {
        {0},                                  // 0 feed
        {1},                                  // 1 clean
        {2},                                  // 2 play
        {3},                                  // 3 go out
        {4, 7},                               // 4 status 7(wish)
        {5},                                  // 5 records
        {9, 8, 8, 10}                         // 6 help/options/reset/log out
    };

    /**
     * Its length of seven sets the wrap-around for selected. labels and itemIds also have seven
     * rows and must keep matching it.
     */
    int[] indices = {0, 1, 2, 3, 4, 5, 6};   // Frame index for each category

    public PetMenu(Graphics graphics, int width) {
        // Create icon grid
        iconGrid = new ItemGrid(graphics, "/ay.png", "",
                indices, 25, 25, 6, 1);
        iconGrid.setCellSpacing(3, 0);
        iconGrid.setLocked(true);
        // Centres a 168-pixel-wide block. For width 240, x is (240 - 168) / 2 = 36, and the sprite
        // and panel use the same x so all three line up.
        iconGrid.setLocation((width - 150 - 18) / 2, 4);
        iconGrid.setShowHighlight(true);

        // Sprite of the selected category, drawn at the icon grid's position
        petSprite = new MediaClip(graphics, "/az.png",
                25, 25);
        petSprite.setPosition((width - 150 - 18) / 2, 4);
        // Needs petSprite to be assigned already, so this call has to stay after the line that
        // creates it.
        showSelectedFrame();
        petSprite.setVisible(true);

        // Context menu panel
        panel = new PopupMenu(graphics, 150, 200, 25, false);
        panel.setPosition((width - 150 - 18) / 2, 40);
        panel.setVisible(false);
    }

    private void showSelectedFrame() {
        petSprite.setFrame( indices[selected]);
    }

    /** Shows the options panel */
    public final void activate() {
        iconGrid.setShowHighlight(true);
        iconGrid.setShowCells(false);
        panel.setVisible(true);
        state = STATE_OPTIONS;
    }

    // Returns -1, or category*10 + option index when an option is chosen
    public final int handleKey(int keyCode) {
        // In the off state only keys 17 and 10 bring the grid back, and every other key is
        // swallowed.
        if (state == STATE_OFF) {
            if (keyCode == 17 || keyCode == 10) {
                iconGrid.setShowHighlight(true);
                iconGrid.setShowCells(true);
                state = STATE_PET_GRID;
            }
            return -1;
        }
        if (state == STATE_PET_GRID) {
            if (keyCode == 16) {
                // Enter sub-menu for current category
                showOptions(selected);
                iconGrid.setShowCells(false);
                panel.setVisible(true);
                state = STATE_OPTIONS;
                return -1;
            }
            if (keyCode == 17 || keyCode == 10) {
                // Close the options panel
                panel.setVisible(false);
                state = STATE_PET_GRID;
                return -1;
            }
            if (keyCode == 13) {
                // Adding the length before subtracting keeps the left operand non-negative,
                // because Java % can return a negative value. For example, 0 becomes (0 + 7 - 1) %
                // 7 = 6, the last category.
                selected = (selected + indices.length - 1)%indices.length;
                showSelectedFrame();
                iconGrid.moveCursor(0);
                return -1;
            }
            if (keyCode == 12) {
                // For example, 6 becomes (6 + 7 + 1) % 7 = 0, wrapping to the first category.
                selected = (selected + indices.length + 1)%indices.length;
                showSelectedFrame();
                iconGrid.moveCursor(1);
                return -1;
            }
            return -1;
        }
        if (state == STATE_OPTIONS) {
            if (keyCode == 17 || keyCode == 10) {
                // Back to grid
                iconGrid.setShowCells(true);
                panel.setVisible(false);
                state = STATE_PET_GRID;
                return -1;
            }
            if (keyCode == 14 || keyCode == 15) {
                // Turns on selection in the panel before forwarding key 14 or 15, so the panel's
                // own cursor moves.
                panel.setSelectable(true);
                panel.onKey(keyCode);
                return -1;
            }
            if (keyCode == 13) {
                selected = (selected + indices.length - 1)%indices.length;
                iconGrid.moveCursor(0);
                showSelectedFrame();
                // In the options state left and right switch category and refresh the open panel's
                // items at once.
                showOptions(selected);
                return -1;
            }
            if (keyCode == 12) {
                selected = (selected + indices.length + 1)%indices.length;
                iconGrid.moveCursor(1);
                showSelectedFrame();
                showOptions(selected);
                return -1;
            }
            if (keyCode == 16) {
                // Sub-option selected: return category*10 + subIndex
                panel.setVisible(false);
                state = STATE_PET_GRID;
                // For example, category 4 with panel index 1 returns 41. Decoding this relies on
                // each category having fewer than ten options, and the longest row has four.
                return selected*10 + panel.getSelectedIndex();
            }
            return -1;
        }
        return -1;
    }

    /**
     * Items always come from the row at selected, and every caller passes selected as idx.
     */
    private void showOptions(int idx) {
        if (idx == 0 || idx == 1 || idx == 2) {
            panel.setIconList("/az.png", 25,itemIds[selected]);
        }else{
        	panel.setIconList("/az.png", 25,itemIds[selected]);
        }
        // Four colour entries cover the longest label row, which has four labels.
        int[] colors = {0, 1, 2, 3};
        panel.setItemList(labels[selected], colors, 32,100);
        panel.setVisible(true);
    }

    /**
     * Later calls draw over earlier ones, so the panel ends up above the sprite and the grid.
     */
    public final void paint() {
        iconGrid.paint();
        petSprite.paint();
        panel.paint();
    }

    /**
     * The null checks make a repeat call do nothing. After this runs, paint and handleKey would
     * dereference null fields.
     */
    public final void dispose() {
        if (iconGrid != null) {
            iconGrid.dispose();
            iconGrid = null;
        }
        if (petSprite != null) {
            petSprite.dispose();
            petSprite = null;
        }
        if (panel != null) {
            panel.dispose();
            panel = null;
        }
    }
}
