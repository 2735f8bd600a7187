/*
 * Fills VIPActivity's annotated view fields by looking up each id under a root view, and clears
 * them again in unbind. The one-argument constructor uses the activity's decor view as that root.
 * Each lookup requires the view to exist with the given type, and the quoted field name is used in
 * the error message when it does not.
 */
package com.dordario.doutu;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class VIPActivity_ViewBinding implements Unbinder {
  private VIPActivity target;

  public VIPActivity_ViewBinding(VIPActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * All binding happens in this constructor, so the target's fields are set as soon as this object
   * exists.
   */
  public VIPActivity_ViewBinding(VIPActivity target, View source) {
    this.target = target;

    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
    target.userImg = Utils.findRequiredViewAsType(source, R.id.mine_userImg, "field 'userImg'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.mine_userName, "field 'userName'", TextView.class);
    target.vip_status = Utils.findRequiredViewAsType(source, R.id.vip_status, "field 'vip_status'", TextView.class);
    target.mine_vip = Utils.findRequiredViewAsType(source, R.id.mine_vip, "field 'mine_vip'", ImageView.class);
    target.one_month = Utils.findRequiredViewAsType(source, R.id.one_month, "field 'one_month'", RelativeLayout.class);
    target.three_month = Utils.findRequiredViewAsType(source, R.id.three_month, "field 'three_month'", RelativeLayout.class);
    target.one_year = Utils.findRequiredViewAsType(source, R.id.one_year, "field 'one_year'", RelativeLayout.class);
    target.tv_ori1 = Utils.findRequiredViewAsType(source, R.id.tv_ori1, "field 'tv_ori1'", TextView.class);
    target.tv_ori2 = Utils.findRequiredViewAsType(source, R.id.tv_ori2, "field 'tv_ori2'", TextView.class);
    target.tv_ori3 = Utils.findRequiredViewAsType(source, R.id.tv_ori3, "field 'tv_ori3'", TextView.class);
    target.tv_refresh = Utils.findRequiredViewAsType(source, R.id.tv_refresh, "field 'tv_refresh'", TextView.class);
    target.wxpay = Utils.findRequiredViewAsType(source, R.id.wxpay, "field 'wxpay'", RelativeLayout.class);
    target.tv_pay_info = Utils.findRequiredViewAsType(source, R.id.pay_detail, "field 'tv_pay_info'", TextView.class);
    target.iv_selected = Utils.findRequiredViewAsType(source, R.id.privacy_selected, "field 'iv_selected'", ImageView.class);
    target.btn_protocol = Utils.findRequiredViewAsType(source, R.id.protocol, "field 'btn_protocol'", TextView.class);
  }

  @Override
  public void unbind() {
    VIPActivity target = this.target;
    // unbind may run only once: the first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views, so any later use of them
    // meets null.
    target.cover = null;
    target.userImg = null;
    target.userName = null;
    target.vip_status = null;
    target.mine_vip = null;
    target.one_month = null;
    target.three_month = null;
    target.one_year = null;
    target.tv_ori1 = null;
    target.tv_ori2 = null;
    target.tv_ori3 = null;
    target.tv_refresh = null;
    target.wxpay = null;
    target.tv_pay_info = null;
    target.iv_selected = null;
    target.btn_protocol = null;
  }
}
