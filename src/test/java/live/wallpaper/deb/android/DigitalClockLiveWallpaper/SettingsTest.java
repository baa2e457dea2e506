/*
 * Drives the Settings activity under Robolectric and checks what tapping its preferences stores in
 * Settings.sharedPref and shows: a colour dialog, a size picker, link intents, and the screen
 * restored after the process was killed.
 */
package live.wallpaper.deb.android.DigitalClockLiveWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The settings screen as the Settings activity joins its fragment, each preference tapped in its
 * list.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity, created and
     * resumed by setup.
     */
    private final Settings activity = Robolectric.buildActivity(Settings.class).setup().get();

    /**
     * Clicks the list row holding the preference with this key, as a finger would, and returns
     * that preference; if no row holds it, nothing is clicked.
     */
    private Preference tap(String key) {
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
                .findFragmentById(android.R.id.content);
        Preference preference = fragment.findPreference(key);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The rows' items are the Preference objects themselves, so they are matched by
            // identity.
            if (adapter.getItem(i) == preference) {
                list.performItemClick(null, i, adapter.getItemId(i));
            }
        }
        // Runs what the click posted, so a dialog or a started activity exists when the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        return preference;
    }

    private Uri startedUri() {
        // Takes the oldest started intent not yet read, so each call after a tap sees that tap's
        // intent.
        return shadowOf(activity).getNextStartedActivity().getData();
    }

    @Test
    public void pickingAColourStoresItRetintsTheIconAndClosesTheDialog() {
        // Before any tap, the background defaults to palette entry 1 and the first row to entry 0.
        assertEquals(Utility.getColor(activity, 1), Settings.sharedPref.getInt("bg_color", 0));
        assertEquals(Utility.getColor(activity, 0), Settings.sharedPref.getInt("key_row_1_color", 1));

        Preference preference = tap("key_row_2_color");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's button bg_12 stands for palette entry 12.
        dialog.findViewById(R.id.bg_12).performClick();

        int color = Utility.getColor(activity, 12);
        assertEquals(color, Settings.sharedPref.getInt("key_row_2_color", 0));
        assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP),
                preference.getIcon().getColorFilter());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theScreenComesBackAfterTheProcessWasKilled() {
        Bundle state = new Bundle();
        Robolectric.buildActivity(Settings.class).setup().saveInstanceState(state);
        // The activity built for this test has already set the static sharedPref, so it is cleared
        // to show that the restored activity sets it again from the saved state.
        Settings.sharedPref = null;
        Robolectric.buildActivity(Settings.class).setup(state);
        assertEquals(Utility.getColor(activity, 1), Settings.sharedPref.getInt("bg_color", 0));
    }

    @Test
    public void changingASizeStoresItAndShowsItInTheSummary() {
        Preference preference = tap("pref_row_2_specing");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker picker = dialog.findViewById(R.id.numberpicker);
        assertEquals(15, picker.getMaxValue());
        // The listener is called directly with old value 6 and new value 11, as scrolling the
        // picker would.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 6, 11);

        assertEquals(11, Settings.sharedPref.getInt("pref_row_2_specing", 0));
        assertEquals("Current Size :11", preference.getSummary().toString());
        dialog.findViewById(R.id.okbtn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void linksOpenTheMarketAndThePageInAnAppOrElseOnTheWeb() {
        tap("get_fractal_tree");
        assertEquals("market://details?id=live.wallpaper.deb.android.fractaltree", startedUri().toString());

        tap("fb_page");
        assertEquals("https", startedUri().getScheme());

        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/PAGE_ID"));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "page.app";
        app.activityInfo.name = "PageActivity";
        // Once the package manager resolves that view intent to an activity, the same tap opens
        // the fb URI instead.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(page, app);
        tap("fb_page");
        assertEquals("fb", startedUri().getScheme());
    }
}
