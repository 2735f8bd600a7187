/*
 * Builds the settings screen once in onCreateView and keeps it in step with the shared State
 * singleton. initView wires each row either to another activity, to a dialog, or to account
 * actions that change State and call LCUser.logOut. refresh reads State again and redraws the user
 * header, the delay text and whether the account buttons show. rootView must be inflated before
 * initView runs, and initView must run before refresh, because refresh writes into
 * tv_setting_delay. showFloat is static, so code with only a Context can call it to request the
 * overlay permission or store the floating-window choice.
 */
package com.dordario.doutu;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.leancloud.LCObject;
import cn.leancloud.LCUser;

import com.dordario.doutu.Tool.Disclaimer;
import com.dordario.doutu.Tool.GetURLImg;
import com.dordario.doutu.Tool.MyUtil;
import com.dordario.doutu.data.State;
import com.dordario.doutu.data.UserData;
import com.dordario.doutu.leancloud.LCObserver;
import com.dordario.doutu.ui.MyDialog;
import com.perfectgames.mysdk.Util;
import com.perfectgames.ui.PrivacyDialog;

import java.util.List;

/**
 * Settings tab. It shows login and VIP state, the playback delay and the floating-window switch,
 * and offers sign-out and account deletion. refresh() runs on every onResume, so the views follow
 * the current State.
 */
public class MySettingFragment extends Fragment {
    /**
     * Taken from getActivity() in onCreateView; every intent and dialog here uses it.
     */
    Activity mContext;
    /**
     * Snapshot of State.currUserData, taken by refresh just before setUserInfo reads it; it is not
     * updated between refreshes.
     */
    UserData userData;
    private View rootView;
    View hasLogin;
    /**
     * Looked up in initView and written by refresh, so refresh cannot run before initView.
     */
    private TextView tv_setting_delay;

    public static Fragment newInstance() {
        return new MySettingFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        // initView finds views inside rootView, so the inflate above has to come first.
        initView();
        return rootView;
    }

    private void initView() {
        // Both disclaimer buttons only dismiss it, and a touch outside is ignored, so one of the
        // two buttons is the only way to close it.
        rootView.findViewById(R.id.mine_statement).setOnClickListener(view -> {
            Disclaimer disclaimer = new Disclaimer(mContext);
            disclaimer.setBackOnClickListener(() -> {
                disclaimer.dismiss();
            });
            disclaimer.setDetermineOnClickListener(() -> {
                disclaimer.dismiss();
            });
            disclaimer.setCanceledOnTouchOutside(false);
            disclaimer.show();
        });
        tv_setting_delay = rootView.findViewById(R.id.tv_setting_delay);

        hasLogin = rootView.findViewById(R.id.hasLogin);
        // A tap on the header opens the login screen only while logged out; when logged in the tap
        // does nothing.
        hasLogin.setOnClickListener(v -> {
            if (!State.getInstance().isLogin) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            }

        });

        rootView.findViewById(R.id.joinVIP).setOnClickListener(v -> {
            startActivity(new Intent(mContext, VIPActivity.class));
        });
        rootView.findViewById(R.id.delay).setOnClickListener(v -> {
            startActivity(new Intent(mContext, DelaySettingActivity.class));
        });
        rootView.findViewById(R.id.more_icp).setOnClickListener(v -> {
            MyApplication.mSdk.goToIcp(mContext);
        });

        rootView.findViewById(R.id.mine_feedback).setOnClickListener(view -> {
            startActivity(new Intent(mContext, AdviseActivity.class));
        });

        rootView.findViewById(R.id.mine_privacy).setOnClickListener(view -> {
            startActivity(new Intent(mContext, SettingActivity.class));
        });

        rootView.findViewById(R.id.mine_user).setOnClickListener(view -> {
            // WebViewActivity reads the "title" and "url" extras; the user-agreement address comes
            // from PrivacyDialog.getUserUrl().
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("title", "用户协议");
            intent.putExtra("url", PrivacyDialog.getUserUrl());
            startActivity(intent);
        });

