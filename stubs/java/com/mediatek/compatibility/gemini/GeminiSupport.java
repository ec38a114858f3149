package com.mediatek.compatibility.gemini;

/**
 * Stand-in for MediaTek's gemini compatibility class, which only MediaTek devices carry. There is
 * no MediaTek device here, so the dual-SIM feature is reported off.
 */
public class GeminiSupport {

    public static boolean isGeminiFeatureEnabled() {
        return false;
    }
}
