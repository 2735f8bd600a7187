/*
 * Binds the footer holder's progress bar to the view with id progress_bar, and clears it on
 * unbind; a binding can be cleared only once.
 */
package com.dordario.doutu.adapter;

import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.doutu.R;

public class ImgAdapter$FootViewHolder_ViewBinding implements Unbinder {
  private ImgAdapter.FootViewHolder target;

  public ImgAdapter$FootViewHolder_ViewBinding(ImgAdapter.FootViewHolder target, View source) {
    this.target = target;

    // Fails at bind time if the layout has no progress_bar view or it is not a
    // ContentLoadingProgressBar.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  public void unbind() {
    ImgAdapter.FootViewHolder target = this.target;
    // Nulling target first makes a second unbind() fail here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
