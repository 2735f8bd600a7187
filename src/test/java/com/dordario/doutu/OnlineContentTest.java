/*
 * Each test writes its own records to the test server through the LeanCloud SDK, using the save
 * helpers at the end of the class. Record names carry a System.nanoTime prefix, so a test can pick
 * out its own records among everything the server holds. The tests then drive MainActivity's feeds
 * and the screens they open with clicks, swipes and waits. waitFor idles the main looper in 20 ms
 * slices while it polls, so server answers and posted UI work both move on. open parcels the
 * started intent before building the target screen; names binds every adapter position to read
 * item names; pullToRefresh calls the refresh listener itself.
 */
package com.dordario.doutu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.dordario.doutu.Tool.Share;
import com.dordario.doutu.data.State;
import com.dordario.doutu.data.UserData;
import com.dordario.doutu.leancloud.LCObserver;
import com.google.android.material.tabs.TabLayout;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import cn.leancloud.LCFile;
import cn.leancloud.LCObject;
import cn.leancloud.LCUser;

/** Sticker and voice packages from the LeanCloud stand-in, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class OnlineContentTest {

    @BeforeClass
    public static void server() {
        TestSupport.server();
    }

    /**
     * Runs both before and after each test, so every test starts and ends in TestSupport.guest()'s
     * state.
     */
    @Before
    @After
    public void guest() {
        TestSupport.guest();
    }

    @Test
    public void stickerFeedShowsNewestPagesRefreshesLoadsMoreAndFails() throws Exception {
        // Twenty stickers named 10 to 29, saved in that order; the feed shows the newest first.
        String p = "feed" + System.nanoTime() + "-";
        LCFile img = file("a.png");
        for (int i = 10; i < 30; i++) sticker(p + i, false, img);
        RecyclerView list = stickerList(main());
        // The first page holds 18 of them: 29 down to 12, which leaves 11 and 10 for the next
        // page.
        assertEquals(18, names(grid(list)).size());
        assertEquals(p + 29, names(grid(list)).get(0));
        assertEquals(p + 12, names(grid(list)).get(17));

        // A twenty-first sticker, 30; after the refresh the first page runs from 30 down to 13,
        // still 18 items.
        sticker(p + 30, false, img);
        pullToRefresh(list);
        // the refresh empties the grid until the first page is back
        waitFor(() -> names(grid(list)).indexOf(p + 30) == 0);
        assertEquals(18, names(grid(list)).size());
        assertFalse(((SwipeRefreshLayout) list.getParent()).isRefreshing());
        // Loading more appends 12, 11 and 10 at positions 18 to 20: the three left after 30 down
        // to 13.
        swipe(list, true);
        waitFor(() -> names(grid(list)).size() > 18);
        assertEquals(Arrays.asList(p + 12, p + 11, p + 10), names(grid(list)).subList(18, 21));

        // a failing server: the stand-in answers 500 for a record it can't send (a bad pointer)
        LCObject broken = sticker(p + "broken", false, img);
        // The record is saved normally first and only then given the bad cover pointer and saved
        // again.
        broken.put("cover", JSON.parseObject("{'__type':'Pointer','className':'_File','objectId':0}"));
        save(broken);
        try {
            pullToRefresh(list);
            waitFor(() -> !((SwipeRefreshLayout) list.getParent()).isRefreshing());
            assertEquals("加载数据出错", ShadowToast.getTextOfLatestToast());
        } finally {
            // Marking the broken record deleted, even when an assertion fails, keeps it out of the
            // feeds later tests load; stickerFeedSkipsLoadedRowsAndStopsAtTheEnd counts only
            // records that are not deleted.
            broken.put("delete", true);
            save(broken);
        }
    }

    @Test
    public void vivoChannelListsOnlyCleanPackages() {
        // Both stickers are saved, but only the one with clean set to true should be listed once
        // the channel is vivo.
        String p = "vivo" + System.nanoTime() + "-";
        LCObject clean = sticker(p + "clean", false, file("a.png"));
        clean.put("clean", true);
        save(clean);
        sticker(p + "plain", false, file("b.png"));
        // The property is set before main() builds the feed and is cleared afterwards, so later
        // tests get the default channel.
        System.setProperty("sdk.channel", "vivo");
        try {
            List<String> shown = names(grid(stickerList(main())));
            assertEquals(p + "clean", shown.get(0));
            assertFalse(shown.contains(p + "plain"));
        } finally {
            System.clearProperty("sdk.channel");
        }
    }

    @Test
    public void stickerPackageOpensOrOffersUnlocking() {
        String p = "pack" + System.nanoTime() + "-";
        // The open package has two images, so its screen's adapter holds two items; the title
        // shows the package name.
        sticker(p + "open", false, file("a.png"), file("b.png"));
        sticker(p + "locked", true, file("c.png"));
        MainActivity main = main();
        RecyclerView grid = grid(stickerList(main));
        StickPacketActivity pack = open(main, item(grid, p + "open"), StickPacketActivity.class);
        assertEquals(p + "open", pack.title.getText().toString());
        // The locked package is checked as a guest, since guest() ran before the test.
        assertEquals(2, pack.recycler_view.getAdapter().getItemCount());

        View locked = item(grid, p + "locked");
        // A locked package shows its lock badge, and tapping it starts no screen; it shows a
        // dialog whose confirm button starts VIPActivity.
        assertEquals(View.VISIBLE, locked.findViewById(R.id.grid_video_lock).getVisibility());
        locked.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("您好，成为VIP解锁所有表情包？", text(dialog(), R.id.my_dialog_content));
        dialog().findViewById(R.id.my_dialog_determine).performClick();
        assertEquals(VIPActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSheetSavesToGalleryAndSharesToQQ() {
        String name = "share" + System.nanoTime();
        sticker(name, false, file("share.png"));
        MainActivity main = main();
        StickPacketActivity pack = open(main, item(grid(stickerList(main)), name), StickPacketActivity.class);
        waitFor(() -> pack.recycler_view.getChildCount() == 1);
        // The only image's row opens the share dialog, the latest dialog used below.
        pack.recycler_view.getChildAt(0).performClick();
        // the gallery: the first row this screen inserts is .../images/media/1
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // The output stream is registered for media row 1 before saving, so the bytes the screen
        // writes there land in gallery.
        ShadowContentResolver resolver = shadowOf(pack.getContentResolver());
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);
        dialog().findViewById(R.id.save).performClick();
        waitFor(() -> "图片保存成功，可前往相册查看".equals(ShadowToast.getTextOfLatestToast()));
        // file() stores "image " plus the name as the content, so the gallery must hold exactly
        // the bytes uploaded for share.png.
        assertArrayEquals("image share.png".getBytes(), gallery.toByteArray());
        assertEquals("image/png", resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals("保存成功，可前往相册查看", text(dialog(), R.id.my_dialog_content));

        Bundle[] shared = new Bundle[1];
        // Share.tencent is a static field; the subclass records the params it is handed and then
        // passes the call on.
        Share.tencent = new Tencent() {
            @Override
            public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
                shared[0] = params;
                super.shareToQQ(activity, params, listener);
            }
        };
        pack.recycler_view.getChildAt(0).performClick();
        dialog().findViewById(R.id.qq).performClick();
        // Only the request type of the captured params is checked.
        assertEquals(5, shared[0].getInt("req_type"));
    }

    @Test
    public void voiceFeedShowsEachTabsPackagesPagedAndRefreshed() throws Exception {
        String p = "voices" + System.nanoTime() + "-";
        // All packages share one voice; 10 has 300 likes, 11 is recommended with 900 and shares
        // 12's tag, 12 has 600, and 13 to 25 have no likes and a third tag.
        LCObject voice = voice("v", "a.wav");
        voicePackage(p + 10, 300, false, "萌宠", voice);
        voicePackage(p + 11, 900, true, "游戏", voice);
        voicePackage(p + 12, 600, false, "游戏", voice);
        for (int i = 13; i < 26; i++) voicePackage(p + i, 0, false, "日常", voice);
        MainActivity main = main();
        TabLayout tabs = fragment(main, AllVoiceFragment.class).tabLayout;
        String[] tags = main.getResources().getStringArray(R.array.voice_tag);
        assertEquals(tags.length, tabs.getTabCount());
        for (int i = 0; i < tags.length; i++) assertEquals(tags[i], tabs.getTabAt(i).getText().toString());
        // Tab 0 lists only the recommended package among this test's own.
        assertEquals(Arrays.asList(p + 11), mine(voiceList(main, 0, p + 11), p));
        // Tab 1 puts 11, 12, 10 first, matching likes of 900, 600 and 300.
        assertEquals(Arrays.asList(p + 11, p + 12, p + 10), mine(voiceList(main, 1, p + 10), p).subList(0, 3));
        // Tab 7 holds only package 10 among this test's own.
        assertEquals(Arrays.asList(p + 10), mine(voiceList(main, 7, p + 10), p));
        RecyclerView list = voiceList(main, 2, p + 11);
        // Tab 2 holds all 16 of this test's packages: the first page shows 15, from 25 down to 11.
        assertEquals(15, mine(list, p).size());
        assertEquals(p + 25, names(list).get(0));

        // Loading more brings the sixteenth, package 10, in at index 15.
        swipe(list, true);
        waitFor(() -> names(list).size() > 15);
        assertEquals(p + 10, names(list).get(15));
        // After 26 is added and the list refreshed, the list is back to a single page of 15 with
        // 26 first.
        voicePackage(p + 26, 0, false, "日常", voice);
        pullToRefresh(list);
        waitFor(() -> names(list).get(0).equals(p + 26));
        assertEquals(15, names(list).size());
    }

    @Test
    public void voicePackageShowsPlaysSendsAndHelps() {
        String p = "packet" + System.nanoTime() + "-";
        LCObject first = voice("哈哈", "a.wav");
        LCObject second = voice("好的", "b.wav");
        voicePackage(p + "name", 100, false, "搞笑", first, second);
        MainActivity main = main();
        PacketActivity packet = open(main, item(voiceList(main, 2, p + "name"), p + "name"), PacketActivity.class);
        assertEquals(p + "name", packet.title.getText().toString());
        assertEquals("介绍" + p + "name", packet.introduce.getText().toString());
        assertEquals(2, packet.recycler_view.getAdapter().getItemCount());
        View row = packet.recycler_view.getChildAt(0);
        assertEquals("哈哈", text(row, R.id.tv_title));

        // The first voice gets a 600 ms clip that takes 200 ms to prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.getString("url")), new ShadowMediaPlayer.MediaInfo(600, 200));
        ImageView play = row.findViewById(R.id.iv_play);
        play.performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.bar).getVisibility());
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(R.drawable.rings_btn_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        // At 250 ms preparing is over (200 ms), so the bar hides and the button returns, still
        // showing pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(View.GONE, row.findViewById(R.id.bar).getVisibility());
        assertEquals(View.VISIBLE, play.getVisibility());
        // By 950 ms the clip has ended (200 + 600 = 800), so the button shows play again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(R.drawable.rings_btn_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        // another voice releases the finished player; so does the first again, while the second
        // still prepares, and the second row gets its play button back
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second.getString("url")), new ShadowMediaPlayer.MediaInfo(600, 200));
        View secondRow = packet.recycler_view.getChildAt(1);
        // mediaPlayer is read before each click to see which player the next click releases; END
        // is the state ShadowMediaPlayer reports after release.
        MediaPlayer finished = ReflectionHelpers.getField(packet.recycler_view.getAdapter(), "mediaPlayer");
        secondRow.findViewById(R.id.iv_play).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(finished).getState());
        MediaPlayer preparing = ReflectionHelpers.getField(packet.recycler_view.getAdapter(), "mediaPlayer");
        // Clicking the first voice while the second is still preparing releases that player and
        // gives the second row its button back.
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preparing).getState());
        assertEquals(View.GONE, secondRow.findViewById(R.id.bar).getVisibility());
        assertEquals(View.VISIBLE, secondRow.findViewById(R.id.iv_play).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        MediaPlayer playing = ReflectionHelpers.getField(packet.recycler_view.getAdapter(), "mediaPlayer");
        // 250 ms later the first voice's new player is past its 200 ms preparation and has
        // started.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(playing).getState());

        // install adds a launchable QQ package, so send_qq starts it; WeChat is never installed,
        // so its button only toasts.
        install("com.tencent.mobileqq");
        row.findViewById(R.id.send_qq).performClick();
        assertEquals("com.tencent.mobileqq", shadowOf(packet).getNextStartedActivity().getComponent().getPackageName());
        row.findViewById(R.id.send_wechat).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        // The help screen shows its title and has loaded an https address in its WebView.
        WebViewActivity help = open(packet, packet.findViewById(R.id.btn_help), WebViewActivity.class);
        assertEquals("使用教程", text(help.getWindow().getDecorView(), R.id.web_text));
        assertTrue(shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl().startsWith("https://"));
    }

    @Test
    public void stickerFeedSkipsLoadedRowsAndStopsAtTheEnd() {
        sticker("end" + System.nanoTime(), false, file("a.png"));
        // total counts every sticker on the server that the feed should list: not deleted, type 0,
        // with images; it covers all tests' records, not only this one's.
        int total = 0;
        for (Map<String, Object> s : TestSupport.server().objects("Stickers")) {
            if (Boolean.FALSE.equals(s.get("delete")) && Integer.valueOf(0).equals(s.get("type")) && s.get("images") != null) total++;
        }
        MainActivity main = main();
        RecyclerView list = stickerList(main);
        String noMore = main.getString(com.yanzhenjie.recyclerview.x.R.string.x_recycler_more_not);
        // Loads page after page until the footer shows the library's no-more text; the size bound
        // stops the loop if the list ever grows past total.
        while (!noMore.equals(footer(list)) && names(grid(list)).size() <= total) {
            int before = names(grid(list)).size();
            swipe(list, true);
            // Each round waits for more items or for the end text, whichever comes first.
            waitFor(() -> names(grid(list)).size() > before || noMore.equals(footer(list)));
        }
        List<String> shown = names(grid(list));
        assertEquals(total, shown.size());
        // Equal sizes of the list and of its set show that no item was loaded twice across pages.
        assertEquals(total, new HashSet<>(shown).size());
        // One more swipe at the end must add nothing; the wait only lets 500 ms of main-looper
        // work run before the count is checked.
        swipe(list, true);
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(total, names(grid(list)).size());
    }

    @Test
    public void lockRuleOpensPackagesUnlockedHereForVipOrForTheirOwner() {
        String p = "lock" + System.nanoTime() + "-";
        // Logging in makes the owner user; logging out leaves the app a guest while the packages
        // are made.
        LCUser owner = login(p);
        LCUser.logOut();
        LCObject here = sticker(p + "here", true, file("a.png"));
        sticker(p + "vip", true, file("b.png"));
        LCObject own = voicePackage(p + "own", 0, false, "日常", voice("v", "a.wav"));
        own.put("locked", true);
        own.put("user", owner);
        save(own);
        MainActivity main = main();
        RecyclerView grid = grid(stickerList(main));
        item(grid, p + "here").performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // Once unLock has recorded this package, it opens and its lock badge is hidden.
        State.getInstance().unLock(here.getObjectId());
        open(main, item(grid, p + "here"), StickPacketActivity.class);
        assertEquals(View.GONE, item(grid, p + "here").findViewById(R.id.grid_video_lock).getVisibility());
        // A VIP user in State opens the other locked package; the field is reset so the steps
        // below run as a guest.
        State.getInstance().currUserData = new UserData(new LCUser()).setVIP(true);
        open(main, item(grid, p + "vip"), StickPacketActivity.class);
        State.getInstance().currUserData = null;

        // The owned voice package is locked: as a guest it gets the voice-package VIP dialog and
        // starts nothing, and the same item opens once the owner is the current user.
        View ownItem = item(voiceList(main, 2, p + "own"), p + "own");
        ownItem.performClick();
        assertEquals("您好，成为VIP解锁所有语音包？", text(dialog(), R.id.my_dialog_content));
        assertNull(shadowOf(main).getNextStartedActivity());
        LCUser.changeCurrentUser(owner, true);
        open(main, ownItem, PacketActivity.class);
    }

    @Test
    public void complaintAsksForAReasonThenSavesReasonsNoteUserAndPackage() {
        // The note below is set to this prefix, so the saved complaint can be found among all
        // Complaint records.
        String p = "complaint" + System.nanoTime() + "-";
        LCObject pkg = voicePackage(p + "pkg", 0, false, "日常", voice("v", "a.wav"));
        LCUser user = login(p);
        MainActivity main = main();
        PacketActivity packet = open(main, item(voiceList(main, 2, p + "pkg"), p + "pkg"), PacketActivity.class);
        ComplaintActivity form = open(packet, packet.findViewById(R.id.btn_complaint), ComplaintActivity.class);
        ((TextView) form.findViewById(R.id.complaint_note)).setText(p);
        // Without a reason, submitting toasts and leaves the form open.
        form.findViewById(R.id.complaint_submit).performClick();
        assertEquals("请选择投诉原因", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // Child 4 is checked before child 1, yet the saved content lists child 1's reason first,
        // so reasons are saved in layout order, not in the order they were checked.
        LinearLayout reasons = form.findViewById(R.id.complaint_reasons);
        ((CheckBox) reasons.getChildAt(4)).setChecked(true);
        ((CheckBox) reasons.getChildAt(1)).setChecked(true);
        form.findViewById(R.id.complaint_submit).performClick();
        waitFor(form::isFinishing);
        Map<String, Object> saved = null;
        for (Map<String, Object> c : TestSupport.server().objects("Complaint")) {
            if (p.equals(c.get("note"))) saved = c;
        }
        // Only the complaint whose note matches is taken; a null saved here means none was found.
        assertEquals(Arrays.asList("政治敏感", "其他"), saved.get("content"));
        assertEquals("com.dordario.doutu", saved.get("apkName"));
        // fromUser and package come back as pointer maps, so only their objectIds are compared.
        assertEquals(user.getObjectId(), ((Map<?, ?>) saved.get("fromUser")).get("objectId"));
        assertEquals(pkg.getObjectId(), ((Map<?, ?>) saved.get("package")).get("objectId"));
    }

    // --- data, made through the SDK

    static <T extends LCObject> T save(T object) {
        // saveInBackground answers through onNext; done holds that answer so waitFor can block
        // until it arrives, and the object itself is returned.
        Object[] done = new Object[1];
        object.saveInBackground().subscribe(new LCObserver<Object>() {
            @Override
            public void onNext(Object saved) {
                done[0] = saved;
            }
        });
        TestSupport.waitFor(() -> done[0] != null);
        return object;
    }

    static LCFile file(String name) {
        // The file's content is the text image plus its name, which the gallery test compares
        // against.
        return save(new LCFile(name, ("image " + name).getBytes()));
    }

    static LCObject object(String className, Object... fields) {
        LCObject o = new LCObject(className);
        // Fields come as key, value pairs; an odd count throws on the missing value.
        for (int i = 0; i < fields.length; i += 2) o.put((String) fields[i], fields[i + 1]);
        return save(o);
    }

    static LCObject sticker(String name, boolean locked, LCFile... images) {
        // The cover is the first image, so at least one image must be passed.
        return object("Stickers", "name", name, "type", 0, "delete", false, "locked", locked,
                "cover", images[0], "images", Arrays.asList(images));
    }

    static LCObject voice(String name, String fileName) {
        // Each voice uploads its own file and keeps that file's url, which the playback test uses
        // as the media source.
        return object("Voices", "name", name, "time", 1500, "url", file(fileName).getUrl());
    }

    /** A reviewed (status 4) voice package. */
    static LCObject voicePackage(String name, int likes, boolean recommend, String tag, LCObject... voices) {
        // tags holds just the one tag given, and voices the voice objects given, in order.
        return object("Packages", "packageName", name, "introduce", "介绍" + name, "type", 0, "status", 4,
                "delete", false, "locked", false, "recommend", recommend, "likesNum", likes,
                "tags", Arrays.asList(tag), "voices", Arrays.asList(voices));
    }

    static LCUser login(String openid) {
        LCUser[] user = new LCUser[1];
        // The openid is the QQ identity, so each distinct openid passed in logs in as its own auth
        // identity.
        LCUser.loginWithAuthData(JSON.parseObject("{'openid':'" + openid + "','access_token':'t','expires_in':7776000}"), "qq")
                .subscribe(new LCObserver<LCUser>() {
                    @Override
                    public void onNext(LCUser u) {
                        user[0] = u;
                    }
                });
        TestSupport.waitFor(() -> user[0] != null);
        return user[0];
    }

    // --- screens

    static void waitFor(BooleanSupplier condition) {
        // Each poll first runs 20 ms of main-looper time, so posted UI work and delayed callbacks
        // move on between checks.
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    static MainActivity main() {
        return Robolectric.setupActivity(MainActivity.class);
    }

    static <T extends Fragment> T fragment(MainActivity main, Class<T> cls) {
        // Returns the first added fragment of the class; fails the test if there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError(cls + " not shown");
    }

    /** Taps the view, checks that it starts the screen and starts it as Android would (the intent parcelled). */
    static <T extends Activity> T open(Activity from, View tap, Class<T> screen) {
        tap.performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Writing the intent to a parcel and reading it back sends the extras through parcelling,
        // as a real start would.
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent read = Intent.CREATOR.createFromParcel(parcel);
        // The screen's class loader lets the extras that were read back unparcel the app's own
        // classes.
        read.setExtrasClassLoader(screen.getClassLoader());
        return Robolectric.buildActivity(screen, read).setup().get();
    }

    static View dialog() {
        // The decor view lets findViewById reach any view in the dialog's window.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** The sticker feed's list, once its first page is shown. */
    static RecyclerView stickerList(MainActivity main) {
        RecyclerView list = fragment(main, RecommendFragment.class).getView().findViewById(R.id.recycler);
        // Waits until the feed has its first row and that row's inner grid has items.
        waitFor(() -> list.getChildCount() > 0 && grid(list).getChildCount() > 0);
        return list;
    }

    /** The grid of packages in the sticker feed's first row. */
    static RecyclerView grid(RecyclerView list) {
        return ((ViewGroup) list.getChildAt(0)).findViewById(R.id.recycler);
    }

    /** The list of the voice feed's tab, once it holds the package named. */
    static RecyclerView voiceList(MainActivity main, int tab, String name) {
        AllVoiceFragment voices = fragment(main, AllVoiceFragment.class);
        // Selecting the tab shows its child fragment; the loop finds it by an id argument equal to
        // the tab index and waits until its list binds the named package.
        voices.tabLayout.getTabAt(tab).select();
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment f : voices.getChildFragmentManager().getFragments()) {
                // A fragment with no view yet is skipped, so the wait goes on until it has one.
                if (f.getArguments().getInt("id") == tab && f.getView() != null) list[0] = f.getView().findViewById(R.id.recycler);
            }
            return list[0] != null && names(list[0]).contains(name);
        });
        return list[0];
    }

    /** The package's item, once the list shows it. */
    static View item(RecyclerView list, String name) {
        View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Rows without a name text are skipped; if several match, the last one is kept.
                TextView text = list.getChildAt(i).findViewById(R.id.grid_item_name);
                if (text != null && name.contentEquals(text.getText())) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The names the list's items show, each item bound through the list's adapter. */
    @SuppressWarnings("unchecked")
    static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // For a SwipeRecyclerView the origin adapter is read, so only the items the app's adapter
        // holds are counted.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list instanceof SwipeRecyclerView
                ? ((SwipeRecyclerView) list).getOriginAdapter() : list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every position is bound into a fresh holder, not only the attached rows, so the
            // names cover the whole data set whatever the scroll.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(text(holder.itemView, R.id.grid_item_name));
        }
        return out;
    }

    static List<String> mine(RecyclerView list, String prefix) {
        // Keeps only the names carrying the test's own prefix, in list order.
        return names(list).stream().filter(name -> name.startsWith(prefix)).collect(Collectors.toList());
    }

    /** The load-more footer's message, while the footer is on screen. */
    static String footer(RecyclerView list) {
        TextView message = list.findViewById(com.yanzhenjie.recyclerview.x.R.id.tv_load_more_message);
        // Gives the empty string while the footer isn't in the list, so callers can still compare
        // it with the no-more text.
        return message == null ? "" : message.getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void install(String pkg) {
        // Installing the package alone isn't enough; a launcher activity with a MAIN and LAUNCHER
        // filter is added as well, so queries for its launch screen resolve.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        ShadowPackageManager pm = shadowOf(MyApplication.get().getPackageManager());
        pm.installPackage(info);
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addActivityIfNotPresent(launcher);
        pm.addIntentFilterForActivity(launcher, filter);
    }

    /** A finger drag over the view: upwards (towards the list's end) or downwards. */
    static void swipe(View view, boolean up) {
        // Worked example: a height of 1000 gives an upward drag from y 995 to 5 in ten moves of 99
        // pixels, 10 ms apart, lifted at 120 ms.
        int x = view.getWidth() / 2;
        int from = up ? view.getHeight() - 5 : 5;
        int to = up ? 5 : view.getHeight() - 5;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        // Each move is a tenth more of the way, so the list sees one steady drag and not a jump.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10f, 0));
        }
        // The up event at the end point completes the gesture, so the list can settle or fling.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, to, 0));
    }

    /**
     * Scrolls the list to its top and pulls it down: the layout starts its spinner, but the
     * spinner's settling animation, which then calls the refresh listener, doesn't run here, so
     * the listener is called for it.
     */
    static void pullToRefresh(RecyclerView list) throws Exception {
        while (list.canScrollVertically(-1)) swipe(list, false);
        // After the loop the list is at its top, so the next downward drag goes to the layout as a
        // pull.
        SwipeRefreshLayout layout = (SwipeRefreshLayout) list.getParent();
        swipe(layout, false);
        assertTrue(layout.isRefreshing());
        // mListener is SwipeRefreshLayout's private field holding the listener that the settling
        // animation would call.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
