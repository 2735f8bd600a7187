// Stand-in for the perfectgames SDK's Util: coloured toasts become plain toasts of their text.
package com.perfectgames.mysdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

public class Util {

    public static void showGreenToast(String text) {
        show(text);
    }

    public static void showRedToast(String text) {
        show(text);
    }

    public static void showYellowToast(String text) {
        show(text);
    }

    public static void showBlueToast(String text) {
        show(text);
    }

    public static void showRedToastWithIcon(String text, int icon) {
        show(text);
    }

    // Opens the system settings page of this app.
    public static void showPermissionSetting(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }

    private static void show(String text) {
        Toast.makeText(MySdk.app, text, Toast.LENGTH_SHORT).show();
    }
}
