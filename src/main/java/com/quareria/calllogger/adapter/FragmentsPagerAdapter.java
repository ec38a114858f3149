/*
 * Keeps an ordered list of fragments as pager pages, with an optional title for each. The add
 * methods change that list and then tell the pager to refresh. getItemId gives each fragment a
 * lasting id based on the order in which it was first seen, kept in mItemIds. getItemPosition
 * returns POSITION_NONE for any object not in the list, and the pager then drops that page.
 */
package com.quareria.calllogger.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentsPagerAdapter extends FragmentPagerAdapter {
  private List<Fragment> mFragments;
  private Map<Fragment, String> mTitles;
  /**
   * Fragments in the order they were first given an item id, so a page keeps its id when it moves.
   */
  private List<Fragment> mItemIds = new ArrayList<>();

  /**
   * Pages follow the iteration order of the given map, so the Map type the caller picks decides
   * page order. Entries with a null title get no title, and getPageTitle then returns null for
   * them.
   */
  public FragmentsPagerAdapter(FragmentManager fm, Map<Fragment, String> fragments) {
    super(fm);

    mFragments = new ArrayList<>(fragments.size());
    mTitles = new HashMap<>(fragments.size());

    for(Map.Entry<Fragment, String> item: fragments.entrySet()) {
      Fragment fragment = item.getKey();
      mFragments.add(fragment);
      if (item.getValue() != null) {
        mTitles.put(fragment, item.getValue());
      }
    }
  }

  public FragmentsPagerAdapter(FragmentManager fm) {
    super(fm);
    mFragments = new ArrayList<>();
    mTitles = new HashMap<>();
  }

  /**
   * If the fragment is already present it stays where it is and nothing is added.
   */
  public void add(Fragment fragment) {
    addFragment(fragment);
    notifyDataSetChanged();
  }

  public void add(Fragment fragment, String title) {
    addFragment(fragment);
    addFragmentTitle(fragment, title);
    notifyDataSetChanged();
  }

  /**
   * A fragment that is already present is removed first, so location indexes the list after that
   * removal. Example: [A,B,C] with add(0, C) becomes [A,B] and then [C,A,B].
   */
  public void add(int location, Fragment fragment, String title) {
    addFragment(location, fragment);
    addFragmentTitle(fragment, title);
    notifyDataSetChanged();
  }

  public int getPosition(Fragment fragment) {
    return mFragments.indexOf(fragment);
  }

  public boolean contains(Fragment fragment) {
    return mFragments.contains(fragment);
  }

  @Override
  public Fragment getItem(int index) {
    return mFragments.get(index);
  }

  /**
   * The first pages get their positions as ids, so pages restored after recreation are found again.
   */
  @Override
  public long getItemId(int position) {
    // Fragments not yet seen are appended to mItemIds, so ids already given never change. Example:
    // [A,B] get ids 0 and 1. After add(0, C) the list is [C,A,B] and the ids are C=2, A=0, B=1.
    for (Fragment fragment : mFragments) {
      if (!mItemIds.contains(fragment)) {
        mItemIds.add(fragment);
      }
    }
    return mItemIds.indexOf(mFragments.get(position));
  }

  @Override
  public int getItemPosition(Object object) {
    // The pager passes the objects returned by getItem, so the cast to Fragment holds for pages
    // this adapter created.
    int position = getPosition((Fragment) object);
    return position >= 0 ? position : POSITION_NONE;
  }

  @Override
  public int getCount() {
    return mFragments.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return mTitles.get(mFragments.get(position));
  }

  private void addFragment(Fragment fragment) {
    if (!mFragments.contains(fragment)) {
      mFragments.add(fragment);
    }
  }

  private void addFragment(int location, Fragment fragment) {
    if (mFragments.contains(fragment)) {
      mFragments.remove(fragment);
    }
    mFragments.add(location, fragment);
  }

  /**
   * A null title leaves any earlier title for that fragment in place.
   */
  private void addFragmentTitle(Fragment fragment, String title) {
    if (title != null) {
      mTitles.put(fragment, title);
    }
  }
}
