/*
 * Recolours each pixel in one GPUImage fragment-shader pass: contrast, then partial desaturation,
 * then a warm tint with a small lift, clamped to 0..1 with alpha kept.
 */
package com.telbeto.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Warm, hard look ("Fade" in the photo editor): more contrast, a little less colour, a yellow tint
 * and slightly lifted blacks.
 * Everything is worked out in the fragment shader, so the filter needs no textures of its own.
 */
public class IFBrannanFilter extends GPUImageFilter {

	/**
	 * Contrast 1.35 around 0.5 turns 0.2 into 0.095 and 0.8 into 0.905. After 70 percent of the
	 * colour is kept, grey 0.5 is tinted to (0.57, 0.54, 0.44) and black to (0.04, 0.03, 0).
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
			// contrast around mid grey
			+ "    color = (color - 0.5) * 1.35 + 0.5;\n"
			+ "    float luminance = dot(color, vec3(0.299, 0.587, 0.114));\n"
			+ "    color = mix(vec3(luminance), color, 0.7);\n"
			// warm tint
			+ "    color = color * vec3(1.06, 1.02, 0.88) + vec3(0.04, 0.03, 0.0);\n"
			+ "    gl_FragColor = vec4(clamp(color, 0.0, 1.0), texel.a);\n"
			+ "}\n";

	public IFBrannanFilter(Context context) {
		// NO_FILTER_VERTEX_SHADER passes each vertex and its textureCoordinate through unchanged,
		// so the whole look comes from FRAGMENT_SHADER.
		super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
	}
}
