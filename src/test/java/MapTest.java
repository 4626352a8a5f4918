/*
 * Each test starts from a wiped saved game and walks from the title through the pet home to the
 * map, with GameHost pressing keys and painting frames. The tests then enter a place by its row
 * and check the canvas's money and item arrays, both straight away and after GameHost.restart,
 * which reads the stores back in. rowOf and downs turn an item's position in a list into the DOWN
 * presses that reach it.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.solbetro.TableParser;

/** The map, the item search and the shop, as the map hands over to them. */
public class MapTest {
	/**
	 * Short names for the GameHost key codes, so the key arrays below read as the presses they
	 * make.
	 */
	static final int FIRE = GameHost.FIRE, DOWN = GameHost.DOWN, LEFT = GameHost.LEFT;

	/**
	 * Because freshStart wipes every record store first, the money and item counts begin at their
	 * start values, which is why the purchase and sale sums begin at 200.
	 */
	static GameCanvas atMap() throws Exception {
		return GameHost.toMap(GameHost.toPetHome(GameHost.freshStart()));
	}

	/**
	 * Position of id in ids, or -1 when it is not there; a position of 2 means two DOWN presses
	 * reach that row.
	 */
	static int rowOf(int[] ids, int id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * For example, downs(2, FIRE) gives {DOWN, DOWN, FIRE}: the cursor moves two rows, then that
	 * row is confirmed.
	 */
	static int[] downs(int count, int last) {
		int[] keys = new int[count + 1];
		for (int i = 0; i < count; i++) {
			keys[i] = DOWN;
		}
		keys[count] = last;
		return keys;
	}

	@Test
	public void mapOpensWithSevenPlacesAndConfirmSetsThePlacesCommand() throws Exception {
		GameCanvas canvas = atMap();
		// Scene 2 is the map, and its scene table lists seven places; confirming row 6 leaves that
		// place's id "07" as the pending command, with the screen in state 2000.
		assertEquals(2, canvas.sceneId);
		assertEquals(7, canvas.mapScreen.sceneView.sceneNames.length);
		GameHost.enterPlace(canvas, 6);
		assertEquals("07", canvas.mapScreen.pendingCommand);
		assertEquals(2000, canvas.mapScreen.state);
	}

	@Test
	public void mapWithNoScenesTakesArrowsAndFire() throws Exception {
		GameHost.boot();
		SceneView view = new SceneView(GameHost.screen, null, 220, 176);
		// A header row and a single place with an empty name leave no scene names, and the two
		// handleKey calls must still run without throwing.
		view.load(TableParser.parse("|sceneId~sceneName~sceneFrame~sceneX~sceneY|01~~0~0~0", "|", "~"));
		view.showMap("/mp/m0101.png");
		view.showPlaces("/mp/i0101.png");
		view.setStates(true, true);
		view.handleKey(12);
		view.handleKey(16);
		assertEquals(0, view.sceneNames.length);
	}

	@Test
	public void purchaseTakesThePriceFromTheMoneyAndBothSurviveARestart() throws Exception {
		GameCanvas canvas = atMap();
		GameHost.enterPlace(canvas, 0);
		// Place 0 is the shop; this sequence buys one of shop item 1, priced at 10 as the money
		// check shows.
		GameHost.keys(canvas, new int[] { FIRE, FIRE, DOWN, FIRE, LEFT, FIRE, FIRE });
		assertEquals(200 - 10, canvas.money);
		assertEquals(1, canvas.shopItemCounts[1]);

		// The old canvas is released, which closes its stores, and a new one loads them, so both
		// values must come from what was saved.
		canvas = GameHost.restart(canvas);
		assertEquals(190, canvas.money);
		assertEquals(1, canvas.shopItemCounts[1]);
	}

	@Test
	public void purchaseBeyondTheMoneyIsRefused() throws Exception {
		GameCanvas canvas = atMap();
		// Set only in memory and below the price, so the purchase is refused and both the money
		// and the count stay unchanged.
		canvas.money = 15;
		GameHost.enterPlace(canvas, 0);
		GameHost.keys(canvas, new int[] { FIRE, FIRE, FIRE, LEFT, FIRE, FIRE });
		assertEquals(15, canvas.money);
		assertEquals(0, canvas.shopItemCounts[0]);
	}

	@Test
	public void saleAddsTheWholeStackToTheMoneyAndBothSurviveARestart() throws Exception {
		GameCanvas canvas = atMap();
		canvas.craftedItemCounts[4] = 3;
		canvas.saveGroup(2);
		GameHost.enterPlace(canvas, 0);
		GameHost.keys(canvas, new int[] { FIRE, DOWN, FIRE, FIRE, LEFT, FIRE });
		// The whole stack is sold at once: 3 x 60 = 180 is added to 200, giving the 380 checked
		// after the restart.
		assertEquals(200 + 3 * 60, canvas.money);
		assertEquals(0, canvas.craftedItemCounts[4]);

		canvas = GameHost.restart(canvas);
		assertEquals(380, canvas.money);
		assertEquals(0, canvas.craftedItemCounts[4]);
	}

	@Test
	public void combineByRecipeGivesTheCraftedItemAndUsesBothInputs() throws Exception {
		GameCanvas canvas = atMap();
		// recipe 0 + 12 gives crafted item 1
		canvas.foundItemFlags[0] = 1;
		canvas.foundItemFlags[12] = 1;
		canvas.saveGroup(1);
		GameHost.enterPlace(canvas, 6);
		// angle, spot, the drop and the find, its message, then the list of found items
		GameHost.keys(canvas, new int[] { FIRE, FIRE });
		GameHost.frames(canvas, 40);
		GameHost.keys(canvas, new int[] { FIRE });
		ItemHuntScreen screen = canvas.mapScreen;
		// The rows are read from the list itself, so the DOWN counts follow whatever order the
		// found items are listed in.
		int first = rowOf(screen.choiceItemIds, 12);
		int second = rowOf(screen.choiceItemIds, 0);
		// the list, "combine", the first item, the second, then yes
		GameHost.keys(canvas, new int[] { FIRE, DOWN, FIRE });
		GameHost.keys(canvas, downs(first, FIRE));
		GameHost.keys(canvas, downs(second, FIRE));
		GameHost.keys(canvas, new int[] { LEFT, FIRE });
		assertEquals(1, canvas.craftedItemCounts[1]);
		// Both inputs must be used up, so their flags add up to 0.
		assertEquals(0, canvas.foundItemFlags[0] + canvas.foundItemFlags[12]);

		canvas = GameHost.restart(canvas);
		assertEquals(1, canvas.craftedItemCounts[1]);
		assertEquals(0, canvas.foundItemFlags[0] + canvas.foundItemFlags[12]);
	}
}
