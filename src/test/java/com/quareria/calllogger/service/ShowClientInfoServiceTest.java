package com.quareria.calllogger.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quareria.calllogger.ApplicationR;
import com.quareria.calllogger.R;
import com.quareria.calllogger.actions.ActionsFactory;
import com.quareria.calllogger.data.PreferencesData;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowClientInfoServiceTest {
    private static final String HISTORY = "{\"status\":\"ok\",\"client\":{\"name\":\"Ivan\",\"phone\":\"+100\","
            + "\"comment\":\"Calls after 5\",\"notice\":\"VIP\"},\"project\":{\"name\":\"demo\",\"title\":\"Demo\"},"
            + "\"title_formatted\":{\"line1\":\"Ivan\",\"line2\":\"Demo\"},\"leads\":[{\"ts\":1000,\"ds\":\"1970-01-01\","
            + "\"line_formatted\":\"<b>1970-01-01</b> in Done\",\"status_id\":2,\"comment\":\"\"}]}";

    private final MockWebServer mServer = new MockWebServer();
    private ApplicationR mApplication;

    @Before
    public void setUp() throws IOException {
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(request.getPath().contains("number=%2B100") ? HISTORY
                        : "{\"status\":\"error\",\"message\":\"number missing\"}");
            }
        });
        mServer.start(InetAddress.getLoopbackAddress(), 0);
        mApplication = (ApplicationR) RuntimeEnvironment.getApplication();
        SharedPreferences preferences = mApplication.getSharedPreferences(PreferencesData.getPreferencesName(), Context.MODE_PRIVATE);
        preferences.edit().putString(mApplication.getString(R.string.preference_server_url),
                "http://127.0.0.1:" + mServer.getPort() + "/").commit();
    }

    @After
    public void tearDown() throws IOException {
        mServer.shutdown();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theOverlayShowsTheCallersHistoryAndHides() throws Exception {
        ActionsFactory actions = new ActionsFactory(mApplication);
        ServiceController<ShowClientInfoService> controller = Robolectric.buildService(ShowClientInfoService.class).create();
        ShadowWindowManagerImpl windowManager = Shadow.extract(mApplication.getSystemService(Context.WINDOW_SERVICE));
        actions.getHideClientInfoAction().start(mApplication);
        controller.get().onStartCommand(shadowOf(mApplication).getNextStartedService(), 0, 1);

        actions.getShowClientInfoAction("demo", "+100").start(mApplication);
        controller.get().onStartCommand(shadowOf(mApplication).getNextStartedService(), 0, 2);
        List<View> views = windowManager.getViews();
        assertEquals(1, views.size());
        View panel = views.get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) panel.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                params.flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL));
        assertTrue(params.verticalMargin > 0 && params.verticalMargin < 0.1f);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.loader).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.empty).getVisibility());
        for (int i = 0; i < 100 && text(panel, R.id.txt_title_line1).isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("Ivan", text(panel, R.id.txt_title_line1));
        assertEquals("Demo", text(panel, R.id.txt_title_line2));
        assertEquals("VIP\nCalls after 5", text(panel, R.id.txt_client_comment));
        assertEquals(View.GONE, panel.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.loader).getVisibility());
        RecyclerView leads = (RecyclerView) panel.findViewById(R.id.recycler);
        assertEquals(1, leads.getAdapter().getItemCount());
        assertTrue(mServer.takeRequest().getPath().startsWith("/history?project=demo&number=%2B100"));
        assertEquals(1, mServer.getRequestCount());

        actions.getHideClientInfoAction().start(mApplication);
        controller.get().onStartCommand(shadowOf(mApplication).getNextStartedService(), 0, 3);
        assertTrue(windowManager.getViews().isEmpty());
    }
}
