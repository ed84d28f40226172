/*
 * Shows a settings screen that edits the server host, port and protocol, and one choice out of
 * nine checkboxes, all stored through SharedPreferenceEditor. The activity only hosts
 * PrefsFragment, which builds the preferences from XML, loads their state from stored values and
 * installs change listeners that write edits back. The stored HOST and PORT keys hold the values
 * of the active server, while HOST_MAIN/PORT_MAIN and HOST_TEST/PORT_TEST keep each server's own
 * copy. Switching servers copies that server's copy into HOST and PORT, and editing a field writes
 * to both. The SERVER key records which server is active.
 */
package com.project.ad.mobility.view.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.project.ad.mobility.R;
import com.project.ad.mobility.util.SharedPreferenceEditor;

public class HostSettings extends AppCompatActivity {

    /**
     * Keys into the shared preferences: HOST and PORT carry the values of whichever server is
     * active, and the _MAIN and _TEST keys keep each server's values so they survive switching
     * between the two.
     */
    private static String HOST = "HOST";

    private static final String HOST_MAIN = "HOST_MAIN";
    private static final String HOST_TEST = "HOST_TEST";
    private static final String PORT_MAIN = "PORT_MAIN";
    private static final String PORT_TEST = "PORT_TEST";

    private static final String PORT = "PORT";
    /**
     * PROTOCOL stores the string http or https, mirrored by the protocol checkbox.
     */
    private static final String PROTOCOL = "PROTOCOL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_settings);
        setTitle("Настройки");
        // добавление кнопки "Назад" в тулбар
        if (getSupportActionBar() != null) {
            // Shows the Up arrow, which onOptionsItemSelected turns into a Back press.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Puts a new PrefsFragment into the settings_fame container; the platform
        // PreferenceFragment is an android.app fragment, so the platform fragment manager is
        // needed here rather than the support one.
        getFragmentManager().beginTransaction().replace(R.id.settings_fame, new PrefsFragment()).commit();
    }

    // обработка нажатия на кнопку "Назад"
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // по клику на кнопку "Назад" в тулбаре
            case android.R.id.home:
                // The toolbar Up arrow is handled like the Back key, which closes this screen; the
                // item is still passed on to the superclass, whose result is returned.
                onBackPressed();
                break;

            default: // DO NOTHING
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Preference screen holding every setting; its fields keep references to preferences from
     * R.xml.preferences so that listeners and helpers can change each other's checked state and
     * text.
     */
    public static class PrefsFragment extends PreferenceFragment {

        CoordinatorLayout error_layout;

        /**
         * Each checkbox is kept twice: as the Preference returned by findPreference, which takes
         * the listener, and as the same object cast to CheckBoxPreference for setChecked and
         * isChecked calls.
         */
        Preference checkBox_main_server;
        CheckBoxPreference cb_main_server;
        Preference checkBox_test_server;
        CheckBoxPreference cb_test_server;

        EditTextPreference host_id;
        EditTextPreference port_id;
        CheckBoxPreference protocolHttpsPref;

        Preference checkBox_pref_1;
        Preference checkBox_pref_2;
        Preference checkBox_pref_3;
        Preference checkBox_pref_4;
        Preference checkBox_pref_5;
        Preference checkBox_pref_6;
        Preference checkBox_pref_7;
        Preference checkBox_pref_8;
        Preference checkBox_pref_9;

        /**
         * cb_1 to cb_9 form a group in which at most one box stays checked, kept that way by
         * unCheckAll.
         */
        CheckBoxPreference cb_1;
        CheckBoxPreference cb_2;
        CheckBoxPreference cb_3;
        CheckBoxPreference cb_4;
        CheckBoxPreference cb_5;
        CheckBoxPreference cb_6;
        CheckBoxPreference cb_7;
        CheckBoxPreference cb_8;
        CheckBoxPreference cb_9;

