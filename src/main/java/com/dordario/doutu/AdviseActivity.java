/*
 * Feedback screen that sends non-empty text as a FeedbackData record, together with the app
 * package name, device model, OS release and current user, and then closes.
 */
package com.dordario.doutu;

import android.os.Build;
import android.os.Bundle;
import android.widget.EditText;

import cn.leancloud.LCUser;

import com.dordario.doutu.data.FeedbackData;
import com.dordario.doutu.leancloud.LCObserver;
import com.perfectgames.mysdk.Util;

public class AdviseActivity extends BaseActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.advise_back).setOnClickListener(v -> finish());
        EditText text=findViewById(R.id.advise_context);
        findViewById(R.id.advise_submit).setOnClickListener(v -> {
            // Only zero length is rejected, so text made only of spaces is accepted.
            if(text.getText().length()==0){
                Util.showRedToast("内容不能为空!");
            }else{
                // The screen does not wait for the save to finish; the thank-you toast and finish
                // follow at once, whatever the outcome.
                new FeedbackData().setDesc(text.getText().toString()).setApkName(getPackageName()).setDevice(Build.MODEL).setOsVersion(Build.VERSION.RELEASE).setUser(LCUser.getCurrentUser()).save(new LCObserver<>());
                Util.showGreenToast("感谢您的建议！");
                finish();
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_advise;
    }


}
