/*
 * Base adapter for a list. Each position is bound by passing its item to the holder's bind, and
 * subclasses create the holders. mItems is the list the caller passed in, kept as that same
 * reference.
 */
package com.quareria.calllogger.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public abstract class RecyclerAdapter<T, VH extends RecyclerAdapter.ViewHolder<T>> extends RecyclerView.Adapter<VH> {
  protected List<T> mItems;

  public RecyclerAdapter(List<T> items) {
    super();
    mItems = items;
  }

  @Override
  public int getItemCount() {
    return mItems.size();
  }

  @Override
  public void onBindViewHolder(VH viewHolder, int pos) {
    viewHolder.bind(mItems.get(pos));
  }

  /**
   * Appends to the shared list, so it must be mutable, and then redraws every row instead of only
   * the new ones.
   */
  public void addItems(List<T> list) {
    mItems.addAll(list);
    this.notifyDataSetChanged();
  }

  public static abstract class ViewHolder<T> extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
      super(itemView);
    }

    public abstract void bind(T item);
  }
}
