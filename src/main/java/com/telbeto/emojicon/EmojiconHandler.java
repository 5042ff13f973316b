/*
 * Walks a stretch of text by Unicode code point. For each code point in the emoji ranges, it puts
 * one size span over that code point and any joiners, variation selectors or skin tones that
 * follow. Only the size changes; the characters stay as they are.
 */
package com.telbeto.emojicon;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

/**
 * Marks the emoji in a text so that they show at one size. The app has no emoji pictures of its
 * own, so the emoji are drawn by the system font; text without emoji is left as it is.
 */
public final class EmojiconHandler {

	private EmojiconHandler() {
	}

	/**
	 * Gives every emoji between index and index + length (clipped to the text) a size span of
	 * emojiSize pixels.
	 */
	public static void addEmojis(Context context, Spannable text, int emojiSize, int index, int length) {
		int start = Math.max(0, index);
		// Clipping example: index -3 with length 10 on a 5-char text gives 0 to 5.
		int end = Math.min(text.length(), start + Math.max(0, length));
		int i = start;
		while (i < end) {
			// codePointAt joins a surrogate pair into one value, so an emoji above 0xFFFF is
			// tested whole and charCount moves past both halves.
			int codePoint = Character.codePointAt(text, i);
			int next = Math.min(end, i + Character.charCount(codePoint));
			if (isEmoji(codePoint)) {
				// A variation selector or skin tone after the emoji belongs to it.
				while (next < end && isEmojiModifier(Character.codePointAt(text, next))) {
					next += Character.charCount(Character.codePointAt(text, next));
				}
				next = Math.min(end, next);
				// A two-char emoji followed by 0xFE0F gets one span over three chars. A joiner
				// stays in the first span, and the emoji after it starts a new span of the same
				// size.
				text.setSpan(new AbsoluteSizeSpan(emojiSize), i, next, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			i = next;
		}
	}

	private static boolean isEmoji(int codePoint) {
		// Tested by range alone, so plain arrows and symbols in these blocks also get the size,
		// with or without a variation selector.
		return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF) // pictographs, emoticons, flags
				|| (codePoint >= 0x2600 && codePoint <= 0x27BF) // symbols and dingbats
				|| (codePoint >= 0x2B00 && codePoint <= 0x2BFF) // arrows, stars
				|| codePoint == 0x00A9 || codePoint == 0x00AE || codePoint == 0x203C
				|| codePoint == 0x2049 || codePoint == 0x2122 || codePoint == 0x2139
				|| (codePoint >= 0x2190 && codePoint <= 0x21FF)
				|| (codePoint >= 0x2300 && codePoint <= 0x23FF);
	}

	private static boolean isEmojiModifier(int codePoint) {
		return codePoint == 0xFE0F || codePoint == 0x200D || (codePoint >= 0x1F3FB && codePoint <= 0x1F3FF);
	}
}
