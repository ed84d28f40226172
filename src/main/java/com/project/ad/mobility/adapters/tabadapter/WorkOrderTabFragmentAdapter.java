/*
 * Supplies three pages, each a WorkOrderTabFragment that reads the "tabName" argument ACTIVE,
 * FINISHED or UNPLANNED. It keeps a reference to each fragment it creates so refreshFragment can
 * ask that page to reload through showAllWorkOrders. getPageTitle gives the Russian tab title for
 * positions 0 to 2.
 */
package com.project.ad.mobility.adapters.tabadapter;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.project.ad.mobility.view.navigation.workordertab.WorkOrderTabFragment;

public class WorkOrderTabFragmentAdapter extends FragmentPagerAdapter {
    private static final int FRAGMENT_COUNT = 3;
    private WorkOrderTabFragment activeFragment1;
    private WorkOrderTabFragment activeFragment2;
    private WorkOrderTabFragment activeFragment3;

    public WorkOrderTabFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Each call builds a new fragment and overwrites the stored reference, so
                // refreshFragment always targets the latest one this adapter made for that
                // position.
                activeFragment1 = new WorkOrderTabFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putString("tabName", "ACTIVE");
                activeFragment1.setArguments(bundle1);
                return activeFragment1;
            case 1:
                activeFragment2 = new WorkOrderTabFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putString("tabName", "FINISHED");
                activeFragment2.setArguments(bundle2);
                return activeFragment2;
            case 2:
                activeFragment3 = new WorkOrderTabFragment();
                Bundle bundle3 = new Bundle();
                bundle3.putString("tabName", "UNPLANNED");
                activeFragment3.setArguments(bundle3);
                return activeFragment3;
        }
        // Positions outside 0 to 2 return null; getCount limits the pager to these three.
        return null;
    }

    public void refreshFragment(int position) {
        //фрагменты ещё не созданы
        if (activeFragment1 == null) return;
        // Any position other than 0 to 2 does nothing.
        switch (position) {
            case 0:
                activeFragment1.showAllWorkOrders();
                break;
            case 1:
                activeFragment2.showAllWorkOrders();
                break;
            case 2:
                activeFragment3.showAllWorkOrders();
                break;
        }
    }

    @Override
    public int getCount() {
        return FRAGMENT_COUNT;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Активные";
            case 1:
                return "Завершенные";
            case 2:
                return "Аварийные";
        }
        // Positions outside 0 to 2 get no title.
        return null;
    }
}
