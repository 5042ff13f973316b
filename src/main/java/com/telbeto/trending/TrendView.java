/*
 * A pager page that lists trending hashtags from the static trendList through a TrendAdapter,
 * reusing one shared fragment instance. onResumeFragment rebuilds the adapter while keeping the
 * scroll position. onResume puts HASTagPostView's static views back into list mode after a
 * hyperlink was followed.
 */
package com.telbeto.trending;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telbeto.hastagview.HASTagPostView;
import com.telbeto.telbeto.R;

import java.util.ArrayList;

public class TrendView extends Fragment implements FragmentLifecycle
{
	private static TrendView instance = null;
	/**
	 * Shared by every instance. It is filled elsewhere, and each new TrendAdapter reads it
	 * directly.
	 */
	public static ArrayList<TrendItem> trendList = new ArrayList<TrendItem>();
	/**
	 * TrendAdapter sets this to true when a tag is opened from this list.
	 */
	public static boolean isTrendHas = false;
	private ListView trendListView;
	/**
	 * Returns the same fragment on every call. trendList is empty until the first response fills
	 * it.
	 */
	public static TrendView newInstance() 
	{
		if (instance == null) 
		{
			instance = new TrendView();
		}
		return instance;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// A page the system restored is the one the pager shows, so it becomes the shared one.
		instance = this;
		View trendView = inflater.inflate(R.layout.trending_pagerlist,container, false);
		trendListView = (ListView)trendView.findViewById(R.id.trendingpager_listView);
		trendListView.setAdapter(new TrendAdapter(getActivity(), trendList,TrendingScreen.hasType));
		return trendView;
	}
	@Override
	public void onResume() 
	{
		super.onResume();
		// The flag is cleared first, so the reset runs once per link. It then restores the header
		// text, hides the web view, shows the post list and loads "about:blank".
		if (HASTagPostView.isHyperLinkClick ){
			HASTagPostView.isHyperLinkClick = false;
			HASTagPostView.txtheader.setText(HASTagPostView.strTagName);
			HASTagPostView.postWebViewLayout.setVisibility(View.GONE);
			HASTagPostView.postWebView.setVisibility(View.GONE);
			HASTagPostView.postListLayout.setVisibility(View.VISIBLE);
			HASTagPostView.postListView.setVisibility(View.VISIBLE);
			HASTagPostView.postWebView.clearView();
			HASTagPostView.postWebView.loadUrl("about:blank");
		}
	}
	@Override
	public void onResumeFragment() 
	{
		// The ListView state is saved before the adapter is swapped and restored afterwards, so
		// the scroll position survives. onCreateView must already have run, or trendListView is
		// null.
		Parcelable state = trendListView.onSaveInstanceState();
		trendListView.setAdapter(new TrendAdapter(getActivity(), trendList,TrendingScreen.hasType));
		trendListView.onRestoreInstanceState(state);
	}
	
}
