// Stand-in for the perfectgames UI LoadingDialog: a progress dialog whose message setText sets.
package com.perfectgames.ui;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public void setText(String text) {
        setMessage(text);
    }
}
