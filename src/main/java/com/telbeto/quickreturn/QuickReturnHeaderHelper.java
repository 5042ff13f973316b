package com.telbeto.quickreturn;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Lays a header over a content layout holding a list (id android.R.id.list). The header slides up
 * out of sight while the list scrolls down and comes back as soon as it scrolls up. An empty list
 * header of the same height keeps the first row from starting under it.
 */
public class QuickReturnHeaderHelper implements AbsListView.OnScrollListener {

	private final Context context;
	private final int contentResId;
	private final int headerResId;

	private View headerView;
	private View placeholder;
	private ListView listView;

	private float headerTranslation;
	private int lastFirstPosition = -1;
	private int lastTop;
	private int lastHeight;

	public QuickReturnHeaderHelper(Context context, int contentResId, int headerResId) {
		this.context = context;
		this.contentResId = contentResId;
		this.headerResId = headerResId;
	}

	/** Builds the content with the header on top of it; the caller adds the returned view. */
	public View createView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		FrameLayout root = new FrameLayout(context);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		View content = inflater.inflate(contentResId, root, false);
		headerView = inflater.inflate(headerResId, root, false);
		FrameLayout.LayoutParams headerParams = (FrameLayout.LayoutParams) headerView.getLayoutParams();
		headerParams.gravity = Gravity.TOP;
		root.addView(content);
		root.addView(headerView, headerParams);

		listView = (ListView) content.findViewById(android.R.id.list);
		if (listView != null) {
			placeholder = new View(context);
			placeholder.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
			listView.addHeaderView(placeholder, null, false);
			listView.setOnScrollListener(this);
			headerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom,
						int oldLeft, int oldTop, int oldRight, int oldBottom) {
					int height = bottom - top;
					if (placeholder.getLayoutParams().height != height) {
						placeholder.getLayoutParams().height = height;
						placeholder.requestLayout();
					}
				}
			});
		}
		return root;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		View first = view.getChildAt(0);
		if (first == null) {
			return;
		}
		int top = first.getTop();
		int height = first.getHeight();
		int divider = listView.getDividerHeight();

		// How far the list moved up since the last call, known while the first row changes by
		// at most one
		int delta = 0;
		if (firstVisibleItem == lastFirstPosition) {
			delta = lastTop - top;
		} else if (firstVisibleItem == lastFirstPosition + 1) {
			delta = lastTop + lastHeight + divider - top;
		} else if (firstVisibleItem == lastFirstPosition - 1) {
			delta = lastTop - (top + height + divider);
		}
		lastFirstPosition = firstVisibleItem;
		lastTop = top;
		lastHeight = height;

		int headerHeight = headerView.getHeight();
		headerTranslation = Math.max(-headerHeight, Math.min(0, headerTranslation - delta));
		if (firstVisibleItem == 0) {
			// Never above the empty space kept for it at the top of the list
			headerTranslation = Math.max(headerTranslation, Math.min(0, top));
		}
		headerView.setTranslationY(headerTranslation);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
