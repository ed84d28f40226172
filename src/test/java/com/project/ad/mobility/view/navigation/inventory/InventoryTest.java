/*
 * Robolectric tests of InventoryApplication: picking or adding equipment, taking a location,
 * saving the record and sending it to the test server with optional photo and audio. setUp maps
 * external storage to DCIM, signs in, syncs the equipment catalogue and leaves GPS as the only
 * enabled location provider, with a last known position of 55.7558, 37.6173 that later assertions
 * expect. Each test opens a new screen through newInventory, then checks the local inventory_tab
 * and inventory_gps_tab rows and what the server received. pickFromSearch, grantAsked, photo and
 * recordAudio are static helpers imported from RepairRequestTest.
 */
package com.project.ad.mobility.view.navigation.inventory;

import static com.project.ad.mobility.AppHarness.*;
import static com.project.ad.mobility.view.navigation.joblist.RepairRequestTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.project.ad.mobility.AppTestRunner;
import com.project.ad.mobility.R;
import com.project.ad.mobility.view.map.MyGpsMap;
import com.project.ad.mobility.view.media.ActivityMediaAudio;
import com.project.ad.mobility.view.media.ActivityMediaPhotos;
import com.project.ad.mobility.view.navigation.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class InventoryTest {
    /**
     * Signed-in activity from setUp; newInventory and the reopen in the media test start from it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        externalStorageAsOnPhone(Environment.DIRECTORY_DCIM);
        main = openSignedIn();
        syncCatalogs(main, "Оборудование");
        // the device knows where it is
        ShadowLocationManager location = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        location.setLocationEnabled(true);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(55.7558);
        fix.setLongitude(37.6173);
        fix.setTime(System.currentTimeMillis());
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /** Picked equipment, a GPS fix moved on the map, then "Отправить": saved by the dialog's answer, then sent. */
    @Test
    public void newInventoryIsSavedThenSent() throws Exception {
        InventoryApplication inv = newInventory();
        click(inv.findViewById(R.id.btn_search_inventory));
        pickFromSearch(inv, "INV-501");
        // Picking INV-501 in the search must fill the name field from the synced equipment
        // catalogue.
        assertEquals("Насос центробежный Н-1", ((EditText) inv.findViewById(R.id.input_inventory_name)).getText().toString());

        // location refused for good: not asked again at once
        click(inv.findViewById(R.id.btn_inventory_app_get_gps));
        // The GPS button asks for permissions first; the shadow keeps the last request so its code
        // and permissions can be answered below.
        ShadowActivity.PermissionsRequest asked = shadowOf(inv).getLastRequestedPermission();
        // Both asked permissions are denied; assertSame then shows the denial did not make the
        // screen ask again.
        inv.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(inv).getLastRequestedPermission());
        // A second click asks again; grantAsked grants it, and the coordinate text then shows the
        // latitude 55.
        click(inv.findViewById(R.id.btn_inventory_app_get_gps));
        grantAsked(inv);
        assertTrue(text(inv, R.id.tv_inventory_gps_crd).contains("55"));

        // the map opens at the fix; the user moves it and takes the centre
        click(inv.findViewById(R.id.btn_inventory_show_map));
        // The map is started for a result, with the last known position as the lat and long
        // extras.
        ShadowActivity.IntentForResult started = nextForResult(inv, MyGpsMap.class);
        assertEquals(55.7558, started.intent.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(37.6173, started.intent.getDoubleExtra("long", 0), 1e-9);
        MyGpsMap map = Robolectric.buildActivity(MyGpsMap.class, started.intent).setup().get();
        ((MapView) map.findViewById(R.id.map_view_gps)).getMapAsync(m -> m.setCameraPosition(
                new CameraPosition.Builder().target(new LatLng(55.76, 37.62)).zoom(15).build()));
        click(map.findViewById(R.id.btn_gps_map_select));
        assertTrue(map.isFinishing());
        // The map's result is handed back to inv by hand, since Robolectric does not deliver it
        // between the two activities.
        shadowOf(inv).receiveResult(started.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // Each coordinate is shown followed by a semicolon, latitude and longitude on separate
        // lines.
        assertEquals("55.76;\n37.62;", text(inv, R.id.tv_inventory_gps_crd));

        click(inv.findViewById(R.id.btn_inventory_app_add_inventory));
        settle(200);
        // Nothing reaches the server until the dialog is answered.
        assertTrue(server.received("SEND_INVENTORY").isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A non-null inventory_send_date is taken as the sign that the send finished.
        waitFor("SEND_INVENTORY stored", () -> value("SELECT inventory_send_date FROM inventory_tab") != null);
        Map<String, String> row = rows("SELECT * FROM inventory_tab").get(0);
        assertEquals("501", row.get("equipment_id"));
        assertEquals("500", row.get("equipment_pid"));
        assertEquals("0", row.get("is_new"));
        // The stored equipment_code is "0000501", not the INV-501 picked in the search.
        assertEquals("0000501", row.get("equipment_code"));
        assertEquals("55.76", value("SELECT lat FROM inventory_gps_tab WHERE inventory_id=" + row.get("inventory_id")));
        assertEquals("37.62", value("SELECT lng FROM inventory_gps_tab WHERE inventory_id=" + row.get("inventory_id")));
        assertEquals(1, server.received("SEND_INVENTORY").size());
        JsonObject json = server.received("SEND_INVENTORY").get(0).getAsJsonObject("json");
        assertEquals(row.get("inventory_id"), json.get("inventory_id").getAsString());
        assertEquals("501", json.get("equipment_id").getAsString());
        assertEquals("500", json.get("equipment_pid").getAsString());
        assertEquals("0", json.get("is_new").getAsString());
        assertEquals("55.76", json.get("gps_lat").getAsString());
        // Longitude is sent under the key gps_lang, while the local table column is lng.
        assertEquals("37.62", json.get("gps_lang").getAsString());
        // No photo or audio was added, so no files arrive under inventory.
        assertTrue(server.files("inventory").isEmpty());
        assertTrue(inv.isFinishing());
    }

    /** New equipment under a parent, "Сохранить и закрыть"; opened again it is sent with media and the catalogue brings it. */
    @Test
    public void newEquipmentIsSavedSentWithMediaAndComesBackInCatalogue() throws Exception {
        InventoryApplication inv = newInventory();
        click(inv.findViewById(R.id.btn_add_new_inventory));
        // The latest dialog is the add-new-equipment dialog just opened; its views are read from
        // it, not from inv.
        Dialog add = ShadowDialog.getLatestDialog();
        click(add.findViewById(R.id.btn_search_inventory_new_parent));
        pickFromSearch(inv, "INV-500");
        assertEquals("Насосная станция №1", ((EditText) add.findViewById(R.id.input_inventory_new_parent_name)).getText().toString());
        ((EditText) add.findViewById(R.id.dialog_input_inventory_new_name)).setText("Насос Н-3");
        click(add.findViewById(R.id.btn_dialog_inventory_add));
        click(inv.findViewById(R.id.btn_inventory_app_get_gps));
        grantAsked(inv);

        // the dialog takes new equipment without a code, the save does not: refused, the screen stays
        shadowOf(inv).clickMenuItem(R.id.inventory_app_save);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the toast and any finish run before they are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Не все данные заполнены", ShadowToast.getTextOfLatestToast());
        assertFalse(inv.isFinishing());
        // value returns null here because the refused save wrote no inventory row.
        assertNull(value("SELECT inventory_id FROM inventory_tab"));

        click(inv.findViewById(R.id.btn_add_new_inventory));
        add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.dialog_input_inventory_new_name)).setText("Насос Н-3");
        ((EditText) add.findViewById(R.id.dialog_input_inventory_new_code)).setText("503");
        click(add.findViewById(R.id.btn_dialog_inventory_add));
        // The dialog alone already writes an equipment_tab row under parent 500, before the
        // inventory is saved.
        assertEquals("500", value("SELECT equipment_pid FROM equipment_tab WHERE equipment_name='Насос Н-3'"));
        shadowOf(inv).clickMenuItem(R.id.inventory_app_save);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(inv.isFinishing());
        assertEquals("1", value("SELECT is_new FROM inventory_tab"));
        // No map was used here, so the saved latitude is the last known one, 55.7558.
        assertEquals("55.7558", value("SELECT lat FROM inventory_gps_tab"));
        String id = value("SELECT inventory_id FROM inventory_tab");

        open(main, R.id.nav_inventory);
        // The saved record is the first row of the inventory list; clicking it reopens it in a new
        // screen.
        click(item(main.findViewById(R.id.rv_inventory_list), 0));
        inv = Robolectric.buildActivity(InventoryApplication.class, waitForStarted(main, InventoryApplication.class)).setup().get();
        click(inv.findViewById(R.id.btn_inventory_app_add_image));
        // photo and recordAudio return the bytes they supplied, so the upload can be compared byte
        // for byte.
        byte[] picture = photo(startedScreen(inv, ActivityMediaPhotos.class), "new pump");
        click(inv.findViewById(R.id.btn_inventory_app_add_audio));
        byte[] voice = "3GP inventory".getBytes(StandardCharsets.UTF_8);
        recordAudio(startedScreen(inv, ActivityMediaAudio.class), voice);

        // No dialog is answered this time: the record was already saved, and the send alone is
        // waited for.
        click(inv.findViewById(R.id.btn_inventory_app_add_inventory));
        waitFor("SEND_INVENTORY stored", () -> value("SELECT inventory_send_date FROM inventory_tab") != null);
        JsonObject json = server.received("SEND_INVENTORY").get(0).getAsJsonObject("json");
        assertEquals(id, json.get("inventory_id").getAsString());
        assertEquals("1", json.get("is_new").getAsString());
        assertEquals("500", json.get("equipment_pid").getAsString());
        assertEquals("503", json.get("equipment_code").getAsString());
        Map<String, byte[]> files = server.files("inventory");
        assertEquals(2, files.size());
        // Each file must sit under the inventory id's folder with the given extension and the
        // supplied bytes.
        assertTrue(containsBytes(files, id + "/", ".png", picture));
        assertTrue(containsBytes(files, id + "/", ".3gp", voice));

        // the server added the equipment; the next EQUIPMENT sync brings it under its own id
        syncCatalogs(main, "Оборудование");
        // equipment_id>0 keeps only rows with a positive id, so the match is the row the sync
        // brought, id 504 with code 503 under parent 500.
        Map<String, String> eq = rows("SELECT * FROM equipment_tab WHERE equipment_name='Насос Н-3' AND equipment_id>0").get(0);
        assertEquals("504", eq.get("equipment_id"));
        assertEquals("500", eq.get("equipment_pid"));
        assertEquals("503", eq.get("simple_code"));
    }

    /** A new record left by back and "Да": saved, with its fix under its own id. */
    @Test
    public void newInventoryLeftWithYesIsSavedWithItsFix() throws Exception {
        InventoryApplication inv = newInventory();
        click(inv.findViewById(R.id.btn_search_inventory));
        pickFromSearch(inv, "INV-501");
        click(inv.findViewById(R.id.btn_inventory_app_get_gps));
        grantAsked(inv);
        // Leaving with back on an unsaved record asks whether to save; the positive button saves
        // it.
        inv.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(inv.isFinishing());
        // The row is found by equipment 501, and its location row by that record's inventory_id.
        String id = value("SELECT inventory_id FROM inventory_tab WHERE equipment_id=501");
        assertEquals("55.7558", value("SELECT lat FROM inventory_gps_tab WHERE inventory_id=" + id));
    }

    /**
     * Opens the inventory section, taps the add button and builds the InventoryApplication that
     * main started, since Robolectric does not run it itself.
     */
    private InventoryApplication newInventory() {
        open(main, R.id.nav_inventory);
        click(main.findViewById(R.id.fab_inventory_list_add));
        return Robolectric.buildActivity(InventoryApplication.class, waitForStarted(main, InventoryApplication.class))
                .setup().get();
    }
}
