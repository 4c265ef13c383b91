package it.sysania.sysaniaApp;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * App-wide settings: push sender and registration, screen kind, theme and the sliding state.
 */
public class GCMConfig {

	private static final String TAG = "GCMConfig";

	public static String SENDER_ID = "";
	public static String registration_id = "";

	// cleared on phones by MainActivity.getWide
	public static boolean isTablet = true;
	public static String appTheme = "default";

	// set by Dashboard.create: nothing slides before the dashboard exists
	public static boolean onAir = false;
	public static boolean isUploader = false;

	/**
	 * Copies the bytes of source into target; errors are logged.
	 */
	public static void copyFile(File source, File target) {
		try {
			InputStream in = new FileInputStream(source);
			OutputStream out = new FileOutputStream(target);
			byte[] buffer = new byte[1024];
			int count;
			// read returns -1 at the end of the file; until then the loop copies up to 1024 bytes
			// at a time.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			// Failures are only logged, so the caller cannot tell, and a partly written target may
			// remain.
			Log.e(TAG, "FLAG copyFile error - " + e.getMessage());
		}
	}

	/**
	 * The file name: the part of the path after the last "/".
	 */
	public static String getFileNameFromRealPath(String path) {
		// "/x/y/a.jpg" gives "a.jpg". A path without "/" comes back whole, and one ending in "/"
		// gives "".
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
