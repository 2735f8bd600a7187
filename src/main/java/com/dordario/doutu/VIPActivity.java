/*
 * Shows the VIP purchase screen. The user picks one of three plans and must tick the
 * service-agreement box, then startWXPay asks the LeanCloud "order" cloud RPC for a prepay order
 * and hands it to WX.api. Granting VIP is a separate path: the refresh button finds the user's
 * newest successful, unconsumed Order and maps its fee back to a plan index, then payUpdate and
 * updateVipDate compute a new expiry, save the user and mark the order consumed. updateVipState
 * redraws the header on every resume and after each grant. selected_item, loadingDialog and the
 * parallel IAP_* arrays are shared by these paths.
 */
package com.dordario.doutu;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.leancloud.LCCloud;
import cn.leancloud.LCObject;
import cn.leancloud.LCQuery;

import com.dordario.doutu.Tool.GetURLImg;
import com.dordario.doutu.Tool.MyUtil;
import com.dordario.doutu.Tool.TimeUtil;
import com.dordario.doutu.adapter.PrivilegeAdapt;
import com.dordario.doutu.data.Order;
import com.dordario.doutu.data.PrivilegeData;
import com.dordario.doutu.data.State;
import com.dordario.doutu.data.UserData;
import com.dordario.doutu.leancloud.LCObserver;
import com.dordario.doutu.wxapi.WX;
import com.perfectgames.mysdk.Util;
import com.perfectgames.ui.LoadingDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class VIPActivity extends BaseActivity {
    @BindView(R.id.cover)
    ImageView cover;
    @BindView(R.id.mine_userImg)
    ImageView userImg;
    @BindView(R.id.mine_userName)
    TextView userName;
    @BindView(R.id.vip_status)
    TextView vip_status;
    @BindView(R.id.mine_vip)
    ImageView mine_vip;
    @BindView(R.id.one_month)
    RelativeLayout one_month;
    @BindView(R.id.three_month)
    RelativeLayout three_month;
    @BindView(R.id.one_year)
    RelativeLayout one_year;

    @BindView(R.id.tv_ori1)
    TextView tv_ori1;
    @BindView(R.id.tv_ori2)
    TextView tv_ori2;
    @BindView(R.id.tv_ori3)
    TextView tv_ori3;

    @BindView(R.id.tv_refresh)
    TextView tv_refresh;

    @BindView(R.id.wxpay)
    RelativeLayout wxpay;
    @BindView(R.id.pay_detail)
    TextView tv_pay_info;
    @BindView(R.id.privacy_selected)
    ImageView iv_selected;
    @BindView(R.id.protocol)
    TextView btn_protocol;

    /**
     * Plan index into the IAP_* arrays, always 1..3 once setSelect has run; the initial 1 matches
     * the setSelect(0) made in onCreate.
     */
    private int selected_item=1;
    /**
     * Agreement checkbox state toggled by iv_selected; the pay button refuses to proceed while it
     * is false.
     */
    private boolean agreePrivacy=false;

    /**
     * Plan layouts in display order; list position p maps to plan index p+1 in setSelect.
     */
    ArrayList<RelativeLayout> items=new ArrayList<>();

    /**
     * Parallel arrays of equal length, one entry per privilege cell in the three-column grid built
     * in onCreate.
     */
    public final int[] VIP_PRI_ICONS = {R.drawable.icon_remove_ad, R.drawable.icon_unlock_all, R.drawable.icon_vip};
    public final String[] VIP_PRI_TITLES = {"去除广告", "全部解锁","专有标识"};
    public final String[] VIP_PRI_DETAILS = {"去横幅/弹窗广告", "解锁所有内容","专有尊贵标识"};

    /**
     * Parallel arrays indexed by plan index 0..3. Fees are in cents, so IAP_FEE[1] = 1000 matches
     * ORDER_AMOUNT[1] = ¥10.00. setSelect never chooses index 0.
     */
    public static final String[] IAP_DESC = {"内购测试", "1个月VIP", "12个月VIP","永久VIP"};
    public static final int[] IAP_FEE = {1, 1000, 4000,6000};
    public static final String[] ORDER_AMOUNT = {"¥0.01", "¥10.00", "¥40.00","¥60.00"};
    LoadingDialog loadingDialog;
    @Override
    protected int getLayout() {
        return R.layout.activity_vip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.vip_back).setOnClickListener(v -> {
            finish();
        });

        // Shared by the refresh path and the grant callbacks, which dismiss it on every success
        // and failure branch.
        loadingDialog=new LoadingDialog(this);
        tv_refresh.setOnClickListener(v->{
            if(State.getInstance().isLogin){
                loadingDialog.show();
                loadingDialog.setText("正在查询数据...");
                // Newest successful Order for this user that is not yet marked consumed; only the
                // first result is used.
                LCQuery<LCObject> query = new LCQuery<>("Order");
                query.orderByDescending("createdAt");
                query.whereEqualTo("user",State.getInstance().currUserData.getUser());
                query.whereNotEqualTo("consume",true);
                query.whereEqualTo("status","SUCCESS");
                query.findInBackground().subscribe(new LCObserver<List<LCObject>>() {
                    @Override
                    public void onNext(List<LCObject> orders) {
                        if (orders.size()>0){
                            LCObject obj = orders.get(0);
                            int fee = obj.getInt("fee");
                            int pos=-1;
                            // Reverse lookup of the order's fee in IAP_FEE. For example, fee 4000
                            // gives pos 2 and a one-year extension, while an unknown fee leaves
                            // pos at -1.
                            for (int i = 0; i < IAP_FEE.length; i++){
                                if(IAP_FEE[i]==fee){
                                    pos=i;
                                    break;
                                }
                            }
                            // pos 0, the 1-cent fee, is handled like no match and grants nothing.
                            if (pos>0){
                                payUpdate(pos,obj);
                            }else {
                                Util.showYellowToast("数据不匹配，若有疑问，请咨询客服");
                                loadingDialog.dismiss();
                            }
                        }else {//未查询到数据
                            Util.showYellowToast("未查询到相关数据，若有疑问，请咨询客服");
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Util.showYellowToast("服务器出错了!");
                        loadingDialog.dismiss();
                    }
                });
            }else{
                Util.showRedToast("请先登录！");
            }
        });
        MyApplication.mSdk.onEvent(this, "into_vip");
        setTextStrike(tv_ori1);
        setTextStrike(tv_ori2);
        setTextStrike(tv_ori3);

        items.add(one_month);
        items.add(three_month);
        items.add(one_year);
        // pos is copied into a final local so each listener captures its own index.
        for (int i = 0; i < items.size(); i++) {
            final int pos=i;
            items.get(i).setOnClickListener(v -> {
                setSelect(pos);
            });
        }
        // Selects the first plan and fills the pay label before any click.
        setSelect(0);

        RecyclerView pri_recycler = findViewById(R.id.recycler);
        pri_recycler.setLayoutManager(new GridLayoutManager(this, 3));
        List<PrivilegeData> data = new ArrayList<>();
        for (int i = 0; i < VIP_PRI_ICONS.length; i++) {
            data.add(new PrivilegeData(VIP_PRI_ICONS[i], VIP_PRI_TITLES[i], VIP_PRI_DETAILS[i]));
        }
        pri_recycler.setAdapter(new PrivilegeAdapt(this, data));

        iv_selected.setOnClickListener(v -> {
            if(agreePrivacy){
                iv_selected.setImageResource(R.drawable.circle);
                agreePrivacy=false;
            }else{
                iv_selected.setImageResource(R.drawable.icon_signed);
                agreePrivacy=true;
            }
        });
        btn_protocol.setOnClickListener(v -> {
            Intent intent = new Intent(VIPActivity.this, WebViewActivity.class);
            intent.putExtra("title","VIP会员服务协议");
            intent.putExtra("url", "http://docs.example/privacy/doutu_pay.html");
            startActivity(intent);
        });


        // Checks run in order: teen mode blocks payment, then MyUtil.showLoginDialog must return
        // true, then the agreement box must be ticked before payUpdate(selected_item) runs.
        wxpay.setOnClickListener(v -> {
            if (State.getInstance().isTeenMode()) {
                Util.showRedToastWithIcon("青少年模式下禁止支付", R.drawable.icon_xieyi);
            } else {
                if (MyUtil.showLoginDialog(VIPActivity.this, "当前游客登录无法购买VIP, 购买VIP")){
                    if(agreePrivacy){
                        payUpdate(selected_item);
                    }else {
                        Util.showRedToastWithIcon("请先阅读并同意VIP会员服务协议", R.drawable.icon_xieyi);
                    }
                }
            }
        });
    }

    /**
     * Grants the plan bought by order. Plan 3 goes straight to updateVipDate, and so does an
     * active VIP, whose extension starts from the current expiry. Otherwise the start is the
     * server time from the getCurrentTime cloud function, not the device clock.
     */
    public void payUpdate(int selected, LCObject order) {
        UserData userData = State.getInstance().currUserData;
        boolean isVIP=userData.isVIP();
        if(selected==3){
            updateVipDate(userData.getVIPDate(), 3, order);
        }else {
            if(isVIP){
                updateVipDate(userData.getVIPDate(), selected, order);
            }else {//非VIP时以服务器当前时间作为开通起点
                HashMap<String, Object> params = new HashMap<>();
                LCCloud.callFunctionInBackground("getCurrentTime", params).subscribe(new LCObserver<Object>() {
                    @Override
                    public void onNext(Object object) {
                        // The result is cast to long, so the cloud function must return a Long
                        // millisecond timestamp.
                        long serverTime = (long) object;
                        Date currentTime = new Date(serverTime);
                        updateVipDate(currentTime, selected, order);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Util.showRedToast("数据查询出错");
                        loadingDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Computes the new expiry from date. Plan 1 adds a month, plan 2 a year, plan 10 three months,
     * and plan 3 uses the fixed 9999-12-12 date that updateVipState and payUpdate(int) read as
     * permanent. Any other value leaves date1 null.
     */
    public void updateVipDate(Date date, int selected, LCObject order) {
        UserData userData = State.getInstance().currUserData;
        Date date1 = null;
        if (selected == 1) {//一个月
            date1 = TimeUtil.getNextMonth(date, 1);
        } else if (selected == 2) {//一年
            date1 = TimeUtil.getNextYear(date);
        }else if (selected == 3) {//永久VIP
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // SimpleDateFormat.parse(String) stops after the pattern, so the trailing time
                // text is ignored and the result is midnight 9999-12-12 in the default time zone.
                date1 = simpleDateFormat.parse("9999-12-12 24:00:00");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (selected == 10) {//3个月
            date1 = TimeUtil.getNextMonth(date, 3);
        }

        // The order is flagged consumed only after the user save succeeds, so a failed save leaves
        // it unconsumed and a later refresh finds it again.
        userData.setVIP(true).setVIPDate(date1).save(new LCObserver<LCObject>() {

            @Override
            public void onNext(LCObject lcObject) {
                Util.showGreenToast("VIP充值成功");
                updateVipState();
                order.put("consume",true);
                order.saveInBackground().subscribe(new LCObserver<>());
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable throwable) {
                loadingDialog.dismiss();
                Util.showRedToast("服务器出错了!");
            }
        });
    }

    /**
     * Redraws the header from currUserData, and a null user gets the guest view. Permanence is
     * detected by the expiry formatting as the date updateVipDate stores for plan 3.
     */
    private void updateVipState() {
        UserData userData = State.getInstance().currUserData;
        if (userData != null) {
            GetURLImg.setBitmapIv(userData.getUserImg(), userImg);
            userName.setText(userData.getNickName());

            boolean isVip = userData.isVIP();
            mine_vip.setVisibility(isVip ? View.VISIBLE : View.GONE);
            MyUtil.setBgTint(VIPActivity.this, vip_status, isVip ? R.color.main_color : R.color.gray_bbb);
            if (isVip) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String dateStr="";
                // A VIP with no expiry date shows an empty date in the status text.
                if(userData.getVIPDate()!=null){
                    dateStr= format.format(userData.getVIPDate());
                }
                if (dateStr.equals("9999-12-12")) {//永久VIP的日期默认为9999-12-12
                    vip_status.setText("永久VIP权限");
                } else {
                    vip_status.setText(" VIP会员至 " + dateStr+" ");
                }
            } else {
                vip_status.setText("未开通VIP");
            }

        } else {
            userImg.setImageResource(R.drawable.iv_default_head);
            userName.setText("游客");
            vip_status.setText(" 游客无法开通VIP ");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here keeps the header current whenever the screen returns to the foreground.
        updateVipState();
    }

    private void setTextStrike(TextView tvOri) {
        tvOri.setPaintFlags(tvOri.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//设置中划线
    }

    /**
     * Converts list position to plan index and marks only that layout selected; for example,
     * tapping three_month (position 1) sets selected_item 2.
     */
    private void setSelect(int position){
        selected_item=position+1;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i==position);
        }

        tv_pay_info.setText(getPayInfo(selected_item));
    }

    /**
     * Integer division of cents by 100 drops any fraction. Plan 2 gives 4000 / 100 = 40 yuan, and
     * the 1-cent fee at index 0 would show 0.
     */
    private String getPayInfo(int pos) {
        return "微信 支付" + IAP_FEE[pos] / 100 + "元";
    }

    /**
     * Stops a permanent VIP from paying again, using the same date check as updateVipState;
     * otherwise hands off to startWXPay.
     */
    private void payUpdate(int selected) {
        UserData userData = State.getInstance().currUserData;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr="";
        if(userData.getVIPDate()!=null){
            dateStr= format.format(userData.getVIPDate());
        }
        if(dateStr.equals("9999-12-12")){
            Util.showGreenToast("已经是永久VIP会员，无需购买");
        }else {
            startWXPay(selected);
        }
    }

    /**
     * Asks the "order" cloud RPC to create a prepay order for the plan, fills a PayReq from its
     * fields plus the app constants and sends it through WX.api. No VIP is granted here; that
     * happens only through the refresh path.
     */
    private void startWXPay(int selected) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("desc", IAP_DESC[selected]);
        params.put("fee", IAP_FEE[selected]);
        params.put("appName", "斗图表情包");
        params.put("channel", MyApplication.mSdk.getChannel());
        params.put("pkgName","dordario.doutu");
        // A dialog local to this call, separate from the loadingDialog field used by the grant
        // path.
        LoadingDialog dialog=new LoadingDialog(this);
        dialog.show();
        dialog.setText("正在发起支付，请稍等...");
        LCCloud.<LCObject>callRPCInBackground("order", params).subscribe(new LCObserver<LCObject>() {
            @Override
            public void onNext(LCObject lcObject) {
                Order order = new Order(lcObject);
                PayReq request = new PayReq();
                request.appId = AppConstant.WX_APP_ID;
                request.partnerId = AppConstant.WX_MCH_ID;
                request.prepayId = order.getPrepayId();
                request.nonceStr = order.getNonceStr();
                request.timeStamp = order.getTime();
                request.packageValue = "Sign=WXPay";
                request.sign = order.getSign();
                // Carries the plan index and trade id; for example, plan 2 gives
                // appdata2#<tradeId>.
                request.extData = "appdata" + selected + "#" + order.getTradeId();
                WX.api.sendReq(request);
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable throwable) {
                Log.e("wxpay_dbg", "===" + throwable.getMessage());
                Util.showRedToast("支付异常:" + throwable.getMessage());
                dialog.dismiss();
            }
        });
    }
}
