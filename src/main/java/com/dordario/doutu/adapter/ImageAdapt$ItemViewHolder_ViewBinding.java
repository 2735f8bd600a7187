/*
 * Fills the image and loading-indicator fields of ImageAdapt's item holder from the row view, and
 * nulls both on unbind. Lookup is by id with a type check, so a layout lacking either view fails
 * while the holder is built, before ImageAdapt sets its margins.
 */
package com.dordario.doutu.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.doutu.R;

public class ImageAdapt$ItemViewHolder_ViewBinding implements Unbinder {
  private ImageAdapt.ItemViewHolder target;

  public ImageAdapt$ItemViewHolder_ViewBinding(ImageAdapt.ItemViewHolder target, View source) {
    this.target = target;

    target.load = Utils.findRequiredViewAsType(source, R.id.grid_item_load, "field 'load'", ImageView.class);
    target.packageImg = Utils.findRequiredViewAsType(source, R.id.grid_item_img, "field 'packageImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    ImageAdapt.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.load = null;
    target.packageImg = null;
  }
}
