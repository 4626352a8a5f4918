/*
 * Base for menu-style screens. The constructor reads layout and timing from a GameCanvas, opens
 * two RequestCache queues, builds a set of widgets (most of them hidden) centred on one point, and
 * loads the animated panel's frames. Subclasses drive the screen through update each frame,
 * onKeyPressed and onAction. They call flushNetwork to deliver both queues and dispose to tear
 * everything down.
 */
import javax.microedition.lcdui.Graphics;

import com.solbetro.network.RequestCache;
import com.solbetro.ui.AnimatedWidget;
import com.solbetro.ui.ButtonRow;
import com.solbetro.ui.Card;
import com.solbetro.ui.MenuPanel;
import com.solbetro.ui.MessageBox;
import com.solbetro.ui.OptionMenu;
import com.solbetro.ui.PopupMenu;
import com.solbetro.ui.TextInputScreen;

public abstract class UiScreen {
	Graphics graphics;

	GameCanvas context;

	int originX;

	int originY;

	int lastKey;

	int stage;

	int tick;

	String[][] texts;

	int spacing;

	PopupMenu popupMenu;

	ButtonRow piecePanel;

	AnimatedWidget mtPanel;

	Card infoPanel;

	MessageBox messageBox;

	OptionMenu optionMenu;

	TextInputScreen textInput;

	boolean active;

	RequestCache sendQueue;

	RequestCache receiveQueue;

	MenuPanel menuPanel;

	final int frameTime;

	public UiScreen(Graphics graphics, GameCanvas context) {
		// lastKey and stage start at -1; onKeyPressed prints both when it receives key 11.
		this.lastKey = -1;
		this.stage = -1;
		this.tick = 0;
		this.active = true;
		this.menuPanel = null;
		this.graphics = graphics;
		this.context = context;
		// spacing and frameTime both scale with the canvas frame rate; a rate of 15 gives 60 and
		// 900.
		this.spacing = 4 * context.frameRate;
		originX = context.canvasSize;
		originY = context.canvasHeight;
		frameTime = context.frameRate * 60;
		// Both queues are built on the same resource-loader handle, and both are delivered
		// together in flushNetwork and disposed together in dispose.
		sendQueue = new RequestCache(5, 10, false, context.resourceLoader.getHandle());
		receiveQueue = new RequestCache(2, 14, true, context.resourceLoader
				.getHandle());
		// initComponents must run first, because loadMtSprites sets frames on the mtPanel that
		// initComponents creates.
		initComponents();
		loadMtSprites();
	}

	private void initComponents() {
		// Each widget here except textInput is centred on (originX, originY). All of them except
		// mtPanel start hidden and unable to take input, while mtPanel only has its animation
		// stopped until showMtPanel runs.
		popupMenu = new PopupMenu(graphics, 156, 188, 25);
		popupMenu.setTitleImage("/piece01.png", 70, 17, 4);
		popupMenu.centerAt(originX, originY);
		popupMenu.setVisible(false);
		popupMenu.setSelectable(false);
		piecePanel = new ButtonRow(graphics, 80, 60, true);
		piecePanel.centerAt(originX, originY);
		piecePanel.setLabel("/piece01.png", 70, 17, 2);
		piecePanel.setVisible(false);
		piecePanel.setSelectable(false);
		mtPanel = new AnimatedWidget(graphics, 130, 80);
		mtPanel.centerAt(originX, originY);
		mtPanel.setAnimating(false);
		infoPanel = new Card(graphics, 120, 80);
		infoPanel.centerAt(originX, originY);
		infoPanel.setVisible(false);
		infoPanel.setSelectable(false);
		messageBox = new MessageBox(graphics, 150, 150);
		messageBox.setLabel("/piece01.png", 70, 17, 2);
		messageBox.centerAt(originX, originY);
		messageBox.setVisible(false);
		messageBox.setFocused(false);
		menuPanel = new MenuPanel(graphics, originX, originY);
		menuPanel.centerAt(originX, originY);
		menuPanel.setVisible(false);
		menuPanel.setInputEnabled(false);
		// This local array hides the texts field and gives the option menu a single empty entry.
		String[] texts = new String[] { "" };
		optionMenu = new OptionMenu(graphics, 80, texts);
		optionMenu.centerAt(originX, originY);
		optionMenu.setVisible(false);
		optionMenu.setInputEnabled(false);
		// The text input screen is tied to the midlet and is released, not disposed, in dispose.
		textInput = new TextInputScreen(context.midlet, context);
	}

	/**
	 * Draws only while the screen is active. menuPanel is painted only if it is not null.
	 */
	public void update() {
		if (active) {
			messageBox.paint();
			popupMenu.paint();
			piecePanel.paint();
			infoPanel.paint();
			optionMenu.paint();
			// mtPanel is advanced with update rather than painted like the others.
			mtPanel.update();
			if (menuPanel != null)
				menuPanel.paint();
		}
	}

	/**
	 * Outgoing requests are delivered before incoming ones.
	 */
	protected void flushNetwork() {
		sendQueue.deliver();
		receiveQueue.deliver();
	}

	protected final void showMtPanel() {
		mtPanel.setAnimating(true);
	}

	protected final void loadMtSprites() {
		// Animates frames 0–7 of the image, each with a delay of 3.
		int[] animIndexes = { 0, 1, 2, 3, 4, 5, 6, 7 };
		int[] delays = {3,3,3,3,3,3,3,3};
		mtPanel.setMotion("/mt/ma.png", 20, 20, animIndexes, delays);
	}

	protected void onKeyPressed(int keyCode) {
		if (menuPanel != null)
			menuPanel.keyPressed(keyCode);
		// Key 11 prints lastKey and stage as a trace. The menu panel, when present, sees every key
		// before this check.
		if (keyCode==11) {
			System.out.println("K:"+lastKey+",S:"+stage);
		}
	}

	protected void onAction(int action) {
	}

	/**
	 * Each field is released and nulled behind a null check, so a repeated call finds nothing left
	 * to release.
	 */
	public void dispose() {
		texts = null;
		if (this.popupMenu != null) {
			this.popupMenu.dispose();
			this.popupMenu = null;
		}
		if (this.piecePanel != null) {
			this.piecePanel.dispose();
			this.piecePanel = null;
		}
		if (this.mtPanel != null) {
			this.mtPanel.dispose();
			this.mtPanel = null;
		}
		if (this.infoPanel != null) {
			this.infoPanel.dispose();
			this.infoPanel = null;
		}
		if (this.menuPanel != null) {
			this.menuPanel.dispose();
			this.menuPanel = null;
		}
		if (this.messageBox != null) {
			this.messageBox.dispose();
			this.messageBox = null;
		}
		if (this.optionMenu != null) {
			this.optionMenu.dispose();
			this.optionMenu = null;
		}
		if (this.textInput != null) {
			this.textInput.release();
			this.textInput = null;
		}
		if (this.sendQueue != null) {
			this.sendQueue.dispose();
			this.sendQueue = null;
		}
		if (this.receiveQueue != null) {
			this.receiveQueue.dispose();
			this.receiveQueue = null;
		}
	}

}
