import javax.microedition.lcdui.Graphics;

/**
 * The pet home (scene 1): PetMenu's category strip and options, with the shared pop-ups over it.
 * Keys only set stage; update() then acts on it, so that the panels change on the painting
 * thread. Stages: 0 PetMenu takes the keys, 1 a choice to carry out, 2 the list of held items, 3
 * use the chosen item, 4 a message, 5 close it.
 */
public final class MenuScene extends UiScreen {
	PetMenu petMenu;

	int choice = -1;

	/** The shop item of each row of the list. */
	int[] itemIds;

	/** The score that feed, clean and play raise: score 1 by food, 2 by bath things, 0 by toys. */
	final int[] choiceScores = { 1, 2, 0 };

	final String[] scoreNames = { "快樂", "飽足", "清潔" };

	/** What the pet wishes for when that score is the lowest. */
	final String[] wishes = { "我想玩耍！", "我想吃東西！", "我想洗澡！" };

	/** The places of minigameLevels' four entries. */
	final String[] placeNames = { "窗口", "工地", "同學家後院", "學校" };

	public MenuScene(Graphics graphics, GameCanvas context) {
		super(graphics, context);
		petMenu = new PetMenu(graphics, context.canvasSize);
		stage = 0;
	}

	public void update() {
		if (active) {
			// PetMenu is painted before super.update(), which keeps the shared pop-ups above it.
			petMenu.paint();
			super.update();
			runStage();
		}
	}

	private void runStage() {
		switch (stage) {
		case 1:
			choose(choice);
			break;
		case 3:
			// The list's rows are 0 to count-1 in the order of itemIds, so the selected row
			// indexes itemIds directly.
			useItem(itemIds[popupMenu.getSelectedIndex()]);
			break;
		case 5:
			infoPanel.setStates(false, false);
			stage = 0;
			break;
		}
	}

	/** choice is category * 10 + option, as PetMenu returns it. */
	private void choose(int choice) {
		switch (choice) {
		case 0:
		case 10:
		case 20:
			// The choices 0, 10 and 20 divide to 0, 1 and 2. Choice 10, for instance, lists the
			// items that raise score 2.
			showItems(choiceScores[choice / 10]);
			break;
		case 30:
			leave(2);
			break;
		case 40:
			showMessage(scoreText());
			break;
		case 41:
			// The strict < keeps the first of equal scores, so scores {40, 40, 90} give wishes[0].
			// Since wishes has three entries, scores must not be longer.
			int lowest = 0;
			for (int i = 1; i < context.scores.length; i++) {
				if (context.scores[i] < context.scores[lowest]) {
					lowest = i;
				}
			}
			showMessage(wishes[lowest]);
			break;
		case 50:
			String text = "";
			for (int i = 0; i < placeNames.length; i++) {
				text += placeNames[i] + "：Lv" + context.minigameLevels[i] + "/n";
			}
			showMessage(text + "金錢：$" + context.money);
			break;
		case 60:
			showMessage("左右鍵選擇，確定鍵進入，右軟鍵返回，上下鍵捲動文字。/n外出後：學校、窗口、工地及同學家後院有小遊戲，"
					+ "過關可升級；廢物收集站可尋寶及合成物品；五金回收店可買賣物品；回家可照顧寵物。");
			break;
		case 61:
			context.toggleOrientation();
			// Nothing is shown here, so the stage goes straight back to 0.
			stage = 0;
			break;
		case 62:
			resetGame();
			showMessage("遊戲已重設！");
			break;
		case 63:
			leave(0);
			break;
		default:
			stage = 0;
			break;
		}
	}

