package com.lorrirex.selfie2.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A plain message with a title and an OK button that closes it.
 */
public class ShareCommonDialog extends AlertDialog {

    public ShareCommonDialog(Activity activity, String title, String message) {
        super(activity);
        setTitle(title);
        setMessage(message);
        setButton(BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
