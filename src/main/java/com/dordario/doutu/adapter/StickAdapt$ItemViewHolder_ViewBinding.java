/*
 * Fills the sticker package cell holder with its loading image, package image, lock icon and name
 * text, looked up by id. unbind() nulls all four fields and rejects a second call.
 */
package com.dordario.doutu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.doutu.R;

public class StickAdapt$ItemViewHolder_ViewBinding implements Unbinder {
  private StickAdapt.ItemViewHolder target;

  public StickAdapt$ItemViewHolder_ViewBinding(StickAdapt.ItemViewHolder target, View source) {
    this.target = target;

    // Each call throws if its id is missing or the view is not the requested type.
    target.load = Utils.findRequiredViewAsType(source, R.id.grid_item_load, "field 'load'", ImageView.class);
    target.packageImg = Utils.findRequiredViewAsType(source, R.id.grid_item_img, "field 'packageImg'", ImageView.class);
    target.lock = Utils.findRequiredViewAsType(source, R.id.grid_video_lock, "field 'lock'", ImageView.class);
    // The name is the only TextView; the other three are ImageViews.
    target.name = Utils.findRequiredViewAsType(source, R.id.grid_item_name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    StickAdapt.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields marks the binding as cleared.
    this.target = null;

    target.load = null;
    target.packageImg = null;
    target.lock = null;
    target.name = null;
  }
}
