/*
 * Reads SIM details through the platform SubscriptionManager available from API 22. getSimSlotList
 * turns each active subscription into a SimInfo; getSimInSlot and getSimInfo search a freshly
 * built list by slot index or ICCID, and extractSlot maps a subscription id found in an intent
 * extra to its slot.
 */
package com.quareria.calllogger.sim;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.quareria.calllogger.BuildConfigR;
import com.quareria.calllogger.model.SimInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@TargetApi(22)
public class Api22Multisim implements Multisim {

    /**
     * Extra names tried in this order by extractSlot.
     */
    private static final String EXTRA_SLOT_ID_21 = "subscription";
    private static final String EXTRA_SLOT_ID_22 = "subscription_id";
    private Context mContext;

    public Api22Multisim(Context context) {
        mContext = context;
    }

    @Override
    public boolean hasMultisim() {
        boolean result = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager sm = SubscriptionManager.from(mContext);
            // True when the test flag is set or the device can hold more than one active
            // subscription; always false below API 22.
            result = BuildConfigR.TEST_MULTI_SIM_API22 || sm.getActiveSubscriptionInfoCountMax() > 1;
        }
        return result;
    }

    @Override
    public List<SimInfo> getSimSlotList() {
        SubscriptionManager sm = SubscriptionManager.from(mContext);
        List<SimInfo> simList = new ArrayList<>();
        List<SubscriptionInfo> subscriptionInfoList = sm.getActiveSubscriptionInfoList();
        // A null list from the manager is treated as empty, so the result is never null.
        subscriptionInfoList = subscriptionInfoList == null ? new ArrayList<SubscriptionInfo>() : subscriptionInfoList;
        for (SubscriptionInfo info : subscriptionInfoList) {
            SimInfo.Builder simInfo = new SimInfo.Builder();
            // The id is the ICCID, the value getSimInfo compares against.
            simInfo.setId(info.getIccId());
            simInfo.setSlotId(info.getSimSlotIndex());
            simInfo.setDisplayName(info.getDisplayName().toString());
            simInfo.setNumber(info.getNumber());
            simList.add(simInfo.build());
        }
        return simList;
    }

    @Override
    public SimInfo getSimInSlot(int slotId) {
        List<SimInfo> simList = getSimSlotList();
        for (SimInfo info : simList) {
            if (info.getSlotId() == slotId) {
                return info;
            }
        }
        // Null when no active subscription sits in that slot.
        return null;
    }

    @Override
    public SimInfo getSimInfo(String id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<SimInfo> simList = getSimSlotList();
            for (SimInfo info : simList) {
                if (info.getId().equals(id)) {
                    return info;
                }
            }
        }
        return null;
    }

    @Override
    public int extractSlot(Intent intent) {
        final String[] extraSlots = new String[] {EXTRA_SLOT_ID_21, EXTRA_SLOT_ID_22};

        for (String extraSlotId : extraSlots) {
            if (intent.hasExtra(extraSlotId)) {
                int subscription = intent.getIntExtra(extraSlotId, -1);
                // The extra holds a subscription id, which is looked up for the slot it sits in.
                SubscriptionInfo info = SubscriptionManager.from(mContext).getActiveSubscriptionInfo(subscription);
                if (info != null) {
                    return info.getSimSlotIndex();
                }
            }
        }

        // -1 when no extra is present or no active subscription has that id.
        return -1;
    }

    @Override
    public String getMultisimModeInfo() {
        List<String> modeInfo = new ArrayList<>();
        modeInfo.add("api22");
        SubscriptionManager sm = SubscriptionManager.from(mContext);
        modeInfo.add("active=" + sm.getActiveSubscriptionInfoCount());
        modeInfo.add("max=" + sm.getActiveSubscriptionInfoCountMax());
        // Gives e.g. "[api22, active=1, max=2]" for one active SIM on a two-slot phone.
        return Arrays.toString(modeInfo.toArray());
    }
}
