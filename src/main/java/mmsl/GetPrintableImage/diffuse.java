package mmsl.GetPrintableImage;

// Floyd-Steinberg error diffusion to evenly spaced levels, packed as printer raster bytes
public class diffuse {

	private boolean colorDither = false;

	private int levels = 2;

	public void setColorDither(boolean colorDither) {
		this.colorDither = colorDither;
	}

	// set the number of levels of all colors, two at the least (black and white)
	public void setLevels(int levels) {
		this.levels = levels;
	}

	public int[] convertToPrint(int[] pixels, int width, int height) {
		int[] gray;
		if (colorDither) {
			int[] red = dither(pixels, 16, width, height);
			int[] green = dither(pixels, 8, width, height);
			int[] blue = dither(pixels, 0, width, height);
			gray = new int[pixels.length];
			for (int i = 0; i < gray.length; i++)
				gray[i] = (red[i] + green[i] + blue[i]) / 3;
		} else
			gray = dither(pixels, 0, width, height);

		// one byte per 8 pixels, leftmost pixel in the high bit, set for a dark dot
		int row_bytes = (width + 7) / 8;
		int[] raster = new int[row_bytes * height];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				if (gray[y * width + x] < 128)
					raster[y * row_bytes + x / 8] |= 0x80 >> (x % 8);
		return raster;
	}

	// diffuses one 8 bit channel of the pixels, taken at the given shift
	private int[] dither(int[] pixels, int shift, int width, int height) {
		int[] value = new int[pixels.length];
		for (int i = 0; i < value.length; i++)
			value[i] = (pixels[i] >> shift) & 0xFF;

		// Levels below 2 would divide by zero, so they fall back to plain black and white. With 2
		// levels, 128 rounds to 255 and leaves an error of -127.
		int steps = Math.max(1, levels - 1);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = y * width + x;
				int level = Math.round(value[i] * steps / 255f);
				// Diffused error can push a value below 0 or above 255, so the level is clamped.
				level = Math.max(0, Math.min(steps, level));
				int err = value[i];
				value[i] = level * 255 / steps;
				err -= value[i];
				// The error is shared out in 7, 3, 5 and 1 sixteenths. Integer division truncates,
				// and shares that fall off the image edge are dropped.
				if (x + 1 < width)
					value[i + 1] += err * 7 / 16;
				if (y + 1 < height) {
					if (x > 0)
						value[i + width - 1] += err * 3 / 16;
					value[i + width] += err * 5 / 16;
					if (x + 1 < width)
						value[i + width + 1] += err / 16;
				}
			}
		}
		return value;
	}
}
