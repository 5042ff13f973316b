/*
 * Turns each pixel grey from weighted channels and steepens the mid tones, in one fragment-shader
 * pass.
 */
package com.telbeto.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Grey look ("Noir" in the photo editor): black and white with a gentle S curve.
 * Everything is worked out in the fragment shader, so the filter needs no textures of its own.
 */
public class IFInkwellFilter extends GPUImageFilter {

	/**
	 * The weights 0.3, 0.6 and 0.1 sum to 1, so white stays white. Half blending with smoothstep
	 * moves 0.25 to about 0.20 and 0.75 to about 0.80, while 0.5 stays put.
	 */
	private static final String FRAGMENT_SHADER = ""
			+ "precision mediump float;\n"
			+ "varying highp vec2 textureCoordinate;\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "\n"
			+ "void main()\n"
			+ "{\n"
			+ "    vec4 texel = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "    vec3 color = texel.rgb;\n"
			+ "    float luminance = dot(color, vec3(0.3, 0.6, 0.1));\n"
			+ "    luminance = mix(luminance, smoothstep(0.0, 1.0, luminance), 0.5);\n"
			+ "    color = vec3(luminance);\n"
			+ "    gl_FragColor = vec4(clamp(color, 0.0, 1.0), texel.a);\n"
			+ "}\n";

	public IFInkwellFilter(Context context) {
		super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
	}
}
