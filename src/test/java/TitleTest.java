/*
 * Entry 0 reaches the pet home at scene 1, and from a new start, RIGHT then FIRE on entry 1 leaves
 * the MIDlet's canvas, store and media manager null.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** The title screen's two entries; the second ends the MIDlet. */
public class TitleTest {
	@Test
	public void entryZeroOpensThePetHomeAndEntryOneEndsTheMidlet() throws Exception {
		GameCanvas canvas = GameHost.toPetHome(GameHost.freshStart());
		assertEquals(1, canvas.sceneId);
		assertEquals(null, canvas.titleScreen);
		assertNotNull(canvas.menu);

		canvas = GameHost.start();
		GameHost.keys(canvas, new int[] { GameHost.RIGHT });
		// One press, with no release and no frame after it, must be enough to end the MIDlet.
		canvas.keyPressed(GameHost.FIRE);
		assertEquals(null, GameHost.midlet.canvas);
		assertEquals(null, canvas.rmsMain);
		assertEquals(null, canvas.mediaManager);
	}
}
