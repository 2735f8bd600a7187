/*
 * Settings screen where each button starts its own action. Five buttons open WebViewActivity with
 * a "title" and a "url" extra: four legal documents and a personal-information list. A
 * personal-data export asks for an email and sends it with the user id to the cloud function
 * "sendEmail". Revoking the account clears the login fields in State and logs the LeanCloud user
 * out. All user and login data is read from and written to the State singleton.
 */
package com.dordario.doutu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;

import cn.leancloud.LCCloud;
import cn.leancloud.LCUser;

import com.dordario.doutu.Tool.MyUtil;
import com.dordario.doutu.data.State;
import com.dordario.doutu.leancloud.LCObserver;
import com.dordario.doutu.ui.MyDialog;
import com.perfectgames.mysdk.Util;
import com.perfectgames.ui.PrivacyDialog;

import java.util.HashMap;

public class SettingActivity extends BaseActivity {


    @Override
    protected int  getLayout(){
        return R.layout.activity_setting;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //返回
        findViewById(R.id.btn_back).setOnClickListener((view)->{
            finish();
        });


        //用户协议
        findViewById(R.id.btn_user).setOnClickListener((v)->{

            // Each document button builds the same kind of intent; only the title and the
            // PrivacyDialog URL getter differ.
            Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
            intent.putExtra("title", "用户协议");
            intent.putExtra("url", PrivacyDialog.getUserUrl());
            startActivity(intent);     });

        //隐私政策
        findViewById(R.id.btn_privacy).setOnClickListener((v)->{

            Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
            intent.putExtra("title", "隐私政策");
            intent.putExtra("url", PrivacyDialog.getPrivacyUrl());
            startActivity(intent);     });

        //第三方信息共享清单
        findViewById(R.id.btn_sdk).setOnClickListener((v)->{


            Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
            intent.putExtra("title", "第三方信息共享清单");
            intent.putExtra("url", PrivacyDialog.getSdkUrl());
            startActivity(intent);     });


        //应用权限清单
        findViewById(R.id.btn_perm).setOnClickListener((v)->{


            Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
            intent.putExtra("title", "应用权限清单");
            intent.putExtra("url", PrivacyDialog.getPermUrl());
            startActivity(intent);     });


        //个人信息导出
        findViewById(R.id.btn_export).setOnClickListener((v)->{
            // The export flow stops here whenever MyUtil.showLoginDialog returns false; only a
            // true result reaches the dialog.
            if(!MyUtil.showLoginDialog(SettingActivity.this,"") ){
                return;
            }

            MyDialog alertMess=new MyDialog(SettingActivity.this);
            // The setters are chained on the same dialog; the confirm listener checks the typed
            // email before anything is sent.
            alertMess.setContentText(null).setHint("填写邮箱用于信息查收").setTitleText("个人信息导出").setDetermineOnClickListener(()->{
                String email=alertMess.getEdit();
                // Empty input is checked before the pattern, so a blank field gets the "cannot be
                // empty" message rather than "invalid address".
                if(email.isEmpty()){
                    Util.showRedToast("邮箱不能为空");
                } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    Util.showRedToast("请输入有效的邮箱地址");
                } else {
                    // The user id is turned into a string by concatenating it with an empty
                    // string; both values go to the cloud function as named parameters.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("id",""+ State.getInstance().currUserData.getRealUserId());
                    params.put("email",email);
                    LCCloud.<String>callRPCInBackground("sendEmail", params).subscribe(new LCObserver<String>() {
                        @Override
                        public void onNext(String response) {

                            // Any response counts as success; the returned string itself is not
                            // inspected.
                            Util.showGreenToast("提交成功，将在一个工作日内发送!");
                        }
                        @Override
                        public void onError(Throwable t) {
                            // 本次云函数调用失败，做错误处理。
                            Util.showRedToast("提交异常:" +t.getMessage());
                        }
                    });
                }

                // The dismiss runs after every branch, so a rejected email also closes the dialog
                // and the user must open it again.
                alertMess.dismiss();


            }).setBackOnClickListener(()->{ alertMess.dismiss();});

            alertMess.show();

        });

        //注销
        findViewById(R.id.btn_revoke).setOnClickListener((v)->{
            // This callback is given to the SDK's revoke flow. It resets the user data, login
            // flag, login type and preferences in State, then logs out the LeanCloud user.
            MyApplication.mSdk.showRevoke(SettingActivity.this,()->{
                State.getInstance().currUserData=null;
                State.getInstance().isLogin=false;
                // An empty login type matches neither "wx" nor "qq" in the personal-information
                // button below.
                State.getInstance().  setLoginType("");
                State.getInstance().operatePreferences=null;

                LCUser.logOut();
            });
        });

        //收集个人信息
        findViewById(R.id.btn_info).setOnClickListener((v)->{
            Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
            intent.putExtra("title", "个人信息收集列表");

            // getInfoUrl receives the login flag plus two flags that say whether the login type is
            // "wx" or "qq". Because equals is called on getLoginType(), it must not be null here.
            intent.putExtra("url", PrivacyDialog.getInfoUrl(  State.getInstance().isLogin,
                    State.getInstance().getLoginType().equals("wx"),
                    State.getInstance().getLoginType().equals("qq")));
            startActivity(intent);     });

    }







}
