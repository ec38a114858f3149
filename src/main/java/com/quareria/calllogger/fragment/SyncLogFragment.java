/*
 * Lists the stored sync records, each row showing the request description, the server response and
 * the time. onAttach fetches the sync data source once. onCreateView sets up a vertical recycler
 * from the shared recycler layout. onResume installs a new adapter over the full sync list, so the
 * list is reloaded on every resume. Unlike the calls list, no empty view is attached here.
 */
package com.quareria.calllogger.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quareria.calllogger.ApplicationR;
import com.quareria.calllogger.R;
import com.quareria.calllogger.adapter.RecyclerAdapter;
import com.quareria.calllogger.data.SyncInfoData;
import com.quareria.calllogger.model.SyncInfo;
import com.quareria.calllogger.utils.FormatUtils;

import java.util.List;

public class SyncLogFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private SyncInfoData mSyncData;

    public SyncLogFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler, container, false);
        // Plain RecyclerView cast, and no empty view is registered.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        LinearLayoutManager llm = new LinearLayoutManager(inflater.getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        return view;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Fetched only while null, so a re-attached fragment keeps its existing data source.
        if (mSyncData == null) mSyncData = ((ApplicationR) activity.getApplication()).getDataFactory().getSyncData();
    }

    @Override
    public void onResume() {
        // Takes the whole sync list, with no time window. onCreateView must have run first so
        // mRecyclerView is set.
        mRecyclerView.setAdapter(new SyncLogAdapter(mSyncData.getSyncList()));
        super.onResume();
    }

    private class SyncLogAdapter extends RecyclerAdapter<SyncInfo, SyncLogViewHolder> {

        public SyncLogAdapter(List<SyncInfo> items) {
            super(items);
        }

        @Override
        public SyncLogViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            // Each row is inflated from list_sync_status.
            View itemView = inflater.inflate(R.layout.list_sync_status, container, false);
            return new SyncLogViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(SyncLogViewHolder viewHolder, int pos) {
            // Looks up the record at pos in the adapter's mItems list and hands it to the holder.
            viewHolder.bind(mItems.get(pos));
        }
    }

    private class SyncLogViewHolder extends RecyclerAdapter.ViewHolder<SyncInfo> {
        private TextView mParameters;
        private TextView mResponse;
        private TextView mDate;

        public SyncLogViewHolder(View itemView) {
            super(itemView);
            mParameters = (TextView) itemView.findViewById(R.id.txt_sync_parameters);
            mResponse = (TextView) itemView.findViewById(R.id.txt_sync_response);
            mDate = (TextView) itemView.findViewById(R.id.txt_sync_date);
        }

        /**
         * All three fields are set on every bind, so a recycled row keeps nothing from its earlier
         * record.
         */
        public void bind(SyncInfo syncInfo) {
            mParameters.setText(syncInfo.getRequestDescription());
            mResponse.setText(syncInfo.getResponse());
            // The stored seconds become milliseconds for formatting. Unlike the call rows, a zero
            // timestamp is formatted as-is rather than cleared.
            mDate.setText(FormatUtils.formatTimestamp(syncInfo.getTimestamp() * DateUtils.SECOND_IN_MILLIS));
        }
    }
}
