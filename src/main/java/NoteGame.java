/*
 * Runs a rhythm mini-game. The constructor builds a random chart for the level from levelTable,
 * and loadResources and resetGame then prepare images and timing; start begins playback. Each
 * nextFrame samples input, which may reach onKeyPressed, then animates the character, moves notes
 * and drops those that have left the screen, spawns the next scheduled note, and settles win or
 * loss once the last note is gone. onKeyPressed grades a press through judgeHit and updates score
 * and gauge. getState reports 1 while running, 2 after a win and 3 after a loss.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.solbetro.media.MediaManager;

public final class NoteGame extends GameBase {
	Random random = new Random();
	
	/** 屏幕尺寸 */
	private final int[] screenSize = new int[] { 220, 176 };
	
	/** 关卡等级 */
	private int level;
	
	/** 背景 */
	private Image background;
	
	/** 状态0 表示未初始化，1表示游戏运行中，2表示胜利，3表示失败 */
	private byte state = 0;
	
	/** 音符图片精灵 */
	private Sprite noteSprite;
	
	/** 音符下落速度 */
	private int[] fallSpeeds = { 3000, 4000, 5000 };
	
	/** 音符生成表 */
	private final int[][] noteSchedule;
	
	/** 音符数组 */
	private Note[] notes;
	
	/** 当前发次到第几个音符 */
	private int nextNoteIndex = 0;
	
	/** 开始扫描入口 */
	private int scanStart = 0;
	
	/**
	 * Holds wall-clock milliseconds after start or resetGame. From the first running frame on, it
	 * acts as a frame counter that rises by 1 per frame.
	 */
	private long currentTime = 0;
	
	/**
	 * Spawn threshold compared with currentTime. After each spawn it is a frame count: a delay of
	 * 640 with tempo 20 gives 640*20/1000 = 12, so the next note appears 13 frames later.
	 */
	private long nextTime = 0;
	
	/** 生成音符位置 */
	private int[] spawnPos = new int[] { 0, 0 };
	
	/** 操作图片区域图片 */
	private Image areaImage;
	
	/** 操作区域位置 */
	private int[] areaPos = new int[] { 0, 0 };
	
	/** 判定范围：0为普通范围，1为精确范围 */
	private final int[] hitWindow = new int[] { 40, 20 };
	
	private boolean waiting = false;
	
	/** 自定义键映射 */
	private final int[][] keyMap = new int[][] { { 1, 16 }, { 0, 16 }, 
			{ 2, 16 } };
	
	/** 人物 */
	private Sprite charSprite;
	
	private int[] charPos = new int[2];
	
	/** 人物动画 */
	private int frameTimer = 0;
	
	/**
	 * Two animation sets of {frame, x offset, y offset}. Set 0 is a four-step idle loop; set 1 is
	 * a five-step move to the left, played once after an accepted hit.
	 */
	private final int[][][] charAnim = {
            { { 0, 0, 0 }, { 0, 0, 0 }, { 1, 0, 0 }, { 1, 0, 0 } },
            { { 2, -10, 0 }, { 2, -20, 0 }, { 2, -30, 0 }, { 2, -20, 0 },
                    { 2, -10, 0 } } };
	
	private int animSet = 0;
	
	private int animFrame = 0;
	
	/** 数字精灵 */
	private Sprite digitSprite;
	
	/** 数字尺寸 */
	private final int[] digitSize = { 17, 24 };
	
	/** 血量上限 */
	private final int gaugeMax;
	
	/**
	 * Kept within 0..gaugeMax by changeGauge and refilled to gaugeMax by resetGame.
	 */
	private int gauge = 1;
	
	/**
	 * Gauge frame as x, y, width, height, arc width and arc height.
	 */
	private final int[] gaugeRect = { 10, 10, 14, 104, 4, 4 };
	
	/** 颜色：0为边框，1为填充 */
	private final int[] gaugeColors = { 0xFF8800, 0xFFFF00 };
	
	/**
	 * Gauge changes indexed by outcome: 0 good, 1 pass, 2 miss, 3 note escaped off screen. They
	 * are copied from levelTable columns 10–13.
	 */
	private final int[] gaugeDeltas;
	
	/** 音效 */
	private MediaManager music = new MediaManager();
	
	/** 成绩 */
	private int score = 0;
	
	/**
	 * Sum of each kind's count (levelTable columns 0–4) times its cost 1, 1, 3, 7, 15, which
	 * equals the total number of hits the chart asks for.
	 */
	private final int maxScore;
	
	/**
	 * Score needed to win: maxScore times the level's column-5 percentage, rounded down; level 0
	 * gives 7*75/100 = 5.
	 */
	private final int winScore;
	
	/** 关卡数据 */
	private final int[][] levelTable = {
            { 7, 0, 0, 0, 0, 75, 10, 3, 5, 100, 5, 0, -10, -10 },
            { 10, 0, 0, 0, 0, 75, 12, 3, 5, 100, 5, 0, -10, -10 },
            { 13, 0, 0, 0, 0, 75, 15, 3, 5, 100, 5, 0, -10, -10 },
            { 16, 0, 1, 0, 0, 75, 20, 3, 5, 100, 5, 0, -10, -10 },
            { 19, 0, 1, 0, 0, 80, 25, 3, 5, 100, 5, 0, -10, -10 },
            { 22, 0, 1, 0, 0, 80, 30, 3, 5, 100, 5, 0, -10, -10 },
            { 25, 0, 2, 0, 0, 80, 35, 3, 5, 100, 5, 0, -10, -10 },
            { 28, 0, 2, 0, 0, 80, 40, 3, 5, 100, 5, 0, -10, -10 },
            { 31, 0, 2, 0, 0, 80, 50, 5, 7, 100, 5, 0, -10, -10 },
            { 34, 0, 2, 1, 0, 85, 60, 5, 7, 100, 5, 0, -10, -10 },
            { 37, 0, 2, 1, 0, 85, 60, 5, 7, 100, 5, 0, -10, -10 },
            { 40, 0, 2, 2, 0, 85, 70, 5, 7, 100, 5, 0, -10, -10 },
            { 43, 0, 2, 2, 0, 85, 80, 5, 7, 100, 5, 0, -10, -10 },
            { 46, 0, 2, 3, 0, 85, 80, 5, 7, 100, 5, 0, -10, -10 },
            { 49, 0, 2, 2, 1, 85, 100, 5, 7, 100, 5, 0, -10, -10 },
            { 52, 0, 3, 2, 1, 70, 100, 5, 7, 100, 5, 0, -10, -10 },
            { 55, 0, 2, 3, 1, 70, 120, 7, 10, 100, 5, 0, -10, -10 },
            { 58, 0, 3, 3, 1, 70, 120, 7, 10, 100, 5, 0, -10, -10 },
            { 61, 0, 2, 4, 1, 70, 120, 7, 10, 100, 5, 0, -10, -10 },
            { 64, 0, 4, 3, 1, 70, 120, 7, 10, 100, 5, 0, -10, -10 },
            { 67, 0, 3, 4, 1, 75, 130, 7, 10, 100, 5, 0, -10, -10 },
            { 70, 0, 4, 3, 2, 75, 140, 7, 10, 100, 5, 0, -10, -10 },
            { 73, 0, 3, 4, 2, 75, 150, 7, 10, 100, 5, 0, -10, -10 },
            { 76, 0, 4, 4, 2, 75, 160, 7, 10, 100, 5, 0, -10, -10 },
            { 79, 0, 3, 5, 2, 75, 170, 10, 15, 100, 5, 0, -10, -10 },
            { 82, 0, 5, 4, 2, 80, 170, 10, 15, 100, 5, 0, -10, -10 },
            { 85, 0, 4, 5, 2, 80, 180, 10, 15, 100, 5, 0, -10, -10 },
            { 88, 0, 5, 5, 2, 80, 180, 10, 15, 100, 5, 0, -10, -10 },
            { 91, 0, 5, 4, 3, 80, 200, 10, 15, 100, 5, 0, -10, -10 },
            { 94, 0, 5, 5, 3, 80, 200, 10, 15, 100, 5, 0, -10, -10 },
            { 97, 0, 4, 6, 3, 85, 210, 10, 15, 100, 5, 0, -10, -10 },
            { 100, 0, 6, 5, 3, 85, 210, 10, 15, 100, 5, 0, -10, -10 },
            { 103, 0, 5, 6, 3, 85, 220, 15, 20, 100, 5, 0, -10, -10 },
            { 106, 0, 6, 5, 4, 85, 230, 15, 20, 100, 5, 0, -10, -10 },
            { 109, 0, 5, 6, 4, 85, 240, 15, 20, 100, 5, 0, -10, -10 },
            { 112, 0, 6, 6, 4, 90, 240, 15, 20, 100, 5, 0, -10, -10 },
            { 115, 0, 5, 7, 4, 90, 250, 15, 20, 100, 5, 0, -10, -10 },
            { 118, 0, 5, 6, 5, 90, 260, 15, 20, 100, 5, 0, -10, -10 },
            { 121, 0, 5, 7, 5, 95, 270, 15, 20, 100, 5, 0, -10, -10 },
            { 124, 0, 4, 8, 5, 98, 280, 15, 20, 100, 5, 0, -10, -10 } };
	
	/**
	 * Hits per note kind, also charged against the phrase budget during chart generation. Kinds 2,
	 * 3 and 4 become hold notes with 3, 7 and 15 hits; index 5 is the rest marker.
	 */
	private final int[] costs = { 1, 1, 3, 7, 15, 1 };
	
	/**
	 * One row per difficulty: the gap after each kind, multiplied by 80 to give schedule units.
	 * Column 5 is the extra gap added by a rest.
	 */
	private final int[][] gapTable = {
            { 8, 8, 24, 35, 66, 8 },
            { 6, 6, 16, 26, 49, 6 },
            { 4, 4, 12, 20, 39, 4 } };
	
	/** 音符难度 */
	int difficulty = 0;
	
	int volume;
	
	/** 音符节奏 */
	int tempo = 20;
	
	public NoteGame(Graphics g, int level, int screenWidth, int screenHeight,
			int volume) {
		super(g);
		this.screenSize[0] = screenWidth;
		this.screenSize[1] = screenHeight;
		this.volume = volume;
		this.level = level;
		// Levels 0-9 map to difficulty 0, 10-29 to 1, and 30 and above to 2. Difficulty picks the
		// fall speed and the row of gapTable.
		if (level < 10)
			this.difficulty = 0;
		else if (level < 30)
			this.difficulty = 1;
		else
			this.difficulty = 2;
		// 随机生成谱面，根据节拍抽取不同的分割音符，每一个分割音符就是一个Int数组。
		int[] parts = { levelTable[this.level][7], levelTable[this.level][8] };
		// Per-kind note counts from levelTable columns 0–4; the loop below draws each one down to
		// zero.
		int[] remaining = { levelTable[this.level][0], levelTable[this.level][1], levelTable[this.level][2], levelTable[this.level][3],
				levelTable[this.level][4] };
		int numRemaining = 0;
		for (int i = 0; i < remaining.length; i++)
			numRemaining += remaining[i];
		// Each phrase gets a random cost budget in [column 7, column 8), e.g. 3 or 4 on level 0.
		// When the budget runs out, a rest marker (value 5) goes in before the next note.
		int currentCost = Math.abs(random.nextInt()) % (parts[1] - parts[0]) + parts[0];
		int partArraySize = 256;
		int[] parted = new int[partArraySize];
		int pos = 0;
		for (int i = 0; i < numRemaining; i++) {
			if (currentCost <= 0) {
				currentCost = Math.abs(random.nextInt()) % (parts[1] - parts[0]) + parts[0];
				parted[pos] = remaining.length;
				pos++;
			}
			// Picks a kind weighted toward low indexes. Of the 15 draw values, 0–4 give kind 0;
			// values 11–14 pass through unchanged and wrap to kinds 1–4 in the next loop. For five
			// kinds the weights come out as 5:4:3:2:1.
			int chance = Math.abs(random.nextInt()) % ((remaining.length + 1) * remaining.length / 2);
			int probe = 0;
			for (int j = remaining.length - 1; j >= 0; j--) {
				probe += j;
				if (chance <= probe) {
					chance = remaining.length - 1 - j;
					break;
				}
			}
			// Starting at the picked kind, steps down with wraparound to the first kind that still
			// has notes left. Each of the numRemaining passes therefore places exactly one note.
			for (int j = 0; j < remaining.length; j++) {
				int index = (chance - j + remaining.length) % remaining.length;
				if (remaining[index] > 0) {
					remaining[index]--;
					parted[pos] = index;
					pos++;
					currentCost -= costs[index];
					break;
				}
			}
		}
		// 随机配置
		noteSchedule = new int[numRemaining][3];
		int index = 0;
		int restTime = 0;
		// Converts the sequence into rows of {note type, delay, hits}, with kinds above 2 sharing
		// note type 2. A note's delay is the previous note's gap plus any rest gaps: at difficulty
		// 0, kind 2, then a rest, then kind 0 gives the kind-0 note 24*80 + 8*80 = 2560. The
		// starting budget is at least 3, so the first entry is never a rest and its delay is 0.
		for (int i = 0; i < pos; i++) {
			if (parted[i] >= remaining.length) {
				restTime += (gapTable[this.difficulty][5] * 800) / 10;
			} else {
				noteSchedule[index][0] = Math.min(2, parted[i]);
				noteSchedule[index][1] = restTime;
				noteSchedule[index][2] = costs[parted[i]];
				restTime = (gapTable[this.difficulty][parted[i]] * 800) / 10;
				index++;
			}
		}
		// 分数
		maxScore = levelTable[this.level][0]
				+ levelTable[this.level][1]
				+ (levelTable[this.level][2] * 3)
				+ (levelTable[this.level][3] * 7)
				+ (levelTable[this.level][4] * 15);
		winScore = (maxScore * levelTable[this.level][5]) / 100;
		// 血量
		this.gaugeMax = levelTable[this.level][9];
		gaugeDeltas = new int[4];
		System.arraycopy(levelTable[this.level], 10, gaugeDeltas, 0,
				gaugeDeltas.length);
		// Resources must be loaded before resetGame, which reads the sizes of charSprite and
		// areaImage.
		loadResources();
		resetGame();
	}
	
	public final void onTick(long time) {
	}
	
	public final void onEvent(byte event) {
	}
	
	public final void start() {
		// 记录当前时间戳
		this.currentTime = System.currentTimeMillis();
		// The first delay is 0 for generated charts, so the first running frame's increment passes
		// nextTime and spawns the first note.
		this.nextTime = this.currentTime + noteSchedule[nextNoteIndex][1];
		this.state = 1;
		music.play();
	}
	
	private void loadResources() {
		try {
			background = Image.createImage("/note-bg.png");
			Image noteImage = Image.createImage("/note-note.png");
			// 音符
			noteSprite = new Sprite(noteImage, noteImage.getWidth() / 2,
					noteImage.getHeight() / 3);
			// 音符位置计算
			spawnPos[0] = (screenSize[0] - noteSprite.getWidth()) / 2;
			// Spawning at minus the sprite height starts each note fully above the screen.
			spawnPos[1] = -noteSprite.getHeight();
			
			areaImage = Image.createImage("/note-area.png");
			// The hit area is centred horizontally and centred vertically in the lower half; a
			// 176-pixel screen and a 40-pixel image give y = 88 + 24 = 112.
			areaPos[0] = (screenSize[0] - areaImage.getWidth()) / 2;
			areaPos[1] = screenSize[1] / 2
					+ (screenSize[1] / 2 - areaImage.getHeight()) / 2;
			Image charImage = Image.createImage("/note-char.png");
			charSprite = new Sprite(charImage, charImage.getWidth(),
					charImage.getHeight() / 3);
			Image timerImage = Image.createImage("/timer.png");
			// The digit image holds 13 stacked frames; Note.draw uses frames 0–9.
			digitSprite = new Sprite(timerImage, timerImage.getWidth(),
					timerImage.getHeight() / 13);
			// 音效
			System.out.println("Vol:" + volume);
			music.setVolume(volume);
			// 音乐
			music.load("/s.mid", 1);
		} catch (IOException e) {
			return;
		}
	}
	
	private void resetGame() {
		this.gauge = gaugeMax;
		this.nextNoteIndex = 0;
		//初始化所有音符非操作等待状态 
		this.notes = new Note[noteSchedule.length];
		// 记录当前时间戳
		this.currentTime = System.currentTimeMillis();
		this.nextTime = this.currentTime + noteSchedule[nextNoteIndex][1];
		// The character stands at the right edge, centred vertically on the hit area.
		charPos[0] = screenSize[0] - charSprite.getWidth();
		charPos[1] = areaPos[1]
				+ (areaImage.getHeight() - charSprite.getHeight()) / 2;
		charSprite.setPosition(charPos[0] + charAnim[0][0][1], charPos[1]
				+ charAnim[0][0][2]);
		frameTimer = 2;
		score = 0;
	}
	
	public final void dispose() {
		super.dispose();
		music.stop();
		music.close();
		music = null;
	}
	
	public final void pause() {
		music.stop();
	}
	
	public final void resume() {
		music.play();
	}
	
	public final void clearKeyStates() {
		super.clearKeyStates();
	}
	
	public final void refreshInput() {
		super.refreshInput();
	}
	
	public final void nextFrame() {
		// Input is sampled, and any peak key dispatched to onKeyPressed, before the notes move
		// this frame.
		super.nextFrame();
		
		// 人物动画
		frameTimer--;
		// The character advances one step every second frame. Set 1 returns to the first idle step
		// after its last step.
		if (frameTimer <= 0) {
			frameTimer = 2;
			if (animSet == 0) {
				animFrame = (animFrame + 1) % charAnim[0].length;
			} else {
				if (animFrame == charAnim[1].length - 1) {
					animSet = 0;
					animFrame = 0;
				} else {
					animFrame++;
				}
			}
			charSprite.setFrame(charAnim[animSet][animFrame][0]);
			charSprite.setPosition(charPos[0] + charAnim[animSet][animFrame][1],
					charPos[1] + charAnim[animSet][animFrame][2]);
		}
		
		if (state == 1) {
			System.out.println("??cycle Run");
			for (int i = 0; i < notes.length; i++) {
				if (notes[i] != null) {
					notes[i].update();
					// For single notes the stack height equals the sprite height, so this tests
					// whether the top of the whole note, tail included, is below the screen.
					if (notes[i].getPositionY() + noteSprite.getHeight()
							- notes[i].getStackHeight(noteSprite) > screenSize[1]) {
						// An escape costs gaugeDeltas[3] unless the note is a hold note with no
						// hits left.
						if ((!notes[i].isHoldNote())
								|| (notes[i].isHoldNote() && notes[i]
										.getHitsRemaining() > 0)) {
							System.out.println("ESCAPE");
							changeGauge(3);
						}
						notes[i].release();
						notes[i] = null;
						// Key scans start after a removed note, clamped so the index stays inside
						// the array.
						scanStart = Math.min(notes.length - 1, i + 1);
					}
				}
			}
			// A note whose top, minus 10, is below the lower edge of the wide window can no longer
			// be hit, so key scans skip it. Because the loop walks downward, scanStart ends just
			// after the lowest such index.
			for (int i = notes.length - 1; i >= 0; i--) {
				if (notes[i] != null) {
					int t = notes[i].getPositionY() + noteSprite.getHeight()
							- notes[i].getStackHeight(noteSprite) - 10;
					if (t > areaPos[1] + areaImage.getHeight() / 2
							+ hitWindow[0] / 2)
						scanStart = Math.min(notes.length - 1, i + 1);
				}
			}
			if (waiting) {
				waiting = false;
			}
			currentTime += 1;
			if (!waiting && nextNoteIndex < noteSchedule.length) {
				System.out.println("currentTime:" + currentTime + ",nextTime:"
						+ nextTime);
				if (currentTime > nextTime) {
					// Each note takes the slot equal to its schedule index, with frameBase 2 and
					// frameDelay 10. It falls straight down at 3, 4 or 5 pixels per update,
					// depending on difficulty.
					this.notes[nextNoteIndex] = new Note(this,
							noteSchedule[nextNoteIndex][0], 2, 10, 0,
							fallSpeeds[this.difficulty],
							noteSchedule[nextNoteIndex][2]);
					this.notes[nextNoteIndex].setPosition(spawnPos[0],
							spawnPos[1]);
					nextNoteIndex++;
					if (nextNoteIndex < noteSchedule.length) {
						// 计时清零，按节奏换算下一个音符的间隔
						currentTime = 0;
						nextTime = (noteSchedule[nextNoteIndex][1] * tempo) / 1000;
					}
				}
			}
			// 音符全部生成且最后一个音符已消失时判断胜负
			if (nextNoteIndex >= noteSchedule.length - 1
					&& currentTime > nextTime
					&& this.notes[noteSchedule.length - 1] == null) {
				// The round ends once spawning is done and the last note's slot is empty, whether
				// that note was hit out or escaped.
				if (score >= winScore) {
					System.out.println("WIN");
					this.state = 2;
				} else {
					System.out.println("LOSE");
					this.state = 3;
				}
			}
		}
	}
	
	public final byte getState() {
		return this.state;
	}
	
	/**
	 * Drawing runs back to front, so the hit area is drawn over notes passing under it.
	 */
	public final void paint() {
		// 背景
		graphics.drawImage(background, 0, 0, 0);
		// 人物
		charSprite.paint(graphics);
		// 音符
		for (int i = 0; i < notes.length; i++) {
			if (notes[i] != null) {
				notes[i].draw(graphics, noteSprite, digitSprite);
			}
		}
		// 血量条
		drawGauge(graphics);
		// 音符效果区
		graphics.drawImage(areaImage, areaPos[0], areaPos[1], 0);
	}
	
	private void drawGauge(Graphics g) {
		g.setColor(gaugeColors[0]);
		g.fillRoundRect(gaugeRect[0], gaugeRect[1], gaugeRect[2], gaugeRect[3],
				gaugeRect[4], gaugeRect[5]);
		// The fill height scales the inner height (104 - 4) by gauge/gaugeMax, so gauge 50 of 100
		// gives 50 pixels, inset by half the arc on each side.
		int h = ((gaugeRect[3] - gaugeRect[5]) * gauge) / gaugeMax;
		g.setColor(gaugeColors[1]);
		g.fillRoundRect(gaugeRect[0] + gaugeRect[4] / 2, gaugeRect[1]
				+ gaugeRect[5] / 2, gaugeRect[2] - gaugeRect[4], h,
				gaugeRect[4] / 2, gaugeRect[5] / 2);
	}
	
	/**
	 * At most one note is affected per press: the scan stops at the first accepted hit or at the
	 * first penalised miss.
	 */
	public final void onKeyPressed(int keyCode) {
		if (this.state == 1) {
			//全部音符未操作等待，从头扫描，第一个音符判断，若操作则退出
			boolean firstCandidate = true;
			// Starting at scanStart skips notes that are already past the window.
			for (int j = scanStart; j < notes.length; j++) {
				if (notes[j] != null) {
					int type = -1;
					// A note reacts only when keyCode is paired with its type in keyMap.
					for (int i = 0; i < keyMap.length; i++) {
						if (notes[j].getType() == keyMap[i][0]
								&& keyCode == keyMap[i][1]) {
							type = notes[j].getType();
							break;
						}
					}
					if (type >= 0 && notes[j].getHitsRemaining() > 0) {
						int startValue = -10;
						// middleValue is the head's centre shifted down 10. endValue works out to
						// middleValue minus tailCount*16, so the two are equal for single notes,
						// while for hold notes endValue follows the tail's top.
						int middleValue = notes[j].getPositionY()
								+ (noteSprite.getHeight() / 2) - startValue;
						int endValue = notes[j].getPositionY()
								+ noteSprite.getHeight()
								- notes[j].getStackHeight(noteSprite)
								+ (noteSprite.getHeight() / 2) - startValue;
						// Below level 15, judgeHit grades a pass as good.
						int result = judgeHit(middleValue, endValue, level < 15);
						if (result == 0 || result == 1) {
							//当音符判定为非失败才会计分，<15关所有音符组成分数，>=15关，无论pass只有good计分
							if (level < 15 || (level >= 15 && result == 0)) {
								score++;
							}
							// Only the press that uses a note's last hit changes the gauge and
							// removes the note; earlier presses on a hold note only add score.
							if (notes[j].consumeHit()) {
								changeGauge(result);
								if (!notes[j].isHoldNote()) {
									notes[j].release();
									notes[j] = null;
								} else if (notes[j].getHitsRemaining() <= 0) {
									notes[j].release();
									notes[j] = null;
								}
							}
							// 人物动画
							if (animSet == 0) {
								// A move that is already playing is not restarted; a new one
								// starts at its first step.
								animSet = 1;
								frameTimer = 2;
								animFrame = 0;
							}
							break;
						} else if (firstCandidate) {
							if (notes[j].getPositionY()
									+ (noteSprite.getHeight() / 2) - startValue < areaPos[1]
									+ (areaImage.getHeight() / 2) + (hitWindow[0] / 2)) {
								changeGauge(result);
								if (!notes[j].isHoldNote()) {
									notes[j].release();
									notes[j] = null;
								}
								break;
							}
						}
					}
					// Once a note still above that edge has been seen, later notes can no longer
					// draw a miss penalty.
					if (notes[j].getPositionY() + (noteSprite.getHeight() / 2)
							- (-10) < areaPos[1] + (areaImage.getHeight() / 2)
								+ (hitWindow[0] / 2)) {
						firstCandidate = false;
					}
				}
			}
		}
	}
	
	/**
	 * Returns 0 for good, 1 for pass and 2 for miss. Good needs middleValue at least centre - 10
	 * and endValue at most centre + 10; pass uses ±20 instead. A single note 15 pixels below
	 * centre misses good but passes. For a hold note with tailCount 3, good accepts any head
	 * position from centre - 10 to centre + 58.
	 */
	private int judgeHit(int middleValue, int endValue, boolean passCountsAsGood) {
		String outputString = "PASS";
		int forceResult = 1;
		if (passCountsAsGood) {
			outputString = "GOOD2";
			forceResult = 0;
		}
		System.out.println(middleValue + " " + endValue);
		
		if (middleValue >= (areaPos[1] + areaImage.getHeight() / 2)
				- hitWindow[1] / 2
				&& endValue <= (areaPos[1] + areaImage.getHeight() / 2)
						+ hitWindow[1] / 2) {
			System.out.println("GOOD");
			return 0;
		}
		if (middleValue >= (areaPos[1] + areaImage.getHeight() / 2)
				- hitWindow[0] / 2
				&& endValue <= (areaPos[1] + areaImage.getHeight() / 2)
						+ hitWindow[0] / 2) {
			System.out.println(outputString);
			return forceResult;
		} else {
			System.out.println("MISS");
			return 2;
		}
	}
	
	/**
	 * Clamps to 0..gaugeMax: 95 + 5 gives 100, and 5 - 10 gives 0.
	 */
	private void changeGauge(int index) {
		gauge = Math.max(0, Math.min(gaugeMax, gauge + gaugeDeltas[index]));
	}

    /**
     * Lets Note read digitSize[0] as the x offset of its hit counter.
     */
    static int[] getDigitSize(NoteGame noteGame) {
        return noteGame.digitSize;
    }
	
}
