package com.quareria.calllogger.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.quareria.calllogger.ApplicationR;
import com.quareria.calllogger.R;
import com.quareria.calllogger.model.StatusMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Covers choosing a call status and the service intent the activity starts with it.
 */
@RunWith(RobolectricTestRunner.class)
public class CallStatusActivityTest {
    private ApplicationR mApplication;

    @Before
    public void setUp() {
        mApplication = (ApplicationR) RuntimeEnvironment.getApplication();
        // Both messages have default id 2, so "Done" starts out checked.
        mApplication.getDataFactory().getCallsData().replaceStatusMessages(Arrays.asList(
                new StatusMessage.Builder().setMessageId(1).setText("Callback").setDefaultId(2).build(),
                new StatusMessage.Builder().setMessageId(2).setText("Done").setDefaultId(2).build()));
    }

    private CallStatusActivity start() {
        CallStatusActivity activity = Robolectric.buildActivity(CallStatusActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static RadioButton row(ListView list, int position) {
        // A row's state is read from its radio button, not from the list's checked position.
        return (RadioButton) list.getChildAt(position).findViewById(R.id.btn_call_status);
    }

    @Test
    public void theScreenListsTheMessagesAndSavesTheChosenOne() {
        CallStatusActivity activity = start();
        ListView list = activity.getListView();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Callback", row(list, 0).getText().toString());
        assertFalse(row(list, 0).isChecked());
        // Row 1 holds message id 2, the default, so it is preselected.
        assertTrue(row(list, 1).isChecked());

        // Clicking row 0 moves the check, so only one row stays checked.
        shadowOf(list).performItemClick(0);
        ShadowLooper.idleMainLooper();
        assertTrue(row(list, 0).isChecked());
        assertFalse(row(list, 1).isChecked());

        ((EditText) activity.findViewById(R.id.edit_call_status_description)).setText("call back at 5");
        activity.findViewById(R.id.btn_call_status_save).performClick();

        Intent update = shadowOf(mApplication).getNextStartedService();
        assertEquals("com.quareria.calllogger.ACTION_UPDATE_CALL_STATUS_MESSAGE", update.getAction());
        // Message id 1 belongs to row 0, "Callback".
        assertEquals(1, update.getIntExtra("message_id", 0));
        assertEquals("call back at 5", update.getStringExtra("description"));
        // Saving finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backingOutSendsTheDefaultStatusWithoutDescription() {
        CallStatusActivity activity = start();
        shadowOf(activity.getListView()).performItemClick(0);
        // Back ignores the clicked row and sends the default id, 2.
        activity.onBackPressed();

        Intent update = shadowOf(mApplication).getNextStartedService();
        assertEquals(2, update.getIntExtra("message_id", 0));
        // No description is sent when backing out.
        assertNull(update.getStringExtra("description"));
    }
}
