/*
 * Supplies a view pager with fragments and tab titles registered through addFragment, in the order
 * they were added. Only the page on screen is resumed, and the others stay at most started.
 */
package com.nornezo.kovanec.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public final class ViewPagerAdapter extends FragmentPagerAdapter
{
    private final List<Fragment> Fragments = new ArrayList<>();
    private final List<String>   Titles    = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fragmentManager)
    {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Both lists grow together, so one position picks a fragment and its title alike.
     */
    public void addFragment(Fragment Fragment, String Title)
    {
        Fragments.add(Fragment);
        Titles.add(Title);
    }
    @Override
    public int getCount()
    {
        return Fragments.size();
    }
    @Override
    public Fragment getItem(int position)
    {
        return Fragments.get(position);
    }
    @Override
    public CharSequence getPageTitle(int position)
    {
        return Titles.get(position);
    }
}
