/*
 * Sets the footer holder's progress bar from the view with id progress_bar, and releases it on
 * unbind; unbinding twice throws.
 */
package com.dordario.doutu.adapter;

import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.doutu.R;

public class StickAdapt$FootViewHolder_ViewBinding implements Unbinder {
  private StickAdapt.FootViewHolder target;

  public StickAdapt$FootViewHolder_ViewBinding(StickAdapt.FootViewHolder target, View source) {
    this.target = target;

    // Lookup fails if the view is absent or has the wrong type.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  public void unbind() {
    StickAdapt.FootViewHolder target = this.target;
    // Clearing target makes the binding single-use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
