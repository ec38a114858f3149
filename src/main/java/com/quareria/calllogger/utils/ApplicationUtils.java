package com.quareria.calllogger.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.quareria.calllogger.sim.Api22Multisim;
import com.quareria.calllogger.sim.FakeMultisim;
import com.quareria.calllogger.sim.GeminiMultisim;
import com.quareria.calllogger.sim.Multisim;

/**
 * Device and package lookups shared across the app.
 */
public class ApplicationUtils {

    /**
     * The first multi-SIM implementation that reports multi-SIM support, or null on a single-SIM
     * device.
     */
    public static Multisim getMultisim(Context context) {
        // The first one that reports multi-SIM wins, so this order sets precedence.
        Multisim[] candidates = {new FakeMultisim(), new GeminiMultisim(context), new Api22Multisim(context)};
        for (Multisim multisim : candidates) {
            if (multisim.hasMultisim()) {
                return multisim;
            }
        }
        return null;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Null when the package can't be found; callers must handle that.
            return null;
        }
    }
}
