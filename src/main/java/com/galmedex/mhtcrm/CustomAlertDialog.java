/*
 * Shows a message in a platform alert dialog whose single OK button only closes it.
 */
package com.galmedex.mhtcrm;

import android.app.AlertDialog;
import android.content.Context;

public class CustomAlertDialog {

    public static void showDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
