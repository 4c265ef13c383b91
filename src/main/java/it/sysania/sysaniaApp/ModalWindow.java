/*
 * Provides a modal text window, inflated from the modal_window layout, that posts a comment (type
 * 1) or shares content (type 2). setActivity has to run after construction, because it finds the
 * web view, binds the Cancel, Action and Screen buttons and sets the labels for the current type.
 * The action step reads the message and ignores blank text. Otherwise it escapes the message and
 * params and calls Wall.events.postComment or shareContent in the main web view, then hides the
 * window and clears the text. slide also moves the window sideways, and a screen button blocks the
 * web view while it is moved out.
 */
package it.sysania.sysaniaApp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.apache.cordova.CordovaWebView;

public class ModalWindow extends FrameLayout implements View.OnClickListener {

    String TAG = "Content";

    // SIZES & POSITIONS
    int menuSize = 200;
    /**
     * initSizes overwrites menuSize and startPosition depending on whether the device is a tablet.
     */
    int startPosition = 65;
    int slideDuration = 100;

    // LAYOUT ELEMENTS
    ViewGroup content;
    Header header;
    Loader loader;
    Button screen;

    // app related
    CordovaWebView cwv;
    MainActivity act;

    // additional params
    String params;

    // other stuff
    private TranslateAnimation slideLeftAnim, slideRightAnim;

    int fieldHeight = 150;

    // window type: 1 - comment, 2 - share; selects the labels in initEvents and the JavaScript
    // call in action
    int type = 1;
    boolean wide = true;

    /**
     * Instantiates a new modal window.
     * 
     * @param context
     *            the context
     */
    public ModalWindow(Context context) {
        super(context);
        init();
    }

