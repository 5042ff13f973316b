/*
 * Steepens each channel with a smoothstep curve, pushes colours away from grey and darkens the
 * corners hard, all in one fragment-shader pass.
 */
package com.telbeto.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Lomo look ("Linear" in the photo editor): strong contrast by an S curve per channel, stronger
 * colours and dark corners.
 * Everything is worked out in the fragment shader, so the filter needs no textures of its own.
 */
public class IFLomoFilter extends GPUImageFilter {

	/**
	 * The first clamp keeps the curve's input in range, and the curve moves 0.25 to about 0.175.
	 * The mix with weight 1.3 extrapolates, so a channel of 0.6 beside luminance 0.5 becomes 0.63.
	 * Corners (about 0.71 from the centre) keep about 29 percent.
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
			+ "    color = mix(color, smoothstep(0.0, 1.0, color), 0.8);\n"
			+ "    float luminance = dot(color, vec3(0.299, 0.587, 0.114));\n"
			+ "    color = mix(vec3(luminance), color, 1.3);\n"
			+ "    float dist = distance(textureCoordinate, vec2(0.5, 0.5));\n"
			+ "    color *= 1.0 - 0.8 * smoothstep(0.35, 0.8, dist);\n"
			+ "    gl_FragColor = vec4(clamp(color, 0.0, 1.0), texel.a);\n"
			+ "}\n";

	public IFLomoFilter(Context context) {
		super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
	}
}
