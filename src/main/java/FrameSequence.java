/*
 * Shows one image per frame index and moves it with key commands. drawState turns a command number
 * into a state, swaps in that state's source rectangle and starts or stops horizontal sliding, and
 * update drives advance once per tick while animating. States 1 and 2 slide inside the current
 * frame's X bounds until they reach an edge; states 3 and 4 wait holdTicks ticks, then step one
 * frame and remap the image's X. setFrameData must run before loadImages, and load before any
 * drawState.
 */
import com.solbetro.media.ImageLoader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A frame-to-frame sliding widget. frameX holds a pair of left and right X bounds per frame index,
 * frameY holds each frame's Y, and frameSizes holds a width and height pair per frame.
 */
public final class FrameSequence extends com.solbetro.ui.AnimatedWidget{
	/**
	 * Source rectangle and offset rows picked by drawState with state as the index, so each needs
	 * a row for every state it can produce, up to 8.
	 */
	int[][] sourceRects;
	int[][] sourceOffsets;
	String imagePath;
	
  int frameIndex2 = 1;
  int frameCount;
  
  int[] frameX;
  int[] frameY;
  
  Image[] frames;
  int[] frameSizes;
  
int slideSpeed = 3;
  /**
   * Ticks to wait in states 3 and 4 before stepping; each step resets it to slideSpeed.
   */
  int holdTicks = slideSpeed;
  int targetX;
  
  int state = 0;

  boolean enabled = true;

  int slideDistance;

  /**
   * While true, handleKey ignores every key; startSequence sets it and reset clears it.
   */
  boolean locked = false;
  
  public final void setFrameData(int frameCount, int[] frameX, int[] frameY) {
	  this.frameIndex2 = 1;
    this.frameCount = frameCount;
    this.frameX = frameX;
    this.frameY = frameY;
  }

  public final void loadImages(String[] imagePaths, int[] imageSizes) {
      frames = null;
      // Sized frameCount + 1, so imagePaths needs at least that many entries.
      frames = new Image[frameCount + 1];
      for (int i = 0; i <= frameCount; i++) {
        frames[i] = ImageLoader.load(imagePaths[i]);
      }
	  this.frameSizes = imageSizes;
  }

  public final void startSequence(int cmd) {
    locked = true;
    frameIndex2 = 4;
    setPosition(0, frameY[frameIndex2]);
    motion.setImage(frames[frameIndex2], frameSizes[frameIndex2 * 2], frameSizes[frameIndex2 * 2 + 1]);
    // Centres the image, e.g. width 176 and image width 100 give X (176 - 100) / 2 = 38.
    motion.setPosition((width - frameSizes[frameIndex2 * 2]) / 2, y);
    holdTicks = 0;
    drawState(cmd);
  }
  
  public FrameSequence(Graphics gc, int x, int y) {
    super(gc, x, y, false);
  }

  public final void reset() {
    locked = false;
    frameIndex2 = 1;
    setPosition(0, frameY[frameIndex2]);
    motion.setImage(frames[frameIndex2], frameSizes[frameIndex2 * 2], frameSizes[frameIndex2 * 2 + 1]);
    motion.setPosition((width - frameSizes[frameIndex2 * 2]) / 2, y);
    holdTicks = 0;
    motion.setMode(6);
    drawState(0);
  }

  private void prevFrame() {
    if (frameIndex2 == 0) {
      drawState(0);
      return;
    }

    frameIndex2--;
    height = frameSizes[frameIndex2 * 2 + 1];
    // Frame 0 is centred rather than remapped and ends in state 5, which advance leaves alone.
    if (frameIndex2 == 0) {
      setPosition(0, frameY[frameIndex2]);
      motion.setImage(frames[frameIndex2], frameSizes[frameIndex2 * 2], frameSizes[frameIndex2 * 2 + 1]);
      motion.setPosition((width - frameSizes[frameIndex2 * 2]) / 2, y);
      motion.setMode(0);
			holdTicks = slideSpeed;
      drawState(5);
    } else {
      // Keeps the image's relative place: X in the left half of the old frame's bounds is scaled
      // from the left edge, otherwise from the right, with * 1000 for integer precision. E.g. old
      // 0..100, new 20..60, X 30: 30 * 1000 / 100 = 300, * 40 / 1000 = 12, + 20 = 32; X 80 gives
      // 60 - (20 * 1000 / 100 * 40 / 1000) = 52.
      if (motion.getX() < (frameX[(frameIndex2 + 1) * 2 + 1] + frameX[(frameIndex2 + 1) * 2]) / 2) {
        targetX = (motion.getX() - frameX[(frameIndex2 + 1) * 2]) * 1000 / (frameX[(frameIndex2 + 1) * 2 + 1] - frameX[(frameIndex2 + 1) * 2]) * (frameX[frameIndex2 * 2 + 1] - frameX[frameIndex2 * 2]) / 1000 + frameX[frameIndex2 * 2];
      } else {
        targetX = frameX[frameIndex2 * 2 + 1] - ((frameX[(frameIndex2 + 1) * 2 + 1] - motion.getX()) * 1000 / (frameX[(frameIndex2 + 1) * 2 + 1] - frameX[(frameIndex2 + 1) * 2]) * (frameX[frameIndex2 * 2 + 1] - frameX[frameIndex2 * 2]) / 1000);
      }
			setPosition(0, frameY[frameIndex2]);
      motion.setImage(frames[frameIndex2], frameSizes[frameIndex2 * 2], frameSizes[frameIndex2 * 2 + 1]);
      motion.setPosition(targetX, y);
      motion.setMode(6);
  		holdTicks = slideSpeed;
      drawState(0);
    }
  }
  