	/** Lists the shop items held that raise the score; a message says when none is held. */
	private void showItems(int score) {
		int count = 0;
		for (int i = 0; i < context.shopItemCounts.length; i++) {
			if (holds(i, score)) {
				count++;
			}
		}
		if (count == 0) {
			showMessage("沒有可用的物品！");
			return;
		}
		// The first pass only counts, so these arrays are sized exactly to the listed items.
		itemIds = new int[count];
		int[] rows = new int[count];
		String[] names = new String[count];
		String[] counts = new String[count];
		count = 0;
		for (int i = 0; i < context.shopItemCounts.length; i++) {
			if (holds(i, score)) {
				itemIds[count] = i;
				rows[count] = count;
				names[count] = context.shopItemNames[i];
				counts[count] = "x" + context.shopItemCounts[i];
				count++;
			}
		}
		popupMenu.setIconList("/it/i.png", 25, itemIds);
		popupMenu.setItemList(names, rows, 25, 100);
		popupMenu.setSelectList(counts, rows, 50, 50);
		popupMenu.setFlags(true, true);
		stage = 2;
	}

	/** At least one of shop item id is held, and it raises the score. */
	private boolean holds(int id, int score) {
		// scoreDeltas holds three values per item: item 4's delta for score 2 is at 4*3 + 2 = 14.
		return context.shopItemCounts[id] > 0 && context.scoreDeltas[id * 3 + score] > 0;
	}

	/** The item's three score deltas go onto the scores, and one of it is used up. */
	private void useItem(int id) {
		popupMenu.setFlags(false, false);
		context.addScores(context.scoreDeltas[id * 3], context.scoreDeltas[id * 3 + 1], context.scoreDeltas[id * 3 + 2]);
		context.shopItemCounts[id]--;
		context.saveRecordEntry(3, id);
		showMessage(context.shopItemNames[id] + "/n" + scoreText());
	}

	private String scoreText() {
		String text = "";
		for (int i = 0; i < scoreNames.length; i++) {
			text += scoreNames[i] + "：" + context.scores[i] + "/n";
		}
		return text;
	}

	private void showMessage(String text) {
		infoPanel.showMessage(text);
		infoPanel.setStates(true, true);
		stage = 4;
	}

	/** Every saved value goes back to the one GameCanvas starts with, and is saved. */
	private void resetGame() {
		for (int i = 0; i < context.scores.length; i++) {
			context.scores[i] = 100;
		}
		context.money = 200;
		context.volumeLevel = 5;
		clear(context.minigameLevels);
		clear(context.foundItemFlags);
		clear(context.craftedItemCounts);
		clear(context.shopItemCounts);
		// All seven groups, 0 to 6, are written, so every reset value is stored.
		for (int group = 0; group <= 6; group++) {
			context.saveGroup(group);
		}
	}

	private static void clear(int[] values) {
		for (int i = 0; i < values.length; i++) {
			values[i] = 0;
		}
	}

	/** Hands over to the title (0) or the map (2) and drops this scene. */
	private void leave(int sceneId) {
		// -1 matches no case in runStage or onKeyPressed, so no key or update acts on this scene
		// once it has left.
		stage = -1;
		active = false;
		context.sceneId = sceneId;
		release();
		// release() runs first, while the scene still holds its panels.
		context.menu = null;
	}

	protected void onKeyPressed(int key) {
		super.onKeyPressed(key);
		switch (stage) {
		case 0:
			// handleKey returns -1 until an option is taken.
			choice = petMenu.handleKey(key);
			if (choice != -1) {
				stage = 1;
			}
			break;
		case 2:
			popupMenu.onKey(key);
			// 16 is fire or the left soft key. 17 (the right soft key) and 10 ('*') close the
			// list.
			if (key == 16) {
				stage = 3;
			} else if (key == 17 || key == 10) {
				popupMenu.setFlags(false, false);
				stage = 0;
			}
			break;
		case 4:
			infoPanel.onKey(key);
			// Any other key stays with infoPanel, which uses it for scrolling.
			if (key == 16) {
				stage = 5;
			}
			break;
		}
	}

	/** Releasing up or down stops a message's scrolling. */
	public void onKeyReleased(int key) {
		if (stage == 4) {
			infoPanel.onKeyUp(key);
		}
	}

	public void release() {
		dispose();
		if (petMenu != null) {
			petMenu.dispose();
			petMenu = null;
		}
	}
}
