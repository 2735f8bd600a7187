/*
 * Receives WeChat's answer to a login request. A successful auth answer has its code exchanged, on
 * a worker thread, for an openid and access token at the OAuth server named by the app's setting,
 * and the result goes to LoginActivity.login on the main thread. A cancel or any other failure
 * shows a toast and closes the activity. The activity also closes when the intent is one the
 * WeChat API does not take, or when a request arrives instead of an answer.
 */
package com.dordario.doutu.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.dordario.doutu.AppConstant;
import com.dordario.doutu.LoginActivity;
import com.dordario.doutu.MyApplication;
import com.dordario.doutu.R;
import com.perfectgames.mysdk.Util;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Scanner;

/**
 * WeChat's answer to the login request that LoginActivity sends: the code is exchanged at WeChat's
 * OAuth endpoint for the openid and access token, which log into the LeanCloud user as QQ's do.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the WeChat API does not take the intent, no answer will be delivered here, so the
        // activity closes at once.
        if (!WX.api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only an auth answer carries a code. In that case the activity stays open until the
        // worker thread has finished.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            login(((SendAuth.Resp) resp).code);
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            Util.showYellowToast("已取消登录");
        } else {
            Util.showRedToast("登录失败");
        }
        finish();
    }

    // The network is not allowed on the main thread.
    private void login(String code) {
        // The code goes last, URL-encoded, after this fixed prefix. An empty code still makes a
        // request, which the endpoint refuses.
        String url = MyApplication.get().setting("wx.oauth_server", R.string.wx_oauth_server)
                + "/sns/oauth2/access_token?appid=" + AppConstant.WX_APP_ID + "&secret=" + AppConstant.WX_APP_SECRET
                + "&grant_type=authorization_code&code=";
        new Thread(() -> {
            HashMap<String, Object> authData = new HashMap<>();
            // The whole response is read as one string, because the \A delimiter matches only at
            // the start of the input.
            try (InputStream in = new URL(url + URLEncoder.encode(code, "UTF-8")).openStream()) {
                // A refused code answers with errcode and errmsg instead.
                JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                // getString throws when openid is missing, as in a refusal, so the catch below
                // shows the failure toast and closes the activity.
                authData.put("openid", json.getString("openid"));
                authData.put("access_token", json.getString("access_token"));
                // opt returns null instead of throwing, so only openid and access_token are
                // required.
                authData.put("expires_in", json.opt("expires_in"));
            } catch (Exception e) {
                runOnUiThread(() -> {
                    Util.showRedToast("登录失败");
                    finish();
                });
                return;
            }
            // The map is filled before this is posted. LoginActivity.login gets the weixin
            // platform for authData and wx as the login type that State later reports.
            runOnUiThread(() -> LoginActivity.login(this, authData, "weixin", "wx"));
        }).start();
    }
}
