/*
 * Draws a pop-up list of strings as a bordered box with a drop shadow and a highlight bar on the
 * selected entry. Its height comes from the font's line height and the item count, computed once
 * in the constructor. handleKey moves the selection with wrap-around. The menu starts hidden and
 * ignores keys until setVisible and setInputEnabled are called.
 */
package com.solbetro.ui;

import javax.microedition.lcdui.Graphics;

public final class OptionMenu {
    Graphics graphics;
    int selectedColor = 0xbbeeff;
    int textColor = 0;
    int backColor = 0xffffff;
    int borderColor = 0;
    int shadowColor = 0x888888;
    private boolean visible = false;
    int menuHeight;
    int menuWidth;
    int lineHeight;
    String[] items;
    int selectedIndex = 0;
    int padding = 3;
    int originX = 0;
    int originY = 0;
    private boolean inputEnabled = false;

    public OptionMenu(Graphics graphics, int menuWidth, String[] items) {
        this.graphics = graphics;
        this.menuWidth = menuWidth;
        this.items = items;
        // The line height comes from the font set on graphics at construction, so a later font
        // change does not resize the menu.
        lineHeight = graphics.getFont().getHeight();
        menuHeight = computeHeight();
    }

    private void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    public final void centerAt(int x, int y) {
        // x and y are the size of the area to centre in: an area 240 wide and a menu 100 wide give
        // 70.
        setOrigin((x - menuWidth) / 2, (y - menuHeight) / 2);
    }

    public final void paint() {
        if (visible) {
            int clipWidth = originX + menuWidth;
            int clipHeight = menuHeight;
            graphics.setClip(originX, originY, clipWidth, clipHeight);
            // Two shadow outlines offset one and two pixels down and right come first, then the
            // fill and border are drawn over them.
            graphics.setColor(shadowColor);
            graphics.drawRect(originX + 1, originY + 2, menuWidth - 3, lineHeight * items.length + padding * 2);
            graphics.drawRect(originX + 2, originY + 3, menuWidth - 3, lineHeight * items.length + padding * 2);
            graphics.setColor(backColor);
            graphics.fillRect(originX + 0, originY + 1, menuWidth - 2, lineHeight * items.length + padding * 2 + 1);
            graphics.setColor(borderColor);
            graphics.drawRect(originX + 0, originY, menuWidth - 3, lineHeight * items.length + padding * 2 + 1);
            graphics.setColor(shadowColor);
            // The highlight bar gets the same two-step shadow; its row lines up with text row i ==
            // selectedIndex, since both start padding pixels below the top.
            graphics.drawRect(originX + padding + 1, originY + lineHeight * selectedIndex + 1 + padding, menuWidth - padding * 4, lineHeight);
            graphics.drawRect(originX + padding + 2, originY + lineHeight * selectedIndex + 2 + padding, menuWidth - padding * 4, lineHeight);
            graphics.setColor(selectedColor);
            graphics.fillRect(originX + padding, originY + lineHeight * selectedIndex + padding, menuWidth - padding * 4, lineHeight);
            graphics.setColor(borderColor);
            graphics.drawRect(originX + padding, originY + lineHeight * selectedIndex + padding, menuWidth - padding * 4, lineHeight);
            graphics.setColor(textColor);
            for (int i = 0; i < items.length; i++) {
                // LEFT | TOP anchors, so each string starts padding * 2 in from the left at the
                // top of its row.
                graphics.drawString(items[i], originX + padding * 2, originY + lineHeight * i + padding, 4 | 16);
            }
        }
    }

    private void moveSelection(int step) {
        // Adding items.length keeps a step of -1 non-negative. items must not be empty, because
        // the remainder divides by its length.
        selectedIndex = (selectedIndex + items.length + step) % items.length;
    }

    private int computeHeight() {
        // With a line height of 12, three items and padding 3: 36 + 6 + 4 = 46.
        return lineHeight * items.length + padding * 2 + 4;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setInputEnabled(boolean enabled) {
        this.inputEnabled = enabled;
    }

    public final void handleKey(int key) {
        if (inputEnabled) {
            if (key == 14) {
                moveSelection(-1);
            } else if (key == 15) {
                moveSelection(1);
            }
        }
    }

    public final void dispose() {
        items = null;
    }
}
