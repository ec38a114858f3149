/*
 * Base adapter whose row count comes from a Cursor. Subclasses create holders and read rows
 * themselves. The cursor must be non-null and open whenever getItemCount runs.
 */
package com.quareria.calllogger.adapter;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

public abstract class RecyclerCursorAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
  protected Cursor mCursor;

  public RecyclerCursorAdapter(Cursor cursor) {
    super();
    mCursor = cursor;
  }

  @Override
  public int getItemCount() {
    return mCursor.getCount();
  }

}
