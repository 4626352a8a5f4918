/*
 * Runs the game's display and saved data. A square offscreen image of canvasSize pixels is drawn
 * each frame and shown through a Sprite, turned 270 degrees in full-screen mode. paint first plays
 * three intro clips, then updates and lazily creates the scene chosen by sceneId, and key events
 * go to that same scene. The constructor opens five record stores and initBuffers either writes
 * defaults or loads them; startThread starts the repaint loop and release closes the stores and
 * drops the buffer.
 */
import com.solbetro.KeyMapper;
import com.solbetro.ResourceLoader;
import com.solbetro.RmsStore;
import com.solbetro.media.MediaClip;
import com.solbetro.media.MediaManager;
import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameCanvas extends Canvas implements Runnable {
  Midlet midlet;
  public byte frameRate = 10;
  /**
   * Computed once at construction: 1000 / 10 = 100 ms per frame; later changes to frameRate don't
   * alter it.
   */
  private int frameDelay = (1000 / frameRate);

  int canvasSize = 220;
  int canvasHeight = 176;
  int fontHeight;
  int clipWidth;
  int clipHeight;

  Image buffer = null;
  Graphics gc = null;
  Sprite sprite = null;
  Thread thread = null;
  boolean running;

  String storeName = "CJ7";

  /**
   * With frameRate 10 this is 5, so maybeGc collects on every sixth paint.
   */
  int gcThreshold = frameRate / 2;
  int gcCounter = 0;

  int animStep = 10;
  /**
   * Paints left for the current intro clip; -1 after the third, which sends paint to updateScene.
   */
  int animTimer = animStep;

  MediaClip clip0, clip1, clip2;
  int clipIndex = 0;

  int bgColor = 0xFFFFFF;
  boolean firstPaint = true;

  MediaManager mediaManager = new MediaManager();
  protected String serverUrl = "http://203.0.113.24/service/";
  String version = "1";

  int score = 0, bonus = 0;
  int itemWidth = 60, itemHeight = 60;
  int selectedItem = -1;

  int volumeLevel = 5;
  MenuScene menu;
  boolean visible;
  MenuScreen titleScreen;
  int sceneId = 0;
  ItemHuntScreen mapScreen;

  int money = 200;

  ResourceLoader resourceLoader = new ResourceLoader("/ua");

  public boolean useSprite = true;
  /**
   * One count per shop item; the array's length also sets its store's record count.
   */
  int[] shopItemCounts = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

  int[] foundItemFlags = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

  int[] craftedItemCounts = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
  int[] minigameLevels = new int[] {0, 0, 0, 0};

  /**
   * addScores clamps each to 0..100.
   */
  int[] scores = new int[] {100, 100, 100};

String[] shopItemNames = new String[] {
  "\u4e09\u6587\u6cbb", "\u860b\u679c", "\u9eb5\u5305", "\u66f2\u5947", "\u7092\u98ef",
  "\u6e6f\u9eb5", "\u6c7d\u7403", "\u62da\u5716", "\u7e6a\u5716\u5957\u88dd", "\u5439\u6ce1\u6ce1",
  "\u6ce1\u6ce1\u6c90\u6d74\u9732", "\u6c90\u6d74\u9732", "\u9999\u7682"
};
/**
 * Ids 0 to 12, one per entry of shopItemNames.
 */
int[] shopItemIds = new int[] {
  0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12
};
/**
 * Three score deltas per shop item, 13 rows matching shopItemNames and shopItemIds, so index i
 * starts at scoreDeltas[i * 3].
 */
int[] scoreDeltas = new int[] {
      0, 20, -5,
      0, 10, -5,
      0, 15, -5,
      0, 25, -10,
      0, 30, -10,
      0, 35, -10,
      10, -5, -5,
      40, -10, -10,
      60, -10, -10,
      20, -5, -5,
      0, -15, 40,
      0, -10, 20,
      0, -5, 10
};

  RmsStore rmsMain;
  RmsStore rmsLevels;
  RmsStore rmsFoundItems;
  RmsStore rmsCraftedItems;
  RmsStore rmsShopItems;

  boolean fullScreen = true;

  public GameCanvas(Midlet midlet) {
	  visible = true;
	  sceneId = 0;

	  // The main store holds five string records: volumeLevel at 1, the three scores at 2 to 4, and
	  // money at 5.
	  rmsMain = new RmsStore(storeName, 5);
	  // Each array store gets as many records as its array has entries.
	  rmsLevels = new RmsStore("CJ7L", minigameLevels.length);
	  rmsFoundItems = new RmsStore("CJ7OI", foundItemFlags.length);
	  rmsCraftedItems = new RmsStore("CJ7NI", craftedItemCounts.length);
	  rmsShopItems = new RmsStore("CJSL", shopItemCounts.length);

  this.midlet = midlet;

  setFullScreenMode(true);

  // Must come last: initBuffers reads or writes the stores opened above.
  initBuffers();
}
  protected final void showNotify() {
	  visible = true;
  }

  protected final void hideNotify() {
	  visible = false;
	  // visible false also stops updateScene; the hunt screen gets its own notice.
	  if (mapScreen != null) {
		  mapScreen.onHide();
	  }
  }


  private void initBuffers() {
	  buffer = Image.createImage(canvasSize, canvasSize);
	  gc = buffer.getGraphics();

	  sprite = new Sprite(buffer);
	  sprite.setTransform(Sprite.TRANS_ROT270);
	  // With the 270 degree rotation the buffer's top-left lands at the bottom-left of the screen.
	  // The turned image is placed by its own top-left: hosts place a turned reference pixel
	  // differently, and MicroEmulator's left the picture below the screen.
	  sprite.setPosition(0, 0);

	  fontHeight = gc.getFont().getHeight();
	  // A default font taller than 20 pixels falls back to the small system font, and fontHeight
	  // is read again afterwards.
	  if (fontHeight > 20) {
		  gc.setFont(Font.getFont(0, 0, Font.SIZE_SMALL));
	  }
	  fontHeight = gc.getFont().getHeight();
	clip0 = new MediaClip(gc, "/l0.png");
	 clip0.setSize(canvasSize, canvasHeight);
	   clip1 = new MediaClip(gc, "/l1.png");
	  clip1.setSize(canvasSize, canvasHeight);
	   clip2 = new MediaClip(gc, "/l2.png");
	 clip2.setSize(canvasSize, canvasHeight);

	 System.out.println("rms:" + rmsMain.size());
	// Any record count other than 5, such as a new empty store, writes the defaults; otherwise
	// saved values replace them.
	if (rmsMain.size() != 5) {
		 saveState();
	  } else {
	 loadState();
	  }
	 // Only sets the flags; the thread itself starts in startThread.
	 startLoop();
  }

  /** 儲存全部資料至RMS */
  private void saveState() {
	String lev = String.valueOf(volumeLevel);
	 rmsMain.writeString(lev, 1);
	  lev = String.valueOf(scores[0]);
	 rmsMain.writeString(lev, 2);
	 lev = String.valueOf(scores[1]);
	 rmsMain.writeString(lev, 3);
	 lev = String.valueOf(scores[2]);
	rmsMain.writeString(lev, 4);
	 lev = String.valueOf(money);
	 rmsMain.writeString(lev, 5);
	  rmsLevels.writeInts(minigameLevels);
	 rmsFoundItems.writeInts(foundItemFlags);
	rmsCraftedItems.writeInts(craftedItemCounts);
	rmsShopItems.writeInts(shopItemCounts);

  }

	/**
	 * group selects the store: 0 levels, 1 found items, 2 crafted items, 3 shop items. itemId must
	 * be a valid index in that array. Other groups are ignored.
	 */
	public final void saveRecordEntry(int group, int itemId) {
		switch (group) {
			case 0:
				rmsLevels.writeInt(itemId, minigameLevels[itemId]);
				break;
			case 1:
				rmsFoundItems.writeInt(itemId, foundItemFlags[itemId]);
				break;
			case 2:
				rmsCraftedItems.writeInt(itemId, craftedItemCounts[itemId]);
				break;
			case 3:
				rmsShopItems.writeInt(itemId, shopItemCounts[itemId]);
				break;
		}
	}

	/**
	 * Groups 0 to 3 rewrite whole arrays. Group 4 writes the scores to records 2 to 4, group 5
	 * writes money to record 5, and group 6 writes volumeLevel to record 1.
	 */
	public final void saveGroup(int group) {
		switch (group) {
			case 0:
				rmsLevels.writeInts(minigameLevels);
				break;
			case 1:
				rmsFoundItems.writeInts(foundItemFlags);
				break;
			case 2:
				rmsCraftedItems.writeInts(craftedItemCounts);
				break;
			case 3:
				rmsShopItems.writeInts(shopItemCounts);
				break;
			case 4:
				String lev = String.valueOf(scores[0]);
				rmsMain.writeString(lev, 2);
				lev = String.valueOf(scores[1]);
				rmsMain.writeString(lev, 3);
				lev = String.valueOf(scores[2]);
				rmsMain.writeString(lev, 4);
				break;
			case 5:
				lev = String.valueOf(money);
				rmsMain.writeString(lev, 5);
				break;
			case 6:
				lev = String.valueOf(volumeLevel);
				rmsMain.writeString(lev, 1);
				break;
		}
	}

	public final void flushStore() {
		rmsMain.flush();
	}

	/** 從RMS讀取全部資料 */
	private void loadState() {
		String lev = rmsMain.readString(1);
		volumeLevel = Integer.parseInt(lev);
		// volumeLevel is clamped to 0..5 after parsing. The scores and money are not range-checked,
		// and a non-numeric record throws NumberFormatException.
		volumeLevel = Math.max(0, Math.min(5, volumeLevel));
		lev = rmsMain.readString(2);
		scores[0] = Integer.parseInt(lev);
		  lev = rmsMain.readString(3);
		  scores[1] = Integer.parseInt(lev);
		  lev = rmsMain.readString(4);
		  scores[2] = Integer.parseInt(lev);
		lev = rmsMain.readString(5);
		  money = Integer.parseInt(lev);
		// Each array is replaced by what readInts returns, so its length comes from the store.
		minigameLevels = rmsLevels.readInts();
		  foundItemFlags = rmsFoundItems.readInts();
		  craftedItemCounts = rmsCraftedItems.readInts();
		  shopItemCounts = rmsShopItems.readInts();
	  }

	public final void addScores(int a, int b, int c) {
		 // Each score is clamped after adding, e.g. 95 + 20 gives 100 and 5 - 10 gives 0; all
		 // three are then saved.
		 scores[0] += a;
		 if (scores[0] > 100) {
		  scores[0] = 100;
	  }
		 if (scores[0] < 0) {
	  scores[0] = 0;
  }
		  scores[1] += b;
	  if (scores[1] > 100) {
	  scores[1] = 100;
	  }
		  if (scores[1] < 0) {
		  scores[1] = 0;
	  }
		  scores[2] += c;
			  if (scores[2] > 100) {
			  scores[2] = 100;
		  }
			  if (scores[2] < 0) {
			 scores[2] = 0;
		  }
		  saveGroup(4);
	}

	private void startLoop() {
	  running = true;
	  gcCounter = 0;
  }

  public final void run() {
	  long delta = 0;
	  System.gc();
	  while (running == true) {
		delta = System.currentTimeMillis();

		// repaint only queues a paint; paint runs later on the display thread.
		repaint();

		try {
		  // Sleeps only for what is left of frameDelay: a frame that took 30 ms sleeps 70 ms, one
		  // that took 130 ms sleeps 0.
		  Thread.sleep(Math.max(0, frameDelay - (System.currentTimeMillis() - delta)));
		} catch (Exception e) {
		  // An interrupted sleep ends the loop.
		  break;
		}
	  }
  }

  protected final void paint(Graphics g) {
	  // A repaint asked for before release() may still come after it; there is no buffer to draw.
	  if (gc == null) {
		return;
	  }
	  // The first paint records the clip size used by later clears and by toggleOrientation.
	  if (firstPaint) {
		g.setColor(bgColor);
		 clipWidth = g.getClipWidth();
		 clipHeight = g.getClipHeight();
		 g.fillRect(0, 0, clipWidth, clipHeight);
	  firstPaint = false;
	  }
	  g.setColor(0xFFFFFF);
	  g.fillRect(0, 0, clipWidth, clipHeight);
	  gc.setColor(bgColor);

  // Full-screen clears the whole square buffer, otherwise only canvasSize by canvasHeight, each
  // plus one pixel.
  if (fullScreen) {
	  gc.setClip(0, 0, canvasSize + 1, canvasSize + 1);
	  gc.fillRect(0, 0, canvasSize + 1, canvasSize + 1);
  } else {
	  gc.setClip(0, 0, canvasSize + 1, canvasHeight + 1);
	  gc.fillRect(0, 0, canvasSize + 1, canvasHeight + 1);
  }
  // With animStep 10 each clip is painted 11 times as animTimer counts 10 down to -1; after the
  // third the clips are disposed and animTimer stays -1.
  if (animTimer >= 0) {
	animTimer--;
  	switch (clipIndex) {
  	  case 0:
  		  clip0.paint();
  		  break;
  	  case 1:
  		  clip1.paint();
  		  break;
  	  case 2:
  		  clip2.paint();
  		  break;
  	}
  	if (animTimer == -1) {
  	  clipIndex++;
  	  if (clipIndex == 3) {
  		  clip0.dispose();
  		  clip0 = null;
  		  clip1.dispose();
  		  clip1 = null;
  		  clip2.dispose();
  		  clip2 = null;
  	  } else {
  		  animTimer = animStep;
  	  }
  	}
  } else {
	  updateScene();
  }

  // With useSprite false the screen is only cleared and the buffer isn't shown.
  if (useSprite) {
	sprite.paint(g);
  } else {
	g.setColor(0xFFFFFF);
	g.setClip(0, 0, clipHeight, clipHeight);
	g.fillRect(0, 0, clipHeight, clipHeight);
  }
  maybeGc();
  }

  private void updateScene() {
	// While hidden, no scene is updated or created.
	if(!visible) return;
  switch(sceneId) {
  case 0:
	  if (titleScreen != null)
	    titleScreen.update();
	  break;
  case 1:
	  if (menu != null)
	    menu.update();
	  break;
  case 2:
	  if (mapScreen != null)
	    mapScreen.update();
	  break;
  }
  // Creating after updating means a newly chosen scene is built on one paint and first updated on
  // the next.
  createScene();
  }

  private void createScene() {
	  switch(sceneId) {
			 case 0:
				  if (titleScreen == null) {
				   titleScreen = new MenuScreen(gc, this, canvasSize, canvasHeight);
			  }
				  break;
			  case 1:
				  if (menu == null) {
					  menu = new MenuScene(gc, this);
				  }
				  break;
			  case 2:
				  if (mapScreen == null) {
				  mapScreen = new ItemHuntScreen(gc, this);
			 }
				  break;
		}
	  }

	public final void toggleOrientation() {
		// Clears a clipHeight square of the buffer, then switches between the turned and unturned
		// sprite.
		fullScreen = !fullScreen;
				          gc.setColor(0xFFFFFF);
gc.setClip(0, 0, clipHeight, clipHeight);
				          gc.fillRect(0, 0, clipHeight, clipHeight);

						    if (fullScreen) {
							sprite.setTransform(Sprite.TRANS_ROT270);
							sprite.setPosition(0, 0);
							} else {
							sprite.setTransform(Sprite.TRANS_NONE);
							sprite.setRefPixelPosition(0, 0);
				              }
				          }

				          protected final void keyPressed(int keyCode) {
							  // Keys are mapped to actions first; a scene not yet created gets
							  // none.
							  int action = KeyMapper.mapPressed(keyCode, getGameAction(keyCode));

							  switch(sceneId) {
								case 0:
								   if (titleScreen != null)
									 titleScreen.onKey(action);
								   break;
								 case 1:
								   if (menu != null)
									 menu.onKeyPressed(action);
								   break;
								 case 2:
								   if (mapScreen != null) {
									   mapScreen.onKeyPressed(action);
									 }
								   break;
							       }
							   }

							   protected final void keyReleased(int keyCode) {
								 int action = KeyMapper.mapReleased(keyCode, getGameAction(keyCode));

									switch(sceneId) {
								   case 0:
								   if (titleScreen != null)
								       titleScreen.onKeyReleased(action);
									 break;
									case 1:
									   if (menu != null)
									     menu.onKeyReleased(action);
									   break;
									case 2:
									   if (mapScreen != null) {
									 mapScreen.onAction(action);
								 }
									 break;
								 }
							    }

								public final void startThread() {
							   running = true;
							   thread = new Thread(this);
							   thread.start();
							}

							private void stopThread() {
							  // run sees running false at its next check and ends; the thread
							  // isn't joined.
							  running = false;
							  thread = null;
	  }

	  public final void release() {
		stopThread();
		// Each store, the media manager and each clip is closed only if present and then set to
		// null.
		if (rmsMain != null) {
		  rmsMain.close();
		  rmsMain = null;
	  }
			 if (rmsLevels != null) {
	  rmsLevels.close();
	 rmsLevels = null;
	}
		if (rmsFoundItems != null) {
	rmsFoundItems.close();
		rmsFoundItems = null;
		}
		if (rmsCraftedItems != null) {
		  rmsCraftedItems.close();
			 rmsCraftedItems = null;
		}
	  if (rmsShopItems != null) {
			 rmsShopItems.close();
		  rmsShopItems = null;
	  }
	  if (mediaManager != null) {
		mediaManager.close();
	mediaManager = null;
	  }
	if (clip0 != null) {
		 clip0.dispose();
		  clip0 = null;
	  }
		if (clip1 != null) {
		clip1.dispose();
			clip1 = null;
			}
		if (clip2 != null) {
	clip2.dispose();
		  clip2 = null;
			  }
		if (titleScreen != null) {
	 titleScreen.release();
  }
	 if (menu != null) {
     menu.release();
  }
if (mapScreen != null) {
mapScreen.dispose();
 }
buffer = null;

gc = null;
	System.gc();
  }

  private void maybeGc() {
	 gcCounter++;
	  // Every gcThreshold + 1 paints: collect garbage and set light 0 to level 100 through
	  // DeviceControl.
	  if (gcCounter > gcThreshold) {
	  gcCounter = 0;
	  System.gc();
	  DeviceControl.setLights(0, 100);
	}
  }
}