        PreferenceCategory div_category;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The XML must be inflated first, since every findPreference below looks up keys that
            // it defines.
            addPreferencesFromResource(R.xml.preferences);

            error_layout = getActivity().findViewById(R.id.error_layout);

            // The two server checkboxes are a pair kept mutually exclusive by their listeners and
            // by initServer.
            checkBox_test_server = findPreference("pref_test_server");
            checkBox_main_server = findPreference("pref_main_server");
            cb_test_server = (CheckBoxPreference) checkBox_test_server;
            cb_main_server = (CheckBoxPreference) checkBox_main_server;

            protocolHttpsPref = (CheckBoxPreference) getPreferenceManager().findPreference("protocol_id");
            String protocol_str = SharedPreferenceEditor.getFromSharedPreference(getActivity(), PROTOCOL);
            // host_id and port_id must be looked up before initServer runs below, because it
            // writes their summary and text.
            host_id = (EditTextPreference) findPreference("host_id");
            clickPreference(host_id);
            port_id = (EditTextPreference) findPreference("port_id");
            clickPreference(port_id);
            // Stored http leaves the box unchecked and https checks it; any other stored value
            // keeps the state the preference already had.
            if (protocol_str.equals("http")) {
                protocolHttpsPref.setChecked(false);
            } else if (protocol_str.equals("https")) {
                protocolHttpsPref.setChecked(true);
            }
            String server_name = SharedPreferenceEditor.getFromSharedPreference(getActivity(), "SERVER");

            // SERVER holds main_server or test_server; initServer loads that server's saved host
            // and port into HOST, PORT and both fields, and with any other value it changes
            // nothing.
            initServer(server_name);

