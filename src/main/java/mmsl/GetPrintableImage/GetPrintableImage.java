/*
 * Converts an Android bitmap into a black-and-white pixel array for printing. The image is scaled
 * to a requested width, copied to ARGB_8888 if needed, and drawn onto a white canvas. Each pixel
 * is then thresholded to 0 or 255, and the array is passed with its dimensions to
 * diffuse.convertToPrint. GetPrintableArray must run before getPrintWidth and getPrintHeight,
 * which return the sizes it stores. The measured brightness goes into a static field shared by
 * every instance.
 */
package mmsl.GetPrintableImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;

public class GetPrintableImage {

	private int[] prnRasterImg;

	private static int image_luma = 0;
	private int image_width = 0;

	private int image_height = 0;

	public int[] GetPrintableArray(Context context,
			int desiredwidth, Bitmap srcBitmap) {

		Bitmap resizedBitmap = GetscaledImage(context, desiredwidth, srcBitmap);

		if (resizedBitmap.getConfig() != Bitmap.Config.ARGB_8888)
			resizedBitmap = JPEGtoRGB888(resizedBitmap);

		// Only logged here; the value is an average over all pixels of (r+g+b)/3, from 0 to 255.
		image_luma = getBrightnessLevel(resizedBitmap);
		System.out.println("Brightness : " + image_luma);

		Bitmap modd_bmp = floydStein(resizedBitmap);
		diffuse df = new diffuse();
		df.setColorDither(false);

		// set the maximum level of all colors
		df.setLevels(2);
		Bitmap d_bmp = Bitmap.createBitmap(modd_bmp.getWidth(),
				modd_bmp.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(d_bmp);
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setFlags(Paint.ANTI_ALIAS_FLAG);
		p.setTypeface(Typeface.DEFAULT_BOLD);
		p.setTextSize(18);
		c.drawColor(Color.WHITE); // transparent pixels print as paper
		c.drawBitmap(modd_bmp, 0, 0, p);

		int l_width = d_bmp.getWidth();
		int l_height = d_bmp.getHeight();

		System.out.println("Width : " + l_width + " Height : " + l_height);

		// getPixels fills the array row by row with stride l_width, so pixel (x, y) sits at
		// y*l_width + x.
		int[] pixel = new int[l_width * l_height];
		d_bmp.getPixels(pixel, 0, l_width, 0, 0, l_width, l_height);

		System.out.println("DBMP Config : " + d_bmp.getConfig().name());
		// bytes per raster row, rounded up to whole bytes
		int img_width = (l_width / 8) + 1;

		// For example, a 100-pixel row needs 100/8+1 = 13 bytes, while 96 pixels divide evenly
		// into 12, so the extra byte is dropped.
		if ((l_width % 8) == 0)
			img_width = l_width / 8;

		image_width = img_width;
		image_height = l_height;

		System.out.println("DBMP width : " + l_width + " Height : " + l_height);

		int[] px2 = createRawMonochromeData(pixel);

		prnRasterImg = df.convertToPrint(px2, l_width, l_height);

		return prnRasterImg;

	}

	private int[] createRawMonochromeData(int[] pixel) {

		int R, G, B;
		int[] prnRaster = new int[pixel.length]; // as B/W
		for (int i = 0; i < pixel.length; i++) {

			R = Color.red(pixel[i]);
			G = Color.green(pixel[i]);
			B = Color.blue(pixel[i]);
			// Weighted luminance rather than a plain average, so pure red (255,0,0) gives 76 and
			// prints black, while pure green gives 149 and stays white.
			int gray = (int) (0.2989 * R + 0.5870 * G + 0.1140 * B);
			// Use 128 as threshold, above -> white, below -> black
			if (gray > 128)
				gray = 255;
			else
				gray = 0;
			
			prnRaster[i] = gray;

		}

		return prnRaster;
	}

	public int getPrintWidth() {
		return image_width;
	}

	public int getPrintHeight() {
		return image_height;
	}

	private Bitmap GetscaledImage(Context context,
			int desiredwidth, Bitmap srcBitmap) {
		// Getting width & height of the given image.
		int width_tmp = srcBitmap.getWidth();
		int height_tmp = srcBitmap.getHeight();
		// The same factor is used on both axes to keep the aspect ratio; a 1000x500 source at
		// desiredwidth 384 gives 0.384 and becomes roughly 384x192.
		float scale = (float) desiredwidth / width_tmp;

		// Scale the bitmap to the desired width
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap resizedBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, width_tmp,
				height_tmp, matrix, true);

		return resizedBitmap;
	}

	/**
	 * getPixels returns packed ARGB ints whatever the source config is, so writing them into a new
	 * ARGB_8888 bitmap converts the format.
	 */
	private Bitmap JPEGtoRGB888(Bitmap img) {
		int numPixels = img.getWidth() * img.getHeight();

		// get pixels
		int[] pixels = new int[numPixels];
		img.getPixels(pixels, 0, img.getWidth(), 0, 0, img.getWidth(),
				img.getHeight());

		Bitmap result = Bitmap.createBitmap(img.getWidth(), img.getHeight(),
				Bitmap.Config.ARGB_8888);

		result.setPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(),
				result.getHeight());
		return result;
	}

	/**
	 * Returns a new ARGB_8888 bitmap holding the same pixel values as the input; the diffuse
	 * object set up here is not applied to the pixels.
	 */
	public static Bitmap floydStein(Bitmap img) {
		int width = img.getWidth();
		int height = img.getHeight();
		int max_size = width * height;
		int[] pixel = new int[max_size];
		Bitmap l_img = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		System.out.print(img.getConfig().name());
		img.getPixels(pixel, 0, width, 0, 0, width, height);

		diffuse df = new diffuse();
		df.setColorDither(false);

		// set the maximum level of all colors
		df.setLevels(2);
		l_img.setPixels(pixel, 0, width, 0, 0, width, height);
		return l_img;
	}

	private int getBrightnessLevel(Bitmap img) {
		int red = 0;
		int green = 0;
		int blue = 0;
		int grey = 0;
		// A long accumulator keeps the sum of up to 255 per pixel from overflowing on large
		// images.
		long br = 0;
		int width = img.getWidth();
		int height = img.getHeight();
		int max_size = width * height;
		int[] pixel = new int[max_size];

		img.getPixels(pixel, 0, width, 0, 0, width, height);

		for (int i = 0; i < pixel.length; i++) {

			// Alpha is masked out, so transparent pixels count by their color bits alone.
			red = (pixel[i] & 0x00FF0000) >> 16;
			green = (pixel[i] & 0x0000FF00) >> 8;
			blue = (pixel[i] & 0x000000FF);

			grey = (red + green + blue) / 3;
			br = br + grey;

		}

		// For a zero-size bitmap, pixel.length is 0, and this long division throws
		// ArithmeticException.
		return (int) (br / pixel.length);
	}

}
