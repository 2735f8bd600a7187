/*
 * Wires a DialogAdapt.ItemViewHolder to its row view. The constructor looks up the name text,
 * count text and choose image by id and stores them in the holder, and unbind nulls them. A
 * missing or mistyped view makes construction throw, with the field named in the message.
 */
package com.dordario.doutu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.doutu.R;

public class DialogAdapt$ItemViewHolder_ViewBinding implements Unbinder {
  private DialogAdapt.ItemViewHolder target;

  public DialogAdapt$ItemViewHolder_ViewBinding(DialogAdapt.ItemViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.dialog_item_name, "field 'name'", TextView.class);
    target.num = Utils.findRequiredViewAsType(source, R.id.dialog_item_num, "field 'num'", TextView.class);
    target.choose = Utils.findRequiredViewAsType(source, R.id.dialog_item_choose, "field 'choose'", ImageView.class);
  }

  @Override
  public void unbind() {
    DialogAdapt.ItemViewHolder target = this.target;
    // target doubles as the bound flag, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.num = null;
    target.choose = null;
  }
}
