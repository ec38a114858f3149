/*
 * Shows a floating caller-info panel over other apps and fills it with a client's call history
 * fetched from the server. onStartCommand runs on the main thread: with both extras it attaches or
 * reuses the panel, resets it to its loading state, and passes the intent through onStart to a
 * queue on a background HandlerThread; without them it removes the panel. The worker calls
 * onHandleIntent, which fetches synchronously and posts a successful result back to the main
 * thread, where ClientInfoViewHolder.show fills the texts and the leads list. The panel and its
 * holder are created once and reused for later requests.
 */
package com.quareria.calllogger.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quareria.calllogger.ApplicationR;
import com.quareria.calllogger.R;
import com.quareria.calllogger.adapter.RecyclerAdapter;
import com.quareria.calllogger.data.CallInfoData;
import com.quareria.calllogger.data.DataFactory;
import com.quareria.calllogger.data.PreferencesData;
import com.quareria.calllogger.data.ZizorServerData;
import com.quareria.calllogger.model.CallInfo;
import com.quareria.calllogger.model.ZizorCallsHistoryResponse;
import com.quareria.calllogger.model.ZizorClient;
import com.quareria.calllogger.model.ZizorLines;
import com.quareria.calllogger.model.ZizorProject;
import com.quareria.calllogger.utils.FormatUtils;
import com.quareria.calllogger.view.EmptyRecyclerView;

import java.io.IOException;
import java.util.List;

public class ShowClientInfoService extends Service {

    /**
     * Both extras must be present for a request to show the panel; an intent lacking either one
     * hides it instead.
     */
    public static String EXTRA_PROJECT = "project";
    public static String EXTRA_NUMBER = "number";
    /**
     * Handler on the main looper; the worker posts to it because the panel views may only be
     * touched on the main thread.
     */
    private Handler mHandler;
    private PreferencesData mPreferencesData;
    private WindowManager mWm;
    private Looper mServiceLooper;
    /**
     * Runs on the worker thread, handling queued intents one at a time in arrival order, so
     * network calls never block the main thread.
     */
    private Handler mServiceHandler;
    private CallInfoData mCallsData;
    private ZizorServerData mZizorServerData;
    /**
     * Null until the first showWindow call; afterwards the same holder and panel are reused for
     * each later request.
     */
    private ClientInfoViewHolder mClientInfoViewHolder;

