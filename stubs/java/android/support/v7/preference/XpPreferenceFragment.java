package android.support.v7.preference;

import android.os.Bundle;

/**
 * Replacement for the support-preference library's fragment, which no registry serves: a
 * PreferenceFragmentCompat whose subclasses build their screen in onCreatePreferences2.
 */
public abstract class XpPreferenceFragment extends PreferenceFragmentCompat {

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        onCreatePreferences2(savedInstanceState, rootKey);
    }

    public abstract void onCreatePreferences2(Bundle savedInstanceState, String rootKey);
}