            // Selecting the test server saves it as active, loads its host and port, checks its
            // box and clears the main one. Returning false tells the framework not to apply the
            // clicked value itself, so the box stays checked even when tapped while already
            // checked.
            checkBox_test_server.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    SharedPreferenceEditor.setToSharedPreference(getActivity(), "SERVER", "test_server");
                    initServer("test_server");
                    // Registers the host and port listeners again; each replaces the earlier
                    // listener on that field with one of the same behaviour.
                    changePreference(host_id, HOST);
                    changePreference(port_id, "PORT");
                    cb_test_server.setChecked(true);
                    cb_main_server.setChecked(false);
                    return false;
                }
            });

            // Same steps as the test server listener, for the main server.
            checkBox_main_server.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    SharedPreferenceEditor.setToSharedPreference(getActivity(), "SERVER", "main_server");
                    initServer("main_server");
                    changePreference(host_id, HOST);
                    changePreference(port_id, "PORT");
                    cb_main_server.setChecked(true);
                    cb_test_server.setChecked(false);
                    return false;
                }
            });

            // newValue is the Boolean new state, so its text is true or false; returning true lets
            // the checkbox take that state.
            protocolHttpsPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (newValue.toString().equals("false")) {
                        SharedPreferenceEditor.setToSharedPreference(getActivity(), "PROTOCOL", "http");
                    } else if (newValue.toString().equals("true")) {
                        SharedPreferenceEditor.setToSharedPreference(getActivity(), "PROTOCOL", "https");
                    }
                    return true;
                }
            });

            // Both text fields get listeners that save edits into HOST or PORT and into the active
            // server's own key, as done in changePreference.
            changePreference(host_id, HOST);
            changePreference(port_id, PORT);

            div_category = (PreferenceCategory) findPreference("user_pref");
            // The nine boxes keyed user_pref_div_id_1 to _9 map, in order, to the codes 0001,
            // 0021, 0022, 0023, 0024, 0012, 0013, 0011 and 0032 stored under div_id_pref_select.
            checkBox_pref_1 = findPreference("user_pref_div_id_1");
            checkBox_pref_2 = findPreference("user_pref_div_id_2");
            checkBox_pref_3 = findPreference("user_pref_div_id_3");
            checkBox_pref_4 = findPreference("user_pref_div_id_4");
            checkBox_pref_5 = findPreference("user_pref_div_id_5");
            checkBox_pref_6 = findPreference("user_pref_div_id_6");
            checkBox_pref_7 = findPreference("user_pref_div_id_7");
            checkBox_pref_8 = findPreference("user_pref_div_id_8");
            checkBox_pref_9 = findPreference("user_pref_div_id_9");

            cb_1 = (CheckBoxPreference) checkBox_pref_1;
            cb_2 = (CheckBoxPreference) checkBox_pref_2;
            cb_3 = (CheckBoxPreference) checkBox_pref_3;
            cb_4 = (CheckBoxPreference) checkBox_pref_4;
            cb_5 = (CheckBoxPreference) checkBox_pref_5;
            cb_6 = (CheckBoxPreference) checkBox_pref_6;
            cb_7 = (CheckBoxPreference) checkBox_pref_7;
            cb_8 = (CheckBoxPreference) checkBox_pref_8;
            cb_9 = (CheckBoxPreference) checkBox_pref_9;

            String settings_prefs = SharedPreferenceEditor.getFromSharedPreference(getActivity(), "div_id_pref_select");
            // The stored code is turned into the zero-based index of its checkbox; a code not in
            // the list, such as the false written when a box is cleared, leaves pref_num at -1.
            int pref_num = -1;
            switch (settings_prefs) {
                case "0001":
                    pref_num = 0;
                    break;
                case "0021":
                    pref_num = 1;
                    break;
                case "0022":
                    pref_num = 2;
                    break;
                case "0023":
                    pref_num = 3;
                    break;
                case "0024":
                    pref_num = 4;
                    break;
                case "0012":
                    pref_num = 5;
                    break;
                case "0013":
                    pref_num = 6;
                    break;
                case "0011":
                    pref_num = 7;
                    break;
                case "0032":
                    pref_num = 8;
                    break;
            }
            // Every branch clears the group first, so at most one box is checked when the screen
            // opens; for example a stored 0022 gives index 2 and checks cb_3, while -1 leaves all
            // nine clear.
            switch (pref_num){
                case 0: {
                    unCheckAll();
                    cb_1.setChecked(true);
                }
                break;
                case 1: {
                    unCheckAll();
                    cb_2.setChecked(true);
                }
                break;
                case 2: {
                    unCheckAll();
                    cb_3.setChecked(true);
                }
                break;
                case 3: {
                    unCheckAll();
                    cb_4.setChecked(true);
                }
                break;
                case 4: {
                    unCheckAll();
                    cb_5.setChecked(true);
                }
                break;
                case 5: {
                    unCheckAll();
                    cb_6.setChecked(true);
                }
                break;
                case 6: {
                    unCheckAll();
                    cb_7.setChecked(true);
                }
                break;
                case 7: {
                    unCheckAll();
                    cb_8.setChecked(true);
                }
                break;
                case 8: {
                    unCheckAll();
                    cb_9.setChecked(true);
                }
                break;

                default: {
                    unCheckAll();
                }
                break;
            }

            // Checking a box clears the whole group and stores its code; unchecking clears the
            // group and stores false. Returning true lets the framework then set the clicked box
            // to newValue, so after a check only that box remains checked.
            checkBox_pref_1.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The listener sits on a CheckBoxPreference, so newValue is a Boolean and the
                    // cast unboxes it.
                    if ((boolean) newValue) {
                        unCheckAll();
                        SharedPreferenceEditor.setToSharedPreference(getActivity(), "div_id_pref_select", "0001");
                    } else {
                        unCheckAll();
                        SharedPreferenceEditor.setToSharedPreference(getActivity(), "div_id_pref_select", "false");
                    }
                    return true;
                }
            });

            // Same pattern as the first box, storing 0021 when checked.
            checkBox_pref_2.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if ((boolean) newValue) {
                        unCheckAll();
                        SharedPreferenceEditor.setToSharedPreference(getActivity(), "div_id_pref_select", "0021");
                    } else {
                        unCheckAll();
                        SharedPreferenceEditor.setToSharedPreference(getActivity(), "div_id_pref_select", "false");
                    }
                    return true;
                }
            });

            checkBox_pref_3.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if ((boolean) newValue) {
                        unCheckAll();
                        SharedPreferenceEditor.setToSharedPreference(getActivity(), "div_id_pref_select", "0022");
                    } else {
                        unCheckAll();
                        SharedPreferenceEditor.setToSharedPreference(getActivity(), "div_id_pref_select", "false");
                    }
                    return true;
                }
            });

            checkBox_pref_4.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if ((boolean) newValue) {
                        unCheckAll();
                        SharedPreferenceEditor.setToSharedPreference(getActivity(), "div_id_pref_select", "0023");
                    } else {
                        unCheckAll();
                        SharedPreferenceEditor.setToSharedPreference(getActivity(), "div_id_pref_select", "false");
                    }
                    return true;
                }
            });

            // Same pattern, storing 0024 when checked.
            checkBox_pref_5.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if ((boolean) newValue) {
                        unCheckAll();
                        SharedPreferenceEditor.setToSharedPreference(getActivity(), "div_id_pref_select", "0024");
                    } else {
                        unCheckAll();
                        SharedPreferenceEditor.setToSharedPreference(getActivity(), "div_id_pref_select", "false");
                    }
                    return true;
                }
            });

            checkBox_pref_6.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if ((boolean) newValue) {
                        unCheckAll();
                        SharedPreferenceEditor.setToSharedPreference(getActivity(), "div_id_pref_select", "0012");
                    } else {
                        unCheckAll();
                        SharedPreferenceEditor.setToSharedPreference(getActivity(), "div_id_pref_select", "false");
                    }
                    return true;
                }
            });

            checkBox_pref_7.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if ((boolean) newValue) {
                        unCheckAll();
                        SharedPreferenceEditor.setToSharedPreference(getActivity(), "div_id_pref_select", "0013");
                    } else {
                        unCheckAll();
                        SharedPreferenceEditor.setToSharedPreference(getActivity(), "div_id_pref_select", "false");
                    }
                    return true;
                }
            });

            checkBox_pref_8.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if ((boolean) newValue) {
                        unCheckAll();
                        SharedPreferenceEditor.setToSharedPreference(getActivity(), "div_id_pref_select", "0011");
                    } else {
                        unCheckAll();
                        SharedPreferenceEditor.setToSharedPreference(getActivity(), "div_id_pref_select", "false");
                    }
                    return true;
                }
            });

            // Last box of the group, storing 0032; the same clear-then-store steps apply.
            checkBox_pref_9.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if ((boolean) newValue) {
                        unCheckAll();
                        SharedPreferenceEditor.setToSharedPreference(getActivity(), "div_id_pref_select", "0032");
                    } else {
                        unCheckAll();
                        SharedPreferenceEditor.setToSharedPreference(getActivity(), "div_id_pref_select", "false");
                    }
                    return true;
                }
            });
        }

        /**
         * Clears all nine boxes so callers can then check at most one. setChecked does not run the
         * change listeners, so nothing is written to storage here.
         */
        private void unCheckAll() {
            this.cb_1.setChecked(false);
            this.cb_2.setChecked(false);
            this.cb_3.setChecked(false);
            this.cb_4.setChecked(false);
            this.cb_5.setChecked(false);
            this.cb_6.setChecked(false);
            this.cb_7.setChecked(false);
            this.cb_8.setChecked(false);
            this.cb_9.setChecked(false);
        }

        /**
         * Makes a click on a text preference move the cursor to the end of the current text in its
         * dialog's EditText; returning true reports the click as handled.
         */
        private void clickPreference(Preference pref) {
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    EditTextPreference editPref = (EditTextPreference) preference;
                    EditText editText = editPref.getEditText();
                    // The text length is the position just past the last character, e.g. a host of
                    // 10 characters puts the cursor at 10.
                    editText.setSelection(editPref.getText().length());
                    return true;
                }
            });
        }

        /**
         * Attaches a listener that saves every edit of a text preference under the given key and,
         * depending on which server box is checked, also under HOST_TEST/PORT_TEST or
         * HOST_MAIN/PORT_MAIN. Keeping these in step is what lets initServer restore each server's
         * values after a switch. Only HOST and PORT get a per-server copy; any other key is saved
         * under itself alone.
         */
        private void changePreference(Preference pref, String code) {
            EditTextPreference prefNewValue = (EditTextPreference) pref;
            prefNewValue.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    SharedPreferenceEditor.setToSharedPreference(getActivity(), code, newValue.toString());
                    // Example: with the test server checked, entering port 8080 stores 8080 under
                    // PORT and PORT_TEST and leaves PORT_MAIN as it was.
                    if (cb_test_server.isChecked()) {
                        if (code.equals(HOST)) {
                            SharedPreferenceEditor.setToSharedPreference(getActivity(), HOST_TEST, newValue.toString());
                        } else if (code.equals(PORT)) {
                            SharedPreferenceEditor.setToSharedPreference(getActivity(), PORT_TEST, newValue.toString());
                        }
                    } else if (cb_main_server.isChecked()) {
                        SharedPreferenceEditor.setToSharedPreference(getActivity(), code, newValue.toString());
                        if (code.equals(HOST)) {
                            SharedPreferenceEditor.setToSharedPreference(getActivity(), HOST_MAIN, newValue.toString());
                        } else if (code.equals(PORT)) {
                            SharedPreferenceEditor.setToSharedPreference(getActivity(), PORT_MAIN, newValue.toString());
                        }
                    }
                    // The summary is set here so the new value shows under the title right away.
                    prefNewValue.setSummary(newValue.toString());
                    prefNewValue.setText(newValue.toString());
                    return true;
                }
            });
        }

        /**
         * Makes the named server active on screen: checks its box, clears the other, and copies
         * its saved host and port into HOST and PORT and into both text fields. Any name other
         * than main_server or test_server does nothing.
         */
        private void initServer(String server_name){
            if (server_name.equals("main_server")) {
                // заменяем значения host и port на сохраненные ранее
                cb_main_server.setChecked(true);
                cb_test_server.setChecked(false);

                String host_str = SharedPreferenceEditor.getFromSharedPreference(getActivity(), HOST_MAIN);
                // HOST is overwritten with the main server's saved host so that it matches the
                // active server.
                SharedPreferenceEditor.setToSharedPreference(getActivity(), HOST, host_str);
                host_id.setSummary(host_str);
                host_id.setText(host_str);

                String port_str = SharedPreferenceEditor.getFromSharedPreference(getActivity(), PORT_MAIN);
                SharedPreferenceEditor.setToSharedPreference(getActivity(), PORT, port_str);
                port_id.setSummary(port_str);
                port_id.setText(port_str);
            } else if (server_name.equals("test_server")) {
                // Same steps as the main branch, reading the _TEST keys instead.
                cb_test_server.setChecked(true);
                cb_main_server.setChecked(false);

                String host_str = SharedPreferenceEditor.getFromSharedPreference(getActivity(), HOST_TEST);
                SharedPreferenceEditor.setToSharedPreference(getActivity(), HOST, host_str);
                host_id.setSummary(host_str);
                host_id.setText(host_str);

                String port_str = SharedPreferenceEditor.getFromSharedPreference(getActivity(), PORT_TEST);
                SharedPreferenceEditor.setToSharedPreference(getActivity(), PORT, port_str);
                port_id.setSummary(port_str);
                port_id.setText(port_str);
            }
        }
    }
}