    @Override
    public void onCreate() {
        super.onCreate();
        DataFactory dataFactory = ((ApplicationR) getApplication()).getDataFactory();
        mZizorServerData = dataFactory.getZizorServerData();
        mPreferencesData = dataFactory.getPreferences();
        mCallsData = dataFactory.getCallsData();
        mHandler = new Handler(Looper.getMainLooper());
        // The thread's looper is quit in onDestroy, which ends it.
        HandlerThread thread = new HandlerThread("[" + this.getClass().getSimpleName() + "]");
        thread.start();
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ShowClientInfoHandler(mServiceLooper);
        mWm = (WindowManager) getSystemService(WINDOW_SERVICE);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // Queues the intent to the worker, where onHandleIntent fetches the history it names.
        Message msg = mServiceHandler.obtainMessage();
        // arg1 carries the start id, though handleMessage reads only obj.
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent.hasExtra(EXTRA_PROJECT) && intent.hasExtra(EXTRA_NUMBER)) {
            Log.d(this.getClass().getSimpleName(), intent.getStringExtra(EXTRA_PROJECT));
            Log.d(this.getClass().getSimpleName(), intent.getStringExtra(EXTRA_NUMBER));
            // Clearing the previous client's texts and list and showing the loader before the
            // fetch means old data is not displayed while the new history loads.
            showWindow().reset();
            // The base onStartCommand calls onStart, which queues the request once.
            super.onStartCommand(intent, flags, startId);
        } else {
            Log.d(this.getClass().getSimpleName(), "hideWindow");
            hideWindow();
        }
        // START_REDELIVER_INTENT asks the system, if it kills the process, to restart the service
        // and deliver the last intent again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting the looper stops the worker thread; messages still queued are dropped.
        mServiceLooper.quit();
    }

    /**
     * Runs on the worker thread, so execute blocks it until the server replies. A null body, a
     * not-ok body or an IOException leaves the panel in its loading state, since nothing is
     * posted.
     */
    protected void onHandleIntent(Intent intent) {
        try {
            final ZizorCallsHistoryResponse body = mZizorServerData.getClientCallsHistory(
                    intent.getStringExtra(EXTRA_PROJECT),
                    intent.getStringExtra(EXTRA_NUMBER)).execute().body();
            if (body != null && body.isOk()) {
                // The result is handed to the main thread because show updates the holder's views.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // showWindow set the holder on the main thread before the message was
                        // queued, so it is not null here.
                        mClientInfoViewHolder.show(body.getProject(), body.getClient(), body.getTitleFormatted(), body.getLeads());
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each CallInfo lead into a row inflated from list_call_info_item.
     */
    private class CallStatusAdapter extends RecyclerAdapter<CallInfo, CallStatusViewHolder> {

        public CallStatusAdapter(List<CallInfo> items) {
            super(items);
        }

        @Override
        public CallStatusViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.list_call_info_item, container, false);
            return new CallStatusViewHolder(view);
        }
    }

    private class CallStatusViewHolder extends RecyclerAdapter.ViewHolder<CallInfo> {

        private TextView mCallInfo;

        public CallStatusViewHolder(View itemView) {
            super(itemView);
            mCallInfo = (TextView) itemView.findViewById(R.id.call_info);
        }

        @Override
        public void bind(CallInfo callInfo) {
            // The formatted time and status string is parsed as HTML, so its tags render as
            // styling.
            mCallInfo.setText(Html.fromHtml(callInfo.getTimeStatusFormatted()));
        }
    }

    private class ShowClientInfoHandler extends Handler {

        private ShowClientInfoHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // obj is the Intent queued by onStart.
            onHandleIntent((Intent) msg.obj);
        }
    }

    /**
     * Holds the panel's views; the annotated fields are filled by ButterKnife.bind in the
     * constructor, and mPanel is the root that showWindow adds to and removes from the
     * WindowManager.
     */
    class ClientInfoViewHolder {

        @Bind(R.id.txt_title_line1)
        TextView mTitleLine1;
        @Bind(R.id.txt_title_line2)
        TextView mTitleLine2;
        @Bind(R.id.txt_client_comment)
        TextView mClientDescription;
        @Bind(R.id.recycler)
        EmptyRecyclerView mClientLeads;
        @Bind(R.id.empty)
        View mClientLeadsEmpty;
        @Bind(R.id.loader)
        View mClientLeadsLoading;
        @Bind(R.id.btn_close)
        Button mClose;

        private View mPanel;

        public ClientInfoViewHolder(View view) {
            mPanel = view;
            ButterKnife.bind(this, view);
            LinearLayoutManager llm = new LinearLayoutManager(view.getContext());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            // A vertical linear layout stacks the leads in a single column.
            mClientLeads.setLayoutManager(llm);
            mClientLeads.setEmptyView(mClientLeadsEmpty);
            // The panel starts in its loading state; show hides the loader once data arrives.
            mClientLeadsLoading.setVisibility(View.VISIBLE);
        }

        /**
         * Returns the panel to its loading state: texts empty, no adapter, loader visible.
         */
        public void reset() {
            mTitleLine1.setText("");
            mTitleLine2.setText("");
            mClientDescription.setText("");
            mClientLeads.setAdapter(null);
            mClientLeadsLoading.setVisibility(View.VISIBLE);
        }

        public void show(ZizorProject project, ZizorClient client, ZizorLines lines, List<CallInfo> leads) {
            mTitleLine1.setText(lines.getLine1());
            mTitleLine2.setText(lines.getLine2());
            // The client's notice and comment are joined with a newline into one description.
            mClientDescription.setText(FormatUtils.join("\n", new String[]{client.getNotice(), client.getComment()}));
            mClientLeads.setAdapter(new CallStatusAdapter(leads));
            // The loader goes only after all fields are set.
            mClientLeadsLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the panel on first use, then attaches it to the WindowManager whenever it is not
     * already attached, and returns the holder either way.
     */
    private ClientInfoViewHolder showWindow() {
        if (mClientInfoViewHolder == null) {
            // A system-level window type, so the panel draws above other apps, including during a
            // call; it takes no focus and passes touches outside it on, so the phone stays usable.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);

            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The margin is a fraction of the screen height: 10 dp in pixels for the display
            // density (e.g. 20 px at density 2.0), divided by the height in pixels.
            params.verticalMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics())
                    / getResources().getDisplayMetrics().heightPixels;

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout params set just below are what the
            // WindowManager uses when adding the view.
            mClientInfoViewHolder = new ClientInfoViewHolder(inflater.inflate(R.layout.caller_info, null));

            mClientInfoViewHolder.mPanel.setLayoutParams(params);
            mClientInfoViewHolder.mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close button detaches the panel but keeps the holder, so the next
                    // showWindow adds the same view again.
                    mWm.removeView(mClientInfoViewHolder.mPanel);
                }
            });
        }
        // A null parent means the panel is not attached; adding a view the WindowManager already
        // holds would fail.
        if (mClientInfoViewHolder.mPanel.getParent() == null) {
            mWm.addView(mClientInfoViewHolder.mPanel, mClientInfoViewHolder.mPanel.getLayoutParams());
        }
        return mClientInfoViewHolder;
    }

    private void hideWindow() {
        // Removes only a panel that exists and is attached, so a hide request with nothing shown
        // does nothing.
        if (mClientInfoViewHolder != null && mClientInfoViewHolder.mPanel.getParent() != null) {
            mWm.removeView(mClientInfoViewHolder.mPanel);
        }
    }
}
