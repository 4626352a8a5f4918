/*
 * Each test paints a widget onto a small blank image and reads single pixels back, checking where
 * the widget draws, in what colour and which frame of its sheet it shows. The pixels that must
 * stay unpainted are compared with WHITE. blank boots the host first, so that images can be made
 * at all.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.solbetro.media.FrameAnimation;
import com.solbetro.media.ImageLoader;
import com.solbetro.ui.ItemGrid;
import com.solbetro.ui.MenuPanel;
import com.solbetro.ui.MessageBox;
import com.solbetro.ui.NumberSpinner;
import com.solbetro.ui.Slider;

/** The drawing rules the screens rest on, through the widgets that use them. */
public class WidgetTest {
	/**
	 * The colour a fresh image reads back as, so any other value means something was drawn there.
	 */
	static final int WHITE = 0xFFFFFFFF;

	static Image blank(int w, int h) throws Exception {
		GameHost.boot();
		return Image.createImage(w, h);
	}

	/**
	 * A 1 x 1 region with a scan length of 1 reads one ARGB value.
	 */
	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0];
	}

	@Test
	public void itemGridCellsFollowItsScrollingAndCellsPastTheItemsStayEmpty() throws Exception {
		Image image = blank(75, 25);
		// Three cells of 25 have their centres at x 12, 37 and 62; with two items the third cell
		// stays white.
		ItemGrid grid = new ItemGrid(image.getGraphics(), "/ay.png", "", new int[] { 5, 6 }, 25, 25, 3, 1);
		grid.setLocked(true);
		grid.paint();
		assertEquals(true, pixel(image, 12, 12) != WHITE);
		assertEquals(true, pixel(image, 37, 12) != WHITE);
		assertEquals(WHITE, pixel(image, 62, 12));

		Graphics g = image.getGraphics();
		g.setColor(WHITE);
		// The image is painted white again, so the second paint is not mixed with what the first
		// one drew.
		g.fillRect(0, 0, 75, 25);
		grid.moveCursor(1);
		grid.paint();
		assertEquals(WHITE, pixel(image, 37, 12));
		assertEquals(true, pixel(image, 62, 12) != WHITE);
	}

	@Test
	public void itemGridHighlightTakesAColourSetAfterTheGridIsMade() throws Exception {
		Image image = blank(25, 25);
		// /aa.png is white, so the highlight shows its colour as it is
		ItemGrid grid = new ItemGrid(image.getGraphics(), "/ay.png", "/aa.png", new int[] { 0 }, 25, 25, 1, 1);
		// The colour is set after the grid is built and must still reach the highlight.
		grid.setHighlightColor(0xFF00FF00);
		grid.paint();
		assertEquals(0xFF00FF00, pixel(image, 12, 12));
	}

	@Test
	public void spinnerAtItsTopValueShowsBothDigitsOfTen() throws Exception {
		Image image = blank(120, 50);
		NumberSpinner spinner = new NumberSpinner(image.getGraphics(), 120, 50, 12, false);
		spinner.setStates(true, true);
		// Twelve presses of key 12 take the spinner to its top value, ten.
		for (int i = 0; i < 12; i++) {
			spinner.handleKey(12);
		}
		spinner.paint();
		// the 7 x 10 digits of /n.png stand left on the row at y 19, from x 6
		assertEquals(0xFF282828, pixel(image, 6 + 3, 19 + 5));
		// The second digit begins one 7-pixel digit to the right of the first.
		assertEquals(0xFF282828, pixel(image, 6 + 7 + 3, 19 + 5));
	}

	@Test
	public void imageGivenToACentredMessageBoxIsDrawnInTheBox() throws Exception {
		Image image = blank(220, 176);
		MessageBox box = new MessageBox(image.getGraphics(), 150, 150, false);
		box.centerAt(220, 176);
		box.setImage("/n.png");
		box.setVisible(true);
		box.paint();
		// Centring 150 x 150 in 220 x 176 puts the box at (220 - 150) / 2 = 35 and (176 - 150) / 2
		// = 13, and the image is drawn from that corner.
		assertEquals(0xFF282828, pixel(image, 35 + 5, 13 + 5));
		assertEquals(WHITE, pixel(image, 5, 5));
	}

	/**
	 * Counts the non-white pixels in the rectangle, with i % w as the column and i / w as the row.
	 */
	static int marked(Image image, int x, int y, int w, int h) {
		int count = 0;
		for (int i = 0; i < w * h; i++) {
			count += pixel(image, x + i % w, y + i / w) != WHITE ? 1 : 0;
		}
		return count;
	}

	@Test
	public void bubbleTextIsDrawnInsideItsItemWhereverThePanelStands() throws Exception {
		Image image = blank(220, 176);
		MenuPanel panel = new MenuPanel(image.getGraphics(), 100, 60);
		panel.setVisible(true);
		panel.setCursorVisible(false);
		panel.setLocation(110, 20);
		panel.addBubbleItem("MMMM", 100, 60, 0, 0);
		// Centring comes after setLocation and after the item is added, and it must move the
		// bubble text: (220 - 100) / 2 = 60 and (176 - 60) / 2 = 58, so nothing may be drawn above
		// row 58.
		panel.centerAt(220, 176);
		panel.paint();
		assertEquals(true, marked(image, 60, 58, 100, 60) > 0);
		assertEquals(0, marked(image, 0, 0, 220, 58));
	}

	@Test
	public void sliderOverAnEmptyTotalFillsItsTrack() throws Exception {
		Image image = blank(7, 60);
		Slider slider = new Slider(image.getGraphics(), 7, 60, true);
		slider.setMax(0);
		slider.paint();
		// With a maximum of 0 the thumb still fills the track down to its bottom row, y 59.
		assertEquals(0xFF0000FF, pixel(image, 3, 59));
	}

	@Test
	public void spriteShowsTheFrameOfItsSheetThatItIsSetTo() throws Exception {
		Image image = blank(10, 10);
		int[] sheet = new int[3 * 4 * 2];
		for (int i = 0; i < sheet.length; i++) {
			// frames of 4 x 2 in a row, coloured 0xFF000001, 0xFF000002 and 0xFF000003
			sheet[i] = 0xFF000001 + i % 12 / 4;
		}
		MenuPanel panel = new MenuPanel(image.getGraphics(), 10, 10);
		panel.setVisible(true);
		panel.addImage(Image.createRGBImage(sheet, 12, 2, false), 4, 2, 2, 3, 3, false);
		panel.paint();
		assertEquals(0xFF000003, pixel(image, 4, 4));
		// Sprite 0 set to frame 1 must now show that frame's colour.
		panel.setSpriteFrame(0, 1);
		panel.paint();
		assertEquals(0xFF000002, pixel(image, 4, 4));
	}

	@Test
	public void tintedPanelKeepsItsTransparentPixels() throws Exception {
		GameHost.boot();
		Image art = Image.createRGBImage(new int[] { 0x00FFFFFF, WHITE, 0xFF808080 }, 3, 1, true);
		// Each channel is multiplied and divided by 255: white becomes the tint 0xDD0000FF, grey
		// 0x80 keeps 0x80 blue under alpha 0xDD and loses red and green, and an alpha of 0 stays
		// 0.
		Image tinted = ImageLoader.tintImage(art, 0xDD0000FF);
		int[] rgb = new int[3];
		tinted.getRGB(rgb, 0, 3, 0, 0, 3, 1);
		assertEquals(0, rgb[0] >>> 24);
		assertArrayEquals(new int[] { 0xDD0000FF, 0xDD000080 }, new int[] { rgb[1], rgb[2] });
	}

	@Test
	public void searchSpriteMovesByItsVelocityPerPaintOnlyWhileMoving() throws Exception {
		Graphics g = blank(220, 176).getGraphics();
		FrameAnimation sprite = new FrameAnimation(g, "/mp/c.png", 149, 180);
		sprite.setPosition(30, -176);
		// A velocity of 8000 moves the sprite 8 pixels per paint, and only while it is moving: two
		// paints take -176 to -160, and then -15000 gives -175.
		sprite.setVelocity(0, 8000);
		sprite.paint();
		assertEquals(-176, sprite.getY());
		sprite.setMoving(true);
		sprite.paint();
		sprite.paint();
		assertEquals(-160, sprite.getY());
		sprite.setVelocity(0, -15000);
		sprite.paint();
		sprite.setMoving(false);
		sprite.paint();
		assertEquals(-175, sprite.getY());
	}
}
