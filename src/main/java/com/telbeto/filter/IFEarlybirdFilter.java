/*
 * Mixes each pixel 45 percent toward sepia, fades it, then darkens it by distance from the centre,
 * all in one fragment-shader pass.
 */
package com.telbeto.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Vintage look ("Instant" in the photo editor): part sepia, faded blacks and a soft dark rim.
 * Everything is worked out in the fragment shader, so the filter needs no textures of its own.
 */
public class IFEarlybirdFilter extends GPUImageFilter {

	/**
	 * The fade maps black to (0.10, 0.08, 0.05) and white to (0.95, 0.93, 0.90). Distance is in
	 * texture units, so the rim follows the picture's shape: mid-edge pixels (0.5) lose about 1.5
	 * percent and corners (about 0.71) about 25.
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
			+ "    vec3 sepia = vec3(dot(color, vec3(0.393, 0.769, 0.189)),\n"
			+ "                      dot(color, vec3(0.349, 0.686, 0.168)),\n"
			+ "                      dot(color, vec3(0.272, 0.534, 0.131)));\n"
			+ "    color = mix(color, clamp(sepia, 0.0, 1.0), 0.45);\n"
			// faded: blacks lifted, whites lowered
			+ "    color = color * 0.85 + vec3(0.10, 0.08, 0.05);\n"
			+ "    float dist = distance(textureCoordinate, vec2(0.5, 0.5));\n"
			+ "    color *= 1.0 - 0.35 * smoothstep(0.45, 0.85, dist);\n"
			+ "    gl_FragColor = vec4(clamp(color, 0.0, 1.0), texel.a);\n"
			+ "}\n";

	public IFEarlybirdFilter(Context context) {
		// NO_FILTER_VERTEX_SHADER passes positions and textureCoordinate through unchanged, so the
		// whole look comes from FRAGMENT_SHADER.
		super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
	}
}
