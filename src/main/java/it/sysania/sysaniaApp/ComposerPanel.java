package it.sysania.sysaniaApp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Row of the feed's compose types; picking one opens that composer on the page and puts the
 * header in composer mode.
 */
public class ComposerPanel extends LinearLayout implements View.OnClickListener {

	MainActivity activity;

	// the compose type picked last; Header's Share reads it from activity.content.cPanel
	public String tmpType = "";

	public ComposerPanel(Context context) {
		super(context);
	}

	public ComposerPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must run before any button is tapped, because onClick reads activity.
	 */
	public void init(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * One button per compose entry ({"type", "title"}), replacing the old ones.
	 */
	public void updateControls(JSONArray composes) {
		// Cleared first so a second update replaces the buttons instead of adding to them. An
		// empty array leaves the row empty.
		removeAllViews();
		for (int i = 0; i < composes.size(); i++) {
			JSONObject compose = (JSONObject) composes.get(i);
			Button button = (Button) inflate(getContext(), R.layout.dashboard_button, null);
			button.setText((String) compose.get("title"));
			button.setTag(compose.get("type"));
			button.setOnClickListener(this);
			// Width 0 with weight 1 makes the buttons share the row evenly: two compose types take
			// half each.
			addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	@Override
	public void onClick(View v) {
		// The tag holds the compose type set in updateControls.
		String type = (String) v.getTag();
		Content content = activity.content;
		content.cPanel.tmpType = type;
		content.isJsComposer = true;
		GCMConfig.onAir = false;
		content.header.switchComposer(true);
		content.header.switchHeader();
		activity.mainCwv.loadUrl("javascript:Wall.events.showComposer('" + type + "');");
	}
}
