package net.xpece.android.support.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

import java.util.HashSet;
import java.util.Set;

/**
 * Replacement for the support-preference library's multi-select list, which no registry serves.
 * The checked entry values are kept as a string set under the preference's key; a tap opens a
 * multi-choice dialog whose OK stores the checked values.
 */
public class MultiSelectListPreference extends Preference {
    private CharSequence[] mEntries = new CharSequence[0];
    private CharSequence[] mEntryValues = new CharSequence[0];

    public MultiSelectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEntries(CharSequence[] entries) {
        mEntries = entries;
    }

    public void setEntryValues(CharSequence[] entryValues) {
        mEntryValues = entryValues;
    }

    public Set<String> getValues() {
        return SharedPreferencesCompat.getStringSet(getSharedPreferences(), getKey(), new HashSet<String>());
    }

    public void setValues(Set<String> values) {
        if (callChangeListener(values)) {
            SharedPreferences.Editor editor = getSharedPreferences().edit();
            SharedPreferencesCompat.putStringSet(editor, getKey(), new HashSet<>(values));
            editor.commit();
        }
    }

    @Override
    protected void onClick() {
        Set<String> values = getValues();
        final boolean[] checked = new boolean[mEntryValues.length];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = values.contains(mEntryValues[i].toString());
        }
        new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setMultiChoiceItems(mEntries, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Set<String> chosen = new HashSet<>();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                chosen.add(mEntryValues[i].toString());
                            }
                        }
                        setValues(chosen);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
