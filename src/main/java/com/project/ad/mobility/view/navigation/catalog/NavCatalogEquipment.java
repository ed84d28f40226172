/*
 * Shows the equipment catalog screen by inflating fragment_nav_catalog_equipment; unlike the other
 * catalog fragments here, it loads no data, sets no title and attaches no adapter.
 */
package com.project.ad.mobility.view.navigation.catalog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.project.ad.mobility.R;

public class NavCatalogEquipment extends Fragment {

    public NavCatalogEquipment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_nav_catalog_equipment, container, false);
        return rootView;
    }
}
