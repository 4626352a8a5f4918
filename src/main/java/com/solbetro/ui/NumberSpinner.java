/*
 * Shows a value picker: a Slider indicator with a two-digit number beside it, over an optional
 * tinted background. value runs from 0 to maxValue - 1 and is shown as value + 1, so with the
 * default maxValue of 10 the display goes from 01 to 10. handleKey changes the value, updates the
 * slider and digits, and calls placeAt, because the digits move with the value. paint draws
 * nothing until setStates makes the spinner visible.
 */
package com.solbetro.ui;

import com.solbetro.media.ImageLoader;
import com.solbetro.media.MediaClip;
import javax.microedition.lcdui.Graphics;

public final class NumberSpinner {
    Graphics graphics;
    int x;
    int y;
    int width;
    int height;
    boolean visible = false;
    boolean inputEnabled = false;

    MediaClip background;
    int borderColor = 0xee0000ff;
    MediaClip icon;
    int iconX = 0;
    int iconY = 0;
    int topMargin = 0;

    Slider indicator;
    int indicatorX = 0;
    int indicatorY = 0;
    int rightEdge = 0;
    int rowHeight = 0;
    int maxValue = 10;
    int value = 0;

    MediaClip digitSprite;
    int[] digits;
    int digitY = 0;

    public NumberSpinner(Graphics graphics, int width, int height, int sliderWidth,
            boolean useBackground) {
        this.graphics = graphics;
        this.width = width;
        this.height = height;
        // Height of the slider row and the band the digits are centred in, at least 10 pixels.
        this.rowHeight = Math.max(10, sliderWidth);

        if (useBackground) {
            background = new MediaClip(graphics);
            background.setImage(ImageLoader.load("/add.png", width, height));
            ImageLoader.tintClip(background, borderColor);
        }

        // The slider spans the width less 10; with indicatorX set to 5 in placeAt, that leaves 5
        // pixels on each side.
        rightEdge = width - 10;
        indicator = new Slider(graphics, rightEdge, sliderWidth, false);
        // Two slots, so that the top value shows as 10; 1 to 9 show a leading 0.
        digitSprite = new MediaClip(graphics, "/n.png", 7, 10, 2, 1);
        digits = new int[2];
        // Both slots start at 0, so setDigits(1) produces 01.
        fill(digits, 0);
        setDigits(value + 1);
        digitSprite.setSequence(digits);
        placeAt(0, 0);
    }

    public final void setBackgroundImage(String path) {
        if (background != null) {
            background.dispose();
            background = null;
        }
        // The new clip is not positioned here; placeAt does that on the next centerAt or handled
        // key.
        background = new MediaClip(graphics, path);
    }

    private void placeAt(int baseX, int baseY) {
        x = baseX;
        y = baseY;
        if (background != null) {
            background.setPosition(baseX, baseY);
        }
        if (icon != null) {
            icon.setPosition(baseX + iconX, baseY + iconY);
        }
        indicatorX = 5;
        // Centres the row in the height below topMargin: height 40, rowHeight 10 and topMargin 0
        // give 15.
        indicatorY = topMargin + (height - rowHeight - topMargin) / 2;
        indicator.setOrigin(baseX + indicatorX, baseY + indicatorY);
        digitY = (rowHeight - digitSprite.frameHeight) / 2;
        // the number sits on the side of the slider away from its current value
        if (value >= maxValue / 2) {
            digitSprite.setPosition(baseX + indicatorX + 1, baseY + indicatorY + digitY);
        } else {
            digitSprite.setPosition(baseX + indicatorX + rightEdge - digitSprite.getSequenceLength() * digitSprite.frameWidth - 1,
                    baseY + indicatorY + digitY);
        }
    }

    public final void centerAt(int baseX, int baseY) {
        placeAt((baseX - width) / 2, (baseY - height) / 2);
    }

    private static void fill(int[] arr, int fillValue) {
        for (int i = 0; i < arr.length; i++) {
            arr[i] = fillValue;
        }
    }

    // writes the decimal digits of the value from the last slot backwards
    private void setDigits(int value) {
        // Stops once the power reaches the value or the first slot is filled; the two slots show
        // 10 as 10.
        int powerOfTen = 1;
        int index = digits.length - 1;
        while (true) {
            // Trace for 5: the last slot gets 5, then with powerOfTen 10 the first slot gets 0,
            // giving 05. For 10, the last slot gets 0 and the first gets 1.
            digits[index] = value / powerOfTen % 10;
            if (value <= powerOfTen || index == 0) {
                break;
            }
            powerOfTen *= 10;
            --index;
        }
    }

    public final void handleKey(int key) {
        if (inputEnabled) {
            if (key == 13) {
                // Code 13 lowers the value and 12 raises it, clamped to 0..maxValue - 1. The
                // slider, digits and positions are refreshed on each such key, even at a limit.
                value = Math.max(0, value - 1);
                indicator.updateValue(value);
                setDigits(value + 1);
                placeAt(x, y);
            } else if (key == 12) {
                value = Math.min(maxValue - 1, value + 1);
                indicator.updateValue(value);
                setDigits(value + 1);
                placeAt(x, y);
            }
        }
    }

    public final void setStates(boolean visible, boolean inputEnabled) {
        this.visible = visible;
        this.inputEnabled = inputEnabled;
    }

    public final void paint() {
        if (visible) {
            if (background != null) {
                background.paint();
            }
            if (icon != null) {
                icon.paint();
            }
            indicator.paint();
            digitSprite.paint();
        }
    }

    public final void dispose() {
        if (background != null) {
            background.dispose();
            background = null;
        }
        if (icon != null) {
            icon.dispose();
            icon = null;
        }
        if (indicator != null) {
            indicator.dispose();
            indicator = null;
        }
        if (digitSprite != null) {
            digitSprite.dispose();
            digitSprite = null;
        }
        digits = null;
    }
}
