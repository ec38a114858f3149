/*
 * Wires a ShowClientInfoService.ClientInfoViewHolder to its panel layout: bind looks up each
 * required view by id in the source and stores it in the matching holder field, and unbind clears
 * those same fields so the holder no longer keeps the views.
 */
package com.quareria.calllogger.service;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quareria.calllogger.R;
import com.quareria.calllogger.view.EmptyRecyclerView;

public class ShowClientInfoService$ClientInfoViewHolder$$ViewBinder<T extends ShowClientInfoService.ClientInfoViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so a layout
    // missing any of these seven views cannot be bound.
    view = finder.findRequiredView(source, R.id.txt_title_line1, "field 'mTitleLine1'");
    // castView converts the found view to the field's declared type, here TextView.
    target.mTitleLine1 = finder.castView(view, R.id.txt_title_line1, "field 'mTitleLine1'");
    view = finder.findRequiredView(source, R.id.txt_title_line2, "field 'mTitleLine2'");
    target.mTitleLine2 = finder.castView(view, R.id.txt_title_line2, "field 'mTitleLine2'");
    view = finder.findRequiredView(source, R.id.txt_client_comment, "field 'mClientDescription'");
    target.mClientDescription = finder.castView(view, R.id.txt_client_comment, "field 'mClientDescription'");
    view = finder.findRequiredView(source, R.id.recycler, "field 'mClientLeads'");
    target.mClientLeads = finder.castView(view, R.id.recycler, "field 'mClientLeads'");
    view = finder.findRequiredView(source, R.id.loader, "field 'mClientLeadsLoading'");
    // The loader and empty views are kept as plain View fields, so no cast is needed.
    target.mClientLeadsLoading = view;
    view = finder.findRequiredView(source, R.id.empty, "field 'mClientLeadsEmpty'");
    target.mClientLeadsEmpty = view;
    view = finder.findRequiredView(source, R.id.btn_close, "field 'mClose'");
    target.mClose = finder.castView(view, R.id.btn_close, "field 'mClose'");
  }

  @Override public void unbind(T target) {
    target.mTitleLine1 = null;
    target.mTitleLine2 = null;
    target.mClientDescription = null;
    target.mClientLeads = null;
    target.mClientLeadsLoading = null;
    target.mClientLeadsEmpty = null;
    target.mClose = null;
  }
}
