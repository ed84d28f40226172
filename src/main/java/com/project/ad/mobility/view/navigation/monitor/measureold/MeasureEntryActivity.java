/*
 * Records one measurement for a single equipment item. The equipment id and name arrive as intent
 * extras, and so do an optional set of four lookup selections and a value, which prefill the form.
 * Each picker button opens DialogMeasures with a "tag" argument, and onSelectedData takes results
 * keyed by those same tag strings. The four m*ID fields hold the chosen ids while the text inputs
 * show only names, and saving needs all four ids and a non-empty value. Saving inserts a row
 * stamped with the current date and time, then closes the screen.
 */
package com.project.ad.mobility.view.navigation.monitor.measureold;

import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.project.ad.mobility.R;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.util.CommonFunctions;
import com.project.ad.mobility.util.DateFormat;
import com.project.ad.mobility.util.PassingData;
import com.project.ad.mobility.view.navigation.monitor.DialogMeasures;

public class MeasureEntryActivity extends AppCompatActivity implements View.OnClickListener,
        DialogInterface.OnDismissListener, PassingData {

    /**
     * These inputs only display lookup names; the ids actually saved live in the m*ID fields, so
     * typing into them does not change what is stored.
     */
    TextInputEditText inputNodeCode, inputModifier, inputPlacePoint, inputTypePoint, inputValue;
    /**
     * Each id stays null until it is filled from the intent or from onSelectedData; a null id
     * blocks saving.
     */
    private String mNodeCodeID, mPlacePointID, mModifierID, mTypePointID, mEquipmentName;
    ImageButton btnAddNodeCode, btnAddModifier, btnAddPlacePoint, btnAddTypePoint, btnAddValue;
    Button btnSaveMeasure;
    TextView tvTitle;

    SqlOperation sql;

    /**
     * Written unchanged into the equipment_id column of every row this screen saves.
     */
    String mEquipmentID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure_entry);
        setTitle("Занесение измерений");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();

        // getStringExtra returns null when an extra is absent, so a missing equipment id is saved
        // as a null column value.
        mEquipmentID = intent.getStringExtra("equipment_id");
        mEquipmentName = intent.getStringExtra("equipment_name");

        sql = new SqlOperation(getApplicationContext());

        tvTitle = (TextView)findViewById(R.id.tv_measure_entry_equipment_name);
        tvTitle.setText(mEquipmentName);

        inputNodeCode = (TextInputEditText)findViewById(R.id.input_node_code);
        inputModifier = (TextInputEditText)findViewById(R.id.input_modifier);
        inputPlacePoint = (TextInputEditText)findViewById(R.id.input_place_point);
        inputTypePoint = (TextInputEditText)findViewById(R.id.input_type_point);
        inputValue = (TextInputEditText)findViewById(R.id.input_value);

        btnAddNodeCode = (ImageButton)findViewById(R.id.btn_measure_add_node_code);
        btnAddPlacePoint = (ImageButton)findViewById(R.id.btn_measure_add_place_point);
        btnAddModifier = (ImageButton)findViewById(R.id.btn_measure_add_modifier);
        btnAddTypePoint = (ImageButton)findViewById(R.id.btn_measure_add_type_point);

        btnSaveMeasure = (Button)findViewById(R.id.btn_measure_save);

        btnAddNodeCode.setOnClickListener(this);
        btnAddPlacePoint.setOnClickListener(this);
        btnAddModifier.setOnClickListener(this);
        btnAddTypePoint.setOnClickListener(this);
        btnSaveMeasure.setOnClickListener(this);

        // Prefill happens only when node_code_id is present; the other extras are read without
        // checks, so any that are missing leave their id null and the save check rejects the form.
        String id_node_code = intent.getStringExtra("node_code_id");

        if(id_node_code != null){
            mNodeCodeID = intent.getStringExtra("node_code_id");
            mModifierID = intent.getStringExtra("modifier_id");
            mPlacePointID = intent.getStringExtra("place_point_id");
            mTypePointID = intent.getStringExtra("type_point_id");

            String node_code = intent.getStringExtra("node_code_name");
            String modifier = intent.getStringExtra("modifier_name");
            String place_point = intent.getStringExtra("place_point_name");
            String type_point = intent.getStringExtra("type_point_name");
            String value = intent.getStringExtra("value");

            inputNodeCode.setText(node_code);
            inputModifier.setText(modifier);
            inputPlacePoint.setText(place_point);
            inputTypePoint.setText(type_point);
            inputValue.setText(value);

        }

    }

    @Override
    public void onClick(View v) {

        // Every clicked view is compared against each button in turn, so one click runs at most
        // one branch.
        if(v == btnSaveMeasure) {
            try {
                // inputValue.length() counts the raw characters, while saveMeasure trims the text
                // before storing it.
                if (mTypePointID == null || mPlacePointID == null || mNodeCodeID == null || mModifierID == null
                        || inputValue.length() == 0) {

                    Toast.makeText(this, "Не все данные заполнены", Toast.LENGTH_SHORT).show();

                } else {
                    saveMeasure();
                }
            }catch (NullPointerException e){
                e.printStackTrace();
                CommonFunctions.showErrorClip(getApplicationContext(), getSupportFragmentManager(), e);
            }
        }

        // The four picker branches differ only in the "tag" argument and the fragment tag. The
        // "tag" value must match a case label in onSelectedData or the selection is ignored.
        if(v == btnAddNodeCode){

            Bundle arguments = new Bundle();
            arguments.putString("tag", "NODE_CODE");

            DialogFragment df = new DialogMeasures();
            df.setArguments(arguments);
            // DialogMeasures is an android.app.DialogFragment, so it has to be shown with the
            // platform getFragmentManager rather than the support manager.
            df.show(getFragmentManager(), "TAG_DIALOG_MEASURES");

        }
        if(v == btnAddModifier){
            Bundle arguments = new Bundle();
            arguments.putString("tag", "MODIFIER");

            DialogFragment df = new DialogMeasures();
            df.setArguments(arguments);
            df.show(getFragmentManager(), "TAG_DIALOG_MODIFIER");
        }
        if(v == btnAddPlacePoint){
            Bundle arguments = new Bundle();
            arguments.putString("tag", "PLACE_POINT");

            DialogFragment df = new DialogMeasures();
            df.setArguments(arguments);
            df.show(getFragmentManager(), "TAG_DIALOG_PLACE_POINT");

        }
        if(v == btnAddTypePoint){
            Bundle arguments = new Bundle();
            arguments.putString("tag", "TYPE_POINT");

            DialogFragment df = new DialogMeasures();
            df.setArguments(arguments);
            df.show(getFragmentManager(), "TAG_DIALOG_TYPE_POINT");


        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The action-bar up arrow acts like the back key; the superclass result is still returned
        // for every item.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the row from the stored ids and the trimmed value. The column list passed to insertSP
     * must name the same keys put into val.
     */
    private void saveMeasure(){

        ContentValues val = new ContentValues();
        val.put("equipment_id", mEquipmentID);
        val.put("node_code_id", mNodeCodeID);
        val.put("place_point_id", mPlacePointID);
        val.put("modifier_id", mModifierID);
        val.put("type_point_id", mTypePointID);
        val.put("value", inputValue.getText().toString().trim());
        // The timestamp is taken at save time, not when the screen opened.
        val.put("measure_date", DateFormat.getCurrentDateAndTime());

        sql.insertSP("monitor_equipment_change_tab",
                "equipment_id, node_code_id, place_point_id, modifier_id, type_point_id, value, measure_date", val);

        // Closing returns to the previous screen. MonitorMeasureList reloads its list in
        // onRestart, so the new row appears there.
        onBackPressed();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    /**
     * Stores the picked id and shows its name for the matching field; calling it again for the
     * same tag overwrites the earlier choice, and unknown tags do nothing.
     */
    @Override
    public void onSelectedData(String resultTag, String resultID, String resultName) {
        switch (resultTag){
            case "NODE_CODE":
                mNodeCodeID = resultID;
                inputNodeCode.setText(resultName);
                break;
            case "MODIFIER":
                mModifierID = resultID;
                inputModifier.setText(resultName);
                break;
            case "PLACE_POINT":
                mPlacePointID = resultID;
                inputPlacePoint.setText(resultName);
                break;
            case "TYPE_POINT":
                mTypePointID = resultID;
                inputTypePoint.setText(resultName);
                break;
            default:
                break;
        }
    }
}
