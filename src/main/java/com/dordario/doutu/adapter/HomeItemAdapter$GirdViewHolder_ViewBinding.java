/*
 * Sets the nested RecyclerView field of HomeItemAdapter's grid holder by id when constructed and
 * nulls it on unbind. HomeItemAdapter needs this field filled before it installs the grid's layout
 * manager and adapter.
 */
package com.dordario.doutu.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordario.doutu.R;

public class HomeItemAdapter$GirdViewHolder_ViewBinding implements Unbinder {
  private HomeItemAdapter.GirdViewHolder target;

  public HomeItemAdapter$GirdViewHolder_ViewBinding(HomeItemAdapter.GirdViewHolder target,
      View source) {
    this.target = target;

    target.gridView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'gridView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HomeItemAdapter.GirdViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
  }
}
