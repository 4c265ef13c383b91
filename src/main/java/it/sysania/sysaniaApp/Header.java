/*
 * Builds the app's top bar on top of a horizontal LinearLayout and switches it between a standard
 * layout and a composer layout. The constructor converts dp sizes to pixels and loads the icon
 * font. It fills system_icons with glyph strings keyed by icon name and adds the first row of
 * controls. init(MainActivity) must follow once the header sits inside a Content parent, because
 * the click wiring casts getParent() to Content and later methods read activity. updateHeader
 * turns the public state fields (title, showActions, showComposer, actionsType, module) and the
 * feed filter into visible controls. switchHeader rebuilds the row for each mode, and button
 * clicks send JavaScript to the Cordova web view.
 */
package it.sysania.sysaniaApp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Hashtable;

import org.apache.cordova.CordovaWebView;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class Header extends LinearLayout implements View.OnClickListener {

    // SIZES & POSITIONS
    int menuSize = 200;
    int startPosition = 50;
    int slideDuration = 500;
    int buttonWidth = 50;
    int buttonWidth2 = 50;

    // LAYOUT ELEMENTS
    ViewGroup content;
    LinearLayout headerWrapper, composerPanel;
    Button dashboard, center, actions, composer;
    Spinner fFilter;

    ComposerPanel cPanel;

    /**
     * Layout mode: false is the standard row and true is the composer row with Cancel and Share;
     * switchHeader reads it, and toComposer and toStandart set it.
     */
    boolean mode;
    CordovaWebView cwv;

    // constants
    int dp55 = 55;
    int dp40 = 40;
    int dp95 = 95;

    // composer
    public boolean showComposer;

    // actions
    public boolean showActions;
    /**
     * isFeed and feedFilter together decide whether updateHeader shows the filter spinner or the
     * title button.
     */
    boolean isFeed = false;
    String actions_href = "";
    public String title = "";

    // states
    public String actionsType = "";
    public String actionsHref = "";
    public String pageUrl = "";

    /**
     * The value "page" hides the actions button even when showActions and actionsType would show
     * it.
     */
    public String module = "";

    // system icons
    Hashtable<String, String> system_icons;

    // other
    MainActivity activity;
    Typeface font;
    /**
     * JSON objects with "title", "type", "mode" and "list_id" entries; spinner entry i + 1 stands
     * for element i, because entry 0 is "Most Recent".
     */
    JSONArray feedFilter;
    public JSONArray composers;

    String TAG = "Header";

    /**
     * Instantiates a new header.
     * 
     * @param context
     *            the context
     */
    public Header(Context context) {
        super(context);

        // composerParams has to exist before initLayout, because createControls writes its gravity
        // and margins.
        cPanel = new ComposerPanel(getContext());
        composerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        mode = false;
        initLayout();
    }

    /**
     * Instantiates a new header.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);

        cPanel = new ComposerPanel(getContext());
        composerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        mode = false;
        initLayout();
    }

    /**
     * Inits the layout.
     */
    public void initLayout() {

        // Each applyDimension call turns dp into pixels for the current density, and the cast
        // truncates; for example, 50 dp at density 2.0 gives 100 px.
        Resources r = getResources();
        // bunch of dp
        buttonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                r.getDisplayMetrics());
        // the header height and the web view's top margin in standard mode
        dp55 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55,
                r.getDisplayMetrics());
        dp40 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                r.getDisplayMetrics());
        // the header height and web view margin while the composer panel shows
        dp95 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95,
                r.getDisplayMetrics());

        // init font
        font = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.font_name));

        system_icons = new Hashtable<String, String>();

        // Keys and values pair up by index and the loop runs keys.length times, so the values
        // array needs at least as many entries; a repeated key keeps the last value, since
        // Hashtable.put replaces it.
        String[] keys = getContext().getResources().getStringArray(R.array.system_icons_keys);
        String[] values = getContext().getResources().getStringArray(R.array.system_icons_values);

        for (int i = 0; i < keys.length; i++) {
            system_icons.put(keys[i], values[i]);
        }

        // The wrapper has to exist first, because createControls adds every control to it.
        initHeaderWrapper();
        createControls();
    }

    /**
     * Inits the header with the main activity.
     * 
     * @param mainActivity
     *            the main activity
     */
    public void init(MainActivity mainActivity) {

        // init events
        dashboard.setOnClickListener((Content) getParent());
        actions.setOnClickListener(this);

        // Needs to run once per header, because initCPanel adds cPanel as a child, and cPanel.init
        // and the later show and hide methods rely on activity being set here.
        activity = mainActivity;
        cwv = activity.mainCwv;

        Log.i(TAG, "FLAG header theme " + activity.theme);

        initCPanel();
    }

    /**
     * Updates the header background from the current theme.
     */
    public void update() {

        // Looks up the color resource id that the theme table gives for the activity's current
        // theme.
        setBackgroundColor(activity.getResources().getColor(
                activity.themes.getThemeHeader(activity.theme)));
    }

    /**
     * Update header.
     */
    public void updateHeader() {

        // lParams sizes the control that stays visible, while lParams2 gives the hidden one zero
        // width so it takes no room in the row.
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT);

        // Uses the screen width in dp, so the threshold below does not depend on pixel density.
        int w = this.getResources().getConfiguration().screenWidthDp;

        String str;

        if (this.title == null) {
            this.title = "";
        }

        // handling small screens
        if (w <= 480 && this.title.length() > 23) {
            // For example, a 30-character title on a 400 dp screen becomes its first 23 characters
            // plus "...", 26 characters in all; on a 600 dp screen the full title stays.
            str = this.title.substring(0, 23) + "...";
        } else {
            str = this.title;
        }

        // While the JavaScript composer is active, the center button keeps its current caption.
        if (!activity.content.isJsComposer) {
            center.setText(str);
        }

        // managing composer button
        if (showComposer && showActions) {
            hideActionsBtn();
        }

        // managing actions button
        if (showActions && !showComposer) {
            actions.setText(system_icons.get(actionsType));
            showActionsBtn();

            if (module.equals("page")) {
                actions.setVisibility(View.GONE);
            }
        } else {
            hideActionsBtn();
        }

        // managing feed filter
        if (!isFeed || feedFilter == null) {
            fFilter.setVisibility(View.GONE);
            fFilter.setLayoutParams(lParams2);

            center.setVisibility(View.VISIBLE);
            lParams.gravity = Gravity.CENTER_VERTICAL;
            center.setLayoutParams(lParams);
        } else {

            // For example, a feedFilter of two objects gives a three-entry list: "Most Recent",
            // then the title of element 0, then the title of element 1.
            String[] dList = new String[feedFilter.size() + 1];
            dList[0] = "Most Recent";

            for (int i = 0; i < feedFilter.size(); i++) {
                JSONObject obj = (JSONObject) feedFilter.get(i);
                dList[i + 1] = (String) obj.get("title");
            }

            ArrayAdapter<String> dAdapter = new ArrayAdapter<String>(activity,
                    R.layout.feedlist_caption, R.id.feedlist_item_title, dList);

            dAdapter.setDropDownViewResource(R.layout.feedlist_listitem);

            // Position 0 sends empty type and mode strings with list_id 0; position k reads
            // element k - 1, so position 2 uses feedFilter.get(1), and a null type or mode becomes
            // an empty string.
            AdapterView.OnItemSelectedListener lst = new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                    String type = "";
                    String mode = "";
                    Long list_id = 0L;

                    if (pos == 0 || id == 0) {
                        // leave values blank
                    } else {
                        type = (String) ((JSONObject) feedFilter.get(pos - 1)).get("type");
                        mode = (String) ((JSONObject) feedFilter.get(pos - 1)).get("mode");
                        // The cast expects list_id as a Long, which is how json-simple stores
                        // whole numbers.
                        list_id = (Long) ((JSONObject) feedFilter.get(pos - 1)).get("list_id");

                        if (type == null)
                            type = "";
                        if (mode == null)
                            mode = "";
                    }
                    // Type and mode are escaped because they go inside single-quoted JavaScript
                    // strings; list_id is a number and is written as it is.
                    String url = "javascript:window.__activityFeed.filterFeed('" + escapeJs(type) + "', '"
                            + escapeJs(mode) + "', '" + list_id + "');";
                    activity.mainCwv.loadUrl(url);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            };

            // A new listener and adapter are attached on each updateHeader call in feed mode, so
            // the entries always follow the current feedFilter.
            fFilter.setOnItemSelectedListener(lst);
            fFilter.setAdapter(dAdapter);

            fFilter.setVisibility(View.VISIBLE);
            fFilter.setLayoutParams(lParams);

            center.setVisibility(View.GONE);
            center.setLayoutParams(lParams2);
        }
    }

    /**
     * Escapes text for use inside a single-quoted JavaScript string.
     */
    private static String escapeJs(String text) {
        // Backslashes are escaped first, so the backslashes the later replacements add are not
        // doubled again; for example, it's becomes it\'s. Line and paragraph separators are
        // escaped because they can end a JavaScript string literal, and < becomes \x3C.
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029").replace("<", "\\x3C");
    }

    /**
     * Inits the composer panel.
     */
    public void initCPanel() {

        // The panel is dp40 tall and fills the header's width.
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, dp40);

        cPanel.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        cPanel.setLayoutParams(lParams);
        cPanel.setBackground(getContext().getResources().getDrawable(R.drawable.cpanel_border));
        cPanel.setVisibility(View.GONE);

        lParams.weight = 1;
        lParams.gravity = Gravity.CENTER_VERTICAL;

        // cPanel.init receives activity, so initCPanel has to run after init has stored it.
        cPanel.init(activity);
        cPanel.setOrientation(LinearLayout.HORIZONTAL);

        addCPanel();
    }

    /**
     * Adds the c panel.
     */
    public void addCPanel() {
        this.addView(cPanel);
    }

    /**
     * Shows the c panel.
     */
    public void showComposerBtn() {

        // The panel is refreshed from composers each time it opens, so it reflects the latest
        // list.
        cPanel.updateControls(composers);
        cPanel.setVisibility(View.VISIBLE);
        // The header grows to dp95 and the web view moves down to match; hideComposerBtn reverses
        // both with dp55.
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, dp95);
        this.setLayoutParams(lParams);
        fieldDown();
    }

    /**
     * Hides the c panel.
     */
    public void hideComposerBtn() {
        cPanel.setVisibility(View.GONE);
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, dp55);
        this.setLayoutParams(lParams);
        fieldUp();
    }

    /**
     * Shows the action button.
     */
    public void showActionsBtn() {
        // createControls never adds the actions button to the wrapper, so the first call after
        // each rebuild adds it on the right with a 10 px right margin; later calls only make it
        // visible again.
        if (actions.getParent() == null) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            layoutParams.setMargins(0, 0, 10, 0);
            headerWrapper.addView(actions, layoutParams);
        } else {
            actions.setVisibility(View.VISIBLE);
        }
        actions.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the action button.
     */
    public void hideActionsBtn() {
        Log.d(TAG, "hideActionsBtn");
        actions.setVisibility(View.GONE);
    }

    /**
     * Creates the controls.
     */
    private void createControls() {

        try {
            // Square dashboard button, buttonWidth pixels on each side.
            LayoutParams layoutParams = new LayoutParams(buttonWidth, buttonWidth);
            layoutParams.gravity = Gravity.LEFT | Gravity.CENTER;

            // dashboard
            dashboard = (Button) inflate(getContext(), R.layout.dashboard_button, null);
            dashboard.setText(system_icons.get("reorder"));
            dashboard.setLayoutParams(layoutParams);
            dashboard.setTypeface(font);
            dashboard.setTag("dashboard_btn");

            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.weight = 2;

            // filter
            fFilter = (Spinner) inflate(getContext(), R.layout.dashboard_spinner, null);
            fFilter.setLayoutParams(layoutParams);
            fFilter.setTag("center_filter");
            // Starts invisible; updateHeader later switches it to GONE or VISIBLE.
            fFilter.setVisibility(View.INVISIBLE);

            // center
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 50);
            layoutParams.gravity = Gravity.CENTER;

            center = (Button) inflate(getContext(), R.layout.dashboard_button, null);
            center.setLayoutParams(layoutParams);
            center.setText(title);
            center.setTag("center_btn");
            center.setTextSize(18);

            // composer
            composerParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            composerParams.setMargins(0, 0, 10, 0);

            composer = (Button) inflate(getContext(), R.layout.dashboard_button, null);
            composer.setText(system_icons.get("edit"));
            composer.setTypeface(font);
            composer.setTag("composer_btn");
            composer.setTextSize(30);

            // actions
            actions = (Button) inflate(getContext(), R.layout.dashboard_button, null);
            actions.setLayoutParams(layoutParams);
            // setWidth takes pixels, so the button is 50 px wide on every density.
            actions.setWidth(50);
            actions.setTypeface(font);
            actions.setTag("actions_btn");
            actions.setTextSize(30);

            // filter filler
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 2;

            // has to be equal with above
            TextView filter_r = new TextView(getContext());
            filter_r.setLayoutParams(layoutParams);

            // has to be equal with above
            TextView filter_l = new TextView(getContext());
            filter_l.setLayoutParams(layoutParams);

            // add controls to wrapper
            headerWrapper.addView(dashboard);
            headerWrapper.addView(filter_r);
            headerWrapper.addView(fFilter);
            headerWrapper.addView(center);
            headerWrapper.addView(filter_l);
        } catch (Exception e) {
            // Any failure is logged, and the controls not yet created stay null for the rest of
            // the header's life.
            Log.e("flag ", "flag " + e.getMessage());
        }
    }

    /**
     * Inits the header wrapper.
     */
    public void initHeaderWrapper() {
        // The wrapper is dp55 tall, matching the standard header height used by hideComposerBtn
        // and fieldUp.
        headerWrapper = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, dp55);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        layoutParams.weight = 1;

        headerWrapper.setLayoutParams(layoutParams);
        headerWrapper.setOrientation(LinearLayout.HORIZONTAL);
        addView(headerWrapper);
    }

    /**
     * Flips between the two layouts; each branch sets mode, so consecutive calls alternate.
     */
    public void switchHeader() {
        if (mode) {
            toStandart();
        } else {
            toComposer();
        }
    }

    LayoutParams composerParams;

    /**
     * Replaces every child of the wrapper and reassigns the dashboard, center and composer fields
     * to new Cancel, caption and Share buttons. All three send clicks to onClick, which ignores
     * the caption because it has no tag.
     */
    private void toComposer() {

        headerWrapper.removeAllViews();

        // cancel holder (button)
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lParams.gravity = Gravity.CENTER_VERTICAL;

        // caption holder
        LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lParams2.gravity = Gravity.CENTER_VERTICAL;
        lParams2.weight = 2;

        // share button holder
        LayoutParams lParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                buttonWidth);
        lParams3.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

        // === cancel button ===

        dashboard = (Button) inflate(getContext(), R.layout.dashboard_button, null);
        dashboard.setText("Cancel");
        dashboard.setTypeface(font);
        dashboard.setTag("cancel_btn");
        dashboard.setTextSize(14);

        dashboard.setOnClickListener(this);
        dashboard.setPadding(10, 0, 0, 0);

        // === caption ===

        center = (Button) inflate(getContext(), R.layout.dashboard_button, null);
        center.setText("Share Something...");
        center.setTextSize(16);

        center.setOnClickListener(this);

        // === control button ===

        composer = (Button) inflate(getContext(), R.layout.dashboard_button, null);
        composer.setText("Share");
        composer.setTypeface(font);
        composer.setTag("share_btn");
        composer.setTextSize(14);

        composer.setOnClickListener(this);
        composer.setPadding(0, 0, 10, 0);

        // === filler ===

        // left & right
        LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 2;

        // has to be equal with above
        TextView filter_r = new TextView(getContext());
        TextView filter_l = new TextView(getContext());

        // === add controls ===

        headerWrapper.addView(dashboard, lParams);
        headerWrapper.addView(filter_r, layoutParams);
        headerWrapper.addView(center, lParams2);
        headerWrapper.addView(filter_l, layoutParams);
        headerWrapper.addView(composer, lParams3);

        mode = true;
    }

    /**
     * Rebuilds the standard controls, then updateHeader restores the title, spinner and actions
     * button from the current state fields. New buttons were created, so their click listeners
     * must be attached again afterwards.
     */
    private void toStandart() {
        // removing composer controls
        headerWrapper.removeAllViews();
        createControls();
        updateHeader();

        // reinit events
        dashboard.setOnClickListener((Content) getParent());
        composer.setOnClickListener((Content) getParent());
        actions.setOnClickListener(this);

        mode = false;
    }

    @Override
    public void onClick(View v) {

        // Views without a tag are ignored; the tags are the ones set in createControls and
        // toComposer.
        String tag = (String) v.getTag();

        if (tag != null) {
            Log.e(TAG, "FLAG native header tag - " + tag);

            // actions
            if (tag.equals("actions_btn")) {
                String url = "";

                // For the "plus" type the page named by actionsHref loads with a forced reload;
                // any other type opens the activity's head menu.
                if (actionsType.equals("plus")) {
                    url = "javascript:$.mobile.changePage('" + escapeJs(String.valueOf(actionsHref))
                            + "', {'reloadPage':true});";
                    ((Content) getParent()).cwv.loadUrl(url);
                } else {
                    activity.showHeadMenu();
                }

                Log.i(TAG, "FLAG onAir-" + GCMConfig.onAir);
            }
            // Clicked while in composer mode, so switchHeader returns to the standard layout
            // before the composer state is cleared.
            if (tag.equals("cancel_btn")) {
                // switching header mode
                switchHeader();

                // deleting js composer if active
                ((Content) getParent()).hideComposerPanel();

                // removing classic composer
                ((Content) getParent()).isJsComposer = false;

                GCMConfig.onAir = true;
                activity.uploader.isUploaded = false;
            }
            if (tag.equals("share_btn")) {

                // For a photo post with nothing uploaded, the web view shows an alert and the
                // header stays in composer mode; otherwise the upload flag is reset and the post
                // goes ahead.
                if (activity.content.cPanel.tmpType.equals("photo") && activity.uploader.isUploaded == false) {
                    activity.mainCwv.loadUrl("javascript:alert('You should upload at least one photo.');");
                } else {
                    activity.uploader.isUploaded = false;
                    // removing classic composer
                    ((Content) getParent()).isJsComposer = false;

                    // switching header mode
                    switchHeader();

                    // posting event
                    ((Content) getParent()).cwv.loadUrl("javascript:Wall.events.postFromNativeBtn();");

                    GCMConfig.onAir = true;
                }
            }
        }
    }

    /**
     * Field down.
     */
    public void fieldDown() {

        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        lParams.setMargins(0, dp95, 0, 0);
        activity.mainCwv.setLayoutParams(lParams);
    }

    /**
     * Field up.
     */
    public void fieldUp() {

        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        lParams.setMargins(0, dp55, 0, 0);
        activity.mainCwv.setLayoutParams(lParams);
    }

    /**
     * forceHide always hides the panel; otherwise showComposer decides.
     */
    public void switchComposer(boolean forceHide) {
        if (forceHide) {
            hideComposerBtn();
        } else {
            if (showComposer) {
                showComposerBtn();
            } else {
                hideComposerBtn();
            }
        }
    }
}
