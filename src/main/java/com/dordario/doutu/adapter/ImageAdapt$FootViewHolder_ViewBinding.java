/*
 * Fills ImageAdapt's footer progress bar field from the view with id progress_bar and clears it in
 * unbind. Because target is nulled on the first unbind, a second call throws
 * IllegalStateException.
 */
package com.dordario.doutu.adapter;

import android.view.View;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.doutu.R;

public class ImageAdapt$FootViewHolder_ViewBinding implements Unbinder {
  private ImageAdapt.FootViewHolder target;

  public ImageAdapt$FootViewHolder_ViewBinding(ImageAdapt.FootViewHolder target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  public void unbind() {
    ImageAdapt.FootViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
