package it.sysania.sysaniaApp;

import android.graphics.Bitmap;

/**
 * One row of the dashboard list.
 */
public class DashboardItem {
	public int id;
	// a picture shown instead of the icon (the viewer's photo on the first row)
	public Bitmap image;
	public String title;
	public String href;
	// "list-divider" for divider rows
	public String data_type;
	public String icon;

	/**
	 * Whether a row is a divider is decided by its position in DashboardAdapter's dividers list,
	 * not by data_type.
	 */
	public DashboardItem(int id, Bitmap image, String title, String href, String data_type, String icon) {
		this.id = id;
		this.image = image;
		this.title = title;
		this.href = href;
		this.data_type = data_type;
		this.icon = icon;
	}
}
