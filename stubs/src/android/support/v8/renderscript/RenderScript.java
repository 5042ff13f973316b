// Stand-in for the support library's android.support.v8.renderscript.RenderScript (renderscript-v8,
// served by no registry): a context handle; the scripts run in plain Java.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

	private RenderScript() {
	}

	/**
	 * Ignores context; starts no native context.
	 */
	public static RenderScript create(Context context) {
		return new RenderScript();
	}
}
