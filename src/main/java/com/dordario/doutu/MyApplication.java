/*
 * Runs once when the process starts. It keeps itself in a static field, points LeanCloud's caches
 * at folders under the app's files directory and starts LeanCloud with its id, key and server. It
 * then prepares State (settings, template images and favourite folders), creates the QQ and WeChat
 * clients, and finally starts login. The static getters return null until onCreate has set the
 * instance. The ad methods only pass their arguments to mSdk.
 */
package com.dordario.doutu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.dordario.doutu.Tool.Share;
import com.dordario.doutu.data.State;
import com.dordario.doutu.pof.PofItemInfo;
import com.dordario.doutu.wxapi.WX;
import com.perfectgames.mysdk.MySdk;
import com.perfectgames.mysdk.VideoCallBack;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.List;

import cn.leancloud.cache.InMemorySetting;
import cn.leancloud.core.AppConfiguration;
import cn.leancloud.core.LeanCloud;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Sets up the backend, the saved settings, the templates, the favourite folders and the sign-in
 * SDKs, and hands the ad calls on to mSdk.
 */
public class MyApplication extends Application {
    /**
     * Set first in onCreate, before anything that calls getContext, such as Data.getInstance.
     */
    private static MyApplication instance;
    public static MySdk mSdk;

    public static Context getContext() {
        return instance;
    }

    public static MyApplication get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mSdk = new MySdk(this);

        // The server address, id and key are settings; a system property of the same name wins.
        String dir = getFilesDir().getAbsolutePath() + "/leancloud/";
        // Six cache folders, all under files/leancloud/, plus an in-memory settings store.
        AppConfiguration.configCacheSettings(dir + "doc/", dir + "file/", dir + "command/",
                dir + "analytics/", dir + "query/", dir + "important/", new InMemorySetting());
        // The scheduler creator returns Android's main thread, so LeanCloud results reach
        // observers there and they can update views directly.
        AppConfiguration.config(true, () -> AndroidSchedulers.mainThread());
        LeanCloud.initialize(setting("leancloud.app_id", R.string.leancloud_app_id),
                setting("leancloud.app_key", R.string.leancloud_app_key),
                setting("leancloud.server", R.string.leancloud_server));

        State state = State.getInstance();
        state.init();
        state.initImgDatas(this);
        // The returned folder list may be null, and only a non-null one is appended to State's
        // list.
        List<PofItemInfo> folders = state.updatePackageInfo();
        if (folders != null) {
            state.getPackageInfoList().addAll(folders);
        }
        Share.tencent = Tencent.createInstance(getString(R.string.qq_app_id), this);
        WX.api = WXAPIFactory.createWXAPI(this, AppConstant.WX_APP_ID, true);
        WX.api.registerApp(AppConstant.WX_APP_ID);
        // Login starts last, after LeanCloud and both sign-in clients exist.
        state.startLogin();
    }

    public String setting(String name, int resId) {
        return System.getProperty(name, getString(resId));
    }

    public void showRewardVideo(Activity activity, VideoCallBack callBack) {
        mSdk.showRewardVideo(activity, callBack);
    }

    public void loadBannerAd(Activity activity, ViewGroup container) {
        mSdk.loadBannerAd(activity, container);
    }

    public void showSaveInterAd(Activity activity) {
        mSdk.showSaveInterAd(activity);
    }
}
