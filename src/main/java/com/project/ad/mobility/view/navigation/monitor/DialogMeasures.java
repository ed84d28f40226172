/*
 * Shows a full-screen search dialog for picking one entry from one of four lookup tables: node
 * codes, modifiers, measurement places or measurement types. The table is chosen by the "tag"
 * argument. In onCreateView the tag sets the title and loads an unfiltered first list, and the
 * search button reruns that table's query with the typed text as a substring filter. Each query
 * maps rows into MeasureSearchModel and installs a new adapter, which receives this fragment and
 * the tag. closeDialog passes the chosen tag, id and name to the host activity through the
 * PassingData reference captured in onAttach, and then runs dismissal handling.
 */
package com.project.ad.mobility.view.navigation.monitor;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.project.ad.mobility.R;
import com.project.ad.mobility.adapters.monitorapp.measures.MeasureSearchAdapter;
import com.project.ad.mobility.db.SqlOperation;
import com.project.ad.mobility.model.monitorapp.measures.MeasureSearchModel;
import com.project.ad.mobility.util.PassingData;

import java.util.ArrayList;
import java.util.Map;

public class DialogMeasures extends DialogFragment {
    RecyclerView recyclerView;
    MeasureSearchAdapter adapter;
    ArrayList<MeasureSearchModel> search_model;
    SqlOperation sql;
    EditText inputSearchText;
    Button btnSearch;

    // Tag
    private String sTAG;

    TextView tvDialogTitle;

    /**
     * Host activity seen as PassingData; it stays null when the activity does not implement that
     * interface.
     */
    private PassingData mCallback;

    @Override
    public void onStart() {
        // Stretches the dialog window to match the parent in both width and height once the dialog
        // exists.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sql = new SqlOperation(getActivity());
        sTAG = getArguments().getString("tag");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );
        View v = inflater.inflate(R.layout.dialog_monitor_measures, null);
        tvDialogTitle = (TextView) v.findViewById(R.id.tv_dialog_measures_title);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_dialog_measures);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),  DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        GridLayoutManager gridLayout = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayout);

        // The initial load passes an empty string, which becomes the pattern "%%" and matches
        // every row whose code or name is non-null.
        switch (sTAG) {
            case "NODE_CODE":
                tvDialogTitle.setText("Добавление Кода узла");
                showResultNodeCode("");
                break;
            case "MODIFIER":
                tvDialogTitle.setText("Добавление Модификаций");
                showResultModifier("");
                break;
            case "PLACE_POINT":
                tvDialogTitle.setText("Добавление Места измерений");
                showResultPlacePoint("");
                break;
            case "TYPE_POINT":
                tvDialogTitle.setText("Добавление Тип Измерений");
                showResultTypePoint("");
                break;
        }

        inputSearchText = (EditText) v.findViewById(R.id.et_dialog_measures_search_text);
        btnSearch = (Button) v.findViewById(R.id.btn_dialog_measures_search);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the same four tags as the switch above; the search text is read at click
                // time, so each press filters by the current input.
                if(sTAG.equals("NODE_CODE")) {
                    showResultNodeCode(inputSearchText.getText().toString());
                } else if (sTAG.equals("MODIFIER")) {
                    showResultModifier(inputSearchText.getText().toString());
                } else if (sTAG.equals("PLACE_POINT")) {
                    showResultPlacePoint(inputSearchText.getText().toString());
                } else if (sTAG.equals("TYPE_POINT")) {
                    showResultTypePoint(inputSearchText.getText().toString());
                }
            }
        });

        Button btnCloseDialog = (Button) v.findViewById(R.id.btn_dialog_measures_close);
        btnCloseDialog.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().cancel();

            }
        });
        return v;
    }

    /**
     * Wraps the text in % so it matches as a substring of either column; for example "pump"
     * becomes "%pump%". The same pattern is bound twice because the query has two placeholders.
     */
    private void showResultTypePoint(String searchText) {
        String param = "%"+searchText+"%";
        String query = "SELECT * FROM type_point_tab WHERE type_point_code like ? OR type_point_name like ?";

        ArrayList<Map<String, String>> searchResult = sql.readSP(query, new String[]{param, param});
        search_model = new ArrayList<>();
        MeasureSearchModel model ;
        for (Map<String, String> mp : searchResult){
            model = new MeasureSearchModel(mp.get("type_point_id"), mp.get("type_point_name"), mp.get("type_point_code"), mp.get("is_active"));
            search_model.add(model);
        }
        // The adapter is replaced even when no rows match, so an empty search clears the list.
        adapter = new MeasureSearchAdapter(this, getActivity(), search_model, sql, sTAG);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Same flow as the type search, applied to place_point_tab and its place_point_ columns.
     */
    private void showResultPlacePoint(String searchText) {
        String param = "%"+searchText+"%";
        String query = "SELECT * FROM place_point_tab WHERE place_point_code like ? OR place_point_name like ?";

        ArrayList<Map<String, String>> searchResult = sql.readSP(query, new String[]{param, param});
        search_model = new ArrayList<>();
        MeasureSearchModel model ;
        for (Map<String, String> mp : searchResult){
            model = new MeasureSearchModel(mp.get("place_point_id"), mp.get("place_point_name"), mp.get("place_point_code"), mp.get("is_active"));
            search_model.add(model);
        }
        adapter = new MeasureSearchAdapter(this, getActivity(), search_model, sql, sTAG);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Same flow as the type search, applied to modifier_tab and its modifier_ columns.
     */
    private void showResultModifier(String searchText) {
        String param = "%"+searchText+"%";
        String query = "SELECT * FROM modifier_tab WHERE modifier_code like ? OR modifier_name like ?";

        ArrayList<Map<String, String>> searchResult = sql.readSP(query, new String[]{param, param});
        search_model = new ArrayList<>();
        MeasureSearchModel model ;
        for (Map<String, String> mp : searchResult){
            model = new MeasureSearchModel(mp.get("modifier_id"), mp.get("modifier_name"), mp.get("modifier_code"), mp.get("is_active"));
            search_model.add(model);
        }
        adapter = new MeasureSearchAdapter(this, getActivity(), search_model, sql, sTAG);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Same flow as the type search, applied to node_code_tab. The name column is tested first
     * here, but both placeholders get the same pattern, so the order has no effect.
     */
    private void showResultNodeCode(String searchText) {
        String param = "%"+searchText+"%";
        String query = "SELECT * FROM node_code_tab WHERE node_code_name LIKE ? OR node_code LIKE ?";

        ArrayList<Map<String, String>> searchResult = sql.readSP(query, new String[]{param, param});
        search_model = new ArrayList<>();
        MeasureSearchModel model ;
        for (Map<String, String> mp : searchResult){
            model = new MeasureSearchModel(mp.get("node_code_id"), mp.get("node_code_name"), mp.get("node_code"), mp.get("is_active"));
            search_model.add(model);
        }

        adapter = new MeasureSearchAdapter(this, getActivity(), search_model, sql, sTAG);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        final Activity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mCallback = (PassingData) activity;
        } catch (ClassCastException e) {
            Log.d("MyDialog",
                    "Activity doesn't implement the ISelectedData interface");
        }
    }

    /**
     * Reports the selection to the host first and then runs dismissal handling. The host must
     * implement PassingData, since mCallback is used here without a check.
     */
    public void closeDialog(String tag, String id, String name) {
        mCallback.onSelectedData(tag, id, name);
        onDismiss(getDialog());
    }
}
