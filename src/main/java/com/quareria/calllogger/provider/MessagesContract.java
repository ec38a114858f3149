package com.quareria.calllogger.provider;

import android.net.Uri;

/**
 * Address of the call status messages served by LogProvider.
 */
public class MessagesContract {
    /**
     * Matches the provider's messages path, so queries here read the messages table.
     */
    public static final Uri AUTHORITY = Uri.parse("content://" + LogProvider.AUTHORITY + "/messages");
}
