/*
 * Robolectric tests of the account flows against a test server. Each test starts and ends as a
 * guest, drives real activities and dialogs by clicking their views, and checks toasts, view
 * texts, the State singleton and the objects stored on the server. Server work is asynchronous, so
 * the tests wait with TestSupport.waitFor, often advancing the main looper in 100 ms steps, and
 * settle after the session check that the Mine tab starts. The helpers log a QQ account in, save
 * objects, search stored objects by their text, start the activity an intent asked for, and send
 * WeChat's answer intent.
 */
package com.dordario.doutu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dordario.doutu.Tool.MyUtil;
import com.dordario.doutu.data.State;
import com.dordario.doutu.wxapi.WXEntryActivity;
import com.google.android.material.tabs.TabLayout;
import com.perfectgames.mysdk.MySdk;
import com.perfectgames.ui.PrivacyDialog;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.leancloud.LCFile;
import cn.leancloud.LCObject;
import cn.leancloud.LCUser;
import cn.leancloud.core.PaasClient;

/** Login, sign-out and deletion, VIP, the Mine tab's settings, the privacy settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Started once for the class. Later calls to TestSupport.server() return it, and find reads
     * stored objects through them.
     */
    @BeforeClass
    public static void server() {
        TestSupport.server();
    }

    /**
     * Runs before and after every test, so no login carries over from one test to the next.
     */
    @Before
    @After
    public void guest() {
        TestSupport.guest();
    }

    @Test
    public void qqLoginShowsTheUserOnTheMineTab() {
        // Starts from the Mine tab. The login row opens LoginActivity. With no WeChat installed,
        // the WeChat button only toasts, and the QQ button does the real login.
        ActivityController<MainActivity> main = mine();
        main.get().findViewById(R.id.hasLogin).performClick();
        ActivityController<LoginActivity> login = next(main, LoginActivity.class);
        login.get().findViewById(R.id.login_wx).performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        login.get().findViewById(R.id.login_qq).performClick();
        // LoginActivity closes once MyUtil.login has ended, looking every 100 ms
        TestSupport.waitFor(() -> {
            // Advancing the looper clock lets delayed posts run, including the check that closes
            // LoginActivity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return login.get().isFinishing();
        });
        // Coming back to MainActivity refreshes the Mine tab with the user who just logged in.
        main.restart().resume();

        assertTrue(State.getInstance().isLogin);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("qq", State.getInstance().getLoginType());
        // The name shown must equal the nickname in State's current user data, not a fixed text.
        assertEquals(State.getInstance().currUserData.getNickName(), text(main.get(), R.id.mine_userName));
        assertTrue(shown(main.get(), R.id.setting_signout) && shown(main.get(), R.id.setting_delete));
        // the account has the one UserInfo its first login made
        assertEquals(1, find("UserInfo", LCUser.getCurrentUser().getObjectId()).size());
    }

    @Test
    public void weChatAnswerLogsTheUserIn() {
        // LoginActivity is left paused behind WXEntryActivity, as if WeChat's screen were on top.
        // Resuming it later shows that it closes after the login.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup().pause();
        // nanoTime gives every run a different code.
        ActivityController<WXEntryActivity> answer = fromWeChat(BaseResp.ErrCode.ERR_OK, "code" + System.nanoTime());
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return answer.get().isFinishing();
        });
        assertTrue(State.getInstance().isLogin);
        assertEquals("wx", State.getInstance().getLoginType());
        // The stored user's authData holds the weixin platform that WXEntryActivity passes to
        // LoginActivity.login.
        assertTrue(find("_User", LCUser.getCurrentUser().getObjectId()).get(0).get("authData").toString().contains("weixin"));
        login.resume();
        assertTrue(login.get().isFinishing());
        SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        set.findViewById(R.id.btn_info).performClick();
        // The info page's URL depends on the login and its type. This WeChat login gives (true,
        // true, false), while the QQ login in privacySettings gives (true, false, true).
        assertPage(set, "个人信息收集列表", PrivacyDialog.getInfoUrl(true, true, false));

        // Back to being a guest, so the two failures below start from a logged-out state.
        TestSupport.guest();
        // A cancel answer toasts and closes the activity at once, with no network call.
        assertTrue(fromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL, null).get().isFinishing());
        assertEquals("已取消登录", ShadowToast.getTextOfLatestToast());
        // a code that WeChat's OAuth endpoint refuses
        ActivityController<WXEntryActivity> refused = fromWeChat(BaseResp.ErrCode.ERR_OK, "");
        // The empty code is refused, the JSON then has no openid, and the worker's catch toasts
        // and finishes the activity.
        TestSupport.waitFor(() -> refused.get().isFinishing());
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(State.getInstance().isLogin);
    }

    @Test
    public void nextStartRevalidatesTheSavedSession() throws Exception {
        // Builds a logged-in user with a nickname, an avatar file, the VIP flag and one favourite,
        // all saved on the server, so the restart below has to load each of them back.
        LCUser user = loginAs("restart");
        user.put("nickname", "斗图王");
        user.put("userImg", save(new LCFile("head.png", Files.readAllBytes(Paths.get("stubs/seed/red.png")))));
        user.put("vip", true);
        save(user);
        LCObject fav = new LCObject("Favorites");
        fav.put("user", user);
        fav.put("type", 1);
        fav.put("delete", false);
        save(fav);

        // A new process: the SDK's user in memory and the app's State are gone, the SDK's
        // currentUser file in the app's files stays; MyApplication.onCreate runs again and
        // MainActivity starts at once, before the main thread has taken the session check's answer.
        PaasClient.getStorageClient().setCurrentUser(null);
        // Clearing the singleton's static field means the next getInstance cannot reuse the old
        // State's login.
        ReflectionHelpers.setStaticField(State.class, "instance", null);
        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        // The saved session is checked asynchronously after MainActivity has started, so the login
        // and the favourites list only arrive later.
        TestSupport.waitFor(() -> State.getInstance().isLogin);
        TestSupport.waitFor(() -> !State.getInstance().getFavoritesList().isEmpty());
        // The restored list holds the favourite saved above, matched by its objectId.
        assertEquals(fav.getObjectId(), State.getInstance().getFavoritesList().get(0).getObjectId());

        MainActivity main = mine(start).get();
        assertEquals("斗图王", text(main, R.id.mine_userName));
        assertTrue(shown(main, R.id.mine_vip));
        ImageView avatar = main.findViewById(R.id.mine_userImg);
        // The avatar is loaded from the saved file in the background. A BitmapDrawable on the view
        // shows that it has been set.
        TestSupport.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void signOutAndDeleteAccount() {
        // Sign-out path: confirming the dialog logs out at once, shows a toast, leaves no SDK user
        // and puts the guest name back on the Mine tab.
        loginAs("signout");
        ActivityController<MainActivity> main = mine();
        main.get().findViewById(R.id.setting_signout).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.my_dialog_determine);
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(State.getInstance().isLogin);
        assertNull(LCUser.getCurrentUser());
        assertEquals("游客 请先登录", text(main.get(), R.id.mine_userName));
        assertFalse(shown(main.get(), R.id.setting_signout) || shown(main.get(), R.id.setting_delete));

        // Deletion path with a second user. The activity restarts so that the Mine tab shows the
        // delete row for this login.
        LCUser user = loginAs("delete");
        main.pause().stop().restart().resume();
        TestSupport.settle(); // the session check the Mine tab starts on showing
        main.get().findViewById(R.id.setting_delete).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.my_dialog_determine);
        TestSupport.waitFor(() -> !State.getInstance().isLogin);
        assertNull(LCUser.getCurrentUser());
        // Deleting keeps the user on the server and marks it cancelled, so the lookup still finds
        // it.
        assertEquals(true, find("_User", user.getObjectId()).get(0).get("cancelled"));
        // After the deletion, a second dialog offers only the quit button.
        Dialog quit = ShadowDialog.getLatestDialog();
        assertEquals("退出程序", text(quit, R.id.my_dialog_determine));
        assertEquals(View.GONE, quit.findViewById(R.id.my_dialog_cancel).getVisibility());
        // A fake app task is registered so the test can see the quit button finish and remove the
        // app's task.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(main.get().getSystemService(ActivityManager.class)).setAppTasks(Collections.singletonList(task));
        click(quit, R.id.my_dialog_determine);
        assertTrue(((ShadowAppTask) Shadow.extract(task)).isFinishedAndRemoved());

        // the cancelled account's login fails
        MyUtil.login(user);
        // The refusal shows up as State's isLoginFail flag, with isLogin left false.
        TestSupport.waitFor(() -> State.getInstance().isLoginFail);
        assertFalse(State.getInstance().isLogin);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipPlansAgreementAndUnpaidOrder() {
        // Prices depend on the plan clicked: the default shows 10, one_year 60 and three_month 40.
        // The order below is made after three_month.
        String id = loginAs("vip").getObjectId();
        VIPActivity vip = Robolectric.buildActivity(VIPActivity.class).setup().get();
        assertEquals("未开通VIP", text(vip, R.id.vip_status));
        assertEquals("微信 支付10元", text(vip, R.id.pay_detail));
        vip.findViewById(R.id.one_year).performClick();
        assertEquals("微信 支付60元", text(vip, R.id.pay_detail));
        vip.findViewById(R.id.three_month).performClick();
        assertEquals("微信 支付40元", text(vip, R.id.pay_detail));

        // Paying before ticking the agreement only shows a toast. Ticking it swaps the box's
        // drawable to the signed icon.
        vip.findViewById(R.id.wxpay).performClick();
        assertEquals("请先阅读并同意VIP会员服务协议", ShadowToast.getTextOfLatestToast());
        ImageView agree = vip.findViewById(R.id.privacy_selected);
        agree.performClick();
        assertEquals(R.drawable.icon_signed, shadowOf(agree.getDrawable()).getCreatedFromResId());
        vip.findViewById(R.id.wxpay).performClick();
        // The order is created on the server before the pay request goes out.
        TestSupport.waitFor(() -> find("Order", id).size() == 1);
        Map<String, Object> order = find("Order", id).get(0);
        // fee is stored in hundredths of the shown price, so 40 shown becomes 4000 stored.
        assertEquals(4000, order.get("fee"));
        assertEquals("12个月VIP", order.get("pdtDesc"));
        assertEquals("NOTPAY", order.get("status"));
        // the pay request went to the real WeChat SDK, which finds no WeChat here
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq failed")));

        // An unpaid order grants nothing, so refresh reports no data and the user stays without
        // VIP.
        vip.findViewById(R.id.tv_refresh).performClick();
        TestSupport.waitFor(() -> "未查询到相关数据，若有疑问，请咨询客服".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(State.getInstance().currUserData.isVIP());
    }

    @Test
    public void vipIsRefusedToAGuest() {
        // As a guest the page refuses refresh with a toast, and refuses pay with a dialog even
        // after the agreement is ticked.
        VIPActivity vip = Robolectric.buildActivity(VIPActivity.class).setup().get();
        assertEquals(" 游客无法开通VIP ", text(vip, R.id.vip_status));
        vip.findViewById(R.id.tv_refresh).performClick();
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        vip.findViewById(R.id.privacy_selected).performClick();
        vip.findViewById(R.id.wxpay).performClick();
        assertEquals("当前游客登录无法购买VIP, 购买VIP需要登录哟!", text(ShadowDialog.getLatestDialog(), R.id.my_dialog_content));
    }

    @Test
    public void refreshGrantsVipForAPaidOrderOnce() {
        // An order saved as SUCCESS and not yet consumed stands for a payment made elsewhere.
        // Refresh has to turn it into VIP time.
        LCUser user = loginAs("paid");
        LCObject paid = new LCObject("Order");
        paid.put("user", user);
        // 1000 is the default plan's 10 in hundredths, which refresh turns into one month.
        paid.put("fee", 1000);
        paid.put("status", "SUCCESS");
        save(paid);
        VIPActivity vip = Robolectric.buildActivity(VIPActivity.class).setup().get();
        vip.findViewById(R.id.tv_refresh).performClick();
        TestSupport.waitFor(() -> "VIP充值成功".equals(ShadowToast.getTextOfLatestToast()));
        // Granting marks the order consumed, so it can be granted only once.
        TestSupport.waitFor(() -> find("Order", user.getObjectId()).get(0).get("consume") == Boolean.TRUE);

        // one month is 31 days from the server's time
        String expiry = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 31 * 86400000L));
        // The expected date comes from the test machine's clock, so it agrees only while the
        // server's time is the same day.
        assertEquals(" VIP会员至 " + expiry + " ", text(vip, R.id.vip_status));
        assertEquals(true, find("_User", user.getObjectId()).get(0).get("vip"));
        // A second refresh finds no unconsumed paid order and reports no data.
        vip.findViewById(R.id.tv_refresh).performClick();
        TestSupport.waitFor(() -> "未查询到相关数据，若有疑问，请咨询客服".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void mineSettingRows() {
        // Walks the Mine tab's rows in turn: delay choice, disclaimer, feedback, user agreement,
        // tutorial and the ICP link.
        ActivityController<MainActivity> main = mine();
        MainActivity a = main.get();
        a.findViewById(R.id.delay).performClick();
        ActivityController<DelaySettingActivity> delay = next(main, DelaySettingActivity.class);
        ((ListView) delay.get().findViewById(R.id.delay_list)).performItemClick(null, 3, 3);
        // Picking position 3 closes the list. The Mine tab then shows a delay of 3 seconds.
        assertTrue(delay.get().isFinishing());
        // Restarting MainActivity brings the Mine tab back with the changed setting.
        main.restart().resume();
        assertEquals("延迟3秒", text(a, R.id.tv_setting_delay));

        a.findViewById(R.id.mine_statement).performClick();
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        assertTrue(disclaimer.isShowing());
        disclaimer.findViewById(R.id.dis_ok).performClick();
        assertFalse(disclaimer.isShowing());

        a.findViewById(R.id.mine_feedback).performClick();
        AdviseActivity advise = next(main, AdviseActivity.class).get();
        ((EditText) advise.findViewById(R.id.advise_context)).setText("想要更多猫猫表情");
        advise.findViewById(R.id.advise_submit).performClick();
        assertEquals("感谢您的建议！", ShadowToast.getTextOfLatestToast());
        // find matches on each object's printed map, so the stored feedback is found by its
        // desc=value text.
        TestSupport.waitFor(() -> find("Feedback", "desc=想要更多猫猫表情").size() == 1);
        main.restart().resume();

        a.findViewById(R.id.mine_user).performClick();
        assertPage(a, "用户协议", PrivacyDialog.getUserUrl());
        a.findViewById(R.id.mine_advisory).performClick();
        // The tutorial row starts an activity whose intent is checked only for its title.
        assertEquals("使用教程", shadowOf(a).getNextStartedActivity().getStringExtra("title"));
        a.findViewById(R.id.more_icp).performClick();
        Intent icp = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, icp.getAction());
        assertEquals(MySdk.ICP_URL, icp.getDataString());
    }

    @Test
    public void noDelayAndEmptyFeedback() {
        // Position 0 means no delay. A freshly built MainActivity shows it on the Mine tab, so the
        // choice was stored.
        DelaySettingActivity delay = Robolectric.buildActivity(DelaySettingActivity.class).setup().get();
        ((ListView) delay.findViewById(R.id.delay_list)).performItemClick(null, 0, 0);
        assertEquals("无延迟", text(mine().get(), R.id.tv_setting_delay));

        // The count before the submit lets the test show that an empty submit adds nothing.
        int before = TestSupport.server().objects("Feedback").size();
        AdviseActivity advise = Robolectric.buildActivity(AdviseActivity.class).setup().get();
        advise.findViewById(R.id.advise_submit).performClick();
        assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
        // An empty text keeps the page open so the user can write something.
        assertFalse(advise.isFinishing());
        // The same waitFor pass that click takes after a button, run before the stored count is
        // compared.
        TestSupport.waitFor(() -> true);
        assertEquals(before, TestSupport.server().objects("Feedback").size());
    }

    @Test
    public void floatSwitchAsksForOverlayPermissionFirst() {
        // Without overlay permission the switch and State's float flag stay off. Confirming the
        // dialog opens the system overlay settings.
        MainActivity a = mine().get();
        Switch s = a.findViewById(R.id.switchImg);
        ShadowSettings.setCanDrawOverlays(false);
        a.findViewById(R.id.floating).performClick();
        assertFalse(s.isChecked());
        assertFalse(State.getInstance().isFloatOpen());
        click(ShadowDialog.getLatestDialog(), R.id.my_dialog_determine);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(a).getNextStartedActivity().getAction());

        // With the permission granted, each click toggles both the switch and State's float flag,
        // with a toast each way.
        ShadowSettings.setCanDrawOverlays(true);
        a.findViewById(R.id.floating).performClick();
        assertTrue(s.isChecked());
        assertTrue(State.getInstance().isFloatOpen());
        assertEquals("悬浮窗已打开,程序进入后台将自动显示", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.floating).performClick();
        assertFalse(s.isChecked());
        assertEquals("悬浮窗已关闭", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacySettings() {
        // Each privacy row opens WebViewActivity with its own title and URL. As a guest the info
        // URL is built with all three flags false.
        SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int[] rows = {R.id.btn_user, R.id.btn_privacy, R.id.btn_sdk, R.id.btn_perm, R.id.btn_info};
        String[] titles = {"用户协议", "隐私政策", "第三方信息共享清单", "应用权限清单", "个人信息收集列表"};
        String[] urls = {PrivacyDialog.getUserUrl(), PrivacyDialog.getPrivacyUrl(), PrivacyDialog.getSdkUrl(),
                PrivacyDialog.getPermUrl(), PrivacyDialog.getInfoUrl(false, false, false)};
        for (int i = 0; i < rows.length; i++) {
            set.findViewById(rows[i]).performClick();
            assertPage(set, titles[i], urls[i]);
        }
        // Export needs a login, so a guest only gets the login dialog.
        set.findViewById(R.id.btn_export).performClick();
        assertEquals("需要登录哟!", text(ShadowDialog.getLatestDialog(), R.id.my_dialog_content));

        LCUser user = loginAs("export");
        // Sets the login type that the info page's URL depends on.
        State.getInstance().setLoginType("qq");
        set.findViewById(R.id.btn_info).performClick();
        assertPage(set, "个人信息收集列表", PrivacyDialog.getInfoUrl(true, false, true));
        // The email is checked before anything is sent. An empty one and one without a domain each
        // get their own toast.
        assertEquals("邮箱不能为空", export(set, ""));
        assertEquals("请输入有效的邮箱地址", export(set, "doutu@"));
        export(set, "me@doutu.example");
        TestSupport.waitFor(() -> "提交成功，将在一个工作日内发送!".equals(ShadowToast.getTextOfLatestToast()));
        // The request stores the user's numeric userId, as text, under id.
        assertEquals(String.valueOf(user.getInt("userId")), find("EmailRequest", "me@doutu.example").get(0).get("id"));

        // Confirming the revoke alert logs out, clears the SDK user and resets the login type to
        // an empty string.
        set.findViewById(R.id.btn_revoke).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> LCUser.getCurrentUser() == null);
        assertFalse(State.getInstance().isLogin);
        assertEquals("", State.getInstance().getLoginType());
    }

    /** The Mine tab of a started MainActivity. */
    private static ActivityController<MainActivity> mine() {
        // Builds, starts and shows MainActivity, then switches it to the Mine tab.
        return mine(Robolectric.buildActivity(MainActivity.class).setup());
    }

    private static ActivityController<MainActivity> mine(ActivityController<MainActivity> main) {
        ((TabLayout) main.get().findViewById(R.id.main_tab)).getTabAt(5).select();
        // Lets the tab switch run before the Mine tab's session check is settled.
        TestSupport.waitFor(() -> true);
        TestSupport.settle(); // the session check the Mine tab starts on showing
        return main;
    }

    /** Starts the screen the activity asked for; the activity stops meanwhile, as on a device. */
    private static <T extends Activity> ActivityController<T> next(ActivityController<? extends Activity> from, Class<T> cls) {
        // Fails when the activity asked for no other screen, or for one of a different class.
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        from.pause().stop();
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Starts WXEntryActivity with WeChat's answer to the login request, sent the way WeChat sends it. */
    private static ActivityController<WXEntryActivity> fromWeChat(int errCode, String code) {
        // Only errCode and code are set. A null code is used for the cancel answer.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // MMessageActV2.send builds the intent the way WeChat does. Robolectric records it as the
        // next started activity instead of starting it.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token"); // WeChat's own mark
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    /** Logs a QQ account of this test in as LoginActivity does. */
    private static LCUser loginAs(String name) {
        Map<String, Object> auth = new HashMap<>();
        // The openid differs on every call, so each login makes a fresh server user.
        auth.put("openid", "account-test-" + name + "-" + System.nanoTime());
        auth.put("access_token", "token");
        LCUser[] user = new LCUser[1];
        // Gets the SDK user first, then runs the app's own login step, which fills State.
        LCUser.loginWithAuthData(auth, "qq").subscribe(u -> user[0] = u);
        TestSupport.waitFor(() -> user[0] != null);
        MyUtil.login(user[0]);
        TestSupport.waitFor(() -> State.getInstance().isLogin);
        return user[0];
    }

    private static <T extends LCObject> T save(T object) {
        boolean[] done = {false};
        // done is set only on success, and waitFor blocks until then.
        object.saveInBackground().subscribe(o -> done[0] = true);
        TestSupport.waitFor(() -> done[0]);
        return object;
    }

    /** The stored objects of the class whose text holds the given text. */
    private static List<Map<String, Object>> find(String cls, String text) {
        List<Map<String, Object>> found = new ArrayList<>();
        // The match is on each object's printed map, so the text may be an id, a value or a
        // key=value pair.
        for (Map<String, Object> o : TestSupport.server().objects(cls)) {
            if (o.toString().contains(text)) found.add(o);
        }
        return found;
    }

    private static String export(SettingActivity set, String email) {
        set.findViewById(R.id.btn_export).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.my_dialog_edit)).setText(email);
        click(dialog, R.id.my_dialog_determine);
        // The dialog closes on every export, whether the email was refused or sent. The latest
        // toast tells which.
        assertFalse(dialog.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Gives the main thread a waitFor pass after each click, as the tests do elsewhere.
        TestSupport.waitFor(() -> true);
    }

    private static void assertPage(Activity from, String title, String url) {
        // Reads the last intent the activity started and checks that it opens the web page with
        // this title and URL.
        Intent page = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(title, page.getStringExtra("title"));
        assertEquals(url, page.getStringExtra("url"));
    }

    private static boolean shown(Activity activity, int id) {
        // Only VISIBLE counts as shown. INVISIBLE and GONE both count as not shown.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
