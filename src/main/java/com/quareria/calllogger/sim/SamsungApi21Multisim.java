/*
 * Reports multi-SIM support solely by whether the SubscriptionManager class can be loaded; its
 * other methods return null, or 0 from extractSlot.
 */
package com.quareria.calllogger.sim;

import android.content.Intent;

import com.quareria.calllogger.model.SimInfo;

import java.util.List;

public class SamsungApi21Multisim implements Multisim {
    @Override
    public boolean hasMultisim() {
        try {
            // Loading the class by name checks its presence at runtime; ClassNotFoundException
            // means it is absent and gives false.
            Class.forName("android.telephony.SubscriptionManager");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    public List<SimInfo> getSimSlotList() {
        return null;
    }

    @Override
    public SimInfo getSimInSlot(int slotId) {
        return null;
    }

    @Override
    public SimInfo getSimInfo(String id) {
        return null;
    }

    @Override
    public String getMultisimModeInfo() {
        return null;
    }

    @Override
    public int extractSlot(Intent intent) {
        return 0;
    }

}
