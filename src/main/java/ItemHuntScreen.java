/*
 * Runs an outdoor map screen as a state machine. Each update paints the panels, menus, search
 * cursor and any minigame, then flushNetwork calls runState, which runs one step of the
 * sub-machine chosen by state: busy notice -666, map intro 10, command dispatch 300, minigame
 * 1000–1002, ending 1005–1007, item search 2000 and shop 3000. Steps that end in a bare return
 * wait for input, and handleGameKey moves them on, mostly by incrementing step on key 16. Search,
 * combining and trading read and write counts and flags on the shared context and save them
 * through saveRecordEntry and saveGroup. The shop, the search, a finished minigame, the ending and
 * command step 2 all hand control back by setting state 10 and step 4, where the map waits.
 */
import com.solbetro.TableParser;
import com.solbetro.media.FrameAnimation;
import com.solbetro.media.MediaClip;
import com.solbetro.media.MediaModule;
import com.solbetro.ui.MenuPanel;
import com.solbetro.ui.MessageBox;
import com.solbetro.ui.NumberSpinner;
import com.solbetro.ui.PopupMenu;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class ItemHuntScreen extends UiScreen
{
	NumberSpinner smallPanel;
	MessageBox mainPanel;
	/**
	 * Rebuilt by each shop and search step that lists items. Its getSelectedIndex is a position in
	 * the current list, so it indexes the choice arrays or the price tables.
	 */
	PopupMenu choiceMenu;

	final int unitWidth;
	SceneView sceneView;
	final int unitHeight;
	final int unitSpacing;
	final int maxSearches;
	/**
	 * If this is set while the intro sits at step 4, the map is rebuilt from step 0.
	 */
	boolean exitFlag = false;
	int pendingState = -1;
	String pendingCommand;
	protected int state = -1;
	/**
	 * Position inside the sub-machine picked by state. Each sub-machine starts at 0, and search
	 * and shop jump to 99 to clean up.
	 */
	protected int step = -1;
	String sceneTable[][];
	/**
	 * Keys and actions are ignored while this is false. The intro clears it until the map is
	 * drawn, and dispose clears it for good.
	 */
	boolean running = true;
	Minigame minigame;
	
	/**
	 * Indexed by found-item id, the same id used for context.foundItemFlags, the first two entries
	 * of each recipe and the search icons.
	 */
	String itemNames[] = {"士巴拿","漆油掃","車輪","光管","電池",
			"光碟","手機","字典","聖誕咭","花瓶","枕頭",
			"玻璃杯","碟","菜刀","鑊鏟","掃帚","果汁盒",
			"手錶","眼鏡","皮鞋","鏡","牙刷","過期藥丸",
			"扭計骰","乒乓球拍","籃球","領帶","原子筆",
			"擦膠","粉擦"};
	int selectedIndex = 0;
	// triples of {first item, second item, resulting crafted item}, first item id is the smaller one
	int combineRecipes[] = {0,12,1, 0,21,0, 1,15,2, 1,25,3, 2,3,5, 2,9,4, 3,18,6, 4,15,8, 4,20,7, 5,8,14,
			5,26,15, 6,13,10, 6,27,9, 7,17,12, 7,24,11, 8,22,13, 9,28,16, 10,23,17, 10,28,29, 11,24,19,
			11,29,20, 12,14,21, 12,24,22, 13,19,23, 14,17,24, 16,22,26, 16,26,25, 18,23,27, 20,29,28, 21,27,18};
	/**
	 * Indexed by the third entry of a recipe, which is the crafted id that
	 * context.craftedItemCounts and sellPrices also use.
	 */
	String craftedItemNames[] = {"士巴拿牙刷","士巴拿碟子","頭掃帚",
			"毛毛球","古怪花瓶","發光車輪",
			"發光眼鏡","電筒","電鬚刨","手機原子筆",
			"菜刀手機","乒乓球入門","歷史書",
			"聖誕糖果","電腦遊戲","流行雜誌",
			"塑膠花","七彩枕頭","塗改液","水晶球拍",
			"量杯","平底鑊","碟型球拍","溜冰鞋",
			"鑊鏟鐘","果汁味領帶","果汁糖","萬花筒",
			"化妝盒","毽子"};
	/**
	 * Price per unit of each crafted item. Step 25 of the shop multiplies it by the whole stack
	 * count.
	 */
	int sellPrices[] = {30,30,50,40,60,50,80,60,30,30,80,80,50,40,80,60,30,80,20,50,20,50,40,60,
			40,20,60,20,40,20};
	
	Random random = new Random();
	MenuPanel infoPanel2;
	/**
	 * Pairs of {x, y} per search spot, so there are spotCount * 2 entries. Spot 4 draws its
	 * crosshair at x=168, y=108.
	 */
	int cursorPositions[] = {30,100,120,105,168,108,35,133,130,130,158,141,39,153,135,157,170,152};
	/**
	 * Must equal cursorPositions.length / 2, because the cursor wraps at this count.
	 */
	int spotCount = 9;
	boolean showCursor;
	/**
	 * Values given to the buy menu, so the selected position also indexes prices and
	 * context.shopItemCounts.
	 */
	int choiceIndices[] = {0,1,2,3,4,5,6,7,8,9,10,11,12};
	/**
	 * Shown beside each shop item, while prices holds what is charged. The two arrays must hold
	 * the same numbers in the same order.
	 */
	String priceLabels[] = {"20","10","15","25","30","35","10","40","60","20","40","20","10"};
	int prices[] = {20,10,15,25,30,35,10,40,60,20,40,20,10};
	FrameAnimation fallingSprite;
	/**
	 * Update ticks left in the current leg of the drop animation.
	 */
	int countdown;
	/**
	 * The next three arrays are parallel and built for the menu on screen. choiceLabels are shown,
	 * choiceValues are the positions 0..n-1, and choiceItemIds map a position back to an item id,
	 * which also picks its icon tile.
	 */
	int choiceItemIds[];
	String choiceLabels[];
	int choiceValues[];
	int itemCount;
	int obtainedItemId = -1;
	MediaClip itemPopup;
	int searchAngle;
	PopupMenu secondMenu;

	public ItemHuntScreen(Graphics g, GameCanvas gc)
	{
		super(g, gc);

		secondMenu = null;
		// The three shared panels start hidden and centred on the screen origin. Later steps
		// replace choiceMenu with their own lists.
		choiceMenu = new PopupMenu(g, 156, 188, 25, false);
		choiceMenu.setBackgroundImage("/ui/ibg.png");
		choiceMenu.centerAt(originX, originY);
		choiceMenu.setFlags(false, false);

		mainPanel = new MessageBox(g, 150, 180, false);
		mainPanel.setImage("/ui/dbg.png");
		mainPanel.centerAt(originX, originY);
		mainPanel.setVisibleAndFocused(false, false);

		smallPanel = new NumberSpinner(g, 120, 50, 12, false);
		smallPanel.setBackgroundImage("/ui/cbg.png");
		smallPanel.centerAt(originX, originY);
		smallPanel.setStates(false, false);

		unitWidth = gc.frameRate * 15;
		unitHeight = gc.frameRate * gc.itemWidth;
		unitSpacing = gc.frameRate * 10;
		maxSearches = 3;

		try
		{
			byte aby[] = {
                0x2f, 0x6e
			};
			new String(aby, "UTF-8");
		}
		catch (Exception ex)
		{
		}
		// Starting at state 10 step 0 makes the first update load and draw the map.
		state = 10;
		step = 0;
		showMtPanel();
		pendingState = 101;
	}

	public final void update()
	{
		// Paint order sets stacking. Each later call draws over the earlier ones, so the cursor
		// and the crafted-item popup sit above the menus.
		if (active)
		{
			if (sceneView != null)
			{
				sceneView.update();
			}
			mainPanel.paint();
			smallPanel.paint();
			
			if(infoPanel2!=null)
			{
				infoPanel2.paint();
			}
			if(fallingSprite!=null)
			{
				fallingSprite.paint();
			}
			choiceMenu.paint();
			if(secondMenu!=null)
				secondMenu.paint();
				
			graphics.setClip(0, 0, originX+1, originX+1);
			if(showCursor)
			{
				
				graphics.setColor(255,0,0);
				// Draws a red crosshair three pixels wide through the selected spot. For spot 1
				// the vertical band covers x=120..122 and the horizontal band covers y=105..107.
				graphics.drawLine(cursorPositions[selectedIndex * 2],0,cursorPositions[selectedIndex * 2],240);
				graphics.drawLine(cursorPositions[selectedIndex * 2]+1,0,cursorPositions[selectedIndex * 2]+1,240);
				graphics.drawLine(cursorPositions[selectedIndex * 2]+2,0,cursorPositions[selectedIndex * 2]+2,240);
				graphics.drawLine(0,cursorPositions[selectedIndex * 2 + 1],320,cursorPositions[selectedIndex * 2 + 1]);
				graphics.drawLine(0,cursorPositions[selectedIndex * 2 + 1]+1,320,cursorPositions[selectedIndex * 2 + 1]+1);
				graphics.drawLine(0,cursorPositions[selectedIndex * 2 + 1]+2,320,cursorPositions[selectedIndex * 2 + 1]+2);
				
			}
			if(itemPopup!=null)
			{
				itemPopup.paint();	
			}
		}
		super.update();
		// The minigame is drawn after super.update, so it covers everything else.
		if(minigame!=null)
		{
			graphics.setClip(0, 0, originX+1, originX+1);
			minigame.paint();
		}
		// The state machine advances only while the screen is active, once per update, through
		// flushNetwork.
		if (active)
		{
			flushNetwork();
		}
	}

	/**
	 * Runs the base work first, then one step of runState.
	 */
	public final void flushNetwork()
	{
		super.flushNetwork();
		runState();
	}

	/**
	 * Handles pendingCommand while state is 300. Step 0 maps the command: 04, 02, 05 and 06 start
	 * minigame types 0, 3, 2 and 1, 07 opens the item search, 01 opens the shop and 03 leaves the
	 * map. Any other command moves to step 1, which waits for key 16, and step 2 then returns to
	 * the map.
	 */
	private void dispatchCommand(String cmd)
	{
		switch(step)
		{
		default:
			break;

		case 0:
			sceneView.setStates(false, true);
			mtPanel.setAnimating(false);
			
			if(cmd.equals("04"))
			{
				// Any earlier minigame is disposed before the new one is built, so only one exists
				// at a time.
				if(minigame!=null)
				{
					minigame.dispose();
					minigame=null;
				}
				minigame = new Minigame(graphics,originX,originY);
				minigame.setActive(true);
				minigame.setGameType(0);
				// A level of 40 or more counts as cleared. It is capped at 39 so a replay starts
				// just short of completion instead of ending at once.
				if(context.minigameLevels[0]>=40)
				{
					context.minigameLevels[0]=39;
				}
				// The game resumes from the saved level for its type, and state 1000 hands every
				// update and key to it.
				minigame.progress=context.minigameLevels[0];
				state=1000;
			}
			else if(cmd.equals("02"))
			{
				if(minigame!=null)
				{
					minigame.dispose();
					minigame=null;
				}
				minigame = new Minigame(graphics,originX,originY);
				minigame.setActive(true);
				// Only type 3 is given a volume, at 20 per volume level.
				minigame.setVolume(context.volumeLevel*20);
				minigame.setGameType(3);
				if(context.minigameLevels[3]>=40)
				{
					context.minigameLevels[3]=39;
				}
				minigame.progress=context.minigameLevels[3];
				state=1000;

			}
			else if(cmd.equals("05"))
			{
				if(minigame!=null)
				{
					minigame.dispose();
					minigame=null;
				}
				minigame = new Minigame(graphics,originX,originY);
				minigame.setActive(true);
				minigame.setGameType(2);
				if(context.minigameLevels[2]>=40)
				{
					context.minigameLevels[2]=39;
				}
				minigame.progress=context.minigameLevels[2];
				state=1000;
			}
			else if(cmd.equals("06"))
			{
				if(minigame!=null)
				{
					minigame.dispose();
					minigame=null;
				}
				minigame = new Minigame(graphics,originX,originY);
				minigame.setActive(true);
				minigame.setGameType(1);
				if(context.minigameLevels[1]>=40)
				{
					context.minigameLevels[1]=39;
				}
				minigame.progress=context.minigameLevels[1];
				state=1000;
			}
			else if(cmd.equals("07"))
			{
				state = 2000;
				step = 0;
			}
			else if(cmd.equals("01"))
			{
				state=3000;
				step=0;
			}
			else if(cmd.equals("03"))
			{
				step = 3;
			}
			else
			{
				step++;
			}
			break;
		
		case 1:
			return;

		case 2:
			infoPanel.setStates(false, false);
			sceneView.setStates(true, true);
			state = 10;
			step = 4;
			break;

		case 3:
			// Leaving sets sceneId 1 and drops context.mapScreen. dispose then clears active and
			// running and releases the panels.
			active = false;
			context.sceneId = 1;
			context.mapScreen = null;
			dispose();
			break;
		}
	}

	/**
	 * Shop sub-machine for state 3000. Steps 0–4 show the money panel and the buy, sell and exit
	 * menu. Steps 5–12 buy one unit after a yes or no prompt, 20–27 sell every unit of one crafted
	 * item, and 99 hides the panels and returns to the map. Key 17 at step 6 or 21 jumps back to
	 * step 2.
	 */
	private void runItemShop()
	{
		switch(step)
		{
		default:
			break;

		case 0:
			if(infoPanel2!=null)
			{
				infoPanel2.dispose();
				infoPanel2 = null;
			}
			
			infoPanel2 = new MenuPanel(graphics,originX,originY);
			infoPanel2.setStates(true,true);
			infoPanel2.setBackgroundImage("/mp/06.png");
			infoPanel2.addSpriteFromFile("/mp/t07.png",98,108,0,19,33,false);
			infoPanel2.addPlainItem("金錢:$"+context.money,87,20,132,144);
					
			step++;
			break;

		case 1:
			return;

		case 2:
			infoPanel.setStates(false, false);
			{
				if(infoPanel2!=null)
				{
					infoPanel2.dispose();
					infoPanel2 = null;
				}
				// Step 2 is the hub: it rebuilds the money label from context.money, so the
				// balance is current after each trade.
				infoPanel2 = new MenuPanel(graphics,originX,originY);
				infoPanel2.setStates(true,true);
				infoPanel2.setBackgroundImage("/mp/06.png");
				infoPanel2.addPlainItem("金錢:$"+context.money,87,20,132,144);
				infoPanel2.addSpriteFromFile("/mp/07_c.png",21,41,0,0,135,false);
				// Sprite 0 is shown only while a buy or sell list waits for a choice, and is
				// hidden during prompts.
				infoPanel2.setSpriteVisible(0, false);
				
				if(choiceMenu!=null)
				{
					choiceMenu.dispose();
					choiceMenu = null;
				}
				choiceMenu = new PopupMenu(graphics,120,135,20, false);
				choiceMenu.setPosition(8,19);
				choiceMenu.setFlags(true,true);
				String labels[] = {"購買物品","賣出物品","離開"};
				int ids[] = {0,1,2};
				int icons[] = {-1,-1,-1};
				choiceMenu.setIconList("/mp/i.png",20,icons);
				choiceMenu.setItemList(labels,ids,20,100);
				
				step++;
			}
			break;

		case 3:
			return;

		case 4:
			// Selection 0 buys, 1 sells, and anything else, that is the exit entry, leaves.
			if(choiceMenu.getSelectedIndex()==0)
			{
				step=5;
			}
			else if(choiceMenu.getSelectedIndex()==1)
			{
				step=20;
			}
			else
			{
				step=99;
			}
			break;
			
		case 5:
			infoPanel2.setSpriteVisible(0, true);
			
			if(choiceMenu!=null)
			{
				choiceMenu.dispose();
				choiceMenu = null;
			}
			choiceMenu = new PopupMenu(graphics,120,138,25, false);
			choiceMenu.setPosition(8,19);
			choiceMenu.setFlags(true,true);
			// Icons and names come from the context, but prices come from the local arrays,
			// matched by menu position.
			choiceMenu.setIconList("/it/i.png",25,context.shopItemIds);
			choiceMenu.setItemList(context.shopItemNames,choiceIndices,25,100);
			choiceMenu.setSelectList(priceLabels,choiceIndices,50,50);
			step++;
			break;
			
		case 6:
			return;
		case 7:
			infoPanel2.setSpriteVisible(0, false);
			choiceMenu.setSelectable(false);
			piecePanel.setLabel("/piece02.png",70,17,3);
			// The prompt starts on selection 1, and step 9 treats only selection 0 as yes. Any
			// other answer re-enables the list at step 6.
			piecePanel.setSelection(1);
			piecePanel.setVisible(true);
			piecePanel.setSelectable(true);
			step++;
			break;
		case 8:
			return;
		case 9:
			if(piecePanel.getSelection()==0)
				step++;
			else
			{
				choiceMenu.setSelectable(true);
				infoPanel2.setSpriteVisible(0, true);
				step=6;
			}
			piecePanel.setStates(false,false);
			break;
		case 10:			
			// The price is looked up by menu position. For example, position 3 costs 25, so with
			// 20 in hand the purchase is refused and nothing changes. A purchase adds one unit,
			// deducts the price, updates the label and saves group 5 plus record entry 3 for that
			// item.
			if(prices[choiceMenu.getSelectedIndex()] > context.money)
			{
				infoPanel.showMessage("沒有足夠金錢！");
			}
			else
			{
				infoPanel.showMessage("成功購買物品！");
				context.shopItemCounts[choiceMenu.getSelectedIndex()]++;
				context.money -=prices[choiceMenu.getSelectedIndex()];
				infoPanel2.setLabel("金錢:$"+context.money,0);
				context.saveGroup(5);
				context.saveRecordEntry(3, choiceMenu.getSelectedIndex());
			}
			infoPanel.setStates(true, true);
			step++;
			break;
		case 11:
			return;
		case 12:
			infoPanel.setStates(false,false);
			// Returns to step 2, which rebuilds the panel and the top menu.
			step=2;
			break;							
//賣東西		
		case 20:
			// Counts the crafted kinds in stock to size the lists. With none, the message shows
			// and step 1 waits, after which step 2 rebuilds the top menu.
			itemCount=0;
			for(int x=0; x < context.craftedItemCounts.length; x++)
			{
				if(context.craftedItemCounts[x]>0)
					itemCount++;
			}
			if(itemCount == 0)
			{
				infoPanel.showMessage("沒有可賣出物品！");
				infoPanel.setStates(true, true);
				step=1;
			}
			else
			{
				if(choiceMenu!=null)
				{
					choiceMenu.dispose();
					choiceMenu = null;
				}
				choiceMenu = new PopupMenu(graphics,120,135,25, false);
				choiceMenu.setPosition(8,19);
				choiceMenu.setFlags(true,true);
				choiceLabels = null;
				choiceLabels = new String[itemCount];
				choiceValues = null;
				choiceValues = new int[itemCount];
				choiceItemIds = null;
				choiceItemIds = new int[itemCount];
				itemCount=0;
				
				for(int x=0; x < context.craftedItemCounts.length; x++)
				{
					if(context.craftedItemCounts[x]>0)
					{
						// Only stocked items are listed. choiceItemIds keeps each position's
						// crafted id for pricing, clearing and its icon.
						choiceLabels[itemCount] = craftedItemNames[x];
						choiceItemIds[itemCount] = x;
						choiceValues[itemCount] = itemCount;
						itemCount++;
					}
				}
				choiceMenu.setIconList("/it/n.png",25,choiceItemIds);
				choiceMenu.setItemList(choiceLabels, choiceValues,25,100);
				infoPanel2.setSpriteVisible(0, true);
				step++;
			}
			
			break;
		case 21:
			return;
		case 22:
			infoPanel2.setSpriteVisible(0, false);
			choiceMenu.setSelectable(false);
			piecePanel.setLabel("/piece01.png",70,17,0);
			piecePanel.setSelection(1);
			piecePanel.setVisible(true);
			piecePanel.setSelectable(true);
			step++;
			break;
		case 23:
			return;
		case 24:
			if(piecePanel.getSelection()==0)
				step++;
			else
			{
				choiceMenu.setSelectable(true);
				infoPanel2.setSpriteVisible(0, true);
				step=21;
			}
			piecePanel.setStates(false,false);
			break;
		case 25:
			{
				// Sells the whole stack at once. Crafted id 2, priced 50 with a count of 3, yields
				// 150. Its count then drops to 0, and groups 5 and 2 are saved.
				int saleValue = sellPrices[choiceItemIds[choiceMenu.getSelectedIndex()]] * context.craftedItemCounts[choiceItemIds[choiceMenu.getSelectedIndex()]];
				context.money +=saleValue;
				context.craftedItemCounts[choiceItemIds[choiceMenu.getSelectedIndex()]] = 0;
				context.saveGroup(5);
				context.saveGroup(2);
				infoPanel2.setLabel("金錢:$"+context.money,0);
				infoPanel.showMessage("成功賣出物品！得到"+saleValue+"元！");
				infoPanel.setStates(true, true);
				step++;
				break;
			}
		case 26:
			return;
		case 27:
			infoPanel.setStates(false,false);
			step=2;
			break;
			
		case 99:
			// The lists are dropped and the panels hidden. sceneView takes input again at the idle
			// map step.
			choiceItemIds = null;
			choiceLabels = null;
			choiceValues = null;
			infoPanel.setStates(false,false);
			choiceMenu.setFlags(false,false);
			infoPanel2.setStates(false,false);
			sceneView.setStates(true, true);
			state = 10;
			step = 4;
			break;
		}
	}

	/**
	 * Search sub-machine for state 2000. Step 0 shows an angle picker waiting at step 101, and
	 * step 102 shows the spots with the cursor, waiting at step 1. Steps 2–5 animate a sprite
	 * dropping onto the chosen spot and rising again, step 6 decides the find, and 7–10 report it
	 * and list every held item. Steps 11–19 offer searching again, combining or leaving, and carry
	 * out a combination. Step 99 releases everything and returns to the map.
	 */
	private void runItemSearch()
	{
		switch(step)
		{
		default:
			break;

		case 0: 
			if(infoPanel2!=null)
			{
				infoPanel2.dispose();
				infoPanel2 = null;
			}
			infoPanel2 = new MenuPanel(graphics,originX,originY);
			infoPanel2.setStates(true,true);
			infoPanel2.setBackgroundImage("/mp/07.png");
			// searchAngle is kept between 0 and 2 by the key handler. It is the frame shown here.
			infoPanel2.addSpriteFromFile("/mp/t22.png",130,160,searchAngle,4,9,false);
			step=101;
			break;

		case 1:
			return;
		case 2:	
			showCursor=false;
			if(fallingSprite!=null)
			{
				fallingSprite.dispose();
				fallingSprite=null;
			}
			fallingSprite = new FrameAnimation(graphics,"/mp/c.png",149,180);
			// The column and row of the spot set x. Spot 4 is column 1, row 1, so x is
			// 1*50-20+1*20 = 50. Every drop starts at y -176.
			fallingSprite.setPosition(selectedIndex%3*50-20+(selectedIndex/3)*20,-176);
			fallingSprite.setVisible(true);
			// Lower rows fall longer: spots 0–2, 3–5 and 6–8 get 16, 18 and 19 ticks of downward
			// motion.
			switch(selectedIndex){
				case 0: countdown = 16; break;
				case 1: countdown = 16; break;
				case 2: countdown = 16; break;
				case 3: countdown = 18; break;
				case 4: countdown = 18; break;
				case 5: countdown = 18; break;
				case 6: countdown = 19; break;
				case 7: countdown = 19; break;
				case 8: countdown = 19; break;		
			}
			fallingSprite.setVelocity(0,8000);
			fallingSprite.setMoving(true);
			step++;	
			break;
		case 3:
			// One tick per update. When it reaches 0 the sprite stops at its lowest point.
			countdown--;
			if(countdown==0)
			{
				fallingSprite.setVelocity(0,0);
				step++;
			}
			break;
			
		case 4:
			// Shows the next frame and sends the sprite back up for 13 ticks before the find is
			// decided.
			fallingSprite.nextFrame();			
			countdown = 13;
			fallingSprite.setVelocity(0,-15000);
			step++;	
			break;
		case 5:
			countdown--;
			if(countdown==0)
			{
				step++;
			}
			break;
		case 6:
			if(fallingSprite!=null)
			{
				fallingSprite.dispose();
				fallingSprite=null;
			}
			itemCount=0;
			for(int x=0; x<context.foundItemFlags.length; x++)
			{
				if(context.foundItemFlags[x]==1)
					itemCount++;
			}
			// When every item is already held, nothing can be found, and -1 marks that.
			if(context.foundItemFlags.length == itemCount )
			{
				selectedIndex=-1;
				step++;
				break;
			}
			// A player holding no items always finds one. The do-while ends because the check
			// above leaves at least one flag at 0. The remainder is made non-negative because
			// nextInt can return negatives.
			if(itemCount==0)
			{
				do{
					selectedIndex=random.nextInt()%context.foundItemFlags.length;
					selectedIndex *= selectedIndex<0?-1:1;
				}while(context.foundItemFlags[selectedIndex]==1);
			
				context.foundItemFlags[selectedIndex]=1;
				context.saveRecordEntry(1, selectedIndex);
				step++;
			}
			else//30% chance to find nothing
			{
				// Rolls 0..99. Values below 30 mean nothing is found. Otherwise an unheld item is
				// drawn as above, flagged and saved.
				selectedIndex = random.nextInt()%100;
				selectedIndex *= selectedIndex < 0?-1:1;
				if(selectedIndex<30)
				selectedIndex=-1;
				else
				{
					do{
						selectedIndex = random.nextInt()%context.foundItemFlags.length;
						selectedIndex *= selectedIndex < 0?-1:1;
					}while(context.foundItemFlags[selectedIndex]==1);
					
					context.foundItemFlags[selectedIndex]=1;
					context.saveRecordEntry(1, selectedIndex);
				}
				step++;
			}		
			break;
		case 7:
			if(selectedIndex == -1)
			{
				infoPanel.showMessage("尋不到寶物！");
			}
			else
			{
				// selectedIndex holds the found item id here, or -1.
				infoPanel.showMessage("尋到"+itemNames[selectedIndex]+"！");
			}
			infoPanel.setStates(true, true);				
			step++;			
			break;
		case 8:
			return;

		case 9:
			infoPanel.setStates(false,false);
			itemCount=0;
			for(int x=0; x<context.foundItemFlags.length; x++)
			{
				if(context.foundItemFlags[x]==1)
					itemCount++;
			}
			
			// The arrays are sized to the held count. A new find is placed first so it heads the
			// list, and the rest follow in id order. With -1 the test x != selectedIndex excludes
			// nothing.
			choiceLabels = null;
			choiceLabels = new String[itemCount];
			choiceValues = null;
			choiceValues = new int[itemCount];
			choiceItemIds = null;
			choiceItemIds = new int[itemCount];
			
			if(selectedIndex == -1)
			{
				itemCount=0;
				for(int x=0; x<context.foundItemFlags.length; x++)
				{
					if(context.foundItemFlags[x]==1 && x != selectedIndex)
					{
						choiceLabels[itemCount] = itemNames[x];
						choiceItemIds[itemCount] = x;
						choiceValues[itemCount] = itemCount;
						itemCount++;
					}
				}
			}
			else
			{
				choiceLabels[0] = itemNames[selectedIndex];
				choiceItemIds[0] = selectedIndex;
				choiceValues[0] = 0;
				itemCount=1;
				for(int x=0; x<context.foundItemFlags.length; x++)
				{
					if(context.foundItemFlags[x]==1 && x != selectedIndex)
					{
						choiceLabels[itemCount] = itemNames[x];
						choiceItemIds[itemCount] = x;
						choiceValues[itemCount] = itemCount;
						itemCount++;
					}
				}
			}
			
			
			// itemCount now equals the number of held items. Step 11 offers combining only when it
			// is 2 or more.
			itemCount=choiceItemIds.length;

			if(choiceMenu!=null)
			{
				choiceMenu.dispose();
				choiceMenu = null;
			}
			infoPanel2.setBackgroundImage("/mp/il.png");
			choiceMenu = new PopupMenu(graphics,120,140,25);
			choiceMenu.setPosition(11,17);
			choiceMenu.setVisible(true);
			choiceMenu.setSelectable(true);
			choiceMenu.setTitleImage("/piece03.png",87,17,0);
			choiceMenu.setIconList("/it/o.png",25,choiceItemIds);
			choiceMenu.setItemList(choiceLabels, choiceValues,25,100);
			

			step++;
			break;
		case 10:
			return;
		case 11:
			choiceMenu.setSelectable(false);
			if(secondMenu!=null)
			{
				secondMenu.dispose();
				secondMenu = null;
			}
			secondMenu = new PopupMenu(graphics,120,80,20);
			secondMenu.centerAt(originX, originY);
			secondMenu.setVisible(true);
			secondMenu.setSelectable(true);
			// At step 12 the key handler maps these positions. With two entries, 0 searches again
			// and 1 leaves. With three, 1 goes to step 13 to combine and 2 leaves.
			if(itemCount<2)
			{
				String labels[] = {"再找物品","離開"};
				int ids[] = {0,1};
				int icons[] = {-1,-1};
				secondMenu.setIconList("/mp/i.png",20,icons);
				secondMenu.setItemList(labels,ids,20,100);
			}
			else
			{
				String labels[] = {"再找物品","合成物品","離開"};
				int ids[] = {0,1,2};
				int icons[] = {-1,-1,-1};
				secondMenu.setIconList("/mp/i.png",20,icons);
				secondMenu.setItemList(labels,ids,20,100);
			}
			step++;
			break;
		case 12:
			return;
		case 13:
			// Hides the action menu and lets the player pick the first item from the held list.
			// Key 16 at step 14 then opens the second list.
			secondMenu.setFlags(false,false);
			choiceMenu.setSelectable(true);
			step++;
			break;
		case 14:
			return;
		case 15:
			choiceMenu.setSelectable(false);
			if(secondMenu!=null)
			{
				secondMenu.dispose();
				secondMenu = null;
			}
			secondMenu = new PopupMenu(graphics,120,140,25);
			secondMenu.setPosition(11,17);
			secondMenu.setVisible(true);
			secondMenu.setSelectable(true);
			// mark the first picked item so it shows highlighted in the second list
			choiceItemIds[choiceMenu.getSelectedIndex()] = choiceItemIds[choiceMenu.getSelectedIndex()]+30;
			// The second list shares choiceItemIds with the first, so both menus see the marked
			// icon until it is removed.
			secondMenu.setTitleImage("/piece03.png",87,17,1);
			secondMenu.setIconList("/it/o.png",25,choiceItemIds);
			secondMenu.setItemList(choiceLabels, choiceValues,25,100);
			step++;
			break;
			
		case 16:
			return;
		case 17:
			secondMenu.setSelectable(false);
			piecePanel.setLabel("/piece01.png",70,17,1);
			piecePanel.setSelection(1);
			piecePanel.setVisible(true);
			piecePanel.setSelectable(true);
			step++;
			break;
		case 18:
			return;
		case 19:
			// Undoes the +30 from step 15 so that both entries are real item ids before the
			// lookup.
			choiceItemIds[choiceMenu.getSelectedIndex()] = choiceItemIds[choiceMenu.getSelectedIndex()]-30;
			obtainedItemId=-1;
			// Recipes store the smaller id first, so the pair is ordered before the scan. Picking
			// 9 and then 2 takes the else branch, which matches the triple 2,9,4 and yields
			// crafted id 4. No match leaves obtainedItemId at -1.
			if(choiceItemIds[choiceMenu.getSelectedIndex()] < choiceItemIds[secondMenu.getSelectedIndex()])
			{
				for(int i =0 ; i < combineRecipes.length;i+=3)
				{
					if(choiceItemIds[choiceMenu.getSelectedIndex()] == combineRecipes[i] 
					&& choiceItemIds[secondMenu.getSelectedIndex()] == combineRecipes[i+1])
					{
						obtainedItemId = combineRecipes[i+2];
					}
				}
			}
			else
			{
				for(int i =0 ; i < combineRecipes.length;i+=3)
				{
					if(choiceItemIds[secondMenu.getSelectedIndex()] == combineRecipes[i] 
					&& choiceItemIds[choiceMenu.getSelectedIndex()] == combineRecipes[i+1])
					{
						obtainedItemId = combineRecipes[i+2];
					}
				}
			}
			// Both source items are cleared and saved whether or not a recipe matched.
			context.foundItemFlags[choiceItemIds[choiceMenu.getSelectedIndex()]]=0;
			context.foundItemFlags[choiceItemIds[secondMenu.getSelectedIndex()]]=0;
			context.saveRecordEntry(1, choiceItemIds[choiceMenu.getSelectedIndex()]);
			context.saveRecordEntry(1, choiceItemIds[secondMenu.getSelectedIndex()]);
			System.out.println("getItemId:"+obtainedItemId);
			if(obtainedItemId!=-1)
			{
				// A success adds one to the crafted stock and saves it. It then composes a popup
				// image from the frame, the crafted icon tile and the name tile, all chosen by the
				// crafted id.
				context.craftedItemCounts[obtainedItemId]++;
				context.saveRecordEntry(2,obtainedItemId);
				MediaModule md;
				md = new MediaModule(137,106);
				md.drawImage("/mp/gi.png",0,0);
				md.drawTile("/it/n.png",47,30,25,25,obtainedItemId);
				md.drawTile("/mp/it.png",13,71,110,28,obtainedItemId);
				
				if(itemPopup!=null)
				{
					itemPopup.dispose();
					itemPopup = null;
				}
				itemPopup = new MediaClip(graphics,"/mp/gi.png");
				itemPopup.setImage(md.getImage());
				itemPopup.centerAt(originX,originY);
				itemPopup.setVisible(true);
				md.dispose();
			}
			else
			{
				infoPanel.showMessage("合成失敗！");
				infoPanel.setStates(true, true);				
				
			}
			// Both lists are hidden. Step 20 waits for key 16, and step 21 goes to the cleanup at
			// 99.
			choiceMenu.setVisible(false);
			choiceMenu.setSelectable(false);
			secondMenu.setVisible(false);
			secondMenu.setSelectable(false);
			step++;
			break;
		case 20:
			return;
		case 21:
			step=99;
			break;
		case 99:
			choiceItemIds = null;
			choiceLabels = null;
			choiceValues = null;
			infoPanel.setStates(false,false);
			choiceMenu.setFlags(false,false);
			if(itemPopup!=null)
			{
				itemPopup.dispose();
				itemPopup = null;
			}
			if(secondMenu!=null)
			{
				secondMenu.dispose();
				secondMenu = null;
			}
			
			if(fallingSprite!=null)
			{
				fallingSprite.dispose();
				fallingSprite = null;
			}
			infoPanel2.setStates(false,false);
			sceneView.setStates(true, true);
			state = 10;
			step = 4;
			break;
		case 101:
			return;
		case 102:
			// Starts a new search: cursor on spot 0, the spots background, and step 1 waiting for
			// cursor moves and key 16 to drop.
			selectedIndex=0;
			if(choiceMenu!=null)
			{
				choiceMenu.setFlags(false,false);
			}
			if(secondMenu!=null)
			{
				secondMenu.setFlags(false,false);
			}
			if(infoPanel2!=null)
			{
				infoPanel2.dispose();
				infoPanel2 = null;
			}
			infoPanel2 = new MenuPanel(graphics,originX,originY);
			infoPanel2.setStates(true,true);
			infoPanel2.setBackgroundImage("/mp/007.png");
			showCursor=true;
			step=1;
			break;
		}
	}

	/**
	 * Map sub-machine for state 10. Step 0 blocks input and shows an arrival message. Steps 1–3
	 * then run one per update to build the scene view, load its place table, draw the map and its
	 * places, and turn input back on. Step 4 is the idle map state.
	 */
	private void runSceneIntro()
	{
		switch(step)
		{
		default:
			break;

		case 0:
			if(sceneView!=null)
			{
				sceneView.setStates(true, false);
			}
			running = false;
			exitFlag = false;
			mtPanel.setAnimating(false);
			showMtPanel();
			infoPanel.showMessage("到達室外了！");
			infoPanel.setStates(true, true);
			step++;
			break;

		case 1:
			if(sceneView == null)
			{
				sceneView = new SceneView(graphics, this, originX, originY);
			}
			// Rows are split on | and columns on ~. The first row names the columns, and each
			// later row gives one place: its id, label, image, frame and map coordinates.
			sceneTable = TableParser.parse("|bgPath~sceneId~sceneName~scenePath~sceneFrame~sceneX~sceneY|mp.m0101~01~五金回收店~mp.i0101~0~746~341|mp.m0101~02~學校~mp.i0101~1~87~854|mp.m0101~03~家~mp.i0101~4~353~504|mp.m0101~04~窗口~mp.i0101~6~480~487|mp.m0101~05~同學家後院~mp.i0101~3~340~145|mp.m0101~06~工地~mp.i0101~5~653~108|mp.m0101~07~廢物收集站~mp.i0101~2~837~625","|","~");
			sceneView.load(sceneTable);
			step++;
			break;

		case 2:
			sceneView.showMap("/mp/m0101.png");
			step++;
			break;

		case 3:
			sceneView.showPlaces("/mp/i0101.png");
			sceneView.setStates(true, true);
			infoPanel.setStates(false,false);
			running = true;
			mtPanel.setAnimating(false);
			step++;
			break;

		case 4:
			if(exitFlag)
			{
				step=0;
			}
			break;
		}
	}

	/**
	 * State -666 shows a busy notice and waits at step 1 for key 16. It then closes the screen and
	 * sets sceneId 3.
	 */
	private void showBusyMessage()
	{
		switch(step)
		{
		default:
			break;

		case 0:
			infoPanel.showMessage("由於線路繁忙，請稍後再嘗試！");
			infoPanel.setStates(true, true);
			running = true;
			step++;
			break;

		case 1:
			return;

		case 2:
			infoPanel.setStates(false, false);
			active = false;
			running = false;
			dispose();
			context.sceneId = 3;
			context.mapScreen = null;
			break;
		}
	}

	/**
	 * Dispatches on state once per update. Each sub-machine reads and changes step, and can move
	 * state to hand control elsewhere.
	 */
	private void runState()
	{
		switch(state)
		{
		case -666: 
			showBusyMessage();
			return;

		case 0:
			return;

		case 10:
			runSceneIntro();
			return;

		case 300:
			dispatchCommand(pendingCommand);
			return;
			
		case 1000:
			if(minigame!=null)
			{
				minigame.update();
			}
			// A pause request from onHide is handled before a finish.
			if(minigame.pauseRequested)
			{
				context.useSprite=false;
				minigame.setActive(false);
				state=1001;
			}
			else if(minigame.finished)
			{
				System.out.println("isGameEnd");
				// The level reached is stored under the game's type and saved as record entry 0
				// for that type.
				context.minigameLevels[minigame.gameType]=minigame.progress;
				context.saveRecordEntry(0,minigame.gameType);
				minigame.dispose();
				minigame=null;
				infoPanel.setStates(false,false);
				mainPanel.setVisibleAndFocused(false, false);
				
				// If all four types are at 40 or more, the ending image is shown. Otherwise the
				// map resumes.
				if(context.minigameLevels[0] >=40	&& context.minigameLevels[1] >=40&&
					context.minigameLevels[2] >=40&& context.minigameLevels[3] >=40)
				{
					state=1005;
				}
				else
				{
					sceneView.setStates(true, true);
					state = 10;
					step = 4;
				}
			}
			
			break;
			
		case 1001:
			// State 1001 saves the store and clears the request. On the next update, 1002 restores
			// sprite use and reactivates the game.
			context.flushStore();
			minigame.pauseRequested=false;
			state++;
			break;
		case 1002:
			context.useSprite=true;
			minigame.setActive(true);
			state=1000;
			break;
			
		//game end
		case 1005:
			if(mainPanel!=null)
			{
				mainPanel.dispose();
				mainPanel = null;
				// The ending panel is rebuilt at a size of originX by originY instead of reusing
				// the panel from the constructor.
				mainPanel = new MessageBox(graphics,originX,originY);
			}
			mainPanel.setImage("/endGame.png");
			mainPanel.setVisibleAndFocused(true, false);
			state++;
			break;
		case 1006:
			return;
		case 1007:
			mainPanel.setVisibleAndFocused(false, false);
			sceneView.setStates(true, true);
			state = 10;
			step = 4;
			break;
		case 2000:
			runItemSearch();
			return;

		case 3000:
			runItemShop();
			return;
		}
	}

	/**
	 * Applies a key to the current sub-machine after the panels have seen it. In state 1000 every
	 * key goes only to the minigame. Key 16 advances waiting steps and picks the branch at search
	 * steps 12, 16 and 18. Key 17 takes the shop lists back to the top menu. Keys 13 and 12 move
	 * the search cursor back and forward with wrap-around, and keys 14 and 15 change the angle
	 * within 0..2.
	 */
	private void handleGameKey(int key)
	{	
		if(state==1000)
		{
			if(minigame!=null)
			{
				minigame.keyPressed(key);
			}
		}
		else if(key==16)
		{
		
			switch(state)
			{			
			default:
				break;
	
			case 300:
				switch(step)
				{
				default:
					break;
	
				case 1:
					step++;
					break;
				}
				break;
	
			case -666:
				switch(step)
				{
				default:
					break;
	
				case 1:
					step++;
					break;
				}
				break;
	
			case 10:
				break;
				
			case 2000:
				switch(step)
				{
				default:
					break;
				case 1:
				case 8:
				case 10:
				case 14:
				case 20:
				case 101:
					step++;
					break;
				case 12:
					if(itemCount<2)
					{
						if(secondMenu.getSelectedIndex()==0)
							step=102;
						else
							step=99;
					}
					else
					{
						if(secondMenu.getSelectedIndex()==0)
							step=102;
						else if(secondMenu.getSelectedIndex()==1)
							step=13;
						else
							step=99;
					}
					break;
				case 16:
					// The same position in both lists is the same item, so key 16 is ignored until
					// a different one is chosen.
					if(secondMenu.getSelectedIndex()==choiceMenu.getSelectedIndex())
					{
						break;	
					}
					else
					{
						step++;
						break;
					}
				case 18:
					if(piecePanel.getSelection()==0)
						step++;
					else
					{
						
						// Declining the combine prompt removes the +30 mark and goes back to
						// choosing the first item.
						choiceItemIds[choiceMenu.getSelectedIndex()] -= 30;
						step=13;
					}
					piecePanel.setStates(false,false);
					break;
				}
				break;
			case 3000:
				switch(step)
				{
				default:
					break;
	
				case 1:
				case 3:
				case 6:
				case 8:
				case 11:
				case 21:
				case 23:
				case 26:
					step++;
					break;
				}
				break;
	
			
			case 1006:
				state++;
				break;
			}
		}
		else if(key==17)
		{

			switch(state)
			{
			default:
				break;
	
			case 0:
				break;
	
			case 10:
				break;
	
			case 300:
				break;
	
			case 3000:
				if(step==6||step==21)
				{
					step=2;
				}
				break;
				
			case 2000:
				break;
				
			case 1006:
				break;
			}
		}
		else if(key==13)
		{

			switch(state)
			{
			default:
				break;
	
			case 2000: 
				switch(step)
				{
				default:
					break;

				case 1:
					selectedIndex--;
	        		if (selectedIndex < 0)
	         		{
	           			 // Wraps from spot 0 to the last spot, spot 8 with nine spots.
	           			 selectedIndex =spotCount-1;
	        		}
					break;
				}
				break;
			}
		}
		else if(key==12)
		{
			switch(state)
			{
			default:
				break;
	
			case 2000:
				switch(step)
				{
				default:
					break;
	
				case 1: 
					selectedIndex++;
	        		if (selectedIndex > spotCount-1)
	         		{
	           			 selectedIndex = 0;
	        		}
					break;
				}
				break;
			}
		}
		else if(key==14)
		{
			switch(state)
			{
			default:
				break;
	
			case 2000:
				switch(step)
				{
				default:
					break;
	
				case 101:
					searchAngle--;
					if(searchAngle<0)
					{
						searchAngle=0;
					}
					infoPanel2.setSpriteFrame(0,searchAngle);
	        		
					break;
				}
				break;
			}
		}
		else if(key==15)
		{
			switch(state)
			{
			default:
				break;
	
			case 2000:
				switch(step)
				{
				default:
					break;
	
				case 101:
					searchAngle++;
					if(searchAngle>2)
					{
						searchAngle=2;
					}
					infoPanel2.setSpriteFrame(0,searchAngle);
					break;
				}
				break;
			}
		}
	
	}

	/**
	 * Key 11 prints state and step. While running, a key goes to the scene view in state 10, and
	 * to every panel and the base screen in other states except 300. It then goes to handleGameKey
	 * in both cases. In state 0 it only resets step to 0.
	 */
	protected final void onKeyPressed(int key)
	{
		if(key==11)
		{
			System.out.println("K:"+state+",S:"+step);
		}
		if(running)
		{
			if(state == 0)
			{
				if(state != 10)
                {
                    step = 0;
                    return;
                }
                step = 4;
				return;
			}
			if(state == 10)
			{
				if(sceneView != null)
					sceneView.handleKey(key);
			}
			else
			if(state != 300)
			{
				smallPanel.handleKey(key);
				
				if(secondMenu!=null)
					secondMenu.onKey(key);
				choiceMenu.onKey(key);
				mainPanel.keyPressed(key);
				piecePanel.onKey(key);
				super.onKeyPressed(key);
			}
			handleGameKey(key);
		}
	}

	/**
	 * While running, actions go only to the minigame in state 1000 and nowhere in state 0. In
	 * other states they go to the main panel, the base screen and the scene view.
	 */
	protected final void onAction(int action)
	{
		if(running)
		{
			if(state==1000)
			{
				if(minigame!=null)
				{
					minigame.onAction(action);
				}
				return;
			}
			if(state == 0)
			{
				return;
			}
			mainPanel.keyReleased(action);
			super.onAction(action);
			if (sceneView != null)
			{
				sceneView.handleKeyRelease(action);
			}
		}
	}

	/**
	 * The phone hides the game: a running minigame is paused at once, and runState's states 1000
	 * to 1002 resume it once the game is shown again.
	 */
	public final void onHide()
	{
		if(minigame!=null)
		{
			minigame.pauseRequested=true;
			minigame.setActive(false);
		}
	}

	/**
	 * Passes re-initialisation on to a live minigame, if there is one.
	 */
	protected final void initComponents()
	{
		if(minigame!=null)
		{
			minigame.initComponents();
		}
	}

	/**
	 * Clearing active and running first stops further updates and key handling. The base screen,
	 * the three panels, the fixed tables and the scene view are released afterwards.
	 */
	public final void dispose()
	{
		active = false;
		running = false;
		super.dispose();
		if(choiceMenu != null)
		{
			choiceMenu.dispose();
			choiceMenu = null;
		}
		if(mainPanel != null)
		{
			mainPanel.dispose();
			mainPanel = null;
		}
		if(smallPanel != null)
		{
			smallPanel.dispose();
			smallPanel = null;
		}
		combineRecipes = null;
		craftedItemNames = null;
		itemNames = null;
		cursorPositions = null;
		choiceIndices = null;
		priceLabels = null;
		prices = null;
		if(sceneView != null)
		{
			sceneView.reset();
			sceneView = null;
		}
	}
}
