/*
 * Decodes the file named by the image system property, converts it at the requested width (384 by
 * default) and prints each raster row as # for a set dot and . for a clear one, then the size in
 * bytes and rows.
 */
package mmsl.GetPrintableImage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.FileInputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// prints an image file as raster rows: mvn test -Dtest=PrintExample -Dimage=FILE -Dwidth=N
@RunWith(RobolectricTestRunner.class)
public class PrintExample {

	@Test
	public void print() throws Exception {
		Bitmap img = BitmapFactory.decodeStream(new FileInputStream(System.getProperty("image")));
		int width = Integer.getInteger("width", 384);

		GetPrintableImage gpi = new GetPrintableImage();
		int[] raster = gpi.GetPrintableArray(RuntimeEnvironment.getApplication(), width, img);

		int row_bytes = gpi.getPrintWidth();
		for (int y = 0; y < gpi.getPrintHeight(); y++) {
			StringBuilder line = new StringBuilder();
			// Walks every bit of each row byte, so padding bits past the image width print too.
			for (int x = 0; x < row_bytes * 8; x++)
				line.append((raster[y * row_bytes + x / 8] & (0x80 >> (x % 8))) != 0 ? '#' : '.');
			System.out.println(line);
		}
		System.out.println(row_bytes + " bytes x " + gpi.getPrintHeight() + " rows");
	}
}
