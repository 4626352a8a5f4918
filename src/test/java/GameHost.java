import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots the MIDP host without a window, as org.microemu.app.Headless does, and starts Midlet in it
 * once; the tests then make their own GameCanvas the way Midlet does and drive it through its key
 * handlers and its paint.
 */
final class GameHost {
	/** Key codes of the emulated phone. */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, BACK = -7;

	static Midlet midlet;

	static Graphics screen;

	/** A first start: the saved game is wiped. */
	static GameCanvas freshStart() throws Exception {
		boot();
		// The stores are closed first, because an open record store can't be deleted.
		if (midlet.canvas != null) {
			midlet.canvas.release();
		}
		String[] names = RecordStore.listRecordStores();
		// listRecordStores gives null when there are none.
		for (int i = 0; names != null && i < names.length; i++) {
			RecordStore.deleteRecordStore(names[i]);
		}
		return start();
	}

	static void boot() throws Exception {
		// Booted once per JVM; every test shares the MIDlet and the screen.
		if (midlet == null) {
			Headless.main(new String[] { "--usesystemclassloader", "Midlet" });
			midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
			// The host's own canvas stops; the tests paint theirs.
			midlet.canvas.running = false;
			Thread.sleep(300);
			// The tests paint onto this 176 x 220 off-screen image.
			screen = Image.createImage(176, 220).getGraphics();
		}
	}

	/** As Midlet.startApp makes it; the intro is played through. */
	static GameCanvas start() {
		midlet.canvas = new GameCanvas(midlet);
		// 35 frames carry the intro through to the title.
		frames(midlet.canvas, 35);
		return midlet.canvas;
	}

	/** The game closed (its stores with it) and started again. */
	static GameCanvas restart(GameCanvas canvas) {
		canvas.release();
		return start();
	}

	static void frames(GameCanvas canvas, int count) {
		for (int i = 0; i < count; i++) {
			canvas.paint(screen);
		}
	}

	/** Each key pressed and released, then two frames: some steps take one to set up. */
	static void keys(GameCanvas canvas, int[] keyCodes) {
		for (int i = 0; i < keyCodes.length; i++) {
			canvas.keyPressed(keyCodes[i]);
			canvas.keyReleased(keyCodes[i]);
			frames(canvas, 2);
		}
	}

	/** Title entry 0 opens the pet home. */
	static GameCanvas toPetHome(GameCanvas canvas) {
		keys(canvas, new int[] { FIRE });
		// Two more frames for the pet home to set up.
		frames(canvas, 2);
		return canvas;
	}

	/** The pet home's "go out" reaches the map, which builds itself. */
	static GameCanvas toMap(GameCanvas canvas) {
		keys(canvas, new int[] { RIGHT, RIGHT, RIGHT, FIRE, FIRE });
		// Eight frames for the map to build itself.
		frames(canvas, 8);
		return canvas;
	}

	/** Confirms the map's place at row index of the scene table (0 is "01", 6 is "07"). */
	static void enterPlace(GameCanvas canvas, int index) {
		// Each DOWN moves one row down the list.
		for (int i = 0; i < index; i++) {
			keys(canvas, new int[] { DOWN });
		}
		keys(canvas, new int[] { FIRE });
		frames(canvas, 2);
	}
}
