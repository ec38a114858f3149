/*
 * Returns made-up SIM data driven by build config flags instead of querying the device.
 */
package com.quareria.calllogger.sim;

import android.content.Intent;

import com.quareria.calllogger.BuildConfigR;
import com.quareria.calllogger.model.SimInfo;

import java.util.ArrayList;
import java.util.List;

public class FakeMultisim implements Multisim {
    @Override
    public boolean hasMultisim() {
        return BuildConfigR.FAKE_MULTI_SIM;
    }

    @Override
    public List<SimInfo> getSimSlotList() {
        List<SimInfo> simList = new ArrayList<>();
        // Builds FAKE_MULTI_SIM_COUNT entries with slots 0 to count-1; the slot index is appended
        // to the number and the name, e.g. slot 1 gives "SIM_1".
        for (int i = 0; i < BuildConfigR.FAKE_MULTI_SIM_COUNT; i++) {
            SimInfo.Builder builder = new SimInfo.Builder();
            builder.setSlotId(i);
            builder.setNumber("+37529111111" + i);
            builder.setDisplayName("SIM_" + i);
            simList.add(builder.build());
        }
        return simList;
    }

    @Override
    public SimInfo getSimInSlot(int slotId) {
        // The slot is used as a list index, so a slot at or beyond the count throws
        // IndexOutOfBoundsException.
        return getSimSlotList().get(slotId);
    }

    @Override
    public SimInfo getSimInfo(String id) {
        // Ignores id and returns the entry at index 1, which needs at least two fake SIMs.
        return getSimSlotList().get(1);
    }

    @Override
    public String getMultisimModeInfo() {
        return "fake_multisim";
    }

    @Override
    public int extractSlot(Intent intent) {
        // Every intent maps to slot 0.
        return 0;
    }
}
