import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The minigames at the map's places, and the pause. */
public class MinigameTest {
	/** Map rows of the places: "02" the school (note game), "04" and "06" mazes. */
	static final int SCHOOL = 1, WINDOW = 3, SITE = 5;

	static GameCanvas playAt(int place, int type, int level) throws Exception {
		GameCanvas canvas = GameHost.toPetHome(GameHost.freshStart());
		canvas.minigameLevels[type] = level;
		// Group 0 holds the minigame levels.
		canvas.saveGroup(0);
		GameHost.toMap(canvas);
		GameHost.enterPlace(canvas, place);
		return canvas;
	}

	/** Frames until the minigame has ended, at most count. */
	static void playOut(GameCanvas canvas, int count) {
		for (int i = 0; i < count && canvas.mapScreen.state == 1000; i++) {
			GameHost.frames(canvas, 1);
		}
	}

	@Test
	public void mazeWonByWalkingToTheExitRaisesThePlacesLevelAndSavesIt() throws Exception {
		GameCanvas canvas = playAt(WINDOW, 0, 0);
		assertEquals(1000, canvas.mapScreen.state);
		// up walks the turned screen's way to the exit, along the open row 10
		GameHost.keys(canvas, new int[] { GameHost.UP });
		playOut(canvas, 300);
		assertEquals(10, canvas.mapScreen.state);
		assertEquals(1, canvas.minigameLevels[0]);
		assertEquals(1, GameHost.restart(canvas).minigameLevels[0]);
	}

	@Test
	public void noteGamePlayedToItsEndUnhitIsLostAndLeavesTheLevel() throws Exception {
		GameCanvas canvas = playAt(SCHOOL, 3, 2);
		assertEquals(1000, canvas.mapScreen.state);
		playOut(canvas, 3000);
		assertEquals(10, canvas.mapScreen.state);
		assertEquals(2, canvas.minigameLevels[3]);
		assertEquals(2, GameHost.restart(canvas).minigameLevels[3]);
	}

	@Test
	public void placeAtFortyReplaysFromThirtyNine() throws Exception {
		GameCanvas canvas = playAt(SITE, 1, 40);
		GameHost.frames(canvas, 2);
		// A level of 40 is read back as 39, and that stage replays.
		assertEquals(39, canvas.minigameLevels[1]);
		assertEquals(39, canvas.mapScreen.minigame.progress);
		assertEquals(1000, canvas.mapScreen.state);
	}

	@Test
	public void timeSpentPausedDoesNotCountAgainstTheMazesLimit() throws Exception {
		// stage 39 has ten seconds
		GameCanvas canvas = playAt(WINDOW, 0, 39);
		GameHost.frames(canvas, 2);
		canvas.hideNotify();
		// Half a second longer than the stage's ten, all of it paused.
		Thread.sleep(10500);
		canvas.showNotify();
		GameHost.frames(canvas, 5);
		assertEquals(1000, canvas.mapScreen.state);
		assertEquals(false, canvas.mapScreen.minigame.finished);
		assertEquals(true, canvas.useSprite);
	}

	@Test
	public void stageTwoKeepsTheTimeOfTheStagesAroundIt() throws Exception {
		GameHost.boot();
		MazeScreen maze = new MazeScreen(GameHost.screen, 2, 220, 176, false);
		// as if a hundred seconds had gone by: stages 0 to 4 have 168
		maze.onTick(-100000);
		maze.nextFrame();
		assertEquals(1, maze.getState());
	}

	@Test
	public void everyStageLoadsAndHasItsExitReachableFromTheStart() throws Exception {
		GameHost.boot();
		for (int stage = 0; stage < 40; stage++) {
			assertNotNull(new MazeScreen(GameHost.screen, stage, 220, 176, false));
			int[][] layouts;
			int[][][][] hazards;
			// Ten stages per data class: stage 27 takes Level2Data, hazards[7] and layouts[1],
			// with five stages sharing a layout.
			if (stage < 10) {
				layouts = new Level0Data().getLayouts();
				hazards = new Level0Data().getHazards();
			} else if (stage < 20) {
				layouts = new Level1Data().getLayouts();
				hazards = new Level1Data().getHazards();
			} else if (stage < 30) {
				layouts = new Level2Data().getLayouts();
				hazards = new Level2Data().getHazards();
			} else {
				layouts = new Level3Data().getLayouts();
				hazards = new Level3Data().getHazards();
			}
			assertEquals(1, hazards[stage % 10].length);
			assertTrue("stage " + stage, exitReachable(layouts[stage % 10 / 5], hazards[stage % 10][0]));
		}
	}

	/**
	 * Walks from the start (column 14, row 10) over open cells; walls, traps (6) and penalties (7)
	 * stop it, and a door (0-3) opens only with a key (9) picked up on the way.
	 */
	static boolean exitReachable(int[] layout, int[][] hazards) {
		int[] kind = new int[layout.length];
		for (int i = 0; i < kind.length; i++) {
			// Layout -1 cells become 7 and block; the rest start open (-1).
			kind[i] = layout[i] == -1 ? 7 : -1;
		}
		for (int i = 0; i < hazards.length; i++) {
			// Each hazard is {column, row, kind} on a grid 15 wide, so column 14, row 10 is cell
			// 164.
			kind[hazards[i][1] * 15 + hazards[i][0]] = hazards[i][2];
		}
		return exitReachable(kind, 0);
	}

	/** Tries each door next to the cells reached, while a key is held. */
	static boolean exitReachable(int[] kind, int keys) {
		boolean[] reached = new boolean[kind.length];
		boolean[] doors = new boolean[kind.length];
		int[] queue = new int[kind.length];
		int end = 0;
		queue[end++] = 10 * 15 + 14;
		reached[queue[0]] = true;
		for (int next = 0; next < end; next++) {
			int cell = queue[next];
			// Cleared so the copies searched later don't count this key again.
			if (kind[cell] == 9) {
				keys++;
				kind[cell] = -1;
			}
			// Left and right stop at the row's edge.
			int[] around = { cell - 15, cell + 15, cell % 15 > 0 ? cell - 1 : -1, cell % 15 < 14 ? cell + 1 : -1 };
			for (int i = 0; i < around.length; i++) {
				int c = around[i];
				if (c >= 0 && c < kind.length && !reached[c]) {
					doors[c] = kind[c] >= 0 && kind[c] <= 3;
					// Open cells and kinds 8 and up are walkable, keys (9) among them.
					if (kind[c] == -1 || kind[c] >= 8) {
						reached[c] = true;
						queue[end++] = c;
					}
				}
			}
		}
		// The exit is column 0, row 10.
		if (reached[10 * 15]) {
			return true;
		}
		// Each door next to the reached cells is opened on a copy, spending one key.
		for (int c = 0; c < kind.length && keys > 0; c++) {
			if (doors[c]) {
				int[] opened = (int[]) kind.clone();
				opened[c] = -1;
				if (exitReachable(opened, keys - 1)) {
					return true;
				}
			}
		}
		return false;
	}
}
