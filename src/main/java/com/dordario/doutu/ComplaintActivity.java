/*
 * Lets the user report a voice package. On submit, the text of each ticked checkbox under the
 * reasons layout becomes the complaint's content. It is saved with the note, the app's package
 * name, the current LeanCloud user and the package taken from the "package" parcelable extra.
 * Nothing is sent unless at least one reason is ticked. A successful save closes the screen, and a
 * failure keeps it open for another try.
 */
package com.dordario.doutu;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.leancloud.LCObject;
import cn.leancloud.LCUser;

import com.dordario.doutu.data.ComplaintData;
import com.dordario.doutu.data.PackageData;
import com.dordario.doutu.leancloud.LCObserver;
import com.perfectgames.mysdk.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Complaint about a voice package: the ticked reasons and a note are saved as a Complaint.
 */
public class ComplaintActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_complaint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageData packageData = getIntent().getParcelableExtra("package");
        findViewById(R.id.complaint_back).setOnClickListener(v -> finish());
        LinearLayout reasons = findViewById(R.id.complaint_reasons);
        EditText note = findViewById(R.id.complaint_note);
        findViewById(R.id.complaint_submit).setOnClickListener(v -> {
            // every child of complaint_reasons is a reason to tick
            List<String> content = new ArrayList<>();
            // The boxes are read only at the moment of submit, and the cast fails with
            // ClassCastException if any child of the layout is not a CheckBox.
            for (int i = 0; i < reasons.getChildCount(); i++) {
                CheckBox reason = (CheckBox) reasons.getChildAt(i);
                if (reason.isChecked()) {
                    content.add(reason.getText().toString());
                }
            }
            // An empty list stops here with a warning toast, so no Complaint with empty content is
            // saved.
            if (content.isEmpty()) {
                Util.showYellowToast("请选择投诉原因");
                return;
            }
            // save reports back through the observer: onNext when the object is stored, onError
            // otherwise.
            new ComplaintData().setContent(content).setNote(note.getText().toString())
                    .setApkName(getPackageName()).setUser(LCUser.getCurrentUser())
                    .setPackage(packageData.getPackage()).save(new LCObserver<LCObject>() {
                @Override
                public void onNext(LCObject lcObject) {
                    Util.showGreenToast("投诉成功，我们会尽快处理");
                    finish();
                }

                @Override
                public void onError(Throwable e) {
                    // The screen stays open on failure, keeping the ticks and the note for another
                    // attempt.
                    Util.showRedToast("投诉失败，请稍后重试");
                }
            });
        });
    }
}
