// Stand-in for the support library's android.support.v8.renderscript.ScriptIntrinsicBlur (served by
// no registry): a Gaussian blur in plain Java, run as two passes (rows, then columns) over each of
// the four channels, with the same radius range and sigma as the intrinsic.
package android.support.v8.renderscript;

/**
 * Blurs on the CPU in plain Java, with no RenderScript context; create ignores both of its
 * arguments.
 */
public class ScriptIntrinsicBlur {

	private float radius = 5f;
	private Allocation input;

	private ScriptIntrinsicBlur() {
	}

	/**
	 * The library throws unless e is a U8 or U8_4 element; this stub accepts any element.
	 */
	public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
		return new ScriptIntrinsicBlur();
	}

	/**
	 * As the intrinsic: the radius must be above 0 and at most 25.
	 */
	public void setRadius(float radius) {
		if (radius <= 0 || radius > 25) {
			throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
		}
		this.radius = radius;
	}

	public void setInput(Allocation input) {
		this.input = input;
	}

	public void forEach(Allocation output) {
		int w = input.width;
		int h = input.height;
		float[] kernel = kernel(radius);
		int r = kernel.length / 2;
		int[] rows = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				rows[y * w + x] = sum(input.pixels, kernel, r, y * w, x, w, 1);
			}
		}
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				output.pixels[y * w + x] = sum(rows, kernel, r, x, y, h, w);
			}
		}
	}

	/**
	 * Weighted sum of the pixels around position pos of a line of count pixels that starts at start
	 * and steps by step; positions past the ends take the edge pixel.
	 */
	private static int sum(int[] pixels, float[] kernel, int r, int start, int pos, int count, int step) {
		float a = 0, red = 0, green = 0, blue = 0;
		for (int k = -r; k <= r; k++) {
			int i = Math.min(count - 1, Math.max(0, pos + k));
			int c = pixels[start + i * step];
			float weight = kernel[k + r];
			a += weight * (c >>> 24);
			red += weight * ((c >> 16) & 0xff);
			green += weight * ((c >> 8) & 0xff);
			blue += weight * (c & 0xff);
		}
		return (clamp(a) << 24) | (clamp(red) << 16) | (clamp(green) << 8) | clamp(blue);
	}

	private static int clamp(float v) {
		return Math.min(255, Math.max(0, Math.round(v)));
	}

	private static float[] kernel(float radius) {
		int r = (int) Math.ceil(radius);
		float sigma = 0.4f * radius + 0.6f;
		float[] kernel = new float[2 * r + 1];
		float total = 0;
		for (int k = -r; k <= r; k++) {
			kernel[k + r] = (float) Math.exp(-(k * k) / (2.0 * sigma * sigma));
			total += kernel[k + r];
		}
		for (int i = 0; i < kernel.length; i++) {
			kernel[i] /= total;
		}
		return kernel;
	}
}
