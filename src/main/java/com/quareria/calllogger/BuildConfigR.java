package com.quareria.calllogger;

/**
 * Build flags for testing multi-SIM support without a dual-SIM device.
 */
public final class BuildConfigR {
    /**
     * Test-only switch; keep it false in builds for real devices.
     */
    public static final boolean FAKE_MULTI_SIM = false;
    public static final int FAKE_MULTI_SIM_COUNT = 2;
    public static final boolean TEST_MULTI_SIM_API22 = false;
}
