package com.quareria.calllogger;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quareria.calllogger.activity.MainTabsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start under Robolectric, its host here: launches MainTabsActivity as the manifest
 * declares it and prints what the screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // setup() runs create, start, resume and visible, so the fragments have their views.
        AppCompatActivity activity = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        // Runs tasks posted during startup, so the screen is settled before printing.
        ShadowLooper.idleMainLooper();

        // The tabs are the action bar's custom view, one child per tab.
        ViewGroup tabs = (ViewGroup) activity.getSupportActionBar().getCustomView();
        System.out.println("Tabs: " + tabs.getChildCount() + " icon tabs, selected: " + selectedTab(tabs));
        System.out.println("Home screen:");
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Only the current page's fragment is printed.
        printTexts(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView(), "  ");

        // Looked up by the tag "dialog"; when it is absent or hidden, nothing is printed.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()) {
            System.out.println("Dialog:");
            printTexts(dialog.getDialog().getWindow().getDecorView(), "  ");
        }
    }

    /**
     * -1 when no tab is selected.
     */
    private static int selectedTab(ViewGroup tabs) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    private static void printTexts(View view, String indent) {
        // Skips invisible and gone views along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; buttons print too, since they are TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children keep the same indent, so the output is a flat list.
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
