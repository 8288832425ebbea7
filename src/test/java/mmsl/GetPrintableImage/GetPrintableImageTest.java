/*
 * Checks the printing path under Robolectric: GetPrintableImage is expected to turn a bitmap into
 * raster bytes at a requested pixel width and report bytes per row and row count, while diffuse is
 * driven directly on flat pixel arrays.
 */
package mmsl.GetPrintableImage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GetPrintableImageTest {

	@Test
	public void bitmapBecomesRasterAtDesiredWidth() {
		// top row: 3 black then 3 white, bottom row the other way round
		int B = Color.BLACK, W = Color.WHITE;
		int[] pattern = { B, B, B, W, W, W, W, W, W, B, B, B };
		Bitmap src = Bitmap.createBitmap(pattern, 6, 2, Bitmap.Config.ARGB_8888);
		// At width 12 the 6x2 source is expected to double to 2 bytes per row over 4 rows, each
		// source row repeated; 0xFC sets the 6 leftmost bits, 0x03 0xF0 bits 6 to 11.
		int[] expected = { 0xFC, 0x00, 0xFC, 0x00, 0x03, 0xF0, 0x03, 0xF0 };

		GetPrintableImage gpi = new GetPrintableImage();
		assertArrayEquals(expected, gpi.GetPrintableArray(RuntimeEnvironment.getApplication(), 12, src));
		assertEquals(2, gpi.getPrintWidth());
		assertEquals(4, gpi.getPrintHeight());

		Bitmap src565 = src.copy(Bitmap.Config.RGB_565, false);
		assertArrayEquals(expected, new GetPrintableImage().GetPrintableArray(RuntimeEnvironment.getApplication(), 12, src565));

		Bitmap clear = Bitmap.createBitmap(6, 2, Bitmap.Config.ARGB_8888);
		// A new, fully transparent bitmap is expected to print no dots at all.
		assertArrayEquals(new int[8], gpi.GetPrintableArray(RuntimeEnvironment.getApplication(), 12, clear));
	}

	@Test
	public void uniformMidGrayPrintsSomeDotsNotAll() {
		int[] gray = new int[16 * 16];
		java.util.Arrays.fill(gray, 128);
		int[] rgb = new int[16 * 16];
		java.util.Arrays.fill(rgb, 0xFF808080);

		diffuse df = new diffuse();
		df.setLevels(2);
		df.setColorDither(false);
		assertSomeDotsNotAll(df.convertToPrint(gray, 16, 16));
		df.setColorDither(true);
		assertSomeDotsNotAll(df.convertToPrint(rgb, 16, 16));
		// One level still gives two outputs, since diffuse clamps steps to at least 1; 128 rounds
		// up to 255 and its error of -127 darkens neighbours.
		df.setLevels(1);
		assertSomeDotsNotAll(df.convertToPrint(rgb, 16, 16));
	}

	private static void assertSomeDotsNotAll(int[] raster) {
		int dots = 0;
		for (int b : raster)
			dots += Integer.bitCount(b);
		assertTrue("dots: " + dots, dots > 0 && dots < 16 * 16);
	}
}
