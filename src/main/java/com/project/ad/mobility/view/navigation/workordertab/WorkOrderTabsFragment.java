/*
 * Hosts the work-order tabs: a ViewPager fed by WorkOrderTabFragmentAdapter, with a TabLayout
 * bound to it, and sets the activity title. refresh asks the adapter to reload only the tab
 * currently shown.
 */
package com.project.ad.mobility.view.navigation.workordertab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.project.ad.mobility.R;
import com.project.ad.mobility.adapters.tabadapter.WorkOrderTabFragmentAdapter;

/**
 * Work-order tabs of MainActivity: ViewPager + TabLayout over WorkOrderTabFragmentAdapter. The
 * shared FAB fab_work_order_add is in the activity layout.
 */
public class WorkOrderTabsFragment extends Fragment {

    private ViewPager viewPager;
    private WorkOrderTabFragmentAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle("Рабочие задания");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work_order_tabs, container, false);

        viewPager = view.findViewById(R.id.vp_work_order);
        // The child fragment manager keeps the tab fragments nested in this one, so they go with
        // it when it is replaced.
        adapter = new WorkOrderTabFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = view.findViewById(R.id.tl_work_order);
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    /** Reloads the tab on screen. */
    public void refresh() {
        // Callable only after onCreateView, which sets both adapter and viewPager; the current
        // item index picks the tab to reload.
        adapter.refreshFragment(viewPager.getCurrentItem());
    }
}
