/*
 * Static helpers used across the app's screens. They bootstrap login into the State singleton,
 * check and request permissions, and show gating dialogs for login, VIP and locked packages. They
 * also build LeanCloud queries for voice packages, sticker packs, favorites and dramas, and do
 * small view and number formatting. login leads to checkUserInfo, which sets the login flag and
 * per-user preferences and then fills the favorites list asynchronously; a failure at any stage
 * ends in setLoginFail, which clears the current user. getPackageQuery and getStickPackageQuery
 * start from their "All" variants and add extra filters.
 */
package com.dordario.doutu.Tool;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.leancloud.LCObject;
import cn.leancloud.LCQuery;
import cn.leancloud.LCUser;

import com.dordario.doutu.LoginActivity;
import com.dordario.doutu.MyApplication;
import com.dordario.doutu.MySettingFragment;
import com.dordario.doutu.PacketActivity;
import com.dordario.doutu.StickPacketActivity;
import com.dordario.doutu.VIPActivity;
import com.dordario.doutu.data.PackageData;
import com.dordario.doutu.data.State;
import com.dordario.doutu.data.StickPackageData;
import com.dordario.doutu.data.UserData;
import com.dordario.doutu.data.UserInfoData;
import com.dordario.doutu.leancloud.LCObserver;
import com.dordario.doutu.pof.PofInfo;
import com.dordario.doutu.pof.PofItemInfo;
import com.dordario.doutu.pof.PofManager;
import com.dordario.doutu.ui.MyDialog;
import com.perfectgames.mysdk.Util;
import com.perfectgames.mysdk.VideoCallBack;
import com.perfectgames.ui.LoadingDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 各种工具
 */
public class MyUtil {