  private void nextFrame() {
    if (frameIndex2 == frameCount - 1) {
      drawState(0);
      return;
    }

    frameIndex2++;
    height = frameSizes[frameIndex2 * 2 + 1];
    // Reaching frame 1 centres the image; later frames reuse the remapping from the previous
    // frame's bounds.
    if (frameIndex2 == 1) {
      setPosition(0, frameY[frameIndex2]);
      motion.setImage(frames[frameIndex2], frameSizes[frameIndex2 * 2], frameSizes[frameIndex2 * 2 + 1]);
      motion.setPosition((width - frameSizes[frameIndex2 * 2]) / 2, y);
    } else {
      if (motion.getX() < (frameX[(frameIndex2 - 1) * 2 + 1] + frameX[(frameIndex2 - 1) * 2]) / 2) {
        targetX = (motion.getX() - frameX[(frameIndex2 - 1) * 2]) * 1000 / (frameX[(frameIndex2 - 1) * 2 + 1] - frameX[(frameIndex2 - 1) * 2]) * (frameX[frameIndex2 * 2 + 1] - frameX[frameIndex2 * 2]) / 1000 + frameX[frameIndex2 * 2];
      } else {
        targetX = frameX[frameIndex2 * 2 + 1] - ((frameX[(frameIndex2 - 1) * 2 + 1] - motion.getX()) * 1000 / (frameX[(frameIndex2 - 1) * 2 + 1] - frameX[(frameIndex2 - 1) * 2]) * (frameX[frameIndex2 * 2 + 1] - frameX[frameIndex2 * 2]) / 1000);
      }
			setPosition(0, frameY[frameIndex2]);
      motion.setImage(frames[frameIndex2], frameSizes[frameIndex2 * 2], frameSizes[frameIndex2 * 2 + 1]);
      motion.setPosition(targetX, y);
    }
    motion.setMode(15);
    holdTicks = slideSpeed;
    drawState(0);
  }
  
  public final void handleKey(int keyCode) {
    if (locked) return;
    if (!enabled) return;
    // Key 4 steps forward (state 3), 6 steps back (state 4), 8 slides left (state 1) and 2 slides
    // right (state 2); other codes do nothing.
    if (keyCode == 4) {
      drawState(3);
    } else
    if (keyCode == 6) {
      	drawState(4);
    } else
    if (keyCode == 8) {
      drawState(1);
    } else
    if (keyCode == 2) {
      	drawState(2);
    }
}

  private void drawState(int cmdId) {
    state = cmdId % 9;
    // X and Y are saved because setMotion is given 0, 0; restoring them keeps a state change from
    // moving the image.
    int x = motion.getX(), y = motion.getY();
    super.setMotion(imagePath, 0, 0, sourceRects[state], sourceOffsets[state]);
    motion.setPosition(x, y);
		if (state == 1) {
        if (motion.getX() > frameX[frameIndex2 * 2]) {
      		motion.shift(-slideDistance, 0);
        	motion.setMoving(true);
    		}
    } else
    if (state == 2) {
        if (motion.getX() < frameX[frameIndex2 * 2 + 1] - motion.width) {
      		motion.shift(slideDistance, 0);
        	motion.setMoving(true);
    		}
    } else {
    	motion.setMoving(false);
    }
}

  public final void load(String imagePath, int x, int y, int[][] bounds, int[][] offsets, int[] scales, int slideDistance) {
    this.imagePath = imagePath;
    this.sourceRects = bounds;
    this.sourceOffsets = offsets;
    this.slideDistance = slideDistance;
    super.setMotion(imagePath, x, y, bounds[state], offsets[state]);
  }

  public final void setMotion(String imagePath, int x, int y, int[] bounds, int[] offsets) {
  }

  public final void update() {
    super.update();
    if (!animating) return;
    advance();
  }

  private void advance() {
    if (motion == null) return;
    if (state == 1) {
      if (motion.getX() <= frameX[frameIndex2 * 2]) {
        drawState(0);
      }
    } else if (state == 2) {
      if (motion.getX() >= frameX[frameIndex2 * 2 + 1] - motion.width) {
        drawState(0);
      }
    } else if (state == 3) {
      // With slideSpeed 3 the count goes 3, 2, 1, 0, so the step happens on the fourth tick.
      if (holdTicks > 0) {
        holdTicks--;
        return;
      }
      nextFrame();
    } else if (state == 4) {
      if (holdTicks > 0) {
        holdTicks--;
        return;
      }
      prevFrame();
    }
  }

	public final void dispose() {
		super.dispose();
		
		// drawState needs load to run again after this, since it indexes sourceRects.
		sourceRects = null;
		sourceOffsets = null;
		
		
		imagePath = null;
		
		
    }
}
