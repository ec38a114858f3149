package com.quareria.calllogger.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quareria.calllogger.ApplicationR;
import com.quareria.calllogger.R;
import com.quareria.calllogger.adapter.FragmentsPagerAdapter;
import com.quareria.calllogger.data.CallInfoData;
import com.quareria.calllogger.data.DataFactory;
import com.quareria.calllogger.fragment.dialog.AgreementRequestDialog;
import com.quareria.calllogger.model.CallInfo;
import com.quareria.calllogger.model.SyncInfo;
import com.quareria.calllogger.service.ShowClientInfoService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test runs against the application Robolectric creates, so data saved through mData is what
 * the activity under test reads.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsActivityTest {
    private ApplicationR mApplication;
    private DataFactory mData;

    @Before
    public void setUp() {
        mApplication = (ApplicationR) RuntimeEnvironment.getApplication();
        mData = mApplication.getDataFactory();
    }

    /**
     * Builds the activity through create, start and resume, then drains the main looper so posted
     * work such as the dialog and fragment transactions has run. Calling it again gives a new
     * activity that reads whatever was saved in between.
     */
    private MainTabsActivity start() {
        MainTabsActivity activity = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Selects a tab by clicking the child of the action bar's custom view at that position, checks
     * the pager followed, and returns that page's view. Position must be 0 to 3, as there are four
     * tabs.
     */
    private View page(MainTabsActivity activity, int position) {
        ((ViewGroup) activity.getSupportActionBar().getCustomView()).getChildAt(position).performClick();
        // Drain first so the page change and the fragment's view creation happen before the pager
        // is read.
        ShadowLooper.idleMainLooper();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(position, pager.getCurrentItem());
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsFourTabsAsksForAgreementAndSchedulesVersionCheck() {
        MainTabsActivity activity = start();

        ViewGroup tabs = (ViewGroup) activity.getSupportActionBar().getCustomView();
        assertEquals(4, tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).isSelected());
        // Going from the last tab down means every click moves the selection, ending back on tab
        // 0.
        for (int i = 3; i >= 0; i--) {
            assertTrue(page(activity, i) != null);
            assertTrue(tabs.getChildAt(i).isSelected());
        }

        // The agreement dialog is shown on a first start because no acceptance is stored yet.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        boolean versionCheck = false;
        AlarmManager alarmManager = (AlarmManager) mApplication.getSystemService(Context.ALARM_SERVICE);
        // Any scheduled alarm whose intent carries the version-check action passes; other alarms
        // and their order don't matter.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            versionCheck |= "com.quareria.calllogger.ACTION_VERSION_CHECK".equals(intent.getAction());
        }
        assertTrue(versionCheck);
    }

    @Test
    public void recreationKeepsOneAgreementDialogAndThePagesInsideThePager() {
        ActivityController<MainTabsActivity> controller = Robolectric.buildActivity(MainTabsActivity.class).setup();
        ShadowLooper.idleMainLooper();
        controller.recreate();
        ShadowLooper.idleMainLooper();

        List<Fragment> fragments = controller.get().getSupportFragmentManager().getFragments();
        // After recreation the manager must hold exactly the pager host and one agreement dialog,
        // so the dialog restored from saved state is not added a second time. The host holds two
        // pages as child fragments, the current page and its neighbour under the pager's default
        // offscreen limit of 1.
        assertEquals(2, fragments.size());
        assertTrue(fragments.get(1) instanceof AgreementRequestDialog);
        assertEquals(2, fragments.get(0).getChildFragmentManager().getFragments().size());
        assertEquals(2, ((ViewGroup) controller.get().findViewById(R.id.viewpager)).getChildCount());
    }

    @Test
    public void aPageAddedInFrontOfTheShownPagesIsShownFirst() {
        ViewPager pager = (ViewPager) start().findViewById(R.id.viewpager);
        FragmentsPagerAdapter adapter = (FragmentsPagerAdapter) pager.getAdapter();
        Fragment home = adapter.getItem(0);
        Fragment added = new Fragment();

        // Inserting at index 0 moves home to position 1; both fragments must stay attached after
        // the looper runs.
        adapter.add(0, added, "new");
        ShadowLooper.idleMainLooper();

        assertTrue(added.isAdded());
        assertEquals(1, adapter.getPosition(home));
        assertTrue(home.isAdded());
    }

    @Test
    public void acceptingTheAgreementRecordsItAndIsNotAskedAgain() {
        start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(mData.getPreferences().isAgreementAccepted());
        assertFalse(dialog.isShowing());
        // A later start after accepting must not add a fragment under the "dialog" tag.
        assertNull(start().getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void decliningTheAgreementClosesTheApp() {
        MainTabsActivity activity = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertFalse(mData.getPreferences().isAgreementAccepted());
    }

    @Test
    public void homeShowsTheSummaryAndItsButtonsStartTheirJobs() {
        // Saved before start so the home page shows these values on its first bind.
        mData.getPreferences().putProjectName("demo");
        mData.getSyncData().saveSyncInfo(new SyncInfo.Builder("GET http://localhost/version")
                .setTimestamp(1500000000).setResult(SyncInfo.RequestResult.SUCCESS).build());
        View home = page(start(), 0);

        assertEquals("demo", text(home, R.id.txt_project_name));
        // The default sync period shows as "1 hours"; ServerSyncServiceTest checks the same
        // default as a 3600000 ms alarm.
        assertEquals("1 hours", text(home, R.id.txt_auto_sync_status));
        // The stored timestamp is in seconds, so the date is formatted from 1500000000 × 1000 ms.
        assertEquals(com.quareria.calllogger.utils.FormatUtils.formatTimestamp(1500000000000L),
                text(home, R.id.txt_auto_sync_date));

        // Drop the services started by start() so the next started service is the one this button
        // starts.
        shadowOf(mApplication).clearStartedServices();
        home.findViewById(R.id.btn_call_sync).performClick();
        assertEquals("com.quareria.calllogger.ACTION_POST_LOG",
                shadowOf(mApplication).getNextStartedService().getAction());

        // With no stored call the review button only shows a toast; once a call is saved it starts
        // ShowClientInfoService with that call's number and the project.
        home.findViewById(R.id.btn_call_status_review).performClick();
        assertEquals("No calls yet", ShadowToast.getTextOfLatestToast());

        CallInfoData calls = mData.getCallsData();
        calls.saveCall(calls.createCall("+100", CallInfo.CallDirection.IN));
        home.findViewById(R.id.btn_call_status_review).performClick();
        Intent show = shadowOf(mApplication).getNextStartedService();
        assertEquals(ShowClientInfoService.class.getName(), show.getComponent().getClassName());
        assertEquals("+100", show.getStringExtra(ShowClientInfoService.EXTRA_NUMBER));
        assertEquals("demo", show.getStringExtra(ShowClientInfoService.EXTRA_PROJECT));

        home.findViewById(R.id.btn_call_status_screen_show).performClick();
        assertEquals(CallStatusActivity.class.getName(),
                shadowOf(mApplication).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void callsTabListsTheCallsOfTheLastThirtyDays() {
        MainTabsActivity activity = start();
        // With no calls saved the calls page shows its empty view.
        assertTrue(page(activity, 1).findViewById(R.id.empty).getVisibility() == View.VISIBLE);

        CallInfoData calls = mData.getCallsData();
        calls.saveCall(calls.createCall("+200", CallInfo.CallDirection.OUT));
        // Backdated by 31 × 86400 s, this call falls outside the 30-day window, so only "+200" is
        // listed.
        calls.saveCall(calls.createCall("+300", CallInfo.CallDirection.IN).getBuilder()
                .setTimestamp((int) (System.currentTimeMillis() / 1000) - 31 * 86400).build());

        // A new activity is started so the list is built from the calls saved above.
        activity = start();
        RecyclerView list = (RecyclerView) page(activity, 1).findViewById(R.id.recycler);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        View row = list.getChildAt(0);
        assertEquals("+200", text(row, R.id.call_number));
        assertEquals("out", text(row, R.id.call_direction));
        assertEquals(View.GONE, row.findViewById(R.id.field_call_sim_id).getVisibility());
    }

    @Test
    public void syncLogTabListsTheExchangesNewestFirst() {
        mData.getSyncData().saveSyncInfo(new SyncInfo.Builder("GET a").setTimestamp(1000)
                .setRequestDescription("old").setResponse("{}").build());
        mData.getSyncData().saveSyncInfo(new SyncInfo.Builder("GET b").setTimestamp(2000)
                .setRequestDescription("project=demo").setResponse("{\"status\":\"ok\"}").build());

        RecyclerView list = (RecyclerView) page(start(), 2).findViewById(R.id.recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is the record with timestamp 2000, the later of the two.
        View row = list.getChildAt(0);
        assertEquals("project=demo", text(row, R.id.txt_sync_parameters));
        assertEquals("{\"status\":\"ok\"}", text(row, R.id.txt_sync_response));
    }
}
