package com.dordario.doutu;

import android.app.Activity;
import android.os.Bundle;

import cn.leancloud.LCUser;

import com.dordario.doutu.Tool.MyUtil;
import com.dordario.doutu.Tool.Share;
import com.dordario.doutu.data.State;
import com.dordario.doutu.leancloud.LCObserver;
import com.dordario.doutu.wxapi.WX;
import com.perfectgames.mysdk.Util;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * QQ login: the QQ answer (openid, access token, expiry) logs into the LeanCloud user through
 * authData. WeChat login sends an auth request to WeChat, whose answer WXEntryActivity takes.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.login_back).setOnClickListener(v -> finish());

        findViewById(R.id.login_qq).setOnClickListener(v -> Share.tencent.login(this, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject json = (JSONObject) response;
                HashMap<String, Object> authData = new HashMap<>();
                authData.put("openid", json.optString("openid"));
                authData.put("access_token", json.optString("access_token"));
                authData.put("expires_in", json.opt("expires_in"));
                login(LoginActivity.this, authData, "qq", "qq");
            }

            @Override
            public void onWarning(int code) {
            }

            @Override
            public void onError(UiError error) {
                Util.showRedToast("登录失败");
            }

            @Override
            public void onCancel() {
                Util.showYellowToast("已取消登录");
            }
        }));

        findViewById(R.id.login_wx).setOnClickListener(v -> {
            if (!WX.api.isWXAppInstalled()) {
                Util.showRedToast("您还没有安装微信");
                return;
            }
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "doutu_login";
            WX.api.sendReq(req);
        });
    }

    // A WeChat login ends in WXEntryActivity; once it has logged the user in, this screen closes too.
    @Override
    protected void onResume() {
        super.onResume();
        if (State.getInstance().isLogin) {
            finish();
        }
    }

    /**
     * Logs the account's authData into its LeanCloud user, then closes the screen; a failure
     * closes it too, unless it is this screen, where the user may try again.
     */
    public static void login(Activity screen, HashMap<String, Object> authData, String platform, String loginType) {
        LCUser.loginWithAuthData(authData, platform).subscribe(new LCObserver<LCUser>() {
            @Override
            public void onNext(LCUser user) {
                State.getInstance().isLoginFail = false;
                MyUtil.login(user);
                State.getInstance().setLoginType(loginType);
                finishWhenDone(screen);
            }

            @Override
            public void onError(Throwable e) {
                Util.showRedToast("登录失败");
                if (!(screen instanceof LoginActivity)) {
                    screen.finish();
                }
            }
        });
    }

    // MyUtil.login ends in isLogin or isLoginFail; closing only then lets the Mine tab show the result.
    private static void finishWhenDone(Activity screen) {
        if (State.getInstance().isLogin || State.getInstance().isLoginFail) {
            screen.finish();
        } else {
            screen.getWindow().getDecorView().postDelayed(() -> finishWhenDone(screen), 100);
        }
    }
}