    // params
    private FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT, Gravity.LEFT);

    /**
     * Instantiates a new modal window.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    public ModalWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inits the animation.
     */
    @SuppressLint("NewApi")
    public void initAnimation() {
        // ViewPropertyAnimator needs API 12 (HONEYCOMB_MR1); older devices skip the duration, and
        // the slide methods use margins instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            animate().setDuration(slideDuration);
        }

        // Both translations cover menuSize pixels along x, and fillAfter keeps the end position
        // once they finish.
        slideRightAnim = new TranslateAnimation(0, menuSize, 0, 0);
        slideRightAnim.setDuration(slideDuration);
        slideRightAnim.setFillAfter(true);

        slideLeftAnim = new TranslateAnimation(menuSize, 0, 0, 0);
        slideLeftAnim.setDuration(slideDuration);
        slideLeftAnim.setFillAfter(true);
    }

    /**
     * Sets the activity.
     * 
     * @param activity
     *            the new activity
     */
    public void setActivity(Activity activity) {
        // The activity has to be a MainActivity, and setActivity is only useful after init has
        // inflated the layout that initEvents searches.
        act = (MainActivity) activity;
        cwv = (CordovaWebView) act.findViewById(R.id.cwv);
        initAnimation();
        initEvents();
    }

    /**
     * Inits the sizes and inflates the layout.
     */
    public void init() {
        initSizes();

        FrameLayout content = (FrameLayout) inflate(getContext(), R.layout.modal_window, null);
        addView(content);

    }

    public void initSizes() {
        slideDuration = 100;

        // Tablets slide 200 px from an x of 65; phones slide 265 px from 0 and set zero margins
        // right away.
        if (GCMConfig.isTablet) {
            menuSize = 200;
            startPosition = 65;
        } else {
            menuSize = 265;
            startPosition = 0;

            // basics
            lParams.setMargins(startPosition, 0, -startPosition, 0);
            setLayoutParams(lParams);
        }

    }

    /**
     * Inits the events.
     */
    public void initEvents() {

        // These lookups find views inside the inflated modal_window layout, so init has to have
        // run first.
        Button cancel = (Button) findViewById(R.id.modalWindowCancel);
        Button action = (Button) findViewById(R.id.modalWindowAction);
        screen = (Button) findViewById(R.id.modalWindowScreen);

        // binding events
        cancel.setOnClickListener(this);
        action.setOnClickListener(this);
        screen.setOnClickListener(this);

        // redrawing modal window
        // default modal window type 1 - comment
        if (type == 1) {
            ((Button) findViewById(R.id.modalWindowAction)).setText("Post");
            ((TextView) findViewById(R.id.modalWindowCaption)).setText("Comment");

        }

        // params type = 2 - share
        if (type == 2) {
            ((Button) findViewById(R.id.modalWindowAction)).setText("Share");
            ((TextView) findViewById(R.id.modalWindowCaption)).setText("Share");
        }
    }

    /**
     * Show me.
     */
    public void showMe() {
        // updating header style
        Log.e(TAG, "FLAG showMe " + GCMConfig.appTheme);
        // The window header takes its color from the theme named in GCMConfig.appTheme, the same
        // lookup that Header.update makes.
        findViewById(R.id.modalWindowHeader).setBackgroundColor(getContext().getResources().getColor(act.themes.getThemeHeader(GCMConfig.appTheme)));
        setVisibility(View.VISIBLE);
    }

    /**
     * Hide me.
     */
    public void hideMe() {
        setVisibility(View.INVISIBLE);
    }

    // Modal Window
    public void showWindow() {
        showMe();
        // The keyboard is requested after the window becomes visible; SHOW_FORCED asks for it even
        // without a user tap.
        showKeyboard();
    }

    public void hideWindow() {
        hideMe();
        hideKeyboard();

        ((EditText) findViewById(R.id.modalWindowMessage)).setText("");
    }

    public void showModalWindow() {
        initEvents();
        showWindow();
    }

    boolean expanded = false;

    /**
     * Slide.
     */
    public void slide() {
        // expanded means the window is moved out, so a call slides it back in; each slide method
        // flips the flag.
        if (expanded) {
            slideIn();
        } else {
            slideOut();
        }
    }

    /**
     * Slide in.
     */
    @SuppressLint("NewApi")
    public void slideIn() {
        int width = cwv.getMeasuredWidth();
        float ratio = cwv.getScaleX();

        // hiding screen
        hideScreen();

        // basics
        lParams.setMargins(startPosition, 0, -startPosition, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            // x is absolute, so on a tablet slideOut moves to 200 + 65 = 265 and slideIn returns
            // to 65; on a phone the values are 265 and 0.
            animate().x(startPosition);
        } else {
            setLayoutParams(lParams);
        }

        expanded = expanded ? false : true;
    }

    /**
     * Slide out.
     */
    @SuppressLint("NewApi")
    public void slideOut() {
        int width = cwv.getMeasuredWidth();
        float ratio = cwv.getScaleX();

        Log.i(TAG, "cwv width - " + ratio);
        Log.i(TAG, "cwv width - " + width);

        // showing screen
        showScreen();

        // basics
        lParams.setMargins(menuSize, 0, -menuSize, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            // The new x is menuSize + startPosition; the margin branch below uses menuSize alone.
            animate().x(menuSize + startPosition);
        } else {
            setLayoutParams(lParams);
        }

        cwv.destroyDrawingCache();

        expanded = expanded ? false : true;
    }

    /**
     * Show screen.
     */
    private void showScreen() {
        // The web view stops taking clicks and the screen button covers it while the window is
        // moved out; hideScreen reverses both.
        cwv.setClickable(false);
        screen.setVisibility(View.VISIBLE);
    }

    /**
     * Hide screen.
     */
    private void hideScreen() {
        screen.setVisibility(View.INVISIBLE);
        cwv.setClickable(true);
    }

    /**
     * Escapes text for use inside a single-quoted JavaScript string.
     */
    private static String escapeJs(String text) {
        // Backslashes are escaped first, so those added for quotes and line breaks are not escaped
        // twice; a message of don't becomes don\'t.
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Action.
     */
    private void action() {

        String message = ((EditText) findViewById(R.id.modalWindowMessage)).getText().toString();

        // A message that is empty or only whitespace does nothing, and the window stays open.
        if (!message.trim().equals("")) {

            Log.i(TAG, "FLAG message " + message);
            Log.i(TAG, "FLAG params " + params);

            // post comment
            if (type == 1) {
                // String.valueOf turns a params value that was never set into the text "null"
                // before escaping.
                String url = "javascript:Wall.events.postComment('" + escapeJs(message) + "', '" + escapeJs(String.valueOf(params)) + "');";
                act.mainCwv.loadUrl(url);
            }

            // share
            if (type == 2) {
                String url = "javascript:Wall.events.shareContent('" + escapeJs(message) + "', '" + escapeJs(String.valueOf(params)) + "');";
                act.mainCwv.loadUrl(url);
            }

            // hiding window
            hideWindow();
        }
    }

    // keyboard
    /**
     * Hide keyboard.
     */
    private void hideKeyboard() {
        // Hides the keyboard using the message field's window token.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(findViewById(R.id.modalWindowMessage).getWindowToken(), 0);
    }

    /**
     * Show keyboard.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        findViewById(R.id.modalWindowMessage).requestFocus();
        imm.showSoftInput(findViewById(R.id.modalWindowMessage), InputMethodManager.SHOW_FORCED);
    }

    /*
     * Click listeners
     */

    @Override
    public void onClick(View v) {

        String tag = (String) v.getTag();
        Log.i(TAG, tag);

        // A view tagged "action" posts the message; any other tagged view, Cancel for example,
        // closes the window, and untagged views do nothing.
        if (tag != null) {
            // actions
            if (tag.equals("action")) {
                action();
            } else { // cancel
                hideWindow();
            }
        }
    }

}
