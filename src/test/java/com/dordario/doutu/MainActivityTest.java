/*
 * Builds MainActivity under Robolectric, after the class-wide server setup, and checks that its
 * tab layout holds exactly the six listed titles, in order.
 */
package com.dordario.doutu;

import static org.junit.Assert.assertEquals;

import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() {
        TestSupport.server();
    }

    @Test
    public void startsWithTheSixTabs() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TabLayout tabs = activity.findViewById(R.id.main_tab);
        // The array sets both the expected tab count and the order.
        String[] titles = {"表情包", "身体", "表情", "配字", "语音包", "我的"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
    }
}
