/*
 * Robolectric tests of the main screen's navigation and error display: which activity the launcher
 * starts, which section the BACK_STACK extra selects, which fragment each options-menu item opens,
 * and how ErrorDialog shows a request that ended in ERROR. Most tests start from openSignedIn,
 * read the shown fragment through the harness's section helper, and check fab_work_order_add
 * against it, visible only for the work-order section. tearDown stops the test server after each
 * test.
 */
package com.project.ad.mobility.view.navigation;

import static com.project.ad.mobility.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.project.ad.mobility.AppTestRunner;
import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.util.SharedPreferenceEditor;
import com.project.ad.mobility.view.ErrorDialog;
import com.project.ad.mobility.view.Login;
import com.project.ad.mobility.view.navigation.catalog.*;
import com.project.ad.mobility.view.navigation.inventory.InventoryListFragment;
import com.project.ad.mobility.view.navigation.joblist.JobListFragment;
import com.project.ad.mobility.view.navigation.workordertab.WorkOrderTabFragment;
import com.project.ad.mobility.view.navigation.workordertab.WorkOrderTabsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void launcherIsLogin() throws Exception {
        startSignedOut();
        // The package manager's launch intent names the activity the launcher opens; it must be
        // Login, not MainActivity.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(Login.class.getName(), launch.getComponent().getClassName());
        Login login = Robolectric.buildActivity(Login.class, launch).setup().get();
        // Signed out, Login must stay open with its sign-in button rather than finishing at once.
        assertFalse(login.isFinishing());
        assertNotNull(login.findViewById(R.id.button_signIn));
    }

    @Test
    public void backStackChoosesTheFirstSection() throws Exception {
        // navWorkOrder, as sign-in sends it: the three work-order tabs and the add button.
        MainActivity main = openSignedIn();
        // The cast fails the test if sign-in lands on any other section.
        WorkOrderTabsFragment tabs = (WorkOrderTabsFragment) section(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab_work_order_add).getVisibility());
        TabLayout tl = main.findViewById(R.id.tl_work_order);
        assertEquals(3, tl.getTabCount());
        ((ViewPager) main.findViewById(R.id.vp_work_order)).setCurrentItem(2);
        settle(50);
        List<String> names = new ArrayList<>();
        // Every child fragment must be a WorkOrderTabFragment; its tabName argument names the tab.
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            names.add(((WorkOrderTabFragment) f).getArguments().getString("tabName"));
        }
        // containsAll allows extra fragments but needs all three tab names.
        assertTrue(names.toString(), names.containsAll(List.of("ACTIVE", "FINISHED", "UNPLANNED")));

        // No BACK_STACK: the work orders too.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)).setup().get();
        assertTrue(section(main) instanceof WorkOrderTabsFragment);

        // navJobList, as JobApplication sends it: the job list, without the work-order button.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("BACK_STACK", "navJobList")).setup().get();
        assertTrue(section(main) instanceof JobListFragment);
        assertEquals(View.GONE, main.findViewById(R.id.fab_work_order_add).getVisibility());
    }

    @Test
    public void eachMenuItemOpensItsSection() throws Exception {
        // Seventeen menu ids, each mapped to the fragment class its selection must show.
        Map<Integer, Class<?>> expected = new HashMap<>();
        expected.put(R.id.nav_work_order, WorkOrderTabsFragment.class);
        expected.put(R.id.nav_job_list, JobListFragment.class);
        expected.put(R.id.nav_inventory, InventoryListFragment.class);
        expected.put(R.id.nav_monitor, NavMonitor.class);
        expected.put(R.id.nav_sync, NavSync.class);
        expected.put(R.id.nav_sync_status, NavSyncStatus.class);
        expected.put(R.id.nav_catalog_div, NavCatalogDiv.class);
        expected.put(R.id.nav_catalog_employee, NavCatalogEmployee.class);
        expected.put(R.id.nav_catalog_equipment, NavCatalogEquipment.class);
        expected.put(R.id.nav_catalog_maint_type, NavCatalogMaintType.class);
        expected.put(R.id.nav_catalog_node_code, NavCatalogNodeCode.class);
        expected.put(R.id.nav_catalog_place_point, NavCatalogPlacePoint.class);
        expected.put(R.id.nav_catalog_unit, NavCatalogUnit.class);
        expected.put(R.id.nav_catalog_work_group, NavCatalogWorkGroup.class);
        expected.put(R.id.nav_catalog_work_order_status, NavCatalogWorkOrderStatus.class);
        expected.put(R.id.nav_catalog_work_order_type, NavCatalogWorkOrderType.class);
        expected.put(R.id.nav_catalog_work_time, NavCatalogWorkTime.class);

        MainActivity main = openSignedIn();
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        List<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // An item holding a submenu is replaced by its children, so only leaf items are
            // selected and counted.
            if (item.hasSubMenu()) {
                for (int j = 0; j < item.getSubMenu().size(); j++) {
                    items.add(item.getSubMenu().getItem(j));
                }
            } else {
                items.add(item);
            }
        }
        // Equal sizes make sure each leaf has an expected class; otherwise an unmapped item would
        // only show up as a null class in the loop.
        assertEquals(expected.size(), items.size());
        // Work orders last: they are on screen at the start.
        items.add(items.remove(0));
        for (MenuItem item : items) {
            // onMenuItemSelected must report the item as handled.
            assertTrue(main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item));
            settle(50);
            // The item's title is the failure message, naming the menu item that opened the wrong
            // section.
            assertEquals(item.getTitle().toString(), expected.get(item.getItemId()), section(main).getClass());
            assertNotNull(item.getTitle().toString(), section(main).getView());
            // The add button must follow the section: visible for nav_work_order only, gone for
            // every other item.
            assertEquals(item.getTitle().toString(), item.getItemId() == R.id.nav_work_order ? View.VISIBLE : View.GONE,
                    main.findViewById(R.id.fab_work_order_add).getVisibility());
        }
    }

    @Test
    public void errorDialogShowsTheRequestsError() throws Exception {
        MainActivity main = openSignedIn();
        // The token is no longer known: the work-order list request ends in ERROR.
        SharedPreferenceEditor.setToSharedPreference(app(), "token", "999");
        // The click goes through the activity shadow, not through the MenuBuilder used elsewhere.
        shadowOf(main).clickMenuItem(R.id.action_work_order_get_list);
        confirm();
        settle(50);
        assertTrue(fireQueueAlarm());
        SqlOperation sql = new SqlOperation(app());
        // Joins each request with its type so the WORK_ORDER_LIST request is found by type code
        // rather than by id.
        String query = "SELECT t.request_id, t.status_id FROM request_tab t JOIN request_type_tab y"
                + " ON t.request_type_id = y.request_type_id WHERE y.request_type_code = ?";
        // Status "3" is the ERROR end state the comment above describes.
        waitFor("error reply", () -> "3".equals(sql.getSP(query, new String[]{"WORK_ORDER_LIST"}).get("status_id")));

        // Shown as the adapters show it, from a row in ERROR.
        Bundle args = new Bundle();
        // The request id is the only argument ErrorDialog gets, so the message must come from that
        // stored request.
        args.putString("request_id", sql.getSP(query, new String[]{"WORK_ORDER_LIST"}).get("request_id"));
        // ErrorDialog is a framework android.app.DialogFragment, hence the activity's
        // getFragmentManager rather than a support manager.
        android.app.DialogFragment dialog = new ErrorDialog();
        dialog.setArguments(args);
        dialog.show(main.getFragmentManager(), "TAG_DIALOG_ERRORS");
        settle(50);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown.isShowing());
        String message = shadowOf(shown).getMessage().toString();
        // The message must carry both the 401 status and the server's text.
        assertTrue(message, message.contains("401"));
        assertTrue(message, message.contains("Неизвестный токен"));
    }
}
