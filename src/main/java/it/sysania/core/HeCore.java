package it.sysania.core;

import android.content.Context;
import android.util.TypedValue;

import it.sysania.sysaniaApp.MainActivity;

import java.util.ArrayList;
import java.util.Map;

import org.json.simple.JSONObject;

/**
 * App-wide state shared by the native parts: the web view's user agent, the session, the
 * dashboard switch and the site's languages.
 */
public class HeCore {

	/**
	 * Statics like this outlive a single use, so tests put them back before each run.
	 */
	private static HeCore instance;

	public static String userAgent = "";
	// Request refuses to post while there is no session id.
	public static String sessionId = null;
	public static MainActivity ma;
	public static boolean dashboardEnabled = true;

	public static String selectedLanguage;
	public static int selectedLanguagePos = 0;

	// keys and names of the languages, in one order
	private static ArrayList<String> langKeys = new ArrayList<String>();
	private static ArrayList<String> langValues = new ArrayList<String>();

	public static HeCore getInstance() {
		if (instance == null) {
			instance = new HeCore();
		}
		return instance;
	}

	/**
	 * Keeps the site's languages (key to name) and the position of the selected one.
	 */
	public static void processLanguages(String selected, JSONObject languageNameList) {
		langKeys = new ArrayList<String>();
		langValues = new ArrayList<String>();
		selectedLanguage = selected;
		// Stays 0 when selected is null or is not among the keys.
		selectedLanguagePos = 0;
		// JSONObject is a HashMap, so positions follow hash order, not key order. Keys and names
		// are added together, so they stay matched by index.
		for (Object entry : languageNameList.entrySet()) {
			Map.Entry<?, ?> language = (Map.Entry<?, ?>) entry;
			if (language.getKey().equals(selected)) {
				selectedLanguagePos = langKeys.size();
			}
			langKeys.add((String) language.getKey());
			langValues.add((String) language.getValue());
		}
	}

	public static int getLangsCount() {
		return langKeys.size();
	}

	public static String getLangKey(int i) {
		return langKeys.get(i);
	}

	public static String getLangValue(int i) {
		return langValues.get(i);
	}

	public boolean hasLanguages() {
		return langKeys.size() > 0;
	}

	/**
	 * The width the open dashboard takes: the screen width less 60 dp.
	 */
	public int calculateWidth(int screenWidth, Context context) {
		// Example: at density 2.0, 60 dp is 120 px, so a 1080 px screen gives 960. The result is
		// not clamped at zero.
		int dp60 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				context.getResources().getDisplayMetrics());
		return screenWidth - dp60;
	}
}
