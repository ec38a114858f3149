/*
 * Shows the calls stored for the last 30 days as a vertical list. onAttach gets the calls data
 * source from the application's data factory and records whether multi-SIM support is present.
 * onCreateView builds the recycler and its empty view. onResume queries the calls and installs a
 * fresh CallsAdapter, so it depends on onCreateView having set mRecyclerView first. Each row is
 * filled by CallViewHolder, which formats the times, shows the call's fields and makes the number
 * open the dialer.
 */
package com.quareria.calllogger.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quareria.calllogger.ApplicationR;
import com.quareria.calllogger.R;
import com.quareria.calllogger.adapter.RecyclerAdapter;
import com.quareria.calllogger.data.CallInfoData;
import com.quareria.calllogger.listeners.ActionClickListener;
import com.quareria.calllogger.model.CallInfo;
import com.quareria.calllogger.utils.ApplicationUtils;
import com.quareria.calllogger.utils.FormatUtils;
import com.quareria.calllogger.view.EmptyRecyclerView;

import java.util.List;

public class CallsFragment extends Fragment {
    private EmptyRecyclerView mRecyclerView;
    private CallInfoData mCallsData;
    /**
     * Set in onAttach: true when ApplicationUtils.getMultisim returns a non-null object. Every row
     * then shows or hides its SIM slot field from this flag.
     */
    private boolean mHasMultisim = false;

    public CallsFragment() {}

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler, container, false);
        mRecyclerView = (EmptyRecyclerView) view.findViewById(R.id.recycler);
        // Passes the layout's "empty" view to the recycler along with the list itself.
        mRecyclerView.setEmptyView(view.findViewById(R.id.empty));
        LinearLayoutManager llm = new LinearLayoutManager(inflater.getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        return view;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The data source is fetched only while the field is null, so a re-attached instance keeps
        // the one it already has.
        if (mCallsData == null) mCallsData = ((ApplicationR) activity.getApplication()).getDataFactory().getCallsData();
        mHasMultisim = (ApplicationUtils.getMultisim(activity) != null);
    }

    /**
     * A new adapter is built on every resume, so calls logged while the fragment was hidden show
     * up. 2592000 is 30 × 86400 seconds.
     */
    @Override
    public void onResume() {
        // Calls of the last 30 days (in seconds)
        mRecyclerView.setAdapter(new CallsAdapter(mCallsData.getCalls(2592000L)));
        super.onResume();
    }

    /**
     * Only creates row views. The item list goes unchanged to RecyclerAdapter.
     */
    private class CallsAdapter extends RecyclerAdapter<CallInfo, CallViewHolder> {

        public CallsAdapter(List<CallInfo> items) {
            super(items);
        }

        @Override
        public CallViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            View itemView = inflater.inflate(R.layout.list_call_item, container, false);
            return new CallViewHolder(itemView);
        }
    }

    private class CallViewHolder extends RecyclerAdapter.ViewHolder<CallInfo> {
        private Button mNumber;
        private TextView mTime;
        private TextView mTimeEnded;
        private TextView mDirection;
        private TextView mStatus;
        private TextView mDescription;
        private View mFieldSimId;
        private TextView mSimId;

        public CallViewHolder(View itemView) {
            super(itemView);
            mNumber = (Button) itemView.findViewById(R.id.call_number);
            mTime = (TextView) itemView.findViewById(R.id.call_info);
            mTimeEnded = (TextView) itemView.findViewById(R.id.call_time_ended);
            mDirection = (TextView) itemView.findViewById(R.id.call_direction);
            mStatus = (TextView) itemView.findViewById(R.id.call_status);
            mDescription = (TextView) itemView.findViewById(R.id.call_description);
            mFieldSimId = itemView.findViewById(R.id.field_call_sim_id);
            mSimId = (TextView) itemView.findViewById(R.id.call_sim_id);
        }

        /**
         * Rows are recycled, so each text field is set on every bind, with empty text where there
         * is no value, to avoid showing data from an earlier call.
         */
        public void bind(CallInfo callInfo) {
            mNumber.setText(callInfo.getNumber());
            // Timestamps are stored in seconds and formatted in milliseconds, so 1500000000
            // becomes 1500000000000. A zero start time clears the text from the last bound row.
            mTime.setText(callInfo.getTimestamp() != 0 ? FormatUtils.formatTimestamp(callInfo.getTimestamp() * DateUtils.SECOND_IN_MILLIS) : "");
            // A zero end time is treated like a zero start time and clears the field.
            if (callInfo.getTimestampEnded() != 0) {
                mTimeEnded.setText(FormatUtils.formatTimestamp(callInfo.getTimestampEnded() * DateUtils.SECOND_IN_MILLIS));
            } else {
                mTimeEnded.setText("");
            }
            mDirection.setText(callInfo.getDirection().toString());
            // The status field shows the call's message id as a plain number.
            mStatus.setText(String.valueOf(callInfo.getMessageId()));
            mDescription.setText(callInfo.getDescription());
            // mHasMultisim does not change within a fragment, so a row never needs its slot field
            // made visible again once it has been hidden.
            if (mHasMultisim) {
                mSimId.setText(String.valueOf(callInfo.getSlotId()));
            } else {
                mFieldSimId.setVisibility(View.GONE);
            }

            // Uri.fromParts builds a tel: URI from the raw number. ACTION_DIAL opens the dialer
            // with the number filled in and does not place the call.
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", callInfo.getNumber(), null));
            // Each bind installs a new listener, which replaces the one left over from the row's
            // previous call.
            mNumber.setOnClickListener(new ActionClickListener(dialIntent));
        }
    }

}
