/*
 * Connects HomeFragment's eight annotated view fields to the views in its inflated layout, and
 * sets them back to null again. ButterKnife uses this class when HomeFragment calls
 * ButterKnife.bind(this, view). bind looks up each view by id and casts it to the field's type.
 * unbind clears the same eight fields.
 */
package com.quareria.calllogger.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quareria.calllogger.R;

public class HomeFragment$$ViewBinder<T extends com.quareria.calllogger.fragment.HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from source. The quoted text names the field in
    // that failure message.
    view = finder.findRequiredView(source, R.id.txt_project_name, "field 'mProjectName'");
    target.mProjectName = finder.castView(view, R.id.txt_project_name, "field 'mProjectName'");
    view = finder.findRequiredView(source, R.id.txt_sim_active, "field 'mSimActive'");
    target.mSimActive = finder.castView(view, R.id.txt_sim_active, "field 'mSimActive'");
    view = finder.findRequiredView(source, R.id.field_sim_active, "field 'mSimActiveField'");
    // This field is declared as a plain View, so it is assigned without castView.
    target.mSimActiveField = view;
    view = finder.findRequiredView(source, R.id.btn_call_status_screen_show, "field 'mUpdateCallStatus'");
    target.mUpdateCallStatus = finder.castView(view, R.id.btn_call_status_screen_show, "field 'mUpdateCallStatus'");
    view = finder.findRequiredView(source, R.id.btn_call_status_review, "field 'mReviewCallStatus'");
    target.mReviewCallStatus = finder.castView(view, R.id.btn_call_status_review, "field 'mReviewCallStatus'");
    view = finder.findRequiredView(source, R.id.btn_call_sync, "field 'mSyncCalls'");
    target.mSyncCalls = finder.castView(view, R.id.btn_call_sync, "field 'mSyncCalls'");
    view = finder.findRequiredView(source, R.id.txt_auto_sync_status, "field 'mAutoSyncStatus'");
    target.mAutoSyncStatus = finder.castView(view, R.id.txt_auto_sync_status, "field 'mAutoSyncStatus'");
    view = finder.findRequiredView(source, R.id.txt_auto_sync_date, "field 'mAutoSyncDate'");
    target.mAutoSyncDate = finder.castView(view, R.id.txt_auto_sync_date, "field 'mAutoSyncDate'");
  }

  @Override
  public void unbind(T target) {
    target.mProjectName = null;
    target.mSimActive = null;
    target.mSimActiveField = null;
    target.mUpdateCallStatus = null;
    target.mReviewCallStatus = null;
    target.mSyncCalls = null;
    target.mAutoSyncStatus = null;
    target.mAutoSyncDate = null;
  }
}
