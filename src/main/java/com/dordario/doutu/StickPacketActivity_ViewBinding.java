/*
 * Binds StickPacketActivity's four view fields. The constructor looks up each id in a source view
 * and assigns the result to the activity's field. Utils.findRequiredViewAsType fails if a view is
 * missing or of the wrong type, and the field text names the culprit in that error. unbind nulls
 * the same fields.
 */
package com.dordario.doutu;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class StickPacketActivity_ViewBinding implements Unbinder {
  private StickPacketActivity target;

  public StickPacketActivity_ViewBinding(StickPacketActivity target) {
    // Without an explicit source view, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public StickPacketActivity_ViewBinding(StickPacketActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.rd_title, "field 'title'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.rd_back, "field 'back'", ImageView.class);
    target.banner_view = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'banner_view'", RelativeLayout.class);
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    StickPacketActivity target = this.target;
    // unbind works only once: target is set to null below, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.back = null;
    target.banner_view = null;
    target.recycler_view = null;
  }
}
