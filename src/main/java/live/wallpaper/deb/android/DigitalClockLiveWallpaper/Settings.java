/*
 * Builds a settings screen: an activity loads the default shared preferences into a static field
 * and hosts a preference fragment that reads and writes them. The fragment wires each preference
 * row to a click handler. Link rows open an external app or web page. Size and spacing rows open
 * number picker dialogs, and color rows open a grid of color buttons. Picker and color handlers
 * save through the static sharedPref as soon as a value changes and refresh the row's summary or
 * icon themselves, so the activity's onCreate must run before any fragment code touches
 * sharedPref.
 */
package live.wallpaper.deb.android.DigitalClockLiveWallpaper;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

public class Settings extends AppCompatActivity {
    Context mContext;
    /**
     * Static so the static nested fragment and its listeners can reach it without an activity
     * reference; it is null until the first onCreate and is reassigned on each one.
     */
    public static SharedPreferences sharedPref;

    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which runs a restored fragment's onCreate that reads them.
        mContext = this;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        super.onCreate(savedInstanceState);
        // With readAgain false, the XML defaults are written only on the first run; later calls
        // leave stored values alone.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        // Puts a new fragment over the activity's content view; after recreation it replaces any
        // fragment that super.onCreate restored.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    public static class SettingsFragment extends PreferenceFragment {
        Context mContext;
        /**
         * Keys of the color rows; entry i pairs with color_index[i], so both arrays must keep the
         * same length and order.
         */
        String[] col_prefs = new String[]{
                "bg_color",
                "key_row_1_color",
                "key_row_2_color"
        };

        /**
         * Index passed to Utility.getColor for each key's first-run color: 1 for bg_color, 0 for
         * both row colors.
         */
        int[] color_index = new int[]{
                1,
                0,
                0
        };



