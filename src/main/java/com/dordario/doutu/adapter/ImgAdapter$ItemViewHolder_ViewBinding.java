/*
 * Looks up the grid item's loading indicator and image by id and stores them in the item holder;
 * unbind() releases both fields and may be called only once.
 */
package com.dordario.doutu.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.doutu.R;

public class ImgAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private ImgAdapter.ItemViewHolder target;

  public ImgAdapter$ItemViewHolder_ViewBinding(ImgAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view is not an ImageView.
    target.load = Utils.findRequiredViewAsType(source, R.id.grid_item_load, "field 'load'", ImageView.class);
    target.packageImg = Utils.findRequiredViewAsType(source, R.id.grid_item_img, "field 'packageImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImgAdapter.ItemViewHolder target = this.target;
    // A cleared binding has a null target, so a repeated unbind is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.load = null;
    target.packageImg = null;
  }
}
