/*
 * Shows three tabs for one piece of equipment: passport, defect history and repair history, in a
 * ViewPager bound to a TabLayout. The equipment and work-order extras of the starting intent are
 * copied once into a Bundle, and the pager adapter gives each tab fragment its own copy as
 * arguments. Positions 1 and 2 are the histories, and any other position is the passport.
 */
package com.project.ad.mobility.view.navigation.workordertab.equipmenttab;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.project.ad.mobility.R;

/**
 * Equipment passport, defect history and repair history tabs. Each tab gets the four extras
 * (equipment_id, equipment_name, equipment_code, work_order_code) as its arguments.
 */
public class TabEquipment extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_equipment);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Паспорт оборудования");

        // Final so the anonymous adapter below can capture it; a missing extra is stored as null.
        final Bundle args = new Bundle();
        args.putString("equipment_id", getIntent().getStringExtra("equipment_id"));
        args.putString("equipment_name", getIntent().getStringExtra("equipment_name"));
        args.putString("equipment_code", getIntent().getStringExtra("equipment_code"));
        args.putString("work_order_code", getIntent().getStringExtra("work_order_code"));

        ViewPager viewPager = findViewById(R.id.vp_equipment);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment;
                // Position 0 falls to default, so the passport is first.
                switch (position) {
                    case 1:
                        fragment = new Tab1DefectHistory();
                        break;
                    case 2:
                        fragment = new Tab2RepairHistory();
                        break;
                    default:
                        fragment = new Tab0EquipmentPassport();
                        break;
                }
                // Each fragment gets its own shallow copy, so no two tabs share one Bundle object.
                fragment.setArguments(new Bundle(args));
                return fragment;
            }

            @Override
            public int getCount() {
                // Must equal the number of positions getItem and getPageTitle handle, 0 to 2.
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles follow the same position mapping as getItem, so tab labels line up with
                // their pages.
                switch (position) {
                    case 1:
                        return "Дефекты";
                    case 2:
                        return "Ремонты";
                    default:
                        return "Паспорт";
                }
            }
        });

        TabLayout tabLayout = findViewById(R.id.tl_equipment);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen directly instead of going through back handling.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
