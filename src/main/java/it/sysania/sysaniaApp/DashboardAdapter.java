/*
 * Builds each dashboard row from the items array. Positions listed in dividers get the theme's
 * header colour and no icon. Other rows get a glyph from the header's system_icons, an optional
 * picture in place of the glyph, and a count on the notifications and inbox rows. getView reads
 * activity.content.header and activity.themes, so setActivity must run before the list draws.
 * setProfileIcon fetches a picture off the main thread, puts it into items[0] and redraws the
 * list.
 */
package it.sysania.sysaniaApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Rows of the dashboard: dividers on the theme's header colour, other items with their icon,
 * title and, on the notifications and inbox rows, the count.
 */
public class DashboardAdapter extends ArrayAdapter<DashboardItem> {
	private final String TAG = "DashboardAdapter";
	/**
	 * getView takes rows from this array by position, so a change to an element, such as its
	 * image, shows on the next redraw.
	 */
	DashboardItem[] items;
	/**
	 * Row positions, not item ids, checked with contains for each row drawn.
	 */
	ArrayList<Integer> dividers;
	/**
	 * Read on every getView, so a new value shows only when the row is drawn again; zero or less
	 * leaves the count hidden.
	 */
	public Long updates = 0L;
	public Long messages = 0L;
	/**
	 * Stays "default" until setTheme; it picks the divider colour.
	 */
	String theme = "default";
	MainActivity activity;

	public DashboardAdapter(Context context, DashboardItem[] items, ArrayList<Integer> dividers) {
		super(context, R.layout.dashboard_item, items);
		this.items = items;
		this.dividers = dividers;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public void setActivity(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Fetches the picture in the background and shows it on the first row.
	 */
	public void setProfileIcon(String url) {
		// doInBackground runs off the UI thread, and onPostExecute runs back on it, where touching
		// items and the list is allowed.
		new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... params) {
				try {
					InputStream in = new URL(params[0]).openStream();
					Bitmap picture = BitmapFactory.decodeStream(in);
					in.close();
					return picture;
				} catch (Exception e) {
					// Any failure returns null, so the first row keeps its glyph.
					Log.e(TAG, "FLAG profile icon error - " + e.getMessage());
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap picture) {
				// With an empty items array there is no first row to take the picture.
				if (picture != null && items.length > 0) {
					items[0].image = picture;
					notifyDataSetChanged();
				}
			}
		}.execute(url);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call and convertView is ignored, so every row starts
		// from the layout's default visibilities, with the image and the count hidden.
		View row = View.inflate(getContext(), R.layout.dashboard_item, null);
		DashboardItem item = items[position];
		TextView icon = (TextView) row.findViewById(R.id.dashboard_item_icon);
		TextView count = (TextView) row.findViewById(R.id.dashboard_item_count);
		((TextView) row.findViewById(R.id.dashboard_item_title)).setText(item.title);

		if (dividers.contains(position)) {
			// getThemeHeader gives a colour resource id, and getColor resolves it to the colour
			// painted behind the divider.
			row.setBackgroundColor(getContext().getResources().getColor(activity.themes.getThemeHeader(theme)));
			icon.setVisibility(View.GONE);
			return row;
		}

		Header header = activity.content.header;
		// An icon name with no entry gives null, and the "default" entry is used instead.
		String glyph = header.system_icons.get(item.icon);
		icon.setTypeface(header.font);
		icon.setText(glyph != null ? glyph : header.system_icons.get("default"));
		if (item.image != null) {
			ImageView image = (ImageView) row.findViewById(R.id.dashboard_item_image);
			image.setImageBitmap(item.image);
			image.setVisibility(View.VISIBLE);
			icon.setVisibility(View.GONE);
		}

		// Left null for every other row, so their count stays as the layout set it.
		Long value = null;
		if (item.href.endsWith("/activity/notifications")) {
			value = updates;
		}
		if (item.href.endsWith("/messages/inbox")) {
			value = messages;
		}
		// For example, updates of 3 on the notifications row shows "3", and 0 leaves the count
		// hidden.
		if (value != null && value > 0) {
			count.setText(String.valueOf(value));
			count.setVisibility(View.VISIBLE);
		}
		return row;
	}
}
