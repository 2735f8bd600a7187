/*
 * Shows a dialog holding a scrollable text and two buttons, and passes each button tap to a
 * callback the caller registers. Callers set both listeners with the setters, then show the
 * dialog. onCreate inflates the layout, finds the views and then wires the buttons in initEvent,
 * which must run after the views are found.
 */
package com.dordario.doutu.Tool;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import com.dordario.doutu.R;

public class Disclaimer extends Dialog {

    private Button cancel;
    private Button determine;
    private TextView textView;
    private determineOnClickListener determineOnClickListener;
    private backOnClickListener backOnClickListener;

    public Disclaimer(Context context) {
        super(context);
    }

    public void setDetermineOnClickListener(determineOnClickListener lis) {
        this.determineOnClickListener = lis;
    }

    public void setBackOnClickListener(backOnClickListener lis) {
        this.backOnClickListener = lis;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.disclaimer_dialog);
        // A touch outside the dialog does not close it, so the user has to pick a button; the back
        // key still follows Dialog's default cancel behaviour.
        setCanceledOnTouchOutside(false);
        cancel = findViewById(R.id.dis_cancel);//返回按钮
        determine = findViewById(R.id.dis_ok);//确定按钮
        textView = findViewById(R.id.dis_text);//文字
        // 设置TextView可滚动
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        initEvent();

    }

    private void initEvent() {
        // Each listener must be set before its button is tapped, as the lambda calls it with no
        // null check; nothing here dismisses the dialog, so the callback has to do that if wanted.
        determine.setOnClickListener(view -> determineOnClickListener.onDetermineClick());

        cancel.setOnClickListener(view -> backOnClickListener.onBackClick());

    }

    //设置返回按钮的点击事件
    public interface backOnClickListener {
        public void onBackClick();
    }

    //设置确定按钮的点击事件
    public interface determineOnClickListener {
        public void onDetermineClick();
    }
}
