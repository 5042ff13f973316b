/*
 * Shows each TrendItem's tag name as green "#tag" text. A tap opens a HASTagPostView for that tag
 * over the trending container, on the back stack. The constructor reads either a user id or a star
 * id from the "HASPrefs" preferences, depending on hasType. The click handler forwards whichever
 * one was read and sets TrendView.isTrendHas before it commits.
 */
package com.telbeto.trending;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbeto.hastagview.HASTagPostView;
import com.telbeto.telbeto.R;

import java.util.ArrayList;

public class TrendAdapter extends BaseAdapter
{
	private FragmentActivity activity;
	private ArrayList<TrendItem> mTrendItem;
	private LayoutInflater mInflater;
	/**
	 * Only one of userId and starId is filled, chosen by hasType. The other stays null.
	 */
	private String hasType,userId,starId;
	SharedPreferences preferences;
	public TrendAdapter(FragmentActivity activity,ArrayList<TrendItem> trendItems,String hasType)
	{
		this.activity = activity;
		mTrendItem = trendItems;
		this.hasType = hasType;
		// Missing keys come back as "", not null.
		preferences = this.activity.getSharedPreferences("HASPrefs",Context.MODE_PRIVATE);
		// hasType must not be null. "Fan" reads "userid", and any other value reads "starid".
		if(this.hasType.equals("Fan"))
		{
			userId = preferences.getString("userid", "").toString();
		}
		else
		{
			starId = preferences.getString("starid", "").toString();
		}
		mInflater = LayoutInflater.from(this.activity.getApplicationContext());
	}
	@Override
	public int getCount() 
	{
		return mTrendItem.size();
	}
	@Override
	public Object getItem(int position) 
	{
		return mTrendItem.get(position);
	}
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		if (convertView == null) 
		{
			convertView = mInflater.inflate(R.layout.trrend_listitem, parent, false);
			holder = new ViewHolder();
			holder.txttrendName = (TextView) convertView.findViewById(R.id.trend_name);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// The tag "music" is displayed as "#music".
		holder.txttrendName.setText("#"+mTrendItem.get(position).getTagName().toString());
		holder.txttrendName.setTextColor(Color.GREEN);
		// A final copy, so the anonymous listener can reach this row's holder.
		final ViewHolder holder1 = holder;
		convertView.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The tag is taken back from the displayed text. "#music" splits into "" and
				// "music", so index 1 is the tag. A name that itself contains '#' is cut at its
				// first '#', so "#a#b" gives "a".
				String[] tagSplit = holder1.txttrendName.getText().toString().split("#");
				String tagName = tagSplit[1];
				FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
				HASTagPostView hasTag = new HASTagPostView();
				Bundle bundle = new Bundle();
				bundle.putString("TagName", tagName);
				bundle.putString("HasType", hasType);
				bundle.putString("CatType","Trending");
				// The keys "userId" and "starId" are lowercase here, unlike the "UserID" and
				// "StarID" that TopStarAdapter sends.
				if(hasType.equals("Fan"))
				{
					bundle.putString("userId",userId);
				}
				else
				{	
					bundle.putString("starId", starId);
				}
				// Set before the transaction commits, so the flag is already true when the new
				// screen starts.
				TrendView.isTrendHas = true;
				hasTag.setArguments(bundle);
				fragmentTransaction.add(R.id.trandingFragment, hasTag);
				// TrendingFragmentScreen's back-stack listener looks for this entry name when a
				// comment has just been inserted.
				fragmentTransaction.addToBackStack("HASTagPostScreen");
				fragmentTransaction.commit();
			}
		});
		return convertView;
	}
	private class ViewHolder
	{
		TextView txttrendName;
	}
}
