package com.telbeto.trending;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telbeto.telbeto.R;
import com.telbeto.starview.StarItem;

import java.util.ArrayList;

public class TopStarView extends Fragment implements FragmentLifecycle
{
	private static TopStarView instance = null;
	private ListView starListView;
	public boolean click = false;
	public static ArrayList<StarItem> starList = new ArrayList<StarItem>();
	/**
	 * Always returns one shared fragment. starList is empty until the first response fills it.
	 */
	public static TopStarView newInstance() 
	{
		if (instance == null) 
		{
			instance = new TopStarView();
		}
		return instance;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// A page the system restored is the one the pager shows, so it becomes the shared one.
		instance = this;
		View starView = inflater.inflate(R.layout.trending_pagerlist,container, false);
		starListView = (ListView)starView.findViewById(R.id.trendingpager_listView);
		starListView.setAdapter(new TopStarAdapter(getActivity(), starList));
		return starView;
	}
	@Override
	public void onResumeFragment() 
	{
		// Requires onCreateView to have run first. The new adapter shows the current starList, and
		// the saved state keeps the scroll position.
		Parcelable state = starListView.onSaveInstanceState();
		starListView.setAdapter(new TopStarAdapter(getActivity(), starList));
		starListView.onRestoreInstanceState(state);
		
	}
}
