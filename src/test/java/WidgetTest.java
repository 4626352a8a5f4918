import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.solbetro.media.FrameAnimation;
import com.solbetro.media.ImageLoader;
import com.solbetro.ui.ItemGrid;
import com.solbetro.ui.MenuPanel;

/** The drawing rules the screens rest on, through the widgets that use them. */
public class WidgetTest {
	static final int WHITE = 0xFFFFFFFF;

	static Image blank(int w, int h) throws Exception {
		GameHost.boot();
		return Image.createImage(w, h);
	}

	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0];
	}

	@Test
	public void itemGridCellsFollowItsScrollingAndCellsPastTheItemsStayEmpty() throws Exception {
		Image image = blank(75, 25);
		ItemGrid grid = new ItemGrid(image.getGraphics(), "/ay.png", "", new int[] { 5, 6 }, 25, 25, 3, 1);
		grid.setLocked(true);
		grid.paint();
		assertEquals(true, pixel(image, 12, 12) != WHITE);
		assertEquals(true, pixel(image, 37, 12) != WHITE);
		assertEquals(WHITE, pixel(image, 62, 12));

		Graphics g = image.getGraphics();
		g.setColor(WHITE);
		g.fillRect(0, 0, 75, 25);
		grid.moveCursor(1);
		grid.paint();
		assertEquals(WHITE, pixel(image, 37, 12));
		assertEquals(true, pixel(image, 62, 12) != WHITE);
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
		panel.setSpriteFrame(0, 1);
		panel.paint();
		assertEquals(0xFF000002, pixel(image, 4, 4));
	}

	@Test
	public void tintedPanelKeepsItsTransparentPixels() throws Exception {
		GameHost.boot();
		Image art = Image.createRGBImage(new int[] { 0x00FFFFFF, WHITE, 0xFF808080 }, 3, 1, true);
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
