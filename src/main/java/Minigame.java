import javax.microedition.lcdui.Graphics;

/**
 * Hosts the game of one map place: the note game for type 3 (the school), the maze for types 0 to
 * 2. progress is the place's level; a win raises it by one. The game is made on the first update,
 * since progress is set after the type.
 */
public final class Minigame {
	private Graphics graphics;
	
	private int width;
	
	private int height;
	
	private GameBase game;
	
	private boolean active = false;
	
	/** When the game was paused, so that resuming can hand it the time spent paused. */
	private long pausedAt;
	
	/** 0-100, for the note game's music. */
	private int volume;
	
	public int gameType;
	
	public int progress;
	
	public boolean pauseRequested = false;
	
	public boolean finished = false;
	
	public Minigame(Graphics g, int width, int height) {
		graphics = g;
		this.width = width;
		this.height = height;
	}
	
	public void setGameType(int type) {
		gameType = type;
	}
	
	public void setVolume(int volume) {
		this.volume = volume;
	}
	
	public void initComponents() {
		if (gameType == 3) {
			game = new NoteGame(graphics, progress, width, height, volume);
		} else {
			// Type 1 plays with the second player art.
			game = new MazeScreen(graphics, progress, width, height, gameType == 1);
		}
		game.start();
	}
	
	/**
	 * Pausing stops the game and notes the time; resuming gives the game the time spent paused, so
	 * that it does not count against a time limit.
	 */
	public void setActive(boolean active) {
		// Comparing with the current flag keeps a repeated call from pausing twice or counting a
		// pause twice. Before the game exists, only the flag changes.
		if (game != null && active != this.active) {
			if (active) {
				// For example, pausing at 10,000 ms and resuming at 13,500 ms hands 3,500 to
				// onTick.
				game.onTick(System.currentTimeMillis() - pausedAt);
				game.resume();
			} else {
				pausedAt = System.currentTimeMillis();
				game.pause();
			}
		}
		this.active = active;
	}
	
	/**
	 * State 2 is a win; 3 (a loss, or the time is up) and 4 (the maze's trap) end the game with
	 * progress as it was.
	 */
	public void update() {
		if (!active || finished) {
			return;
		}
		if (game == null) {
			initComponents();
		}
		game.nextFrame();
		switch (game.getState()) {
		case 2:
			// finished stops later updates, so a win raises progress only once.
			progress++;
			finished = true;
			break;
		case 3:
		case 4:
			finished = true;
			break;
		}
	}
	
	public void paint() {
		if (game != null) {
			game.paint();
		}
	}
	
	public void keyPressed(int key) {
		if (game != null) {
			game.onKeyPressed(key);
		}
	}
	
	/** The games take no key releases. */
	public void onAction(int action) {
	}
	
	public void dispose() {
		if (game != null) {
			game.dispose();
			game = null;
		}
		graphics = null;
	}
}
