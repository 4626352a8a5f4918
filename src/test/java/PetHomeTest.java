/*
 * Each test starts from a wiped saved game, sets up held items or scores where needed, opens the
 * pet home and presses its menus. The checks cover the three scores, the item counts, the scene id
 * and which screen object exists, and most tests read the values again after a restart. Every key
 * array goes through GameHost.keys, which paints two frames after each key.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** The pet home's options. */
public class PetHomeTest {
	/**
	 * Short names for the GameHost key codes used in the menu walks.
	 */
	static final int FIRE = GameHost.FIRE, DOWN = GameHost.DOWN, LEFT = GameHost.LEFT, RIGHT = GameHost.RIGHT;

	@Test
	public void feedCleanAndPlayUseAHeldItemOnTheScoresAndSurviveARestart() throws Exception {
		GameCanvas canvas = GameHost.freshStart();
		// a sandwich (0, +20, -5), bubble bath (0, -15, +40) and a balloon (+10, -5, -5)
		canvas.shopItemCounts[0] = 1;
		canvas.shopItemCounts[10] = 1;
		canvas.shopItemCounts[6] = 1;
		canvas.saveGroup(3);
		// From the start value of 100, this leaves the scores at 95, 90 and 50.
		canvas.addScores(-5, -10, -50);
		GameHost.toPetHome(canvas);
		// each: open the category, choose it, use the listed item, close the message
		GameHost.keys(canvas, new int[] { FIRE, FIRE, FIRE, FIRE });
		// The sandwich's +20 takes 90 to 100, not 110, so a score stops at 100, and 50 - 5 gives
		// 45.
		assertArrayEquals(new int[] { 95, 100, 45 }, canvas.scores);
		GameHost.keys(canvas, new int[] { RIGHT, FIRE, FIRE, FIRE, FIRE });
		GameHost.keys(canvas, new int[] { RIGHT, FIRE, FIRE, FIRE, FIRE });
		// The bath gives 95, 85, 85; the balloon's +10 stops at 100 and takes 5 from each other
		// score, giving 100, 80, 80.
		assertArrayEquals(new int[] { 100, 80, 80 }, canvas.scores);
		assertEquals(0, canvas.shopItemCounts[0] + canvas.shopItemCounts[10] + canvas.shopItemCounts[6]);

		canvas = GameHost.restart(canvas);
		assertArrayEquals(new int[] { 100, 80, 80 }, canvas.scores);
		assertEquals(0, canvas.shopItemCounts[0] + canvas.shopItemCounts[10] + canvas.shopItemCounts[6]);
	}

	@Test
	public void feedingWithNoFoodHeldChangesNothing() throws Exception {
		GameCanvas canvas = GameHost.freshStart();
		// A balloon is held but no food, so feeding changes no score, uses no item and leaves the
		// menu back at stage 0.
		canvas.shopItemCounts[6] = 1;
		GameHost.toPetHome(canvas);
		GameHost.keys(canvas, new int[] { FIRE, FIRE, FIRE });
		assertArrayEquals(new int[] { 100, 100, 100 }, canvas.scores);
		assertEquals(1, canvas.shopItemCounts[6]);
		assertEquals(0, canvas.menu.stage);
	}

	@Test
	public void goOutReachesTheMapAndTheMapsHomeComesBack() throws Exception {
		GameCanvas canvas = GameHost.toMap(GameHost.toPetHome(GameHost.freshStart()));
		assertEquals(2, canvas.sceneId);
		assertEquals(null, canvas.menu);
		assertNotNull(canvas.mapScreen.sceneView);
		GameHost.enterPlace(canvas, 2);
		// Place row 2 on the map goes home: scene 1 with the menu rebuilt, and the map screen
		// dropped.
		assertEquals(1, canvas.sceneId);
		assertEquals(null, canvas.mapScreen);
		assertNotNull(canvas.menu);
	}

	@Test
	public void optionsTurnsTheScreen() throws Exception {
		GameCanvas canvas = GameHost.toPetHome(GameHost.freshStart());
		// The first entry to the left holds the options; its second row switches full screen off.
		GameHost.keys(canvas, new int[] { LEFT, FIRE, DOWN, FIRE });
		assertEquals(false, canvas.fullScreen);
	}

	@Test
	public void resetGamePutsBackTheStartValues() throws Exception {
		GameCanvas canvas = GameHost.freshStart();
		canvas.money = 20;
		canvas.volumeLevel = 2;
		canvas.minigameLevels[1] = 12;
		canvas.foundItemFlags[3] = 1;
		canvas.craftedItemCounts[4] = 2;
		canvas.shopItemCounts[5] = 3;
		// Every group from 0 to 6 is saved, so the reset has stored values to overwrite.
		for (int group = 0; group <= 6; group++) {
			canvas.saveGroup(group);
		}
		canvas.addScores(-40, 0, -1);
		GameHost.toPetHome(canvas);
		GameHost.keys(canvas, new int[] { LEFT, FIRE, DOWN, DOWN, FIRE });

		// After the restart all values are back at their start: money 200, volume 5, each score
		// 100, and zeroed arrays of 4, 30, 30 and 13 entries.
		canvas = GameHost.restart(canvas);
		assertEquals(200, canvas.money);
		assertEquals(5, canvas.volumeLevel);
		assertArrayEquals(new int[] { 100, 100, 100 }, canvas.scores);
		assertArrayEquals(new int[4], canvas.minigameLevels);
		assertArrayEquals(new int[30], canvas.foundItemFlags);
		assertArrayEquals(new int[30], canvas.craftedItemCounts);
		assertArrayEquals(new int[13], canvas.shopItemCounts);
	}

	@Test
	public void logOutReachesTheTitle() throws Exception {
		GameCanvas canvas = GameHost.toPetHome(GameHost.freshStart());
		// Log out sits one row below the reset, and it leaves scene 0 with the title screen made
		// and no menu.
		GameHost.keys(canvas, new int[] { LEFT, FIRE, DOWN, DOWN, DOWN, FIRE });
		assertEquals(0, canvas.sceneId);
		assertEquals(null, canvas.menu);
		assertNotNull(canvas.titleScreen);
	}
}
