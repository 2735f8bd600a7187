/*
 * Binds a VoiceAdapt.FootViewHolder to its footer view: the constructor finds the required
 * progress bar in the source view and stores it in the holder, and unbind clears both that field
 * and the kept target.
 */
package com.dordario.doutu.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.doutu.R;

public class VoiceAdapt$FootViewHolder_ViewBinding implements Unbinder {
  private VoiceAdapt.FootViewHolder target;

  @UiThread
  public VoiceAdapt$FootViewHolder_ViewBinding(VoiceAdapt.FootViewHolder target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ContentLoadingProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceAdapt.FootViewHolder target = this.target;
    // A second unbind finds the target already null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
