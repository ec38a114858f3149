/*
 * Contract shared by the SIM readers: detect multi-SIM, list SIMs, find one by slot or id,
 * describe the mode, and read a slot from an intent.
 */
package com.quareria.calllogger.sim;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.quareria.calllogger.model.SimInfo;

import java.util.List;

public interface Multisim {

    boolean hasMultisim();
    @NonNull
    List<SimInfo> getSimSlotList();
    SimInfo getSimInSlot(int slotId);
    SimInfo getSimInfo(String id);
    String getMultisimModeInfo();
    int extractSlot(Intent intent);
}
