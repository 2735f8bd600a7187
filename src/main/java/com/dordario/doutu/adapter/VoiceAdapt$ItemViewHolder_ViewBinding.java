/*
 * Binds a VoiceAdapt.ItemViewHolder to its grid item view by looking up seven required views by id
 * and assigning each to the matching holder field. unbind reverses this: it drops the kept target
 * first, then nulls every bound field, so the holder no longer refers to the views.
 */
package com.dordario.doutu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.doutu.R;

public class VoiceAdapt$ItemViewHolder_ViewBinding implements Unbinder {
  private VoiceAdapt.ItemViewHolder target;

  @UiThread
  public VoiceAdapt$ItemViewHolder_ViewBinding(VoiceAdapt.ItemViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if no view with this id is found or it is not of the given
    // class; the quoted field name is used in that error message.
    target.load = Utils.findRequiredViewAsType(source, R.id.grid_item_load, "field 'load'", ImageView.class);
    target.recommend = Utils.findRequiredViewAsType(source, R.id.grid_item_jian, "field 'recommend'", ImageView.class);
    target.lock = Utils.findRequiredViewAsType(source, R.id.grid_video_lock, "field 'lock'", ImageView.class);
    target.original = Utils.findRequiredViewAsType(source, R.id.grid_word_yuan, "field 'original'", ImageView.class);
    target.packageImg = Utils.findRequiredViewAsType(source, R.id.grid_item_img, "field 'packageImg'", ImageView.class);
    target.num = Utils.findRequiredViewAsType(source, R.id.grid_item_num, "field 'num'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.grid_item_name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceAdapt.ItemViewHolder target = this.target;
    // Calling unbind twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.load = null;
    target.recommend = null;
    target.lock = null;
    target.original = null;
    target.packageImg = null;
    target.num = null;
    target.name = null;
  }
}
