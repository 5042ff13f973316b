/*
 * Raises contrast by 1.2, warms by scaling red up and blue down, and darkens the edges heavily,
 * all in one fragment-shader pass.
 */
package com.telbeto.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Vignette look ("Transfer" in the photo editor): more contrast and warmth, with the edges
 * darkened strongly.
 * Everything is worked out in the fragment shader, so the filter needs no textures of its own.
 */
public class IFHefeFilter extends GPUImageFilter {

	/**
	 * Contrast turns 0.2 into 0.14. The vignette leaves the centre untouched out to 0.3, keeps
	 * mid-edge pixels (0.5) at about 71 percent and corners (about 0.71) at about 32 percent.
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
			+ "    color = (color - 0.5) * 1.2 + 0.5;\n"
			+ "    color *= vec3(1.08, 1.0, 0.9);\n"
			+ "    float dist = distance(textureCoordinate, vec2(0.5, 0.5));\n"
			+ "    color *= 1.0 - 0.7 * smoothstep(0.3, 0.75, dist);\n"
			+ "    gl_FragColor = vec4(clamp(color, 0.0, 1.0), texel.a);\n"
			+ "}\n";

	public IFHefeFilter(Context context) {
		// The vertex stage is GPUImage's pass-through one; only the fragment shader changes the
		// picture.
		super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
	}
}
