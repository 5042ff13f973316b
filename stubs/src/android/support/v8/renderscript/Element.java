// Stand-in for the support library's android.support.v8.renderscript.Element (served by no
// registry): only the 4 x 8-bit element of ARGB_8888 bitmaps.
package android.support.v8.renderscript;

public class Element {

	private Element() {
	}

	/**
	 * Ignores rs; carries no element type.
	 */
	public static Element U8_4(RenderScript rs) {
		return new Element();
	}
}
