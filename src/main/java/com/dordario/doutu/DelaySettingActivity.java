/*
 * Lists delays of 0 to 10 seconds as single-choice rows. The row for the stored delay starts
 * ticked, and tapping a row stores that many seconds in milliseconds, confirms with a toast and
 * closes.
 */
package com.dordario.doutu;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dordario.doutu.data.State;
import com.perfectgames.mysdk.Util;

/**
 * Picks the playback delay in whole seconds, 0 to 10, labelled as the Mine tab shows it.
 */
public class DelaySettingActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_delay_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.delay_back).setOnClickListener(v -> finish());

        // Eleven rows, so the row index equals the delay in seconds: row 0 is no delay, row 3 is
        // three seconds.
        String[] items = new String[11];
        for (int i = 0; i < items.length; i++) {
            items[i] = i == 0 ? "无延迟" : "延迟" + i + "秒";
        }
        ListView list = findViewById(R.id.delay_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, items));
        // The stored delay is in milliseconds, so 3000 / 1000 ticks row 3; integer division rounds
        // a part-second value down.
        list.setItemChecked(State.getInstance().getDelay() / 1000, true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Tapping row 4 stores 4000 milliseconds.
            State.getInstance().saveDelay(position * 1000);
            Util.showGreenToast("已设置为" + items[position]);
            finish();
        });
    }
}
