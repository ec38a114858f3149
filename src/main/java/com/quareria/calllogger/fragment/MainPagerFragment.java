/*
 * Hosts the home, calls, sync log and settings pages in a ViewPager, with a sliding tab strip
 * shown in the action bar. onAttach builds the tab strip and installs it as the action bar's
 * custom view. onCreateView creates the pages and links the pager to the tabs. onCreateView uses
 * mTabs, so it relies on onAttach having run first.
 */
package com.quareria.calllogger.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quareria.calllogger.R;
import com.quareria.calllogger.adapter.FragmentsPagerAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

import n.view.SlidingTabLayout;

public class MainPagerFragment extends Fragment {
    private ViewPager mViewPager;
    private SlidingTabLayout mTabs;

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // The host must be an AppCompatActivity, or this cast throws ClassCastException.
        AppCompatActivity activityCompat = (AppCompatActivity) activity;

        mTabs = new SlidingTabLayout(activity);

        LinearLayout.LayoutParams tabsLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabsLayoutParams.gravity = Gravity.BOTTOM;
        mTabs.setLayoutParams(tabsLayoutParams);

        // The four icons are in the same order as the pages added in onCreateView.
        mTabs.setTabsIcons(new int[]{R.drawable.icon_home, R.drawable.icon_phone, R.drawable.icon_sync, R.drawable
                .icon_settings});

        activityCompat.getSupportActionBar().setDisplayShowCustomEnabled(true);
        activityCompat.getSupportActionBar().setCustomView(mTabs);
        // The title is hidden so the custom tab view takes over the action bar.
        activityCompat.getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viewpager, container, false);

        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);

        // LinkedHashMap keeps insertion order, which sets the page order. All values here are
        // null.
        Map<Fragment, String> fragments = new LinkedHashMap<>();
        fragments.put(new HomeFragment(), null);
        fragments.put(new CallsFragment(), null);
        fragments.put(new SyncLogFragment(), null);
        fragments.put(new SettingsFragment(), null);

        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        mViewPager.setAdapter(new FragmentsPagerAdapter(getChildFragmentManager(), fragments));
        mTabs.setViewPager(mViewPager);

        return view;
    }

}
