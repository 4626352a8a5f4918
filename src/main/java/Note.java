/*
 * Models one falling note: a fixed-point position moved by a per-update velocity, a two-frame
 * blink for single notes, and, for hold notes, a tail stack plus a hit counter drawn as digits.
 * NoteGame builds a note, calls setPosition once, then calls update and draw every frame and
 * consumeHit on each accepted press. It calls release before dropping the reference; after release
 * the position methods can no longer be used.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

final class Note {
    private int[] position;
	
    private int[] scaledPosition;
	
    private int[] velocity;
	
    private boolean moving;
	
    private int noteType;
	
    private final int frameDelay;
	
    private int frameTick;
	
    private final int frameBase;
	
    private int frameIndex;
	
    private boolean holdNote;
	
    /**
     * Number of hits the note needs, and the number of 16-pixel tail segments drawn above it; a
     * value above 1 makes it a hold note.
     */
    private final int tailCount;
	
    private int hitsRemaining;
	
    private final NoteGame owner;
	
    public Note(NoteGame owner, int noteType, int frameBase, int frameDelay, int velocityX, int velocityY, int tailCount) {
        this.owner = owner;
        this.position = new int[]{0, 0};
        this.scaledPosition = new int[]{0, 0};
        this.velocity = new int[]{0, 0};
        this.moving = true;
        this.noteType = 0;
        this.frameTick = 0;
        this.frameIndex = 0;
        this.holdNote = false;
        this.hitsRemaining = 1;
        this.noteType = noteType;
        this.frameBase = frameBase;
        this.frameIndex = noteType * this.frameBase;
        this.frameDelay = frameDelay;
        this.velocity[0] = velocityX;
        this.velocity[1] = velocityY;
        this.tailCount = tailCount;
        this.hitsRemaining = this.tailCount;
        if (this.hitsRemaining > 1)
            this.holdNote = true;
    }

    public final void setPosition(int x, int y) {
        this.position[0] = x;
        this.position[1] = y;
        // Positions are kept scaled by 1000 so that velocities accumulate below whole pixels; a
        // velocity of 3000 moves the note 3 pixels per update.
        for (int i = 0; i < this.scaledPosition.length; i++)
            this.scaledPosition[i] = this.position[i] * 1000;
    }

    /**
     * Full drawn height: with tailCount 3 and a 20-pixel sprite this is 20 + 48 = 68.
     */
    public final int getStackHeight(Sprite sprite) {
        if (this.tailCount > 1)
            return sprite.getHeight() + this.tailCount * 16;
        return sprite.getHeight();
    }

    public final int getPositionY() {
        return this.position[1];
    }

    public final int getType() {
        return this.noteType;
    }

    /**
     * Returns true only on the hit that brings the count to zero or below.
     */
    public final boolean consumeHit() {
        this.hitsRemaining--;
        if (this.hitsRemaining <= 0)
            return true;
        return false;
    }

    public final int getHitsRemaining() {
        return this.hitsRemaining;
    }

    public final boolean isHoldNote() {
        return this.holdNote;
    }

    public final void update() {
        if (this.tailCount <= 1) {
            this.frameTick++;
            // With frameDelay 10 the frame switches every 11 updates between noteType*frameBase
            // and the frame after it. Hold notes keep their base frame.
            if (this.frameTick > this.frameDelay) {
                this.frameTick = 0;
                this.frameIndex = this.noteType * this.frameBase + (this.frameIndex - this.noteType * this.frameBase + 1) % 2;
            }
        }
        if (this.moving)
            for (int i = 0; i < this.scaledPosition.length; i++) {
                this.scaledPosition[i] += this.velocity[i];
                this.position[i] = this.scaledPosition[i] / 1000;
            }
    }

    public final void draw(Graphics graphics, Sprite sprite, Sprite digitSprite) {
        sprite.setPosition(this.position[0], this.position[1]);
        sprite.setFrame(this.frameIndex);
        sprite.paint(graphics);
        if (this.tailCount > 1) {
            for (int i = 0; i < this.tailCount; i++) {
                // Tail segments use the frame after the head's and stack upward from the head's
                // top, 16 pixels apart.
                sprite.setPosition(this.position[0], this.position[1] - sprite.getHeight() - i * 16);
                sprite.setFrame(this.frameIndex + 1);
                sprite.paint(graphics);
            }
            int remaining = this.hitsRemaining;
            // The counter is drawn least-significant digit first, going down from the tail top,
            // for up to six digits; 15 draws frame 5, then frame 1 below it.
            for (int i = 0; i < 6; i++) {
                if (remaining <= 0)
                    break;
                digitSprite.setPosition(this.position[0] + NoteGame.getDigitSize(owner)[0], this.position[1] - this.tailCount * 16 + i * digitSprite.getHeight());
                digitSprite.setFrame(remaining % 10);
                digitSprite.paint(graphics);
                remaining /= 10;
            }
        }
    }

    public final void release() {
        this.position = null;
        this.scaledPosition = null;
        this.velocity = null;
    }
}
