package com.dordario.doutu.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dordario.doutu.R;

/**
 * Confirm dialog: title, content, an edit field shown once a hint is set, cancel and determine
 * buttons. The setters return the dialog so calls can be chained.
 */
public class MyDialog extends Dialog {

    public interface ClickListener {
        void onClick();
    }

    private TextView title;
    private TextView content;
    private EditText edit;
    private TextView cancel;
    private TextView determine;

    public MyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_my);
        title = findViewById(R.id.my_dialog_title);
        content = findViewById(R.id.my_dialog_content);
        edit = findViewById(R.id.my_dialog_edit);
        cancel = findViewById(R.id.my_dialog_cancel);
        determine = findViewById(R.id.my_dialog_determine);
    }

    public MyDialog setTitleText(String text) {
        title.setText(text);
        return this;
    }

    // null hides the content
    public MyDialog setContentText(String text) {
        content.setText(text);
        content.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public MyDialog setCancelText(String text) {
        cancel.setText(text);
        return this;
    }

    public MyDialog setDetermineText(String text) {
        determine.setText(text);
        return this;
    }

    // shows the edit field with this hint
    public MyDialog setHint(String hint) {
        edit.setHint(hint);
        edit.setVisibility(View.VISIBLE);
        return this;
    }

    public String getEdit() {
        return edit.getText().toString();
    }

    public MyDialog setBackOnClickListener(ClickListener listener) {
        cancel.setOnClickListener(v -> listener.onClick());
        return this;
    }

    public MyDialog setDetermineOnClickListener(ClickListener listener) {
        determine.setOnClickListener(v -> listener.onClick());
        return this;
    }

    public MyDialog hideCancelButton() {
        cancel.setVisibility(View.GONE);
        return this;
    }

    // neither the back key nor a touch outside closes it
    public MyDialog setBackDisable() {
        setCancelable(false);
        return this;
    }
}
