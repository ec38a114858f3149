package com.quareria.calllogger.actions;

import android.content.Intent;

/**
 * This class holds messages for local broadcasts between different components of the app.
 */
public class BroadcastMessages {

    /**
     * Each Action carries the row id as a long under EXTRA_ID, to be sent with the BROADCAST mode.
     */
    public static class CallInfoMessages {

        private static final String ACTION_CREATED = "CallInfo.CREATED";
        private static final String ACTION_UPDATED = "CallInfo.UPDATED";

        private static final String EXTRA_ID = "CallInfo.ID";

        /**
         * Created and updated share one extra key and differ only in the action string.
         */
        public Action getCallInfoCreated(long id) {
            Intent intent = new Intent(ACTION_CREATED);
            intent.putExtra(EXTRA_ID, id);
            return new Action(intent, Action.BROADCAST);
        }

        public Action getCallInfoUpdated(long id) {
            Intent intent = new Intent(ACTION_UPDATED);
            intent.putExtra(EXTRA_ID, id);
            return new Action(intent, Action.BROADCAST);
        }

    }

}
