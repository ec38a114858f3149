package com.quareria.calllogger.gemini;

import android.net.Uri;

/**
 * Content URIs of MediaTek's telephony provider on dual-SIM (gemini) devices.
 */
public class GeminiSupportProvider {

    public static class SimInfo {
        /**
         * The SIM info table of that provider.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://telephony/siminfo");
    }
}
