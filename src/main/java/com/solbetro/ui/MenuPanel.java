/*
 * Holds sprites and selectable items as offsets from the panel origin, and setLocation turns them
 * into screen positions. Each add grows parallel arrays by one: sprites with their offsets, and
 * items with a Bounds rectangle, label, alignment, kind and an index into the sprite, label or
 * bubble arrays. Items are addressed in the order they were added; sprites and bubbles follow
 * their own add order. paint draws the background, sprites, labels and bubbles, then a cursor or
 * tooltip on the selected item, and keyPressed and keyReleased move that cursor or scroll bubble
 * text.
 */
package com.solbetro.ui;

import com.solbetro.Bounds;
import com.solbetro.media.MediaClip;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuPanel {
    Graphics graphics;

    /**
     * Sprites in add order. spriteX and spriteY hold their offsets from the origin, and
     * spriteCount matches the array lengths.
     */
    MediaClip[] sprites = new MediaClip[0];
    int[] spriteX = new int[0];
    int[] spriteY = new int[0];
    int spriteCount = 0;

    /**
     * One entry per item: rects holds screen rectangles that setLocation rebuilds from the rectX
     * and rectY offsets.
     */
    Bounds[] rects = new Bounds[0];
    int[] rectX = new int[0];
    int[] rectY = new int[0];

    ScrollText[] texts = new ScrollText[0];
    String[] labels = new String[0];
    /**
     * Graphics anchor bits for each label; new items get 4, the left anchor.
     */
    int[] labelAlign = new int[0];
    // item kinds: 0 sprite region, 1 label, 2 masked label, 3 scrolling text, 4 label skipped by the cursor
    int[] itemKind = new int[0];
    /**
     * Kind 3 items store here the slot of their ScrollText in texts.
     */
    int[] itemIndex = new int[0];
    int textColor = 0x0;
    int cursorColor = 0xffaaaaaa;
    /**
     * Stays -1 until the first item is added; after that it is an index into the item arrays.
     */
    int selected = -1;
    int itemCount = 0;

    int originX;
    int originY;
    int width;
    int height;
    MediaClip background;

    /**
     * paint draws nothing while visible is false, and keys are ignored while inputEnabled is
     * false. Both start false, so setStates or the setters must be called first.
     */
    boolean visible = false;
    boolean inputEnabled = false;
    boolean cursorVisible = true;

    MediaClip tooltip;
    /**
     * Offset of the tooltip from the top-left corner of the selected item's rectangle.
     */
    int tooltipDx = 0;
    int tooltipDy = 0;

    public MenuPanel(Graphics graphics, int width, int height) {
        this.graphics = graphics;
        this.width = width;
        this.height = height;
        setLocation(0, 0);
    }

    public final void setLocation(int baseX, int baseY) {
        originX = baseX;
        originY = baseY;
        int index;
        // Positions come from the stored offsets each time, so repeated calls with the same base
        // put everything in the same place.
        for (index = 0; index < spriteCount; index++) {
            sprites[index].setPosition(baseX + spriteX[index], baseY + spriteY[index]);
        }
        for (index = 0; index < itemCount; index++) {
            rects[index].setPosition(baseX + rectX[index], baseY + rectY[index]);
            // a bubble's text sits 4 pixels inside its rectangle
            if (itemKind[index] == 3) {
                texts[itemIndex[index]].setOffset(baseX + rectX[index] + 4, baseY + rectY[index] + 4);
            }
        }
        if (background != null) {
            background.setPosition(baseX, baseY);
        }
    }

    public final void centerAt(int x, int y) {
        // x and y are the size of the area to centre in, as in AnimatedWidget.centerAt.
        setLocation((x - width) / 2, (y - height) / 2);
    }

    public final void setBackgroundColor(int backgroundColor) {
        if (background == null) {
            background = new MediaClip(graphics);
            int[] pixels;
            // The fill image is about a quarter of the panel size, with the +4 rounding up: a 100
            // by 50 panel gives 26 by 13, so 338 pixels all set to backgroundColor.
            int sizeIndex = (pixels = new int[(width + 4) / 4 * ((height + 4) / 4)]).length;
            for (int index = 0; index < sizeIndex; index++) {
                pixels[index] = backgroundColor;
            }

            background.setGridImage(Image.createRGBImage(pixels, (width + 4) / 4, (height + 4) / 4, false),
                    (width + 4) / 4, (height + 4) / 4, 4, 4);
            int[] tempPixels = new int[16];
            background.setSequence(tempPixels);
        } else {
            // An existing background is released and the method calls itself once; that call takes
            // the creation branch with the new colour.
            background.dispose();
            background = null;
            setBackgroundColor(backgroundColor);
        }
        setLocation(originX, originY);
    }

    public final void setBackgroundImage(String path) {
        if (background != null) {
            background.dispose();
            background = null;
        }
        // Unlike setBackgroundColor this does not call setLocation, so the new clip is placed by
        // the next setLocation or centerAt.
        background = new MediaClip(graphics, path);
    }

    /**
     * The sprite's frame size is also the size of its region, and x, y its offset from the panel.
     */
    public final void addImage(Image image, int frameWidth, int frameHeight, int frame,
            int x, int y, boolean selectable) {
        // spriteCount is raised first because registerSprite sizes its new arrays by it and writes
        // the sprite at spriteCount - 1.
        spriteCount++;
        MediaClip sprite;
        (sprite = new MediaClip(graphics)).setImage(image, frameWidth, frameHeight);
        sprite.setFrame(frame);
        registerSprite(spriteCount - 1, sprite, x, y);
        // A selectable sprite also becomes an item of kind 0 whose rectangle is the frame size at
        // the same offset. A non-selectable one adds no item.
        addRegion(frameWidth, frameHeight, x, y, selectable);
    }

    public final void addSpriteFromFile(String path, int frameWidth, int frameHeight,
            int frame, int x, int y, boolean selectable) {
        spriteCount++;
        MediaClip sprite;
        (sprite = new MediaClip(graphics, path, frameWidth, frameHeight)).setFrame(frame);
        registerSprite(spriteCount - 1, sprite, x, y);
        addRegion(frameWidth, frameHeight, x, y, selectable);
    }

    public final void addSprite(MediaClip sprite, int rectWidth, int rectHeight,
            int rectX, int rectY, boolean selectable) {
        // The caller's clip is stored as given and is disposed by dispose together with the
        // panel's own sprites. Its rectangle size need not match its frame size.
        spriteCount++;
        registerSprite(spriteCount - 1, sprite, rectX, rectY);
        addRegion(rectWidth, rectHeight, rectX, rectY, selectable);
    }

    public final void setSpriteImage(Image image, int index, int frameWidth, int frameHeight) {
        // index is the sprite's add order, not its item index.
        sprites[index].setImage(image, frameWidth, frameHeight);
    }

    private void addRegion(int rectWidth, int rectHeight, int rectX, int rectY, boolean selectable) {
        if (selectable) {
            itemCount++;
            registerItem(itemCount - 1, "", rectWidth, rectHeight, rectX, rectY, 0);
        }
        // Repositions every sprite and item, including the new ones, against the current origin.
        setLocation(originX, originY);
        if (selectable) {
            // Any add puts the cursor back on the first item that is not skipped.
            selectFirst();
        }
    }

    /**
     * itemCount must already include the new item, because every array is rebuilt at that length.
     */
    private void registerItem(int slot, String text, int rectWidth, int rectHeight, int rectX,
            int rectY, int kind) {
        // Each array is copied into one that is one longer, so adding n items copies work
        // proportional to n each time.
        Bounds[] tempRects = new Bounds[itemCount];
        System.arraycopy(rects, 0, tempRects, 0, rects.length);
        tempRects[slot] = new Bounds(rectX, rectY, rectWidth, rectHeight);
        rects = tempRects;
        String[] tempLabels = new String[itemCount];
        System.arraycopy(labels, 0, tempLabels, 0, labels.length);
        tempLabels[slot] = text;
        labels = tempLabels;
        int[] tempAlign = new int[itemCount];
        System.arraycopy(labelAlign, 0, tempAlign, 0, labelAlign.length);
        tempAlign[slot] = 4;
        labelAlign = tempAlign;
        int[] tempKind = new int[itemCount];
        System.arraycopy(itemKind, 0, tempKind, 0, itemKind.length);
        tempKind[slot] = kind;
        itemKind = tempKind;
        int[] tempIndex = new int[itemCount];
        System.arraycopy(itemIndex, 0, tempIndex, 0, itemIndex.length);
        // For kind 3, texts has not grown yet, so its length is the slot that addBubble fills
        // right after; the key handlers use that value to find the bubble. Kinds 0, 1 and 2 store
        // the current sprite and label array lengths, and kind 4 keeps 0.
        if (kind == 0) {
            tempIndex[slot] = sprites.length;
        } else if (kind == 1 || kind == 2) {
            tempIndex[slot] = labels.length;
        } else if (kind == 3) {
            tempIndex[slot] = texts.length;
        }
        itemIndex = tempIndex;
        int[] tempRectX = new int[itemCount];
        System.arraycopy(this.rectX, 0, tempRectX, 0, this.rectX.length);
        tempRectX[slot] = rectX;
        this.rectX = tempRectX;
        int[] tempRectY = new int[itemCount];
        System.arraycopy(this.rectY, 0, tempRectY, 0, this.rectY.length);
        tempRectY[slot] = rectY;
        this.rectY = tempRectY;
    }

    private void registerSprite(int index, MediaClip sprite, int x, int y) {
        // Rebuilds sprites, spriteX and spriteY at spriteCount length, keeping earlier entries in
        // place.
        MediaClip[] tempSprites = new MediaClip[spriteCount];
        System.arraycopy(sprites, 0, tempSprites, 0, sprites.length);
        sprites = tempSprites;
        sprites[index] = sprite;
        int[] tempX = new int[spriteCount];
        System.arraycopy(spriteX, 0, tempX, 0, spriteX.length);
        tempX[index] = x;
        spriteX = tempX;
        int[] tempY = new int[spriteCount];
        System.arraycopy(spriteY, 0, tempY, 0, spriteY.length);
        tempY[index] = y;
        spriteY = tempY;
    }

    public final void setLabel(String text, int index) {
        // Only label kinds 1, 2 and 4 take new text; other kinds are left unchanged. A negative
        // index is treated as 0.
        if (itemKind[clampIndex(index)] == 1 || itemKind[clampIndex(index)] == 2
                || itemKind[clampIndex(index)] == 4) {
            labels[clampIndex(index)] = text;
        }
    }

    public final void setLabelAlign(int align, int index) {
        // Only kinds 1 and 4 can change alignment; a masked label of kind 2 keeps the anchor 4 it
        // got when created.
        if (itemKind[clampIndex(index)] == 1 || itemKind[clampIndex(index)] == 4) {
            labelAlign[clampIndex(index)] = align;
        }
    }

    public final void setBubbleText(String text, int index) {
        // index counts bubbles in the order addBubbleItem was called, not items.
        texts[index].setText(text);
    }

    public final void setSpriteVisible(int index, boolean visible) {
        // index counts sprites in add order.
        sprites[index].setVisible(visible);
    }

    public final void setSpriteFrame(int index, int frame) {
        sprites[index].setFrame(frame);
    }

    public final void addPlainItem(String text, int rectWidth, int rectHeight,
            int rectX, int rectY) {
        // Plain items are kind 1; addStyledItem picks kind 2 when masked is true.
        addStyledItem(text, rectWidth, rectHeight, rectX, rectY, false);
    }

    private void addStyledItem(String text, int rectWidth, int rectHeight,
            int rectX, int rectY, boolean masked) {
        addItem(text, rectWidth, rectHeight, rectX, rectY, masked ? 2 : 1);
    }

    public final void addItem(String text, int rectWidth, int rectHeight, int rectX,
            int rectY, int kind) {
        // Same steps as addRegion: grow the count, register, reposition, then reset the cursor.
        itemCount++;
        registerItem(itemCount - 1, text, rectWidth, rectHeight, rectX,
                rectY, kind);
        setLocation(originX, originY);
        selectFirst();
    }

    public final void addBubbleItem(String text, int rectWidth, int rectHeight,
            int rectX, int rectY) {
        itemCount++;
        registerItem(itemCount - 1, text, rectWidth, rectHeight, rectX, rectY, 3);
        // The bubble is inset 3 pixels on each side of the item rectangle, and addBubble takes one
        // pixel more: a 100 by 40 item gives a ScrollText of 92 by 32.
        addBubble(text, rectWidth - 6, rectHeight - 6, rectX + 3, rectY + 3);
        setLocation(originX, originY);
        selectFirst();
    }

    private void addBubble(String text, int rectWidth, int rectHeight, int rectX, int rectY) {
        ScrollText[] tempTexts = new ScrollText[texts.length + 1];
        System.arraycopy(texts, 0, tempTexts, 0, texts.length);
        tempTexts[tempTexts.length - 1] = new ScrollText(graphics, text, "/n", 0, rectWidth - 2, rectHeight - 2);
        // This offset leaves out the panel origin. setLocation, which addBubbleItem calls next,
        // overwrites it with the origin plus the same 4-pixel inset.
        tempTexts[tempTexts.length - 1].setOffset(rectX + 1, rectY + 1);
        texts = tempTexts;
    }

    /**
     * A first call creates the tooltip clip; a later call releases the old one and recreates it
     * unless path is empty, so an empty path removes the tooltip.
     */
    public final void setTooltip(String path, int frameWidth, int frameHeight, int dx, int dy) {
        if (tooltip == null) {
            tooltip = new MediaClip(graphics, path, frameWidth, frameHeight);
            tooltipDx = dx;
            tooltipDy = dy;
            return;
        }
        tooltip.dispose();
        tooltip = null;
        if (!path.equals("")) {
            setTooltip(path, frameWidth, frameHeight, dx, dy);
        }
    }

    public final void setCursorColor(int color) {
        cursorColor = color;

    }

    public final void paint() {
        if (visible) {
            if (background != null) {
                background.paint();
            }

            int index;
            // Drawing order sets the layering: background, sprites, labels, bubbles, then the
            // cursor on top.
            for (index = 0; index < spriteCount; index++) {
                sprites[index].paint();
            }

            for (index = 0; index < itemCount; index++) {
                if (itemKind[index] == 1 || itemKind[index] == 2 || itemKind[index] == 4) {
                    graphics.setColor(textColor);
                    // The clip keeps each label inside its rectangle, and it stays set to the last
                    // rectangle drawn.
                    graphics.setClip(rects[index].x, rects[index].y, rects[index].width, rects[index].height);
                    if (itemKind[index] == 1 || itemKind[index] == 4) {
                        // Anchors are MIDP Graphics constants combined with BASELINE (64). RIGHT
                        // (8) is 3 pixels in from the right edge, HCENTER (1) is at the middle and
                        // LEFT (4) is 3 pixels in from the left. The baseline sits 5 pixels above
                        // the bottom, and any other align value draws nothing.
                        switch (labelAlign[index]) {
                        case 8:
                            graphics.drawString(labels[index], rects[index].x + rects[index].width - 3,
                                    rects[index].y + rects[index].height - 5, 8 | 64);
                            break;
                        case 1:
                            graphics.drawString(labels[index], rects[index].x + rects[index].width / 2,
                                    rects[index].y + rects[index].height - 5, 1 | 64);
                            break;
                        case 4:
                            graphics.drawString(labels[index], rects[index].x + 3, rects[index].y + rects[index].height - 5,
                                    4 | 64);
                        }
                    } else {
                        // A masked label shows a fixed row of asterisks, and only when its text is
                        // not blank; its real text is never drawn.
                        if (labels[index].trim().length() > 0) {
                            graphics.drawString("******", rects[index].x + 3, rects[index].y + rects[index].height - 5,
                                    64 + labelAlign[index]);
                        }
                    }
                }
            }

            for (index = 0; index < texts.length; index++) {
                texts[index].paint();
            }

            // With no tooltip, the cursor is a rounded rectangle one pixel smaller than the item,
            // so it stays inside the clip. With a tooltip, the tooltip clip is moved to the item
            // plus its offsets and drawn instead.
            if (cursorVisible && selected != -1) {
                if (tooltip == null) {
                    graphics.setColor(cursorColor);
                    graphics.setClip(rects[selected].x, rects[selected].y, rects[selected].width, rects[selected].height);
                    graphics.drawRoundRect(rects[selected].x, rects[selected].y, rects[selected].width - 1,
                            rects[selected].height - 1, 2, 2);
                } else {
                    tooltip.setPosition(rects[selected].x + tooltipDx, rects[selected].y + tooltipDy);
                    tooltip.paint();
                }
            }
        }
    }

    // puts the cursor on the first item, or past it when it is of kind 4
    private void selectFirst() {
        // itemKind[0] must exist, so this runs only after an item has been added.
        selected = 0;
        if (itemKind[0] == 4) {
            moveSelection(1);
        }
    }

    // steps the cursor, skipping items of kind 4
    private void moveSelection(int step) {
        // At most itemCount steps are taken, so if every item is kind 4 the cursor ends where it
        // started instead of looping forever.
        for (int i = 0; i < itemCount; i++) {
            // Adding itemCount keeps a step of -1 non-negative: from 0 with 5 items the cursor
            // goes to 4.
            selected = (selected + step + itemCount) % itemCount;
            if (itemKind[selected] != 4) {
                break;
            }
        }
    }

    public final void keyPressed(int keyCode) {
        if (inputEnabled && itemCount > 0) {
            // Codes 14 and 13 step back, and 15 and 12 step forward. On a bubble, a key first
            // scrolls its text at speed 12 or -12 until keyReleased sets 0. Only when the text is
            // already at its top or bottom does the cursor leave the bubble.
            if (keyCode == 14 || keyCode == 13) {
                if (itemKind[selected] == 3) {
                    if (texts[itemIndex[selected]].isAtTop()) {
                        moveSelection(-1);
                    } else {
                        texts[itemIndex[selected]].setScrollSpeed(12);
                    }
                } else {
                    moveSelection(-1);
                }
            } else if (keyCode == 15 || keyCode == 12) {
                if (itemKind[selected] == 3) {
                    if (texts[itemIndex[selected]].isAtBottom()) {
                        moveSelection(1);
                    } else {
                        texts[itemIndex[selected]].setScrollSpeed(-12);
                    }
                } else {
                    moveSelection(1);
                }
            }
        }
    }

    public final void keyReleased(int keyCode) {
        if (inputEnabled && itemCount > 0) {
            // Releasing either key pair stops a bubble's scrolling; other kinds need no action.
            if (keyCode == 14 || keyCode == 13) {
                if (itemKind[selected] == 3) {
                    texts[itemIndex[selected]].setScrollSpeed(0);
                }
            } else if ((keyCode == 15 || keyCode == 12) && itemKind[selected] == 3) {
                texts[itemIndex[selected]].setScrollSpeed(0);
            }
        }
    }

    private int clampIndex(int index) {
        // Negative indexes become 0, and indexes above itemCount become itemCount.
        return Math.max(0, Math.min(itemCount, index));
    }

    public final int getSelected() {
        return selected;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setCursorVisible(boolean cursorVisible) {
        this.cursorVisible = cursorVisible;
        // When set, the tooltip stands in for the cursor, so its visibility follows the same flag.
        if (tooltip != null) {
            tooltip.setVisible(cursorVisible);
        }
    }

    public final void setInputEnabled(boolean enabled) {
        this.inputEnabled = enabled;
    }

    public final void setStates(boolean visible, boolean inputEnabled) {
        setVisible(visible);
        setInputEnabled(inputEnabled);
    }

    public final void dispose() {
        System.out.println("0" + spriteCount);
        // Every sprite is disposed here, including clips handed in through addSprite.
        for (int i = 0; i < spriteCount; i++) {
            sprites[i].dispose();
            sprites[i] = null;
        }
        sprites = null;
        spriteX = null;
        spriteY = null;
        System.out.println("0" + itemCount);
        for (int i = 0; i < itemCount; i++) {
            rects[i] = null;
        }
        rects = null;
        rectX = null;
        rectY = null;
        labels = null;
        itemKind = null;
        labelAlign = null;
        itemIndex = null;
        if (tooltip != null) {
            tooltip.dispose();
            tooltip = null;
        }
        System.out.println("0" + texts.length);
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] != null) {
                texts[i].dispose();
                texts[i] = null;
            }
        }
        texts = null;
        if (background != null) {
            background.dispose();
            background = null;
        }
        // Every array field is null after this, so the panel must not be painted, moved or given
        // keys again.
        System.gc();
    }
}
