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

/**
 * This view shows the recent celebrities that ReadTrendingResponse publishes into the static
 * starList.
 */
public class RecentCelebView extends Fragment implements FragmentLifecycle {

    private ListView starListView;
    private static RecentCelebView instance = null;
    /**
     * ReadTrendingResponse replaces this wholesale. It is empty until the first parse reaches the
     * recent section, and it is passed to the adapter as is.
     */
    public static ArrayList<StarItem> starList = new ArrayList<StarItem>();

    /**
     * This returns one shared fragment, creating it on first use.
     */
    public static RecentCelebView newInstance(){

        if (instance == null) {
            instance = new RecentCelebView();
        }
        return instance;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A page the system restored is the one the pager shows, so it becomes the shared one.
        instance = this;
        final View starView = inflater.inflate(R.layout.trending_pagerlist, container, false);

        starListView = (ListView) starView.findViewById(R.id.trendingpager_listView);
        starListView.setAdapter(new TopStarAdapter(getActivity(), starList));
        return starView;
    }

    @Override
    public void onResumeFragment() {
        // Saving and restoring the list state around the adapter swap keeps the scroll position
        // when fresh data is shown. onCreateView must have run first, since starListView is set
        // there.
        Parcelable state = starListView.onSaveInstanceState();
        starListView.setAdapter(new TopStarAdapter(getActivity(), starList));
        starListView.onRestoreInstanceState(state);
    }
}
