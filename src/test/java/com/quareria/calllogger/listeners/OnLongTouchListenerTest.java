package com.quareria.calllogger.listeners;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OnLongTouchListenerTest {

    /**
     * Down time and event time are both now, at (1, 1) with no meta state.
     */
    private static MotionEvent event(int action) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 1, 1, 0);
    }

    @Test
    public void aHeldPressRunsTheActionButACancelledOneDoesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        final AtomicInteger runs = new AtomicInteger();
        OnLongTouchListener listener = new OnLongTouchListener(new Runnable() {
            @Override
            public void run() {
                runs.incrementAndGet();
            }
        }, 1000);

        listener.onTouch(view, event(MotionEvent.ACTION_DOWN));
        // Advancing the looper by the 1000 ms hold delay after ACTION_DOWN runs the action once.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(1, runs.get());

        listener.onTouch(view, event(MotionEvent.ACTION_DOWN));
        // A cancel before the delay has passed must drop the pending action, so the count stays at
        // 1.
        listener.onTouch(view, event(MotionEvent.ACTION_CANCEL));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(1, runs.get());
    }
}
