/*
 * Title menu with two choices on a background image. Keys 13 and 12 cycle the highlighted choice,
 * shown as the frame of menuButton, and key 16 confirms it. update paints every widget and then
 * runs handleState. Confirming choice 0 makes handleState write the game's starting values, switch
 * game.sceneId to 1 and release this screen; choice 1 exits the application. In state 8, keys go
 * to a MenuPanel until its entry 0 is chosen.
 */
import javax.microedition.lcdui.Graphics;

import com.solbetro.media.MediaClip;
import com.solbetro.ui.AnimatedWidget;
import com.solbetro.ui.ButtonRow;
import com.solbetro.ui.Card;
import com.solbetro.ui.MenuPanel;
import com.solbetro.ui.TextInputScreen;

public final class MenuScreen {
    GameCanvas game;
    MediaClip background;
    MenuPanel menu;
    TextInputScreen optionsPanel;
    Card hintPanel;
    AnimatedWidget menuIcons;
    ButtonRow infoPanel;
    /**
     * Once false, update does nothing.
     */
    boolean active = true;
    /**
     * 1 is the main menu, 8 a MenuPanel in menu, and 1000 a confirmed start waiting for
     * handleState.
     */
    int screenState = 1;
    MediaClip menuButton = null;

    /**
     * Highlighted choice, always 0 or 1.
     */
    int selectedIndex = 0;
 
    /**
     * cx and cy give the center used by the hint, icon and info panels; the hint and info panels
     * start hidden and unselectable.
     */
    public MenuScreen( Graphics g, GameCanvas p, int cx, int cy) {
        game = p;
        background = new MediaClip( g, "/open208.png");
        menuButton = new MediaClip(g, "/menubutton.png", 97, 27);
        // Drawn at (60, 120); its frame follows selectedIndex.
        menuButton.setPosition(75-15, 120);
        menuButton.setVisible(true);
        int[] menuArea = { -1, -1};
        optionsPanel = new TextInputScreen(game.midlet, game);
        hintPanel = new Card(g, 100, 100);
        hintPanel.centerAt(cx, cy);
        hintPanel.setVisible(false);        hintPanel.setSelectable(false);
        menuIcons = new AnimatedWidget(g, 100, 100);
        menuIcons.centerAt(cx, cy);
        menuIcons.setAnimating(false);
        loadIcons();
        infoPanel = new ButtonRow(g, 80, 60, true);
        infoPanel.centerAt(cx, cy);
        infoPanel.setVisible(false);        infoPanel.setSelectable(false);
    }

    private void loadIcons()  {
        int[] mapping = {0,1,2,3,4,5,6,7};
        int[] finishFrames = {3,3,3,3,3,3,3,3};
        // Eight frames in identity order, each with finish value 3, cut into 20 by 20 cells.
        menuIcons.setMotion("/mt/ma.png", 20, 20, mapping, finishFrames);
    }

    private void exitGame()  {
        game.midlet.exitApp();
    }

    /**
     * Paints back to front and then handles state, so a start confirmed in onKey runs on the next
     * update after one more paint.
     */
    public final void update() {
        if (!active) return;
        background.paint();
        menuButton.paint();
        if(menu!=null)  menu.paint();
        hintPanel.paint();
        menuIcons.update();
        infoPanel.paint();
        handleState();
    }


    private void handleState() {
        switch (screenState) {
            case 1:
                break;
            case 8:
                return;
            case 1000:
                // Sets fixed starting values on the game; a selectedItem below -1 is reset to -1,
                // and -1 is written through rmsMain.
                game.version = "BDFHJM6B";
                game.score = 1;
                game.bonus = 1;
                if (-1 > game.selectedItem) {
                    game.rmsMain.writeString(-1+"", 1);
                    game.selectedItem = -1;
                }
                game.itemWidth = 15000;
                game.itemHeight = 3000;
                menuIcons.setAnimating(false);
                game.sceneId = 1;
                // active must go false with release, because release nulls the widgets that update
                // would otherwise paint.
                active = false;
                release();
                game.titleScreen = null;
                break;

            default:
                break;
        }
    }

    public final void onKey( int key) {
        switch (screenState) {
            case 1:
                if (key == 13) {
                    selectedIndex--;
                    // Wraps between the two choices in both directions.
                    if(selectedIndex < 0) selectedIndex=1;
                    menuButton.setFrame(selectedIndex);
                    return;
                }else if(key == 12) {
                    selectedIndex++;
                    if(selectedIndex > 1) selectedIndex=0;
                    menuButton.setFrame(selectedIndex);
                    return;
                }

                if (key == 16) {

                    switch (selectedIndex) {
                        case 0:
                            screenState = 1000;
                        break;
                        case 1:
                            exitGame();
                        break;
                        default:
                            System.out.println("");
                        break;
                    }
                }
                break;

            case 8:
                // The panel sees the key first, so getSelected reflects this key press.
                menu.keyPressed( key);
                if (key == 16) {
                    switch (menu.getSelected()) {
                        case 0:
                            menu.dispose();
                            menu = null;
                            screenState = 1;
                            break;
                        default:
                            break;
                    }
                }
                break;

            default:
                break;
        }
    }

    public final void onKeyReleased( int key) {
        if(menu!=null) menu.keyReleased( key);
        hintPanel.onKeyUp( key);
    }

    /**
     * Disposes and nulls each of these six widgets that still exists, so a second call skips them.
     */
    public final void release() {
        if (background != null) {
            background.dispose();
            background = null;
        }
        if (menuButton != null) {
            menuButton.dispose();
            menuButton = null;
        }
        if (menu != null) {
            menu.dispose();
            menu = null;
        }
        if (optionsPanel != null) {
            optionsPanel.release();
            optionsPanel = null;
        }
        if (hintPanel != null) {
            hintPanel.dispose();
            hintPanel = null;
        }
        if (menuIcons != null) {
            menuIcons.dispose();
            menuIcons = null;
        }
    }
}
