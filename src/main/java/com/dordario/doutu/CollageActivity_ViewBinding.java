/*
 * Looks up each view field of a CollageActivity by its id under a root view and stores it on the
 * activity, and unbind later sets every one of those fields back to null. The one-argument
 * constructor uses the window's decor view as the root, so it can only find views once the
 * activity has set its content view. A missing id, or a view of another type, makes the lookup
 * throw, naming the field in the message.
 */
package com.dordario.doutu;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CollageActivity_ViewBinding implements Unbinder {
  private CollageActivity target;

  /**
   * Binds against the whole window, so the layout must already be inflated when this runs.
   */
  public CollageActivity_ViewBinding(CollageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CollageActivity_ViewBinding(CollageActivity target, View source) {
    this.target = target;

    // The quoted text names the field in the exception thrown when the id is absent or the view is
    // not an ImageView.
    target.back = Utils.findRequiredViewAsType(source, R.id.rd_back, "field 'back'", ImageView.class);
    target.img_save = Utils.findRequiredViewAsType(source, R.id.rd_save, "field 'img_save'", ImageView.class);
    target.img_share = Utils.findRequiredViewAsType(source, R.id.rd_share, "field 'img_share'", ImageView.class);
    target.recyclerViewBody = Utils.findRequiredViewAsType(source, R.id.recyclerView_body, "field 'recyclerViewBody'", RecyclerView.class);
    target.recyclerViewColor = Utils.findRequiredViewAsType(source, R.id.recyclerView_color, "field 'recyclerViewColor'", RecyclerView.class);
    target.recyclerViewFace = Utils.findRequiredViewAsType(source, R.id.recyclerView_face, "field 'recyclerViewFace'", RecyclerView.class);
    target.sticker_layout = Utils.findRequiredViewAsType(source, R.id.sticker_layout, "field 'sticker_layout'", RelativeLayout.class);
    target.text_layout = Utils.findRequiredViewAsType(source, R.id.text_layout, "field 'text_layout'", RelativeLayout.class);
    target.btn_add_text = Utils.findRequiredViewAsType(source, R.id.add_text, "field 'btn_add_text'", Button.class);
    target.make_banner_view = Utils.findRequiredViewAsType(source, R.id.make_banner_view, "field 'make_banner_view'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // target is cleared before the fields are, so any later call to unbind reaches the throw below
    // instead of running twice.
    CollageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity no longer holds references to its views through these fields.
    target.back = null;
    target.img_save = null;
    target.img_share = null;
    target.recyclerViewBody = null;
    target.recyclerViewColor = null;
    target.recyclerViewFace = null;
    target.sticker_layout = null;
    target.text_layout = null;
    target.btn_add_text = null;
    target.make_banner_view = null;
  }
}
