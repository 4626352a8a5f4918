/*
 * Draws an optional tinted background image and a frame animation centred in a fixed
 * width-by-height box, and steps that animation on each update call. setMotion loads or reuses a
 * FrameAnimation and takes an order of frame numbers with a hold count for each entry. update
 * paints, then advances through that order and wraps at its end. setPosition keeps the background
 * on the box corner and recentres the animation, and setMotion calls it after each change.
 */
package com.solbetro.ui;

import com.solbetro.media.FrameAnimation;
import com.solbetro.media.ImageLoader;
import com.solbetro.media.MediaClip;
import javax.microedition.lcdui.Graphics;

public class AnimatedWidget {
    protected Graphics graphics;
    protected int x = 0;
    protected int y = 0;
    public int width;
    public int height;
    protected FrameAnimation motion;
    int[] frameOrder;
    int[] frameSkip;
    int frameIndex = 0;
    int orderIndex = 0;
    MediaClip background;
    private int tint = 0xee0000ff;
    protected boolean animating = true;
    String motionName = "";

    public AnimatedWidget(Graphics graphics, int width, int height) {
        this(graphics, width, height, false);
    }

    public AnimatedWidget(Graphics graphics, int width, int height, boolean hasBackground) {
        this.graphics = graphics;
        this.width = width;
        this.height = height;
        if (hasBackground) {
            background = new MediaClip(graphics);
            background.setImage(ImageLoader.load("/add.png", width, height));
            ImageLoader.tintClip(background, tint);
        }
        setPosition(0, 0);
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        if (background != null) {
            background.setPosition(x, y);
        }
        if (motion != null) {
            // Centres the frame in the box: a width of 100 and a frameWidth of 40 give x + 30.
            motion.setPosition(x + (width - motion.frameWidth) / 2, y + (height - motion.frameHeight) / 2);
        }
    }

    public final void centerAt(int x, int y) {
        // x and y are the size of the area to centre in: an area 240 wide and a widget 100 wide
        // give a left edge of 70.
        setPosition((x - width) / 2, (y - height) / 2);
    }

    public void setMotion(String motionName, int frameWidth, int frameHeight, int[] frameOrder, int[] frameSkip) {
        // An empty name only removes the current animation. A non-empty name needs frameOrder and
        // frameSkip of equal, non-zero length, since frameOrder[0] is read.
        if (!motionName.equals("")) {
            // On a length mismatch only a message is printed, and the previous motion, order and
            // counters stay as they were.
            if (frameOrder.length != frameSkip.length) {
                System.out.println("[MOTION]motion order and skip frame length is not same");
            } else {
                frameIndex = 0;
                orderIndex = 0;
                // The same name keeps the loaded FrameAnimation and replaces only the order, the
                // skips and the counters.
                if (!motionName.equals(this.motionName)) {
                    if (motion != null) {
                        motion.dispose();
                        motion = null;
                    }
                    motion = new FrameAnimation(graphics, motionName, frameWidth, frameHeight);
                }
                this.motionName = motionName;
                motion.setFrame(frameOrder[0]);
                this.frameOrder = null;
                this.frameOrder = frameOrder;
                this.frameSkip = null;
                this.frameSkip = frameSkip;
                setPosition(x, y);
            }
        } else {
            if (motion != null) {
                motion.dispose();
                motion = null;
            }
            this.motionName = motionName;
        }
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public void update() {
        if (animating) {
            if (background != null) {
                background.paint();
            }
            if (motion != null) {
                motion.paint();
                frameIndex++;
                // With a skip of 3, frameIndex reaches 2 on the second update, so that entry's
                // frame is painted twice before the next is set. Skips of 1 or 2 switch after one
                // paint.
                if (frameIndex >= frameSkip[orderIndex] - 1) {
                    orderIndex = (orderIndex + 1) % frameOrder.length;
                    frameIndex = 0;
                    motion.setFrame(frameOrder[orderIndex]);
                }
            }

        }
    }

    public void dispose() {
        if (motion != null) {
            motion.dispose();
            motion = null;
        }
        if (background != null) {
            background.dispose();
            background = null;
        }
        frameOrder = null;
        frameSkip = null;
        motionName = null;
    }
}
