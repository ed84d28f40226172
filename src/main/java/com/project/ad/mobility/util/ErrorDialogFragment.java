/*
 * Shows an error message in an alert dialog with an OK button and a button that copies the text to
 * the clipboard. newInstance stores the message in the fragment's arguments bundle, and
 * onCreateDialog reads it back, so instances should be created through newInstance.
 */
package com.project.ad.mobility.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

public class ErrorDialogFragment extends DialogFragment {

    /**
     * This is the bundle key that both newInstance and onCreateDialog use.
     */
    private static final String ARG_MESSAGE = "message";

    public static ErrorDialogFragment newInstance(String message) {
        //Переданый сюда message будет отображен в диалоге
        //Если нужно передавать текст исключения, его можно забрать, используя e.getMessage()
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String message = getArguments().getString(ARG_MESSAGE);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("Ошибка")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();

        // getButton returns the button only after the dialog is shown, so the copy listener is
        // attached in the show callback and not while the dialog is built.
        dialog.setOnShowListener(dlg -> {
            //обработчик, заданный прямо на кнопке, не закрывает диалог при нажатии
            Button copyButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            copyButton.setOnClickListener(v -> copyTextToClipboard(message));

        });

        //кнопка копирования; пустой обработчик заменяется в setOnShowListener(...)
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Копировать текст", (dialogInterface, i) -> { });
        return dialog;
    }

    /**
     * Puts the message on the system clipboard as plain text, labelled with the dialog title, and
     * confirms with a short toast.
     */
    private void copyTextToClipboard(String message) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Ошибка", message);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(getActivity(), "Текст ошибки скопирован в буфер обмена", Toast.LENGTH_SHORT).show();
    }
}
