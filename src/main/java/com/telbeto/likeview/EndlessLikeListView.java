package com.telbeto.likeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.telbeto.followerview.FollowerItem;

import java.util.ArrayList;

/**
 * ListView that asks its listener for the next page once the last row is visible, showing a footer
 * while that page loads.
 */
public class EndlessLikeListView extends ListView implements AbsListView.OnScrollListener {
	private View footer;
	
	private boolean isLoading;
	
	private EndlessListener listener;
	
	private LikesAdapter adapter;
	
	public EndlessLikeListView(Context context, AttributeSet attrs, int defStyle)
	{
	super(context, attrs, defStyle);
	this.setOnScrollListener(this);
	}
	
	public EndlessLikeListView(Context context, AttributeSet attrs)
	{
	super(context, attrs);
	this.setOnScrollListener(this);
	}
	
	public EndlessLikeListView(Context context)
	{
	super(context);
	this.setOnScrollListener(this);
	}
	
	public void setListener(EndlessListener listener)
	{
	this.listener = listener;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	if(this.getAdapter() == null)
	    return;
	if(this.getAdapter().getCount() == 0)
	    return;
	
	// Only react when the end of the list is reached and no load is running
	// isLoading blocks repeat requests while scrolling goes on; only addNewData clears it, so
	// every loadData has to end in a call to it or no further page is asked for.
	if(visibleItemCount + firstVisibleItem >= totalItemCount && !isLoading) {
		if (LikesDisplayScreen.recoredavialable) {
			// It is time to add new data. We call the listener
			this.addFooterView(footer);
			isLoading = true;
			LikesDisplayScreen.isLoadMore=true;
			listener.loadData();	
		}
		else {
			// With no more records, the footer is taken away and the load-more flag is cleared.
			this.removeFooterView(footer);
			isLoading = false;
			LikesDisplayScreen.isLoadMore=false;
		}
	    
	}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	//ungenutzte Methode
	}
	
	/**
	 * The footer has to be set here before onScroll or addNewData use it; setAdapter then removes
	 * it until a page is requested.
	 */
	public void setLoadingView(int resId) {
	LayoutInflater inflater = (LayoutInflater) super.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	footer = inflater.inflate(resId, null);
	
		this.addFooterView(footer);
	}
	 
	public void setAdapter(LikesAdapter adapter) {
	super.setAdapter(adapter);
	this.adapter = adapter;
	this.removeFooterView(footer);
	}
	
	public void addNewData(ArrayList<FollowerItem> data) {
		this.removeFooterView(footer);
		adapter.addAll(data);
		adapter.notifyDataSetChanged();
		isLoading = false;
	}
	
	public EndlessListener getListener() {
		return listener;
	}
	
	public interface EndlessListener {
	
		public void loadData();
	}
}
