/*
 * Holds app-wide state in one lazily created instance: preference-backed settings, the logged-in
 * user, cached sticker and voice package data, image templates loaded from assets, and the image
 * being edited. init() must run before any preference getter or setter, because it opens the
 * config and unlock preference files and the shared editor. Login runs in two steps on a
 * background thread. First the cached user's session token is revalidated. Then
 * updateCurrentUser(LCUser) makes sure a userInfo object exists, and checkUserInfo refetches the
 * user and sets isLogin.
 */
package com.dordario.doutu.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.ArrayMap;

import cn.leancloud.LCObject;
import cn.leancloud.LCUser;

import com.alibaba.fastjson.JSON;
import com.dordario.doutu.Data;
import com.dordario.doutu.MyApplication;
import com.dordario.doutu.canvastext.FontCache;
import com.dordario.doutu.leancloud.LCObserver;
import com.dordario.doutu.pof.PofInfo;
import com.dordario.doutu.pof.PofItemInfo;
import com.dordario.doutu.pof.PofManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class State {
    private static State instance;

    public SharedPreferences configPreferences;
    SharedPreferences lockedPreferences;
    public SharedPreferences operatePreferences;//当前账号的操作记录，未登录为null
    SharedPreferences.Editor configEditor;

    public boolean isLogin = false;//是否登陆
    public boolean isLoginFail = false;
    public UserData currUserData;

    public int limitOrSkip = 20;
    /**
     * Holds 2000 only until init() replaces it with the stored value, which is kept within
     * 0..10000.
     */
    private int delay=2000 ;

    public Data.ImgData getCurrentImgData() {
        return currentImgData;
    }

    public void setCurrentImgData(Data.ImgData currentImgData) {
        this.currentImgData = currentImgData;
    }

    private Data.ImgData currentImgData;

    public List<String> tags = new ArrayList<>();
    public String key;
    public boolean hasSend = false;
    public boolean isAllow = true;
    private List<PackageData> favoritesList = new ArrayList<>();
    private List<PofItemInfo> pofItemInfoList = new ArrayList<>();

    public boolean hasVoice = false;
    public boolean isNoticeShow = false;

    public boolean voiceOpen = false;


    public InitData currentData;
    public InitData[] initDates;

    /**
     * Stored in the config preferences; getLoginType returns an empty string until a type has been
     * set.
     */
    public void setLoginType(String type) {
        configEditor.putString("login_type", type).apply();
    }

    public String getLoginType() {
        return configPreferences.getString("login_type", "");
    }

    private Bitmap currentBitmap;

    public Bitmap getCurrentBitmap() {
        return currentBitmap;
    }

    /**
     * Recycles the previous bitmap before replacing it, so callers must stop drawing an old bitmap
     * once a new one is set; passing the bitmap already held would recycle the one being stored.
     */
    public void setCurrentBitmap(Bitmap currentBitmap) {
        if (this.currentBitmap != null) {
            this.currentBitmap.recycle();
        }
        this.currentBitmap = currentBitmap;
    }

    /**
     * Caches keyed by package id; setting an existing id replaces its entry, and a lookup miss
     * returns null.
     */
    private ArrayMap<String, StickPackageData> mStickPackageDataMap = new ArrayMap<>();
    private ArrayMap<String, PackageData> mVoicePackageDataMap = new ArrayMap<>();

    public StickPackageData getPackageData(String pid) {
        return mStickPackageDataMap.get(pid);
    }

    public void setPackageData(String pid, StickPackageData data) {
        mStickPackageDataMap.put(pid, data);
    }

    public PackageData getVoicePackageData(String pid) {
        return mVoicePackageDataMap.get(pid);
    }

    public void setVoicePackageData(String pid, PackageData data) {
        mVoicePackageDataMap.put(pid, data);
    }

    /**
     * Parsed in order by initImgDatas, so initDates[i] matches fileNames[i]: 21 body files come
     * first, then 3 face files.
     */
    private String[] fileNames = { "imgjson/body1.json", "imgjson/body2.json", "imgjson/body3.json",
            "imgjson/body4.json", "imgjson/body5.json", "imgjson/body6.json", "imgjson/body7.json",
            "imgjson/body8.json", "imgjson/body9.json", "imgjson/body10.json", "imgjson/body11.json",
            "imgjson/body12.json", "imgjson/body13.json", "imgjson/body14.json", "imgjson/body15.json",
            "imgjson/body16.json", "imgjson/body17.json", "imgjson/body18.json", "imgjson/body19.json",
            "imgjson/body20.json", "imgjson/body21.json", "imgjson/face1.json", "imgjson/face2.json",
            "imgjson/face3.json",
    };

    /**
     * The first entry is an empty path, which initImgDatas passes to FontCache like the others.
     */
    public String[] fontPathList = new String[] { "", "fonts/font_00.TTF", "fonts/font_01.TTF",
            "fonts/font_02.TTF", "fonts/font_03.TTF", "fonts/font_04.TTF", "fonts/font_05.TTF",
            "fonts/font_06.TTF" };

    /**
     * FontCache.get is called only to fill the cache, and the fonts it returns are not kept here.
     * initDates is then rebuilt from scratch, so a second call rereads every asset.
     */
    public void initImgDatas(Context context) {
        for (int i = 0; i < fontPathList.length; i++) {
            FontCache.get(context, fontPathList[i]);
        }


        initDates = new InitData[fileNames.length];

        for (int i = 0; i < fileNames.length; i++) {
            initDates[i] = readJson(context, fileNames[i]);
        }
    }

    private String SETTING_FILE = "voice_settings";
    private String OPEN_SETTING_TIME = "open_setting_time";

    public int getOpenSettingTime() {
        return configPreferences.getInt(OPEN_SETTING_TIME, 0);
    }

    public void setOpenSettingTime(int time) {
        configEditor.putInt(OPEN_SETTING_TIME, time).apply();
    }

    public boolean isFloatOpen() {
        return configPreferences.getBoolean("open_float", false);

    }

    public void switchFloat(boolean open) {
        this.configEditor.putBoolean("open_float", open).apply();
    }

    /**
     * Opens the config and unlock preference files and the shared editor that every preference
     * accessor here depends on. A missing stored delay becomes 1000, and so does an out-of-range
     * one such as 20000.
     */
    public void init() {
        configPreferences = MyApplication.getContext().getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE);
        lockedPreferences = MyApplication.getContext().getSharedPreferences("video_lock", Context.MODE_PRIVATE);
        configEditor = configPreferences.edit();

        delay = configPreferences.getInt("delay", 1000);
        if (delay < 0 || delay > 10000) {
            delay = 1000;

        }
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static State getInstance() {
        if (instance == null) {
            instance = new State();

        }
        return instance;
    }


    public List<PackageData> getFavoritesList() {
        return favoritesList;
    }

    public List<PofItemInfo> getPackageInfoList(){
        return pofItemInfoList;
    }

    /**
     * Does nothing without a cached user; otherwise it revalidates the session token off the main
     * thread and passes the result to LoginObserver.
     */
    public void startLogin() {
        LCUser user = LCUser.getCurrentUser();
        if (user != null) {
            new Thread(() -> LCUser.becomeWithSessionTokenInBackground(user.getSessionToken())
                    .subscribe(new LoginObserver(State.this))).start();
        }
    }

    /**
     * Runs the same revalidation as startLogin, but the result goes to UpdateUserObserver and from
     * there to updateCurrentUser(LCUser).
     */
    public void updateCurrentUser() {
        LCUser user = LCUser.getCurrentUser();
        if (user != null) {
            new Thread(() -> LCUser.becomeWithSessionTokenInBackground(user.getSessionToken())
                    .subscribe(new UpdateUserObserver(State.this))).start();
        }
    }


    /**
     * Works on getInstance() rather than this. When the user has no userInfo object, one is built
     * from the user and attached, and the user is saved before checkUserInfo runs. A save error is
     * dropped, so checkUserInfo is not reached and isLogin keeps its value.
     */
    final void updateCurrentUser(LCUser user) {
        getInstance().currUserData = new UserData(user);
        if (getInstance().currUserData.getUserInfo() == null) {
            getInstance().currUserData.setUserInfo(new UserInfoData().setUser(user).getUserInfo())
                    .save(new LCObserver<LCObject>() {

                        @Override
                        public void onNext(LCObject userInfo) {
                            checkUserInfo(user);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });

        } else {
            checkUserInfo(user);
        }
    }

    /**
     * Returns null when PofManager gives a null or empty list; the result is not stored in
     * pofItemInfoList.
     */
    public  List<PofItemInfo> updatePackageInfo(){

        List<PofInfo> pofInfos= PofManager.getInstance().getPackageFileList();
        int num=pofInfos==null?0:pofInfos.size();
        if(num==0)return null;
        return PofItemInfo.generatePofItemInfos(pofInfos);
    }

    /**
     * Refetches the user with its userImg and userInfo keys and replaces currUserData with the
     * result. isLogin becomes true only when the account is neither deleted nor cancelled. It is
     * never set back to false here, and a fetch error leaves everything unchanged.
     */
    private  void checkUserInfo(LCUser user) {
        user.fetchInBackground("userImg,userInfo").subscribe(new LCObserver<LCObject>() {
           
            @Override
            public void onNext(LCObject fetchedUser) {
                if (fetchedUser != null) {
                    
                    getInstance().currUserData = new UserData((LCUser)fetchedUser);
                    if(!getInstance().currUserData.isDel()&&!getInstance().currUserData.isCancelled()){
                        getInstance().isLogin = true;

                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }


    public void sendMsg(String[] lists, String message, int pushType, String title) {
    }


    /**
     * False while no user data has been loaded.
     */
    public boolean isCurrentVIPUser() {
        return currUserData == null ? false : currUserData.isVIP();
    }

    //未在本机解锁的都算锁定
    public boolean isLocked(String id) {
        return !lockedPreferences.getBoolean(id, false);
    }

    public void unLock(String id) {
        lockedPreferences.edit().putBoolean(id, true).apply();
    }

    //当前账号是否标记过该包
    public boolean isMarked(String id) {
        // Short-circuits to false while no account preferences are open, so they are never read
        // when logged out.
        return operatePreferences != null && operatePreferences.getBoolean(id, false);
    }

    public boolean getPrivacy(){
        return configPreferences.getBoolean("show_privacy", false);
    }

    public void setPrivacy() {
        // Uses commit, so this write reaches disk before the method returns, unlike the apply
        // calls elsewhere.
        configEditor.putBoolean("show_privacy",true).commit();
    }

    public int getDelay() {
        return delay;
    }

    /**
     * Out-of-range input such as -5 or 12000 is replaced by 3000, which is both kept in memory and
     * stored for init() to read later.
     */
    public void saveDelay(int setDelay) {

        if (setDelay < 0 || setDelay > 10000) {
            setDelay = 3000;
        }
        this.delay =setDelay;
        this.configEditor.putInt("delay", setDelay).apply();
    }



    /**
     * Lines are joined without separators before fastjson parses them. On an IOException the stack
     * trace is printed and a fresh empty InitData is returned instead of null.
     */
    private InitData readJson(Context context, String filename) {
        StringBuilder sb = new StringBuilder();
        InitData initData = new InitData();
        AssetManager am = null;
        try {
            am = context.getAssets();
            InputStream inputStream = am.open(filename);
            BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
            bf.close();
            initData = JSON.parseObject(sb.toString(), InitData.class);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return initData;
    }


    /**
     * Always false; nothing in this class changes it.
     */
    public boolean isTeenMode() {
        return false;
    }

}