        rootView.findViewById(R.id.mine_advisory).setOnClickListener(view -> {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("title", "使用教程");
            intent.putExtra("url", "https://doutu-help.example/voice/help/v2/index.html");
            mContext.startActivity(intent);
        });
        Switch floatSwitch = rootView.findViewById(R.id.switchImg);
        RelativeLayout floatLayout = rootView.findViewById(R.id.floating);
        // The switch starts checked only when all three hold: API 23 or higher, overlay permission
        // granted, and State reports the float open. Otherwise it keeps the layout's default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(mContext)) {
                if (State.getInstance().isFloatOpen()) {
                    floatSwitch.setChecked(true);
                }
            }
        }
        // The switch ignores direct taps, so the row's listener decides what happens. showFloat
        // gets the wanted state; the switch then shows the saved one.
        floatSwitch.setClickable(false);
        floatLayout.setOnClickListener(view -> {
            // Passes the opposite of the shown state as the wanted state. If permission is
            // missing, showFloat leaves State unchanged, so the next line puts the switch back.
            showFloat(mContext, !floatSwitch.isChecked());
            floatSwitch.setChecked(State.getInstance().isFloatOpen());
        });

        // Deletion continues only when MyUtil.showLoginDialog returns true.
        rootView.findViewById(R.id.setting_delete).setOnClickListener(v -> {
            if (MyUtil.showLoginDialog(mContext, "注销账号")) {
                MyDialog dialog = new MyDialog(mContext);
                dialog.setTitleText("注销账号")
                        .setContentText("永久注销账号后，您将无法继续使用该账号，该操作不可恢复，您确定要永久注销您的账号吗？")
                        .setCancelText("再想想")
                        .setDetermineText("同意并注销")
                        .setBackOnClickListener(() -> {
                            dialog.dismiss();
                        }).setDetermineOnClickListener(() -> {
                    // Flags the current user's data as cancelled and saves the user to the
                    // backend. Local state is cleared only in onNext, after the save succeeds.
                    State.getInstance().currUserData
                            .setCancelled(true).getUser()
                            .saveInBackground()
                            .subscribe(new LCObserver<LCObject>() {
                                @Override
                                public void onNext(LCObject lcObject) {
                                    // Clears the local session. currUserData becomes a UserData
                                    // wrapping null rather than null, isLogin turns false and
                                    // operatePreferences is dropped.
                                    State.getInstance().currUserData = new UserData(null);
                                    State.getInstance().isLogin = false;
                                    State.getInstance().operatePreferences = null;
                                    // Starts a session-token refresh for the still-current user,
                                    // with an observer that has no overrides, and then logs out
                                    // locally.
                                    LCUser.getCurrentUser().refreshSessionTokenInBackground().subscribe(new LCObserver());
                                    LCUser.logOut();
                                    // This dialog has no cancel button and back is disabled, so
                                    // its single button, which ends the app, is the only way out.
                                    MyDialog dialog = new MyDialog(mContext);
                                    dialog.setTitleText("注销账号")
                                            .setContentText("账号已成功注销，祝您生活愉快")
                                            .hideCancelButton()
                                            .setBackDisable()
                                            .setDetermineText("退出程序");
                                    dialog.setDetermineOnClickListener(() -> {
                                        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                                        // On API 21 and up, every task returned by getAppTasks is
                                        // finished and removed. Older versions end the process
                                        // with System.exit(0).
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            List<ActivityManager.AppTask> mAppTaskList = mActivityManager.getAppTasks();
                                            for (ActivityManager.AppTask appTask : mAppTaskList) {
                                                appTask.finishAndRemoveTask();
                                            }
                                        } else {
                                            System.exit(0);
                                        }
                                    });
                                    dialog.show();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // On a failed save, State and the session stay as they were;
                                    // only a red toast is shown.
                                    Util.showRedToast("同步数据失败");
                                }
                            });
                    // The confirm dialog closes as soon as the save starts, without waiting for
                    // its result.
                    dialog.dismiss();
                });
                dialog.show();
            }


        });
        // Sign-out clears the same State fields as deletion, but sets currUserData to null and
        // also resets the login type. It then calls refresh, which hides the account buttons and
        // shows the guest header.
        rootView.findViewById(R.id.setting_signout).setOnClickListener(v -> {
            MyDialog dialog = new MyDialog(mContext);
            dialog.setTitleText("退出确认")
                    .setContentText("您确定要退出登录吗？")
                    .setDetermineText("退出")
                    .setDetermineOnClickListener(() -> {
                        State.getInstance().currUserData = null;
                        State.getInstance().isLogin = false;
                        State.getInstance().setLoginType("");
                        State.getInstance().operatePreferences = null;
                        LCUser.logOut();
                        dialog.dismiss();
                        refresh();
                        Util.showBlueToast("退出登录成功");

                    }).setBackOnClickListener(() -> {
                dialog.dismiss();
            }).show();
        });

        rootView.findViewById(R.id.mine_business).setOnClickListener(v -> {
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // refresh runs on every resume, so changes made on other screens (login, delay setting)
        // appear when the user returns.
        refresh();
    }

    public void refresh() {
        // updateCurrentUser runs first so that the userData snapshot and isLogin read below are
        // current.
        State.getInstance().updateCurrentUser();
        userData = State.getInstance().currUserData;
        setUserInfo(rootView);
        tv_setting_delay.setText(getDelayText());
        if (State.getInstance().isLogin) {
            rootView.findViewById(R.id.setting_signout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.setting_delete).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.setting_signout).setVisibility(View.GONE);
            rootView.findViewById(R.id.setting_delete).setVisibility(View.GONE);
        }
    }

    private String getDelayText() {
        // The delay is treated as milliseconds, and integer division drops the fraction. For
        // example, 0 gives "无延迟", 2500 gives 2500/1000 = 2, so "延迟2秒", and 999 gives "延迟0秒".
        return State.getInstance().getDelay() == 0?"无延迟":"延迟"+State.getInstance().getDelay()/1000+"秒";
    }

    private void setUserInfo(View view) {
        ImageView img = view.findViewById(R.id.mine_userImg);
        ImageView vip = view.findViewById(R.id.mine_vip);
        TextView name = view.findViewById(R.id.mine_userName);
        // When logged in, the header shows the nickname, loads the avatar from its URL and shows
        // the VIP badge only if isVIP(). When logged out, it shows the default avatar and guest
        // text and hides the badge.
        if (State.getInstance().isLogin) {
            name.setText(userData.getNickName());

            GetURLImg.setBitmapIv(userData.getUserImg(), img);
            vip.setVisibility(userData.isVIP() ? View.VISIBLE : View.GONE);
        } else {
            img.setImageResource(R.drawable.iv_default_head);
            name.setText("游客 请先登录");
            vip.setVisibility(View.GONE);
        }

    }

    /**
     * On API 23 and up without overlay permission, this only shows a dialog leading to the
     * permission screen, and State is not touched. With permission, it stores isOpen through
     * switchFloat and shows a toast. Below API 23 neither branch runs, so nothing changes.
     */
    public static void showFloat(Context context, boolean isOpen) {
        //6.0及以上需要动态申请悬浮窗权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                MyDialog dialog = new MyDialog(context);
                dialog.setTitleText("悬浮窗权限申请");
                dialog.setContentText("想要在游戏里面使用语音包，需要[悬浮窗]权限，点击前往设置吧\n");
                dialog.setBackOnClickListener(() -> {
                    dialog.dismiss();
                });
                dialog.setDetermineOnClickListener(() -> {
                    dialog.dismiss();
                    // The "package:" URI opens the overlay-permission page for this app in
                    // particular, not the general list.
                    context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + context.getPackageName())));
                });
                dialog.show();
            } else {
                State.getInstance().switchFloat(isOpen);

                if (isOpen) {
                    Util.showGreenToast("悬浮窗已打开,程序进入后台将自动显示");
                } else {
                    Util.showGreenToast("悬浮窗已关闭");
                }
            }
        }

    }
}
