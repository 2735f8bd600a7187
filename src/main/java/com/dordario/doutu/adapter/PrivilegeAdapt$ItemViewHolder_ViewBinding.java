/*
 * Resolves the icon, title and detail views of a privilege row by id into the item holder, and
 * nulls all three on unbind. Each lookup requires the id to exist with the stated view type, and
 * unbind() succeeds just once.
 */
package com.dordario.doutu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.doutu.R;

public class PrivilegeAdapt$ItemViewHolder_ViewBinding implements Unbinder {
  private PrivilegeAdapt.ItemViewHolder target;

  public PrivilegeAdapt$ItemViewHolder_ViewBinding(PrivilegeAdapt.ItemViewHolder target,
      View source) {
    this.target = target;

    // The field name string is only used in the failure message.
    target.item_icon = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'item_icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'title'", TextView.class);
    target.detail = Utils.findRequiredViewAsType(source, R.id.item_detail, "field 'detail'", TextView.class);
  }

  @Override
  public void unbind() {
    PrivilegeAdapt.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is detached before its fields are cleared, so a second call throws.
    this.target = null;

    target.item_icon = null;
    target.title = null;
    target.detail = null;
  }
}
