/*
 * Finds the loading icon and the image view of a grid cell and stores them in the item holder;
 * unbind drops both references and may run only once.
 */
package com.dordario.doutu;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class VoiceAdapt$ItemViewHolder_ViewBinding implements Unbinder {
  private VoiceAdapt.ItemViewHolder target;

  public VoiceAdapt$ItemViewHolder_ViewBinding(VoiceAdapt.ItemViewHolder target, View source) {
    this.target = target;

    // Both lookups are required: a missing id or wrong view type throws here, at bind time.
    target.load = Utils.findRequiredViewAsType(source, R.id.grid_item_load, "field 'load'", ImageView.class);
    target.packageImg = Utils.findRequiredViewAsType(source, R.id.grid_item_img, "field 'packageImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    VoiceAdapt.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.load = null;
    target.packageImg = null;
  }
}
