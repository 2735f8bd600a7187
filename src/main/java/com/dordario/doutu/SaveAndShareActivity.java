/*
 * Shows the bitmap held in the shared State singleton on a result screen. It turns the status text
 * into a red warning when the State flag isAllow is false, and closes itself when the back button
 * is pressed.
 */
package com.dordario.doutu;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordario.doutu.data.State;

public class SaveAndShareActivity extends BaseActivity {


    @Override
    protected int  getLayout(){
        return R.layout.activity_save_and_share;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView success = findViewById(R.id.success_text);
        // The success text keeps its layout text unless isAllow is false. In that case it becomes
        // a red message saying the image was not saved and permission must be opened first.
        if (!State.getInstance().isAllow) {
            success.setText("未保存，请先打开权限");
            success.setTextColor(Color.RED);
        }


        ImageView imgView = findViewById(R.id.save_img);
        imgView.setImageBitmap(State.getInstance().getCurrentBitmap());

        ImageButton backButn = findViewById(R.id.back_btn);
        backButn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });





    }




}
