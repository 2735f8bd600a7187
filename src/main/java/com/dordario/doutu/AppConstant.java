package com.dordario.doutu;

public class AppConstant {
    // Placeholders: the app's real WeChat ids are not part of this source.
    public static final String WX_APP_ID = "wx0000000000000000";
    public static final String WX_MCH_ID = "0000000000";
    public static final String WX_APP_SECRET = "00000000000000000000000000000000";

    /**
     * Drawable id for a user's gender; 0 (no image) when none is set. The placeholder art has no
     * gender icons, so every set gender gets the default head.
     */
    public static int getGenderIcon(String gender) {
        return gender == null ? 0 : R.drawable.user_default;
    }
}
