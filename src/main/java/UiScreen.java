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

/**
 * Base for menu screens. It owns the shared pop-up widgets, all created hidden and centred on the
 * canvas origin, plus two request queues that are flushed together.
 */
public abstract class UiScreen {
	//Field
	Graphics graphics;

	GameCanvas context;

	int originX;

	int originY;

	int lastKey;

	int stage;

	int tick;

	String[][] texts;

	int spacing;

	PopupMenu buttonPanel;

	ButtonRow piecePanel;

	AnimatedWidget mtPanel;

	Card infoPanel;

	MessageBox optionPanel;

	OptionMenu textPanel;

	TextInputScreen tipPanel;

	boolean active;

	RequestCache sendQueue;

	RequestCache receiveQueue;

	MenuPanel keyPad;

	final int frameTime;

	public UiScreen(Graphics graphics, GameCanvas context) {
		//Component
		this.lastKey = -1;
		this.stage = -1;
		this.tick = 0;
		this.active = true;
		this.keyPad = null;
		//Initialiser
		this.graphics = graphics;
		this.context = context;
		// Spacing is 4 seconds' worth of frames, and frameTime is one minute's worth.
		this.spacing = 4 * context.frameRate;
		originX = context.canvasSize;
		originY = context.canvasHeight;
		frameTime = context.frameRate * 60;
		// The send and receive queues are set up differently. Both use the resource loader's
		// handle.
		sendQueue = new RequestCache(5, 10, false, context.resourceLoader.getHandle());
		receiveQueue = new RequestCache(2, 14, true, context.resourceLoader
				.getHandle());
		//initComponents
		initComponents();
		//Execution
		loadMtSprites();
	}

	private void initComponents() {
		buttonPanel = new PopupMenu(graphics, 156, 188, 25);
		buttonPanel.setTitleImage("/piece01.png", 70, 17, 4);
		buttonPanel.centerAt(originX, originY);
		buttonPanel.setVisible(false);
		buttonPanel.setSelectable(false);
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
		optionPanel = new MessageBox(graphics, 150, 150);
		optionPanel.setLabel("/piece01.png", 70, 17, 2);
		optionPanel.centerAt(originX, originY);
		optionPanel.setVisible(false);
		optionPanel.setFocused(false);
		keyPad = new MenuPanel(graphics, originX, originY);
		keyPad.centerAt(originX, originY);
		keyPad.setVisible(false);
		keyPad.setInputEnabled(false);
		String[] texts = new String[] { "" };
		textPanel = new OptionMenu(graphics, 80, texts);
		textPanel.centerAt(originX, originY);
		textPanel.setVisible(false);
		textPanel.setInputEnabled(false);
		// The tip screen is tied to the midlet and is released, not disposed, in dispose.
		tipPanel = new TextInputScreen(context.midlet, context);
	}

	/**
	 * Draws only while the screen is active. keyPad is painted only if it is not null.
	 */
	public void update() {
		if (active) {
			optionPanel.paint();
			buttonPanel.paint();
			piecePanel.paint();
			infoPanel.paint();
			textPanel.paint();
			mtPanel.update();
			if (keyPad != null)
				keyPad.paint();
		}
	}

	/**
	 * Sends are delivered before receives on each flush.
	 */
	protected void flushNetwork() {
		sendQueue.deliver();
		receiveQueue.deliver();
	}

	protected final void showMtPanel() {
		mtPanel.setAnimating(true);
	}

	protected final void loadMtSprites() {
		int[] animIndexes = { 0, 1, 2, 3, 4, 5, 6, 7 };
		int[] delays = {3,3,3,3,3,3,3,3};
		// Eight frames, each held for 3 ticks.
		mtPanel.setMotion("/mt/ma.png", 20, 20, animIndexes, delays);
	}

	protected void onKeyPressed(int keyCode) {
		if (keyPad != null)
			keyPad.keyPressed(keyCode);
		// Key 11 prints the last key and the current stage.
		if (keyCode==11) {
			System.out.println("K:"+lastKey+",S:"+stage);
		}
	}

	protected void onAction(int action) {
	}

	/**
	 * Each resource is released at most once and then set to null, so a second call does nothing.
	 */
	public void dispose() {
		texts = null;
		if (this.buttonPanel != null) {
			this.buttonPanel.dispose();
			this.buttonPanel = null;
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
		if (this.keyPad != null) {
			this.keyPad.dispose();
			this.keyPad = null;
		}
		if (this.optionPanel != null) {
			this.optionPanel.dispose();
			this.optionPanel = null;
		}
		if (this.textPanel != null) {
			this.textPanel.dispose();
			this.textPanel = null;
		}
		if (this.tipPanel != null) {
			this.tipPanel.release();
			this.tipPanel = null;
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
