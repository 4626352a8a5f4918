/*
 * Tests check what a first start writes, that saved values load after a restart, that a saved
 * volume level is clamped into 0 to 5 when loaded, and how TableParser splits a scene table.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.solbetro.TableParser;
import com.solbetro.network.RequestCache;

/** The saved game. */
public class SavedGameTest {
	@Test
	public void firstStartWritesDefaultsAndNextStartLoadsThem() throws Exception {
		GameCanvas canvas = GameHost.freshStart();
		// A first start writes 5 records to the main store and 30 to the found-item store.
		assertEquals(5, canvas.rmsMain.size());
		assertEquals(30, canvas.rmsFoundItems.size());
		canvas.money = 150;
		canvas.saveGroup(5);
		canvas.minigameLevels[2] = 7;
		canvas.saveRecordEntry(0, 2);
		// No save follows this change, yet the restart loads 70, so addScores stores the scores
		// itself.
		canvas.addScores(0, -30, 0);

		canvas = GameHost.restart(canvas);
		assertEquals(150, canvas.money);
		assertArrayEquals(new int[] { 0, 0, 7, 0 }, canvas.minigameLevels);
		assertArrayEquals(new int[] { 100, 70, 100 }, canvas.scores);
		assertEquals(5, canvas.volumeLevel);
		assertEquals(13, canvas.shopItemCounts.length);
	}

	@Test
	public void savedLevelOutsideZeroToFiveIsClampedOnLoad() throws Exception {
		GameCanvas canvas = GameHost.freshStart();
		// Record 1 of the main store holds the volume level as text: 9 loads as 5 and -3 as 0.
		canvas.rmsMain.writeString("9", 1);
		canvas = GameHost.restart(canvas);
		assertEquals(5, canvas.volumeLevel);
		canvas.rmsMain.writeString("-3", 1);
		canvas = GameHost.restart(canvas);
		assertEquals(0, canvas.volumeLevel);
	}

	@Test
	public void sceneTableStartsWithItsHeaderRow() {
		// Row 0 is the header, and a row ending in the field separator keeps an empty last field.
		String[][] table = TableParser.parse("|sceneId~sceneName|01~a|02~", "|", "~");
		assertEquals(3, table.length);
		assertEquals(1, RequestCache.indexOf(table, "sceneName"));
		assertArrayEquals(new String[] { "01", "a" }, table[1]);
		assertArrayEquals(new String[] { "02", "" }, table[2]);
	}
}
