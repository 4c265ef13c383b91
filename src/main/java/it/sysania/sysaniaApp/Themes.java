/*
 * Maps a theme name to Android resource ids for list selectors, dashboard backgrounds, header
 * colours and border colours. The constructor fills four lookup tables once. Each getter turns the
 * theme name into a table key, falls back to the default entry when that key is absent, and
 * returns the stored resource id as an int.
 */
package it.sysania.sysaniaApp;

import android.os.Build;

import java.util.Hashtable;

public class Themes {
    /**
     * Keyed by the bare theme name. It also holds an "old" entry, which only getThemeSelector
     * picks, for older platform versions.
     */
    private Hashtable<String, Integer> themeSelectors;
    /**
     * Keys carry a "_dashboard" suffix, so getThemeBackground appends it before the lookup.
     */
    private Hashtable<String, Integer> themeBackgrounds;
    /**
     * Keys carry a "_header" suffix; the values are the dashboard item-hover colours.
     */
    private Hashtable<String, Integer> headerBackgrounds;
    /**
     * Keyed by the bare theme name, like themeSelectors, but with no "old" entry.
     */
    private Hashtable<String, Integer> delimiters;

    String TAG = "Themes";

    public Themes()
    {
        initThemeArrays();
    }


    /**
     * Public, so calling it again rebuilds all four tables as fresh instances.
     */
    public void initThemeArrays()
    {
        themeSelectors = new Hashtable<String, Integer>();
        themeSelectors.put("default", R.drawable.default_listselector);
        themeSelectors.put("skyblue", R.drawable.skyblue_listselector);
        themeSelectors.put("gray", R.drawable.gray_listselector);
        themeSelectors.put("pinkbox", R.drawable.pinkbox_listselector);
        themeSelectors.put("orange", R.drawable.orange_listselector);
        themeSelectors.put("green", R.drawable.green_listselector);
        themeSelectors.put("purplebox", R.drawable.purplebox_listselector);
        themeSelectors.put("yellow", R.drawable.yellow_listselector);
        themeSelectors.put("old", R.drawable.old_listselector);

        themeBackgrounds = new Hashtable<String, Integer>();
        themeBackgrounds.put("default_dashboard", R.color.defaultDashboardBackground);
        themeBackgrounds.put("gray_dashboard", R.color.grayDashboardBackground);
        themeBackgrounds.put("skyblue_dashboard", R.color.skyblueDashboardBackground);
        themeBackgrounds.put("pinkbox_dashboard", R.color.pinkboxDashboardBackground);
        themeBackgrounds.put("orange_dashboard", R.color.orangeDashboardBackground);
        themeBackgrounds.put("green_dashboard", R.color.greenDashboardBackground);
        themeBackgrounds.put("purplebox_dashboard", R.color.purpleboxDashboardBackground);
        themeBackgrounds.put("yellow_dashboard", R.color.yellowDashboardBackground);

        headerBackgrounds = new Hashtable<String, Integer>();
        headerBackgrounds.put("default_header", R.color.defaultDashboardItemHover);
        headerBackgrounds.put("gray_header", R.color.grayDashboardItemHover);
        headerBackgrounds.put("skyblue_header", R.color.skyblueDashboardItemHover);
        headerBackgrounds.put("pinkbox_header", R.color.pinkboxDashboardItemHover);
        headerBackgrounds.put("orange_header", R.color.orangeDashboardItemHover);
        headerBackgrounds.put("green_header", R.color.greenDashboardItemHover);
        headerBackgrounds.put("purplebox_header", R.color.purpleboxDashboardItemHover);
        headerBackgrounds.put("yellow_header", R.color.yellowDashboardItemHover);

        delimiters = new Hashtable<String, Integer>();
        delimiters.put("default", R.color.defaultDashboardItemBorder);
        delimiters.put("gray", R.color.grayDashboardItemBorder);
        delimiters.put("skyblue", R.color.skyblueDashboardItemBorder);
        delimiters.put("pinkbox", R.color.pinkboxDashboardItemBorder);
        delimiters.put("orange", R.color.orangeDashboardItemBorder);
        delimiters.put("green", R.color.greenDashboardItemBorder);
        delimiters.put("purplebox", R.color.purpleboxDashboardItemBorder);
        delimiters.put("yellow", R.color.yellowDashboardItemBorder);

    }

    /**
     * A null theme makes Hashtable.containsKey throw NullPointerException. An unknown name such as
     * "red" falls back to "default".
     */
    public int getThemeSelector(String theme)
    {
        if(!themeSelectors.containsKey(theme))
        {
            theme = "default";
        }
        // Checked after the fallback, so on API level 13 and below every theme, known or not,
        // resolves to the "old" selector.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            theme = "old";
        }

        return themeSelectors.get(theme).intValue();
    }

    public int getThemeBackground(String theme)
    {
        // For example, "gray" becomes "gray_dashboard". Concatenation turns a null theme into
        // "null_dashboard", which then falls back to the default.
        theme = theme + "_dashboard";
        if(!themeBackgrounds.containsKey(theme))
        {
            theme = "default_dashboard";
        }

        return themeBackgrounds.get(theme).intValue();
    }

    public int getThemeHeader(String theme)
    {
        // Uses the same suffix-and-fallback scheme as getThemeBackground; for example, "orange"
        // looks up "orange_header".
        theme = theme + "_header";
        if(!headerBackgrounds.containsKey(theme))
        {
            theme = "default_header";
        }

        return headerBackgrounds.get(theme).intValue();
    }

    public int getThemeDelimiter(String theme)
    {
        // There is no "old" key here, so a theme of "old" gets the default border colour.
        if(!delimiters.containsKey(theme))
        {
            theme = "default";
        }
        return delimiters.get(theme).intValue();
    }

}
