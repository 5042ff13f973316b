package com.telbeto.pulltorefesh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The header (pull down) or footer (pull up) of a PullToRefreshBase: an arrow image, a label that
 * follows the pull state and an optional "last updated" line.
 */
public class LoadingLayout extends LinearLayout {

	/**
	 * The arrow image of the LoadingLayout built last. Screens hide it right after inflating a
	 * pull-to-refresh list, so it must already be set then; the layouts themselves never change
	 * its visibility.
	 */
	public static View mHeaderImageInvisible;

	private final boolean fromStart;
	private final ImageView mHeaderImage;
	private final TextView mHeaderText;
	private final TextView mSubHeaderText;

	public LoadingLayout(Context context, boolean fromStart) {
		super(context);
		this.fromStart = fromStart;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);

		mHeaderImage = new ImageView(context);
		mHeaderImage.setImageResource(fromStart ? android.R.drawable.arrow_down_float
				: android.R.drawable.arrow_up_float);
		addView(mHeaderImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		mHeaderText = new TextView(context);
		mHeaderText.setTextColor(Color.parseColor("#555555"));
		texts.addView(mHeaderText);
		mSubHeaderText = new TextView(context);
		mSubHeaderText.setTextColor(Color.parseColor("#888888"));
		mSubHeaderText.setVisibility(View.GONE);
		texts.addView(mSubHeaderText);
		addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		reset();
		mHeaderImageInvisible = mHeaderImage;
	}

	/** Shown while the pull is still short of the refresh threshold. */
	void pullToRefresh() {
		mHeaderText.setText(fromStart ? "Pull down to refresh..." : "Pull up to load more...");
	}

	/** Shown once letting go would refresh. */
	void releaseToRefresh() {
		mHeaderText.setText("Release to refresh...");
	}

	void refreshing() {
		mHeaderText.setText("Loading...");
	}

	void reset() {
		pullToRefresh();
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mSubHeaderText.setText(label);
		mSubHeaderText.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
	}
}
