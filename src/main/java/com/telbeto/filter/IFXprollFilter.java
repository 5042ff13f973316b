/*
 * Applies separate tone curves to red, green and blue, adds a yellow cast that grows with
 * brightness, and adds a light vignette, all in one fragment-shader pass.
 */
package com.telbeto.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Cross-process look ("Chrome" in the photo editor): hard red and green curves, flat lifted blue,
 * yellow highlights and a light dark rim.
 * Everything is worked out in the fragment shader, so the filter needs no textures of its own.
 */
public class IFXprollFilter extends GPUImageFilter {

	/**
	 * Red goes through smoothstep twice, so 0.25 drops to about 0.066; green goes through once, to
	 * about 0.16. Blue is squeezed into 0.25..0.75. Full luminance adds (0.06, 0.05, -0.04), and
	 * corners keep about 81 percent.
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
			+ "    color = clamp(color, 0.0, 1.0);\n"
			+ "    color.r = smoothstep(0.0, 1.0, smoothstep(0.0, 1.0, color.r));\n"
			+ "    color.g = smoothstep(0.0, 1.0, color.g);\n"
			+ "    color.b = 0.25 + color.b * 0.5;\n"
			+ "    float luminance = dot(color, vec3(0.299, 0.587, 0.114));\n"
			+ "    color += vec3(0.06, 0.05, -0.04) * luminance;\n"
			+ "    float dist = distance(textureCoordinate, vec2(0.5, 0.5));\n"
			+ "    color *= 1.0 - 0.3 * smoothstep(0.5, 0.85, dist);\n"
			+ "    gl_FragColor = vec4(clamp(color, 0.0, 1.0), texel.a);\n"
			+ "}\n";

	public IFXprollFilter(Context context) {
		super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
	}
}
