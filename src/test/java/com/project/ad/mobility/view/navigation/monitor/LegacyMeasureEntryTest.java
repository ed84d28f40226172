/*
 * Walks the older measure-entry path. A MonitorMeasureList is built for one pump, and
 * MeasureEntryActivity is filled through its four lookup dialogs. The test checks the saved row
 * and copies it by sample, then deletes one row. Each lookup is a DialogFragment with a searchable
 * list. The pick helper opens it by its button, finds it by tag, optionally filters it and picks a
 * row. The list screen is cycled through its lifecycle to see rows saved by the entry screen.
 */
package com.project.ad.mobility.view.navigation.monitor;

import static com.project.ad.mobility.AppHarness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.AppTestRunner;
import com.project.ad.mobility.R;
import com.project.ad.mobility.view.navigation.monitor.measureold.MeasureEntryActivity;
import com.project.ad.mobility.view.navigation.monitor.measureold.MonitorMeasureList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older entry path. Nothing in the app starts MonitorMeasureList, so it is built with the extras
 * it reads (equipment_id, equipment_name); MeasureEntryActivity is started by its button.
 */
@RunWith(AppTestRunner.class)
public class LegacyMeasureEntryTest {
    /**
     * Only catalogs are synced; the lookup dialogs read from them, and each lookup lists two rows.
     */
    @Before
    public void setUp() throws Exception {
        syncCatalogs(openSignedIn());
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void measureIsEnteredThroughTheFourLookupsAndCopiedFromARow() {
        // The list is built directly, with the extras it reads, because nothing in the app starts
        // it.
        Intent start = new Intent(app(), MonitorMeasureList.class)
                .putExtra("equipment_id", "501").putExtra("equipment_name", "Насос центробежный Н-1");
        ActivityController<MonitorMeasureList> listController = Robolectric.buildActivity(MonitorMeasureList.class, start).setup();
        MonitorMeasureList list = listController.get();
        // The measure table is empty at the start, so the list has no rows.
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rv_measure_list)).getAdapter().getItemCount());

        click(list.findViewById(R.id.fab_measure_list_add));
        MeasureEntryActivity entry = Robolectric.buildActivity(MeasureEntryActivity.class,
                waitForStarted(list, MeasureEntryActivity.class)).setup().get();
        assertEquals("Насос центробежный Н-1", text(entry, R.id.tv_measure_entry_equipment_name));
        click(entry.findViewById(R.id.btn_measure_save));
        // Saving with every field empty gives the toast and does not finish the screen.
        assertEquals("Не все данные заполнены", ShadowToast.getTextOfLatestToast());

        pick(entry, R.id.btn_measure_add_node_code, "TAG_DIALOG_MEASURES", null, 0);
        // Position 1 of the modifier lookup becomes modifier_id 2 in the stored row.
        pick(entry, R.id.btn_measure_add_modifier, "TAG_DIALOG_MODIFIER", null, 1);
        pick(entry, R.id.btn_measure_add_place_point, "TAG_DIALOG_PLACE_POINT", null, 0);
        // The search narrows the type list to one row.
        pick(entry, R.id.btn_measure_add_type_point, "TAG_DIALOG_TYPE_POINT", "Темп", 0);
        // Each pick fills its field with the chosen row's name.
        assertEquals("Подшипниковый узел", text(entry, R.id.input_node_code));
        assertEquals("Вертикально", text(entry, R.id.input_modifier));
        assertEquals("Передняя опора", text(entry, R.id.input_place_point));
        assertEquals("Температура", text(entry, R.id.input_type_point));
        ((EditText) entry.findViewById(R.id.input_value)).setText(" 3.4 ");
        // The typed value has spaces around it; the stored row has "3.4" with no spaces, so the
        // value is trimmed on save.
        click(entry.findViewById(R.id.btn_measure_save));
        assertTrue(entry.isFinishing());
        // Traced from the picks: equipment 501 from the extras, node position 0 gives 1, modifier
        // position 1 gives 2, place position 0 gives 1, and the only type row left after searching
        // "Темп" gives 2. The last part is the trimmed value.
        assertEquals("501|1|2|1|2|3.4", value("SELECT equipment_id||'|'||node_code_id||'|'||modifier_id||'|'||"
                + "place_point_id||'|'||type_point_id||'|'||value FROM monitor_equipment_change_tab"));

        // Back on the list: the row, and "add by sample" pre-fills a new entry with it, value included.
        listController.pause().stop().restart().resume();
        // The row appears only after the stop, restart and resume cycle, which makes the list read
        // the table again.
        RecyclerView rows = list.findViewById(R.id.rv_measure_list);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Температура", text(item(rows, 0), R.id.tv_item_measure_list_type_point));
        item(rows, 0).performLongClick();
        // Item 0 of the long-press menu is "add by sample". It starts a new entry filled from this
        // row.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        MeasureEntryActivity copy = Robolectric.buildActivity(MeasureEntryActivity.class,
                waitForStarted(list, MeasureEntryActivity.class)).setup().get();
        assertEquals("Насос центробежный Н-1", text(copy, R.id.tv_measure_entry_equipment_name));
        assertEquals("Подшипниковый узел", text(copy, R.id.input_node_code));
        assertEquals("Температура", text(copy, R.id.input_type_point));
        // Unlike a fresh entry, the copy carries the value too, so saving it right away passes the
        // filled-data check.
        assertEquals("3.4", text(copy, R.id.input_value));
        click(copy.findViewById(R.id.btn_measure_save));
        // Both the original and the copy hold type 2 with value 3.4.
        assertEquals("2", value("SELECT count(*) FROM monitor_equipment_change_tab WHERE type_point_id=2 AND value='3.4'"));

        // Delete one.
        listController.pause().stop().restart().resume();
        item(rows, 0).performLongClick();
        // Item 1 of the long-press menu deletes the row from the list and from the table.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("1", value("SELECT count(*) FROM monitor_equipment_change_tab"));
    }

    /** Opens a lookup, optionally searches, checks the rows and picks one. */
    private static void pick(MeasureEntryActivity entry, int button, String tag, String search, int position) {
        click(entry.findViewById(button));
        // The dialog is a platform DialogFragment, so it is looked up in the activity's platform
        // FragmentManager under the tag its button uses.
        DialogFragment dialog = (DialogFragment) entry.getFragmentManager().findFragmentByTag(tag);
        RecyclerView rv = dialog.getDialog().findViewById(R.id.rv_dialog_measures);
        // Every lookup shows its two catalog rows before any search.
        assertEquals(2, rv.getAdapter().getItemCount());
        if (search != null) {
            ((EditText) dialog.getDialog().findViewById(R.id.et_dialog_measures_search_text)).setText(search);
            click(dialog.getDialog().findViewById(R.id.btn_dialog_measures_search));
            // The search button narrows the list in place; the same RecyclerView is read again.
            assertEquals(1, rv.getAdapter().getItemCount());
        }
        click(item(rv, position));
        // Picking a row dismisses the dialog, so it is no longer added.
        assertFalse(dialog.isAdded());
    }
}
