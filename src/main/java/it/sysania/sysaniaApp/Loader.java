/*
 * Shows a 190 by 190 pixel indeterminate progress spinner with a custom drawable inside a
 * FrameLayout. show and hide change the view's visibility and record it in a flag. isVisible
 * returns that flag, not the view's actual visibility, so only changes made through show and hide
 * are reflected.
 */
package it.sysania.sysaniaApp;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class Loader extends FrameLayout {

    String TAG = "Loader";

    Activity activity;
    ViewGroup content;

    ProgressBar loader;

    private boolean _isVisible = false;

    public Loader(Context context) {
        super(context);
        init(context);
    }

    public Loader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void init(Context context) {
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(190, 190);
        loader = new ProgressBar(context);

        loader.setLayoutParams(lParams);
        loader.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.progress));
        addView(loader);
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
        _isVisible = true;
    }

    public void hide() {
        this.setVisibility(View.INVISIBLE);
        _isVisible = false;
    }

    public boolean isVisible() {
        return _isVisible;
    }
}