    /**
     * Returns true only when the package manager resolves pkg. A null or empty name returns false
     * at once, and NameNotFoundException is the normal not-installed answer, not an error.
     */
    public static boolean checkApk(String pkg) {
        if (pkg == null || "".equals(pkg))
            return false;
        try {
            MyApplication.getContext().getPackageManager().getApplicationInfo(pkg, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Replaces State's current user at once, so currUserData is non-null while the network calls
     * run, but isLogin is only set later by checkUserInfo. When the user has no linked info
     * object, one is saved first, and checkUserInfo runs only after that save succeeds.
     */
    public static void login(LCUser user) {
        State.getInstance().currUserData = new UserData(user);
        //如果userInfo为空创建一个
        if (State.getInstance().currUserData.getUserInfo() == null) {
            // The chain builds a new info object for this user, attaches it to currUserData and
            // saves it. Only whether the save succeeds matters; the returned object o is ignored.
            State.getInstance().currUserData.setUserInfo(new UserInfoData().setUser(user).getUserInfo()).save(new LCObserver<LCObject>() {
                @Override
                public void onNext(LCObject o) {
                    checkUserInfo(user);
                }

                @Override
                public void onError(Throwable e) {
                    setLoginFail();
                }
            });
        } else {
            checkUserInfo(user);
        }

    }

    //请求录音权限
    public static boolean checkRecordPermission(Activity context, int code) {
        // Returns true only when RECORD_AUDIO is already granted. Otherwise it starts the system
        // request with the caller's code and returns false, so the caller continues in its
        // permission-result callback by matching that code.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.RECORD_AUDIO}, code);
            return false;
        }
        return true;
    }

    //显示权限对话框
    public static void showPermissionDialog(Context context, String msg) {
        // The message gets a fixed suffix pointing to the app's permission settings. Confirm
        // dismisses and opens that settings screen through Util; back only dismisses.
        MyDialog dialog = new MyDialog(context);
        dialog.setTitleText("权限申请");
        dialog.setContentText(msg + "，请到“设置”>“应用”>“权限”中配置权限。");
        dialog.setBackOnClickListener(() -> {
            dialog.dismiss();
        });
        dialog.setDetermineOnClickListener(() -> {
            dialog.dismiss();
            Util.showPermissionSetting(context);
        });
        dialog.show();
    }

    /**
     * Fetches the user again with the userImg and userInfo pointers and rebuilds currUserData from
     * the fetched copy, so State holds the populated fields. A deleted or cancelled account, a
     * null result, or a fetch error all end in setLoginFail.
     */
    private static void checkUserInfo(LCUser user) {
        user.fetchInBackground("userImg,userInfo").subscribe(new LCObserver<LCObject>() {
            @Override
            public void onNext(LCObject fetchedUser) {
                if (fetchedUser != null) {
                    State.getInstance().currUserData = new UserData((LCUser) fetchedUser);
                    if (!State.getInstance().currUserData.isDel() && !State.getInstance().currUserData.isCancelled()) {
                        State.getInstance().isLogin = true;
                        // The operation preferences file is named from the account's userId field,
                        // so each account keeps its own records.
                        State.getInstance().operatePreferences = MyApplication.getContext().getSharedPreferences("operate_" + user.get("userId"), Context.MODE_PRIVATE);
                        // Once the file holds more than 500 entries it is wiped entirely rather
                        // than trimmed: 501 keys become 0. apply writes in the background.
                        if (State.getInstance().operatePreferences.getAll().size() > 500) {
                            State.getInstance().operatePreferences.edit().clear().apply();
                        }
                        // Clearing before the query keeps a repeated login from appending a second
                        // copy. Results arrive later, so the list can be briefly empty after
                        // login.
                        State.getInstance().getFavoritesList().clear();
                        LCQuery<LCObject> query = getFavQuery(user);
                        // Ascending createdAt order adds favorites oldest first.
                        query.addAscendingOrder("createdAt");
                        query.findInBackground().subscribe(new LCObserver<List<LCObject>>() {
                            @Override
                            public void onNext(List<LCObject> list) {
                                for (int i = 0; i < list.size(); i++) {
                                    State.getInstance().getFavoritesList().add(new PackageData(list.get(i)));
                                }
                            }
                        });
                        // The success toast appears once the account checks pass, before the
                        // favorites query returns.
                        Util.showGreenToast("登录成功");
                    } else {
                        setLoginFail();
                    }
                } else {
                    setLoginFail();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                setLoginFail();
            }
        });
    }

    /**
     * Clears the user and login flag and sets isLoginFail, which marks a failed attempt separately
     * from simply being logged out.
     */
    private static void setLoginFail() {
        State.getInstance().isLogin = false;
        State.getInstance().currUserData = null;
        State.getInstance().isLoginFail = true;
        Util.showRedToast("登录失败");
    }

    /**
     * Cached status bar height in pixels. Zero means not looked up yet, so a failed lookup is
     * retried on every call.
     */
    static int mStatusBarHeight;

    /**
     * Looks up the platform's status_bar_height dimen by name and returns 0 when no such resource
     * is found.
     */
    public static int getStatusBarHeight(Context context) {
        if (mStatusBarHeight == 0) {
            int resourceId = context.getResources()
                    .getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                mStatusBarHeight = context.getResources()
                        .getDimensionPixelSize(resourceId);
            }
        }
        return mStatusBarHeight;
    }

    /**
     * From API 23 up, requests only the permissions not yet granted, under fixed request code 100,
     * and requests nothing when all are granted. Below API 23 it does nothing.
     */
    public static void requestAccess(Activity context, String[] permissions) {
        //运行时权限
        List<String> deniedPermissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String p : permissions) {
                int checkPermission = ContextCompat.checkSelfPermission(context, p);
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(p);
                }
            }
            if (!deniedPermissions.isEmpty()) {
                ActivityCompat.requestPermissions(context, deniedPermissions.toArray(new String[deniedPermissions.size()]), 100);
            }
        }
    }

    static HashMap<String, Boolean> followeeMap = new HashMap<>();

    /**
     * Returns true at once when logged in. Otherwise it shows a prompt whose text is msg plus a
     * fixed needs-login phrase, and returns false, so callers stop the action on false.
     */
    public static boolean showLoginDialog(Context context, String msg) {
        if (State.getInstance().isLogin) return true;
        MyDialog dialog = new MyDialog(context);
        dialog.setTitleText("登录确认");
        dialog.setContentText(msg + "需要登录哟!");
        dialog.setCancelText("取消");
        dialog.setDetermineText("登录");
        dialog.setBackOnClickListener(() -> {
            dialog.dismiss();
        });
        dialog.setDetermineOnClickListener(() -> {
            context.startActivity(new Intent(context, LoginActivity.class));
            dialog.dismiss();
        });
        dialog.show();
        return false;
    }

    /**
     * True only for a non-null current user who is VIP. Anyone else gets a dialog that can open
     * VIPActivity, and the method returns false.
     */
    public static boolean showVIPDialog(Context context) {
        if (State.getInstance().currUserData != null && State.getInstance().currUserData.isVIP()) {
            return true;
        } else {
            MyDialog dialog = new MyDialog(context);
            dialog.setTitleText("VIP功能");
            dialog.setContentText("成为VIP可解锁此功能哟!");
            dialog.setCancelText("取消");
            dialog.setDetermineText("去看看");
            dialog.setBackOnClickListener(() -> {
                dialog.dismiss();
            });
            dialog.setDetermineOnClickListener(() -> {
                context.startActivity(new Intent(context, VIPActivity.class));
                dialog.dismiss();
            });
            dialog.show();
            return false;
        }
    }

    /**
     * Confirm dismisses and then hands off to MySettingFragment.showFloat with true.
     */
    public static void showFloatDialog(Context context) {
        MyDialog dialog = new MyDialog(context);
        dialog.setTitleText("打开悬浮窗")
                .setContentText("您当前没有开启悬浮窗，很多功能将会受影响，是否立即开启")
                .setCancelText("取消")
                .setDetermineText("开启")
                .setBackOnClickListener(() -> {
                    dialog.dismiss();
                }).setDetermineOnClickListener(() -> {
            dialog.dismiss();
            MySettingFragment.showFloat(context, true);
        }).show();
    }

    /**
     * Validates the trimmed name and keeps the dialog open with a warning when it is empty, longer
     * than 12 chars or already used. With 10 or more existing folders (size > 9) creation is
     * refused. A new folder is a PofInfo with an empty voice list and 1; it is saved through
     * PofManager, appended to State's list, and then the adapter is refreshed.
     */
    public static void showAddFavDialog(Context context, RecyclerView.Adapter adapter) {
        MyDialog dialog = new MyDialog(context);
        dialog.setTitleText("新建收藏夹");
        dialog.setContentText(null);
        dialog.setHint("请输入名称(12字内)");
        dialog.setBackOnClickListener(() -> {
            dialog.dismiss();
        });
        dialog.setDetermineOnClickListener(() -> {
            // Length counts Java chars: a 12-char name passes and a 13-char one is rejected.
            if (dialog.getEdit().trim().length() == 0) {
                Util.showYellowToast("名称不能为空");
            } else if (dialog.getEdit().trim().length() > 12) {
                Util.showYellowToast("名称不能超过12个字");
            } else {
                List<PofItemInfo> list = State.getInstance().getPackageInfoList();
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        if (list.get(i).name.equals(dialog.getEdit().trim())) {
                            Util.showRedToast("收藏夹名称已存在");
                            return;
                        }
                    }
                    if (size > 9) {
                        Util.showRedToast("收藏夹数量超过限制");
                        return;
                    }
                    LoadingDialog loadingDialog = new LoadingDialog(context);
                    loadingDialog.show();
                    loadingDialog.setText("正在创建");
                    ArrayList<LCObject> voices = new ArrayList<>();
                    PofInfo pofInfo = new PofInfo(dialog.getEdit().trim(), voices, 1);
                    PofManager.getInstance().savePackageFile(pofInfo);//创建语音包文件
                    PofItemInfo pofItemInfo = PofItemInfo.getPofItemInfo(pofInfo);
                    State.getInstance().getPackageInfoList().add(pofItemInfo);
                    loadingDialog.dismiss();
                    Util.showGreenToast("收藏夹创建成功");
                    dialog.dismiss();
                    adapter.notifyDataSetChanged();
                } else {
                    LoadingDialog loadingDialog = new LoadingDialog(context);
                    loadingDialog.show();
                    loadingDialog.setText("正在创建");
                    ArrayList<LCObject> voices = new ArrayList<>();
                    PofInfo pofInfo = new PofInfo(dialog.getEdit().trim(), voices, 1);
                    PofManager.getInstance().savePackageFile(pofInfo);//创建语音包文件
                    PofItemInfo pofItemInfo = PofItemInfo.getPofItemInfo(pofInfo);
                    State.getInstance().getPackageInfoList().add(pofItemInfo);
                    loadingDialog.dismiss();
                    Util.showGreenToast("收藏夹创建成功");
                    dialog.dismiss();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        dialog.show();
    }

    /**
     * Adds a non-null images filter on top of the non-deleted sticker-type filter from
     * getAllStickPackageQuery.
     */
    public static LCQuery<LCObject> getStickPackageQuery(){
        LCQuery<LCObject> query=getAllStickPackageQuery();
        query.whereNotEqualTo("images",null);
        return query;
    }

    /**
     * A package counts as locked only when all three hold: the data is flagged locked, State still
     * lists it as locked, and the current user is not VIP.
     */
    public static boolean isPackageLock(StickPackageData data) {
        return data.getLock() && State.getInstance().isLocked(data.getObjectId()) && !State.getInstance().isCurrentVIPUser();
    }

    public static boolean isPackageLock(PackageData data) {
        return data.getLock() && State.getInstance().isLocked(data.getObjectId()) && !State.getInstance().isCurrentVIPUser();
    }

    /**
     * Rotates around the view's centre (0.5 relative on both axes), one full turn every 3000 ms.
     * It restarts forever, and the linear interpolator keeps the speed even with no easing between
     * turns.
     */
    public static void playRotationAni(ImageView headImg) {
        Animation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(3000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setInterpolator(new LinearInterpolator());
        headImg.startAnimation(rotate);
    }

    /**
     * Acts only when an animation is attached, and resets the rotation to 0 after clearing it.
     */
    public static void stopAnim(ImageView headImg) {
        if (headImg.getAnimation() != null) {
            headImg.clearAnimation();
            headImg.setRotation(0f);
        }
    }

    /**
     * Below 10000 it returns plain digits. From 10000 up it divides by 10000, rounds half-up to
     * two decimals and appends 万: 123456 gives 12.3456 and then "12.35万". Going through
     * doubleValue drops trailing zeros, so 20000 gives "2.0万".
     */
    public static String getCountString(int count) {
        if (count < 10000) {
            return "" + count;
        } else {
            BigDecimal b = new BigDecimal(count / 10000.0);
            return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "万";
        }
    }

    /**
     * Inherits the non-deleted voice-type filter and includes, drops packages whose voices field
     * is null, and keeps only status 4.
     */
    public static LCQuery<LCObject> getPackageQuery() {
        LCQuery<LCObject> query = getAllPackageQuery();
        query.whereNotEqualTo("voices", null);//去除无音频文件的语音包
        query.whereEqualTo("status", 4);
        return query;
    }

    /**
     * Pulls cover, voices, user, and the user's image and info into the same response, and keeps
     * non-deleted packages of TYPE_VOICES.
     */
    public static LCQuery<LCObject> getAllPackageQuery() {
        LCQuery<LCObject> query = new LCQuery<>("Packages");
        query.include("cover");
        query.include("voices");
        query.include("user");
        query.include("user.userImg");
        query.include("user.userInfo");
        query.whereEqualTo("delete", false);
        query.whereEqualTo("type", PackageData.TYPE_VOICES);
        return query;
    }

    /**
     * Favorites belonging to user that are not deleted and are of TYPE_FAVORITE, with voices
     * included. The raw return type is why checkUserInfo can assign it to LCQuery<LCObject>.
     */
    public static LCQuery getFavQuery(LCUser user) {
        LCQuery query = new LCQuery("Favorites");
        query.include("voices");
        query.whereEqualTo("user", user);
        query.whereEqualTo("delete", false);
        query.whereEqualTo("type", PackageData.TYPE_FAVORITE);
        return query;
    }

    /**
     * A locked package goes through showVideoDialog. Its callback logs an unlock event with the
     * package name, marks the package unlocked in State and hides the lock icon. Otherwise it
     * hides a visible lock, stores the package in State under its object id and opens
     * PacketActivity with that id.
     */
    public static void onPackageClick(Activity context, PackageData packageData, ImageView lock) {
        if (isPackageLock(packageData)) {
            showVideoDialog(context, () -> {
                MyApplication.mSdk.onEvent(context, "unlock", packageData.getPackageName());
                State.getInstance().unLock(packageData.getObjectId());
                lock.setVisibility(View.GONE);
                Util.showGreenToast("语音包解锁成功");
            }, "语音包");
        } else {
            if (lock.getVisibility() == View.VISIBLE) {
                lock.setVisibility(View.GONE);
            }
            Intent intent = new Intent(context, PacketActivity.class);
            intent.putExtra("id", packageData.getObjectId());
            State.getInstance().setVoicePackageData(packageData.getObjectId(), packageData);
            context.startActivity(intent);
        }
    }

    /**
     * The confirm action depends on whether the SDK reports reward ads as open. If open, confirm
     * plays a rewarded video and passes callBack along. If not, the text is replaced with a VIP
     * offer and confirm opens VIPActivity, so callBack never runs on that path.
     */
    public static void showVideoDialog(Activity activity, VideoCallBack callBack, String unlockType) {
        MyDialog dialog = new MyDialog(activity);
        dialog.setTitleText("解锁");
        dialog.setContentText("您好，观看一个精彩短视频解锁该" + unlockType + "？");
        dialog.setCancelText("取消");
        dialog.setDetermineText("解锁");
        dialog.setBackOnClickListener(() -> {
            dialog.dismiss();
        });
        if (MyApplication.mSdk.isRewardAdOpen()){
            dialog.setDetermineOnClickListener(() -> {
                MyApplication.get().showRewardVideo(activity, callBack);
                dialog.dismiss();
            });
        }else {
            dialog.setContentText("您好，成为VIP解锁所有" + unlockType + "？");
            dialog.setCancelText("取消");
            dialog.setDetermineText("全部解锁");
            dialog.setDetermineOnClickListener(() -> {
                activity.startActivity(new Intent(activity, VIPActivity.class));
                dialog.dismiss();
            });
        }
        dialog.show();
    }

    /**
     * Same flow as onPackageClick, but for sticker packs: it uses setPackageData and
     * StickPacketActivity.
     */
    public static void onStickPackageClick(Activity context, StickPackageData packageData, ImageView lock) {
        if (isPackageLock(packageData)) {
            showVideoDialog(context, () -> {
                MyApplication.mSdk.onEvent(context, "unlock", packageData.getPackageName());
                State.getInstance().unLock(packageData.getObjectId());
                lock.setVisibility(View.GONE);
                Util.showGreenToast("表情包解锁成功");
            }, "表情包");
        } else {
            if (lock.getVisibility() == View.VISIBLE) {
                lock.setVisibility(View.GONE);
            }
            Intent intent = new Intent(context, StickPacketActivity.class);
            intent.putExtra("id", packageData.getObjectId());
            State.getInstance().setPackageData(packageData.getObjectId(), packageData);
            context.startActivity(intent);
        }
    }

    /**
     * Defaults to leaving deleted stickers out.
     */
    public static LCQuery<LCObject> getAllStickPackageQuery() {
        return getAllStickPackageQuery(false);
    }

    /**
     * includeDeleted keeps deleted stickers as well. Both variants return only type 0.
     */
    public static LCQuery<LCObject> getAllStickPackageQuery(boolean includeDeleted) {
        LCQuery<LCObject> query = new LCQuery<>("Stickers");
        query.include("cover");
        query.include("images");
        if (!includeDeleted) {
            query.whereEqualTo("delete", false);
        }
        query.whereEqualTo("type", StickPackageData.TYPE_STICKER);
        return query;
    }

    /**
     * All Drama records with cover included, with no filters.
     */
    public static LCQuery<LCObject> getDramaQuery() {
        LCQuery<LCObject> query = new LCQuery<>("Drama");
        query.include("cover");
        return query;
    }

    /**
     * Resolves colorResId through Resources and applies it as a SRC-mode color filter to the
     * existing background, so the TextView must have a background.
     */
    public static void setBgTint(Context context, TextView textView, int colorResId) {
        textView.getBackground().setColorFilter(context.getResources().getColor(colorResId), PorterDuff.Mode.SRC);
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 10dp at density 2.75 gives 27.5 +
     * 0.5, which is 28 px.
     */
    public static int dp2px(Context context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics()
                .density + 0.5f);
    }
}
