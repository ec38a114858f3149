package com.quareria.calllogger.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.quareria.calllogger.ApplicationR;
import com.quareria.calllogger.R;

/**
 * Asks for the user's agreement to call logging. It can't be dismissed: Accept records the
 * agreement, Decline closes the activity.
 */
public class AgreementRequestDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps can't dismiss it, so the user must pick a button.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // AlertDialog buttons close the dialog after their listener runs.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.agreement_title)
                .setMessage(R.string.agreement_message)
                .setPositiveButton(R.string.agreement_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((ApplicationR) getActivity().getApplication()).getDataFactory().getPreferences()
                                .putAgreementAccepted(true);
                    }
                })
                .setNegativeButton(R.string.agreement_decline, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining records nothing; it only closes the activity.
                        getActivity().finish();
                    }
                })
                .create();
    }
}
