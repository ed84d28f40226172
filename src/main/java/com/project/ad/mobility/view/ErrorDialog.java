package com.project.ad.mobility.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.project.ad.mobility.db.SqlOperation;

import java.util.Map;

/**
 * Shows err_code and err_msg of the request_tab row given by the "request_id" argument.
 */
public class ErrorDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String requestID = getArguments().getString("request_id");

        SqlOperation sql = new SqlOperation(getActivity());
        Map<String, String> mp = sql.getSP("SELECT ifnull(err_code, '') err_code, ifnull(err_msg, '') err_msg FROM request_tab WHERE request_id = ?",
                new String[]{requestID});

        return new AlertDialog.Builder(getActivity())
                .setTitle("Ошибка")
                .setMessage("Код: " + mp.get("err_code") + "\n" + mp.get("err_msg"))
                .setPositiveButton("OK", null)
                .create();
    }
}