        static Preference color_dlg;
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // Used for dialogs, intents and drawables; onAttach runs before onCreate, so the
            // listeners created there can rely on it.
            mContext = context;

        }

        /**
         * Gives every color row a stored color, a tinted icon and a click listener.
         */
        void InitAllColorPrefs() {
            for (int i = 0; i < col_prefs.length; i++) {
                Preference pref = findPreference(col_prefs[i]);
                // A key with no stored value gets its color here, so the getInt fallback below is
                // only a guard; apply updates the in-memory values at once, so the read that
                // follows sees the new color.
                if (!sharedPref.contains(col_prefs[i]))
                    sharedPref.edit().putInt(col_prefs[i], Utility.getColor(mContext, color_index[i])).apply();
                // mutate gives this drawable its own state, so tinting one row's icon leaves the
                // other rows and other users of R.drawable.theme unchanged.
                Drawable drawable = mContext.getDrawable(R.drawable.theme).mutate();
                drawable.setColorFilter(sharedPref.getInt(col_prefs[i], Utility.getColor(mContext, 0)), PorterDuff.Mode.SRC_ATOP);
                pref.setIcon(drawable);
                // The listener writes back to the same key, so the icon set here and the stored
                // color stay in step.
                pref.setOnPreferenceClickListener(new ColorPrefListener(col_prefs[i]));
            }
        }

        /**
         * Labels for NumberPickerListener's picker: indexes 0 to 9 show 5 to 50, and the index,
         * not the label, is what gets stored.
         */
        String[] valueSet = new String[]{"5", "10", "15", "20", "25", "30", "35", "40", "45", "50"};


        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must run before the findPreference calls below, which return the rows this XML
            // declares.
            addPreferencesFromResource(R.xml.preferences);

            Preference fb_page = findPreference("fb_page");
            fb_page.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("fb://page/PAGE_ID"));
                    // MATCH_DEFAULT_ONLY limits the check to activities that an implicit
                    // startActivity can resolve, so an empty list means the app link would fail.
                    List<ResolveInfo> list = mContext.getPackageManager().
                            queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    // No app handles the fb:// link, open the page in a browser instead
                    if (list.size() == 0)
                        intent.setData(Uri.parse("https://www.facebook.com/sample.page"));

                    // Starts either the app link or, when no app claims it, the web address set
                    // above.
                    mContext.startActivity(intent);
                    return true;
                }
            });
            Preference all_apps = findPreference("all_apps");
            all_apps.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // A market-scheme search URI; if no app handles it, startActivity throws
                    // ActivityNotFoundException, which is only printed.
                    intent.setData(Uri.parse("market://search?q=pub:SamplePublisher"));
                    try {
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });

            // Color rows are set up first; the size and spacing rows follow, each with a summary
            // and a picker that start from the same stored value and default.
            InitAllColorPrefs();
            // The defaults 25 and 18 here must match the ones passed to the listeners below, or
            // the summary and the picker's first value disagree for an unset key.
            findPreference("pref_row_1_size").setSummary("Current Size :" + sharedPref.getInt("pref_row_1_size", 25));
            findPreference("pref_row_2_size").setSummary("Current Size :" + sharedPref.getInt("pref_row_2_size", 18));
            // Arguments are key, max, min and start: the row 1 size picker runs from 10 to 150 and
            // opens at 25 when nothing is stored.
            findPreference("pref_row_1_size").setOnPreferenceClickListener(new NumberPickerListener_normal("pref_row_1_size", 150, 10, sharedPref.getInt("pref_row_1_size", 25)));
            findPreference("pref_row_2_size").setOnPreferenceClickListener(new NumberPickerListener_normal("pref_row_2_size", 150, 10, sharedPref.getInt("pref_row_2_size", 18)));
            findPreference("pref_row_1_specing").setSummary("Current Size :" + sharedPref.getInt("pref_row_1_specing", 6));
            findPreference("pref_row_2_specing").setSummary("Current Size :" + sharedPref.getInt("pref_row_2_specing", 6));
            // Spacing pickers run from 1 to 15, with 6 as the default.
            findPreference("pref_row_1_specing").setOnPreferenceClickListener(new NumberPickerListener_normal("pref_row_1_specing", 15, 1, sharedPref.getInt("pref_row_1_specing", 6)));
            findPreference("pref_row_2_specing").setOnPreferenceClickListener(new NumberPickerListener_normal("pref_row_2_specing", 15, 1, sharedPref.getInt("pref_row_2_specing", 6)));

            // Each row opens the store details page for the package id passed in.
            findPreference("get_conencteddots").setOnPreferenceClickListener(new MarketLinkOpenerListener("live.wallpaper.deb.android.LiveConectedDots"));
            findPreference("get_fractal_tree").setOnPreferenceClickListener(new MarketLinkOpenerListener("live.wallpaper.deb.android.fractaltree"));
            findPreference("get_matrix_rain").setOnPreferenceClickListener(new MarketLinkOpenerListener("live.wallpaper.deb.android.matrixlivewallpaer"));

        }

        class MarketLinkOpenerListener implements Preference.OnPreferenceClickListener {
            String link;

            MarketLinkOpenerListener(String fullpackage) {
                this.link = "market://details?id=" + fullpackage;
            }
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Log.i("Market", "Opening link ///"+link);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                // If no app handles the market scheme, the exception is printed and the click has
                // no visible effect.
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        }

        /**
         * Like NumberPickerListener_normal, but the picker shows valueSet labels, and the index of
         * the chosen label is saved under pref_name.
         */
        class NumberPickerListener implements Preference.OnPreferenceClickListener {
            String pref_name;
            int mn, mx, curval;

            NumberPickerListener(String pref, int max, int min, int c) {
                pref_name = pref;
                mx = max;
                mn = min;
                curval = c;
            }

            @Override
            public boolean onPreferenceClick(Preference preference) {

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                View view = LayoutInflater.from(mContext).inflate(R.layout.number_picker, null);
                builder.setView(view);
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setLayout(WindowManager.
                        LayoutParams.WRAP_CONTENT, WindowManager.
                        LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setGravity(Gravity.CENTER);
                final TextView textview = view.findViewById(R.id.pickedno);
                textview.setText("Nos Of Dots:" + valueSet[curval]);
                NumberPicker np = view.findViewById(R.id.numberpicker);
                // The displayed labels replace the numbers, so the range is the 0-based index
                // range, 0 to length - 1.
                np.setDisplayedValues(valueSet);
                np.setMaxValue(valueSet.length - 1);
                np.setMinValue(0);

                np.setValue(sharedPref.getInt("pref_circle_rad", 1));
                np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        textview.setText("Nos Of Dots:" + valueSet[newVal]);
                        // Saves the index: picking the label 10 stores 1.
                        sharedPref.edit().putInt(pref_name, newVal).apply();
                        findPreference(pref_name).setSummary("Nos Of Dots:" + valueSet[newVal]);
                    }
                });

                view.findViewById(R.id.okbtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return false;
            }
        }

        int curcol = 0;

        /**
         * Opens a dialog with a plain numeric picker from mn to mx; each scroll step saves the
         * value and updates the row's summary, so there is no separate confirm step.
         */
        class NumberPickerListener_normal implements Preference.OnPreferenceClickListener {
            String pref_name;
            int mn, mx, curval;

            NumberPickerListener_normal(String pref, int max, int min, int c) {
                pref_name = pref;
                mx = max;
                mn = min;
                curval = c;
            }

            @Override
            public boolean onPreferenceClick(Preference preference) {

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // A new view is inflated for each click, so each dialog starts from curval.
                View view = LayoutInflater.from(mContext).inflate(R.layout.number_picker, null);
                builder.setView(view);
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setLayout(WindowManager.
                        LayoutParams.WRAP_CONTENT, WindowManager.
                        LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setGravity(Gravity.CENTER);
                final TextView textview = view.findViewById(R.id.pickedno);
                // curval holds this listener's last pick, so reopening the dialog shows the latest
                // choice rather than the value read in onCreate.
                textview.setText("Choose Size:" + curval);
                NumberPicker np = view.findViewById(R.id.numberpicker);
                np.setMaxValue(mx);
                np.setMinValue(mn);
                np.setValue(curval);
                np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        textview.setText("Choose Size:" + newVal);
                        // Updated so the next click reopens the picker at this value.
                        curval = newVal;
                        // Saved on every change, so however the dialog is closed, the last value
                        // shown is kept.
                        sharedPref.edit().putInt(pref_name, newVal).apply();
                        findPreference(pref_name).setSummary("Current Size :" + newVal);

                    }
                });

                // OK only closes the dialog; the value is already saved.
                view.findViewById(R.id.okbtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return false;
            }
        }
        /**
         * Shows a grid of color buttons for one color key; a tap tints the row icon, saves the
         * color and closes the dialog.
         */
        class ColorPrefListener implements Preference.OnPreferenceClickListener {
            String pref_name;

            ColorPrefListener(String name) {
                pref_name = name;

            }

            @Override
            public boolean onPreferenceClick(final Preference preference) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                View view = LayoutInflater.from(mContext).inflate(R.layout.cp_horizontal, null);
                builder.setView(view);
                final AlertDialog dialog = builder.create();
                dialog.getWindow().setLayout(WindowManager.
                        LayoutParams.WRAP_CONTENT, WindowManager.
                        LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.show();
                // Centers the picker view in its parent, wrapping its width and filling the
                // parent's height.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                );
                params.gravity = Gravity.CENTER;
                view.setLayoutParams(params);

                // Button j in this array maps to color index j for Utility.getColor, so the order
                // bg_0 to bg_42 decides which color each button picks.
                ImageButton[] btns = new ImageButton[]{
                        view.findViewById(R.id.bg_0),
                        view.findViewById(R.id.bg_1),
                        view.findViewById(R.id.bg_2),
                        view.findViewById(R.id.bg_3),
                        view.findViewById(R.id.bg_4),
                        view.findViewById(R.id.bg_5),
                        view.findViewById(R.id.bg_6),
                        view.findViewById(R.id.bg_7),
                        view.findViewById(R.id.bg_8),
                        view.findViewById(R.id.bg_9),
                        view.findViewById(R.id.bg_10),
                        view.findViewById(R.id.bg_11),
                        view.findViewById(R.id.bg_12),
                        view.findViewById(R.id.bg_13),
                        view.findViewById(R.id.bg_14),
                        view.findViewById(R.id.bg_15),
                        view.findViewById(R.id.bg_16),
                        view.findViewById(R.id.bg_17),
                        view.findViewById(R.id.bg_18),
                        view.findViewById(R.id.bg_19),
                        view.findViewById(R.id.bg_20),
                        view.findViewById(R.id.bg_21),
                        view.findViewById(R.id.bg_22),
                        view.findViewById(R.id.bg_23),
                        view.findViewById(R.id.bg_24),
                        view.findViewById(R.id.bg_25),
                        view.findViewById(R.id.bg_26),
                        view.findViewById(R.id.bg_27),
                        view.findViewById(R.id.bg_28),
                        view.findViewById(R.id.bg_29),
                        view.findViewById(R.id.bg_30),
                        view.findViewById(R.id.bg_31),
                        view.findViewById(R.id.bg_32),
                        view.findViewById(R.id.bg_33),
                        view.findViewById(R.id.bg_34),
                        view.findViewById(R.id.bg_35),
                        view.findViewById(R.id.bg_36),
                        view.findViewById(R.id.bg_37),
                        view.findViewById(R.id.bg_38),
                        view.findViewById(R.id.bg_39),
                        view.findViewById(R.id.bg_40),
                        view.findViewById(R.id.bg_41),
                        view.findViewById(R.id.bg_42),
                };
                for (int j = 0; j < btns.length; j++) {
                    // The tag carries the index so the shared click logic can tell which button
                    // was tapped; the (int) casts below unbox this Integer.
                    btns[j].setTag(j);
                    btns[j].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Drawable drawable = mContext.getDrawable(R.drawable.theme).mutate();
                            // Same tinting as InitAllColorPrefs, so the icon matches what the row
                            // shows on the next start.
                            drawable.setColorFilter(Utility.getColor(mContext, (int) v.getTag()), PorterDuff.Mode.SRC_ATOP);
                            preference.setIcon(drawable);
                            // Stores the resolved color int, not the index, because
                            // InitAllColorPrefs reads the key back as a color.
                            sharedPref.edit().putInt(pref_name, Utility.getColor(mContext, (int) v.getTag())).apply();
                            dialog.dismiss();
                        }
                    });
                }
                return false;
            }
        }
    }
}
