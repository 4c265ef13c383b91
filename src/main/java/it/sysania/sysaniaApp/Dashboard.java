/*
 * Shows a themed menu list built from a JSON page description, with a header holding a search
 * field, two badge items and a language spinner. setActivity must run first, because it stores the
 * activity and inflates the header that create later attaches to the list. create calls parse to
 * fill the items, the divider positions and the badge counts, then builds the adapter and wires
 * row taps: an absolute URL opens externally, and any other link is sent to the main web view as a
 * page change. updateHeader merges new counts and rebuilds the header, and onClick and onKey
 * handle header taps and searches. The margin methods only act on tablets.
 */
package it.sysania.sysaniaApp;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import it.sysania.core.HeCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class Dashboard extends LinearLayout implements View.OnClickListener, View.OnKeyListener{
	public MainActivity activity;
	private String TAG = "Dashboard";
	private ListView listview;
	/**
	 * Rebuilt by every parse, and an item's list index equals the position stored in it, which is
	 * also what dividers records.
	 */
	private ArrayList<DashboardItem> items = new ArrayList<DashboardItem>();
	private String userIcon = "";
	public Hashtable<String, Integer> themeBackgrounds;
	public Hashtable<String, Integer> themeSelectors;
	public Hashtable<String, Integer> headerBackgrounds;
	public Hashtable<String, Integer> delimiters;
	private ArrayList<Integer> dividers;
	private DashboardAdapter adapter;
	private LinearLayout header;
	String data;
	public String theme;
	/**
	 * Badge state read by createHeader: the plain keys decide whether an item is shown, and the
	 * "_value" keys hold the number printed in its badge.
	 */
	private HashMap<String,Long> dashboardHeader;
	Long updates = 0L;
	Long messages = 0L;
	private Long viewerId = 0L;
	/**
	 * Set only on the first parse that finds a viewer, through the first flag: true when that
	 * viewer's id was above 0.
	 */
	private boolean flagFirstCreate = false;
	private boolean first = true;
	private boolean firstSelect = true;
	boolean showHeader = false;
	boolean justLogin = false;
	
	public Dashboard(Context context) {
		super(context);
	}
	
	public Dashboard(Context context, AttributeSet attrs) {
		super(context, attrs);
	} 
	
	/**
	 * Must be called before create, since create, the theme getters and the header all reach
	 * through the activity.
	 */
	public void setActivity(MainActivity act){
		this.activity = act;
		this.initHeader();
	}
	
	public void updateSearchWidth(){
		if(header != null){
			LinearLayout searchWrapper = (LinearLayout)header.findViewById(R.id.dashboard_header_search_wrapper);
			LinearLayout headerWrapper = (LinearLayout)header.findViewById(R.id.dashboard_header_wrapper);
			if(searchWrapper != null){
				HeCore hecore = HeCore.getInstance();
				Display display = activity.getWindowManager().getDefaultDisplay();
				DisplayMetrics metricsB = new DisplayMetrics();
				display.getMetrics(metricsB);
				// The width comes from HeCore, given the display's width in pixels. The search
				// wrapper and the header wrapper share this one LayoutParams object.
				int w = hecore.calculateWidth(metricsB.widthPixels,this.getContext());
				LayoutParams lParams = new LayoutParams(w,LayoutParams.WRAP_CONTENT);
				searchWrapper.setLayoutParams(lParams);
				headerWrapper.setLayoutParams(lParams);
			}
		}
		if(activity.content.header != null){
			activity.content.header.updateHeader();
		}
	}
	
	public void create(String data,String theme){
		this.data = data;
		this.theme = theme;
		// Parsing runs first so items, dividers, updates, messages and userIcon are ready before
		// the adapter is built from them.
		this.parse(data);
		this.listview = (ListView)findViewById(R.id.listview);
		this.listview.setDivider(activity.getResources().getDrawable(this.getThemeDelimiter(this.theme)));
		this.listview.setDividerHeight(1);
		// The adapter receives a snapshot array, so a later parse needs another create call to
		// reach the list.
		DashboardItem[] tmpItems = items.toArray(new DashboardItem[items.size()]);
		this.adapter = new DashboardAdapter(this.getContext(),tmpItems,dividers);
		adapter.updates = this.updates;
		adapter.messages = this.messages;
		adapter.setTheme(this.theme);
		adapter.setActivity(activity);
		adapter.setProfileIcon(this.userIcon);
		this.listview.setBackgroundColor(this.getContext().getResources().getColor(this.getThemeBackground(this.theme)));
		this.listview.setSelector(this.getContext().getResources().getDrawable(this.getThemeSelector(this.theme)));
		
		// re-create: drop the previous header view before adding it again
		if(this.listview.findViewById(R.id.dashboard_header) != null){
			this.listview.removeHeaderView(header);
			// On versions below HONEYCOMB_MR1 the adapter is also cleared, so the header is added
			// again while no adapter is set.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1){
				this.listview.setAdapter(null);
			}
		}
		this.listview.addHeaderView(this.header);
		// createHeader finds the header through the list view, so it has to run after
		// addHeaderView.
		this.createHeader();
		this.listview.setAdapter(adapter);
		this.downList();
		this.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	// position 0 is the header view
	        	int i = position-1;
	        	// Items map to rows one to one: position 0 is the header added in create(), so row
	        	// N reads items.get(N - 1). The header row and divider rows, those with a data_type
	        	// of "list-divider", open nothing when tapped.
	        	if(i >= 0 && (items.get(i).data_type == null || !items.get(i).data_type.equals("list-divider"))){
	        		DashboardItem item = items.get(i);
	        		// Any href containing an http or https scheme is handed to the activity as an
	        		// external URL. Relative links are escaped and loaded in the main web view as
	        		// a jQuery Mobile page change with reload, and then the content panel slides
	        		// in.
	        		if(item.href.contains("http://") || item.href.contains("https://")){
	        			activity.externalUrl = item.href;
	        			activity.openExternalUrl();
	        		}else{
	        			final String url = "javascript:$.mobile.changePage('"+jsStringContent(item.href)+"', {'reloadPage':true});";
	        			activity.mainCwv.loadUrl(url);
	        			activity.content.slideIn();
	        		}
	            } 
	        }
		});
		
        // Set once the dashboard has been built.
        GCMConfig.onAir = true;
	}
	
	public void parse(String data){
		JSONParser parser = new JSONParser();
		// Every container starts out empty, so if the data fails to parse, dashboard stays empty
		// and parse still resets items and dividers to empty lists.
		JSONObject j = new JSONObject();
		JSONObject chatSettings = new JSONObject();
		JSONObject page = new JSONObject();
		JSONObject options = new JSONObject();
		JSONObject pageInfo = new JSONObject();
		JSONObject pageInfoHeader = new JSONObject();
		JSONObject pageInfoMenus = new JSONObject();
		JSONObject pageLayout = new JSONObject();
		JSONArray  array = new JSONArray();
		JSONArray  pageLayoutContent = new JSONArray();
		JSONArray  dashboard = new JSONArray();
		try {
			j = (JSONObject) parser.parse(data);
			
			chatSettings = (JSONObject)j.get("chatSettings");
			page = (JSONObject)j.get("page");
			pageInfo = (JSONObject)page.get("info");
			pageLayout = (JSONObject)page.get("layout");
			// The map is only replaced when it is missing or empty, so keys from an earlier parse
			// or from updateHeader stay in place until overwritten below.
			if(dashboardHeader == null || dashboardHeader.size() <=0){
				dashboardHeader = new HashMap<String, Long>();
			}
			JSONObject viewer = (JSONObject)pageInfo.get("viewer");
			if(viewer != null){
				// The icon URL is the site's base address followed by the viewer's photo icon
				// path.
				this.userIcon = "http://community.example"+(String)((JSONObject)viewer.get("photo")).get("icon");
				this.viewerId = (Long)viewer.get("id");
				if(this.viewerId > 0){
					if(this.first){
						this.flagFirstCreate = true;
						this.first = false;
					}
				}else{
					if(this.first){
						this.flagFirstCreate = false;
						this.first = false;
					}
				}
			}
			
			pageInfoHeader = (JSONObject)pageInfo.get("dashboardHeaderBadges");
			if(pageInfoHeader != null){
				// The badge numbers feed both the updates and messages fields handed to the
				// adapter and the "_value" keys used for the header badge text. When the block is
				// missing, all four counts become 0.
				this.updates = (Long)pageInfoHeader.get("updates");
				this.messages = (Long)pageInfoHeader.get("messages");
				this.dashboardHeader.put("updates_value",(Long)pageInfoHeader.get("updates"));
				this.dashboardHeader.put("requests_value",(Long)pageInfoHeader.get("requests"));
				this.dashboardHeader.put("messages_value",(Long)pageInfoHeader.get("messages"));
				this.dashboardHeader.put("store_value",(Long)pageInfoHeader.get("store"));
			}else{
				this.dashboardHeader.put("updates_value",0L);
				this.dashboardHeader.put("requests_value",0L);
				this.dashboardHeader.put("messages_value",0L);
				this.dashboardHeader.put("store_value",0L);
			}
			try{
				pageInfoMenus = (JSONObject)pageInfo.get("dashboardHeaderMenus");
			}catch(Exception e){
				Log.e(this.TAG, "FLAG dashboardHeaderMenus err "+e.getMessage());
			}
			if(pageInfoMenus != null){
				
				// Menu counts arrive as strings. A missing value, or the literal text "null",
				// becomes "0" before Long.valueOf, so "5" is stored as 5 and null as 0.
				String tmpUpd = (String)pageInfoMenus.get("updates");
				String tmpReq = (String)pageInfoMenus.get("requests");
				String tmpMsg = (String)pageInfoMenus.get("messages");
				String tmpStr = (String)pageInfoMenus.get("store");
				
				if(pageInfoHeader != null){
					this.updates = (Long)pageInfoHeader.get("updates");
					this.messages = (Long)pageInfoHeader.get("messages");
				}
				if(tmpUpd == null ||tmpUpd.equals("null")) tmpUpd = "0";
				if(tmpReq == null ||tmpReq.equals("null")) tmpReq = "0";
				if(tmpMsg == null ||tmpMsg.equals("null")) tmpMsg = "0";
				if(tmpStr == null ||tmpStr.equals("null")) tmpStr = "0";
				
				this.dashboardHeader.put("updates", Long.valueOf(tmpUpd));
				this.dashboardHeader.put("requests", Long.valueOf(tmpReq));
				this.dashboardHeader.put("messages", Long.valueOf(tmpMsg));
				this.dashboardHeader.put("store", Long.valueOf(tmpStr));
			}else{
				// With no menu block, both header items are hidden and the adapter counters are
				// zeroed as well.
				this.updates = 0L;
				this.messages = 0L;
				this.dashboardHeader.put("updates", 0L);
				this.dashboardHeader.put("requests", 0L);
				this.dashboardHeader.put("messages", 0L);
				this.dashboardHeader.put("store", 0L);
			}
			array = (JSONArray)pageLayout.get("header");
			pageLayoutContent = (JSONArray)pageLayout.get("content");
			// Only the first content entry named "dashboard" is used. An entry that fails the cast
			// or has no name is logged and skipped.
			for(int i=0;i<pageLayoutContent.size();i++){
				try{
					JSONObject item = (JSONObject)pageLayoutContent.get(i);
					if(((String)item.get("name")).equals("dashboard")){
						dashboard = (JSONArray)item.get("params");
						break;					
					}
				}catch(Exception e){
					Log.i(this.TAG, "HE_FLAG 1 "+e.getMessage());
				}	
			}
		} catch (ParseException e) {
			Log.i(this.TAG, "HE_FLAG "+e.getMessage());
		}
		items = new ArrayList<DashboardItem>();
		dividers = new ArrayList<Integer>();
		
		if(dashboard.size() > 0){
			int cnt = 0;
			for(int i=0;i<dashboard.size();i++){
				JSONObject item = (JSONObject)dashboard.get(i);
				String name = (String)item.get("label");
				JSONObject attrs = (JSONObject)item.get("attrs");
				JSONObject dataAttrs = (JSONObject)item.get("data_attrs");
				String href = (String)attrs.get("href");
				String _class = (String)attrs.get("class");
				// The icon name is the text after the last underscore of the last class token. For
				// example, the class "ui-btn icon_chat" gives "icon_chat" and then "chat", and
				// that entry is skipped.
				String icon_class = this.getLast(_class, " ");
				String icon = this.getLast(icon_class,"_");
				if(icon.equals("invite") || icon.equals("chat") 
						|| icon.equals("store") || icon.equals("credit") 
						|| icon.equals("offers") || icon.equals("store") 
						|| icon.contains("donat") || icon.equals("contains")){
					continue;
				}
				String data_attr = "";
				// After the filter the class-derived name is discarded. The shown icon is the
				// data-icon value from data_attrs, or "default" when it is absent.
				icon = "default";
				if(dataAttrs != null && !dataAttrs.isEmpty()){
					data_attr = (String)dataAttrs.get("role");
					icon = (String)dataAttrs.get("data-icon");
					if(icon == null){
						icon = "default";
					}
					
				}
				DashboardItem dItem = new DashboardItem(cnt, null, name, href, data_attr,icon);
				items.add(dItem);
				if(data_attr != null){
					if(data_attr.equals("list-divider")){
						dividers.add(cnt);
					}
				}
				// cnt only counts entries that were kept. For example, if A is kept, B is skipped
				// as "chat" and C is a list-divider, then A gets 0, C gets 1 and dividers holds
				// [1].
				cnt++;
			}
		}
	}
	
	private String jsStringContent(String value){
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<value.length();i++){
			char c = value.charAt(i);
			if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| "/.-_?=&#:~,+".indexOf(c) >= 0){
				sb.append(c);
			}else{
				sb.append(String.format("\\u%04x", (int)c));
			}
		}
		return sb.toString();
	}
	
	/**
	 * The delimiter is used as a regular expression by split. An empty string gives "", and so
	 * does a string made only of delimiters, because split then returns an empty array.
	 */
	private String getLast(String arg,String delimiter){
		String[] tmp = arg.split(delimiter);
		String rv = "";
		if(tmp.length > 0){
			rv = tmp[tmp.length-1];
		}
		return rv;
	}
	
	/**
	 * Each theme getter passes the theme key to activity.themes and returns the resource id that
	 * lookup gives back.
	 */
	private int getThemeSelector(String key){
		return this.activity.themes.getThemeSelector(key);
	}
	
	private int getThemeBackground(String key){
		Log.i(this.TAG, "FLAG getThemeBackground "+key);
		return this.activity.themes.getThemeBackground(key);
	}
	
	private int getThemeHeader(String key){
		Log.i(this.TAG, "FLAG getThemeHeader "+key);
		return this.activity.themes.getThemeHeader(key);
	}
	
	private int getThemeDelimiter(String key){
		Log.i(this.TAG, "FLAG getThemeDelimiter "+key);
		return this.activity.themes.getThemeDelimiter(key);
	}

	@Override
	public void onClick(View v) {
		// The view's tag chooses the target page: "1" opens notifications and "3" opens the
		// message inbox. Any other non-null tag loads the site's base address. Views with no tag
		// do nothing.
		String tag = (String)v.getTag();
		if(tag != null){
			Log.i(this.TAG, "FLAG TAG "+tag);
			String href = "http://community.example";
			if(tag.equals("1")){
				href = "/activity/notifications";
			}
	    	if(tag.equals("3")){
	    		href = "/messages/inbox";
	    	}
	        final String url = "javascript:$.mobile.changePage('"+href+"', {'reloadPage':true});";
		    Log.i(this.TAG, "FLAG URL "+url);
		    activity.mainCwv.loadUrl(url);
		    activity.content.slideIn();
		}
		
	}
	
	private void initHeader(){
		// The header is inflated with no parent, because create attaches it to the list as a
		// header view. The search field's Enter key is routed to onKey.
		this.header = (LinearLayout)activity.getLayoutInflater().inflate(R.layout.dashboard_header, null);
		EditText ed = (EditText)header.findViewById(R.id.dashboard_header_search);
		ed.setOnKeyListener(this);
	}
	
	private void createHeader(){
		LinearLayout head = (LinearLayout)this.listview.findViewById(R.id.dashboard_header);
		Log.i(TAG, "FLAG create header");
		Typeface font = Typeface.createFromAsset(activity.getAssets(), this.getContext().getString(R.string.font_name));
		LinearLayout wrapper = (LinearLayout)head.findViewById(R.id.dashboard_header_wrapper);
		wrapper.setBackgroundColor(activity.getResources().getColor(this.getThemeHeader(this.theme)));
		
		// A count of 0 hides the count badge; a later count above 0 shows it again.
		if(this.dashboardHeader.get("updates") > 0){
			head.findViewById(R.id.itemUpdatesWrapper).setVisibility(View.VISIBLE);
			if(this.dashboardHeader.get("updates_value") > 0){
				((TextView)head.findViewById(R.id.itemUpdatesWrapper).findViewById(R.id.itemUpdatesCount)).setText(String.valueOf(this.dashboardHeader.get("updates_value")));
				head.findViewById(R.id.itemUpdatesCount).setVisibility(View.VISIBLE);
			}
			else{
				head.findViewById(R.id.itemUpdatesCount).setVisibility(View.GONE);
			}
			((TextView)head.findViewById(R.id.itemUpdatesWrapper).findViewById(R.id.itemUpdates)).setTypeface(font);
			head.findViewById(R.id.itemUpdatesWrapper).setOnClickListener(this);
		}else{
			head.findViewById(R.id.itemUpdatesWrapper).setVisibility(View.GONE);
		}
		if(this.dashboardHeader.get("messages") > 0){
			head.findViewById(R.id.itemMessagesWrapper).setVisibility(View.VISIBLE);
			if(this.dashboardHeader.get("messages_value") > 0){
				((TextView)head.findViewById(R.id.itemMessagesWrapper).findViewById(R.id.itemMessagesCount)).setText(String.valueOf(this.dashboardHeader.get("messages_value")));
				head.findViewById(R.id.itemMessagesCount).setVisibility(View.VISIBLE);
			}
			else{
				head.findViewById(R.id.itemMessagesCount).setVisibility(View.GONE);
			}
			((TextView)head.findViewById(R.id.itemMessagesWrapper).findViewById(R.id.itemMessages)).setTypeface(font);
			head.findViewById(R.id.itemMessagesWrapper).setOnClickListener(this);
		}else{
			head.findViewById(R.id.itemMessagesWrapper).setVisibility(View.GONE);
		}
		HeCore core = HeCore.getInstance();
		if(core.hasLanguages()){
			// The spinner lists HeCore's language values by index, so position pos matches
			// HeCore.getLangKey(pos).
			ArrayList<String> data = new ArrayList<String>();
			for(int i=0;i<HeCore.getLangsCount();i++){
				data.add(HeCore.getLangValue(i));
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,R.layout.langs_caption,R.id.langs_item_title,data);
			adapter.setDropDownViewResource(R.layout.langs_listitem);
			// firstSelect is reset before setSelection on each rebuild, so the selection made here
			// is ignored and only a later user choice triggers a language change.
			this.firstSelect = true;
			((Spinner)head.findViewById(R.id.header_langs)).setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
					String key = HeCore.getLangKey(pos);
					// the first callback comes from setSelection, not from the user
					if(firstSelect){
						firstSelect = false;
					}else{
						// Choosing the language that is already selected does nothing. A different
						// key is stored in HeCore and passed to the web view's
						// core.changeLanguage.
						if(!key.equals(HeCore.selectedLanguage)){
							HeCore.selectedLanguage = key;
							String url = "javascript:core.changeLanguage('http://community.example/utility/locale', '"+key+"')";
							activity.mainCwv.loadUrl(url);
							activity.content.slideIn();
						}
					}
					
				}
					
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
					
			});
			((Spinner)head.findViewById(R.id.header_langs)).setAdapter(adapter);
			((Spinner)head.findViewById(R.id.header_langs)).setSelection(HeCore.selectedLanguagePos);
			head.findViewById(R.id.header_langs).setVisibility(View.VISIBLE);
		}else{
			head.findViewById(R.id.header_langs).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows new badge counts in the header of a dashboard that has been created.
	 */
	public void updateHeader(HashMap<String,Long> counts){
		// Does nothing before create has set the list view. The incoming entries overwrite
		// matching keys, and createHeader reads "updates", "messages" and their "_value" forms, so
		// those are the keys that change what is shown.
		if(this.listview != null){
			this.dashboardHeader.putAll(counts);
			this.createHeader();
		}
	}
	
	private void downList(){
		if(!GCMConfig.isTablet){
			Log.i(TAG, "FLAG not tablet downList");
			return;
		}
		// The negative top margin, in pixels, shifts the list up over the header: 55 without a
		// signed-in viewer and 150 with one. On versions below HONEYCOMB_MR1 it is -5 either way.
		int marginTop = -55;
		if(this.viewerId > 0){
			marginTop = -150;
		}
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1){
			marginTop = -5;
		}
		LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		lParams.setMargins(0, marginTop, 0, 0);
		this.listview.setLayoutParams(lParams);
	}
	
	public void showHeader(){
		if(!GCMConfig.isTablet){
			Log.i(TAG, "FLAG not tablet showHeader");
			return;
		}
		// Sets the top margin back to 0, or to 105 pixels below HONEYCOMB_MR1, and the list fills
		// its parent.
		int marginTop = 0;
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1){
			marginTop = 105;
		}
		LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		lParams.setMargins(0, marginTop, 0, 0);
		this.listview.setLayoutParams(lParams);
	}
	
	public void hideHeader(){
		if(!GCMConfig.isTablet){
			Log.i(TAG, "FLAG not tablet hideHeader");
			return;
		}
		// Uses the same offsets as downList but with a height that fills the parent, and without
		// the older-version override.
		int marginTop = -55;
		if(this.viewerId > 0){
			marginTop = -150;
		}
		LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		lParams.setMargins(0, marginTop, 0, 0);
		this.listview.setLayoutParams(lParams);
		}
	
	public void scrollUp(){
		int sX = this.listview.getScrollX();
		int sY = this.listview.getScrollY();
		// scrollTo moves the view's own content by one pixel. It does not scroll the list by rows.
		this.listview.scrollTo(sX, sY+1);
	}
	
	public void scrollDown(){
		int sX = this.listview.getScrollX();
		int sY = this.listview.getScrollY();
		// Steps back one pixel toward 0. At 0 it moves to 1 instead, so the result is never
		// negative: 3 becomes 2, and 0 becomes 1.
		if(sY >0){
			sY -= 1;
		}
		else{
			sY += 1;
		}
		this.listview.scrollTo(sX, sY);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// The check ignores the key action, so both the down and up events of Enter reach it.
		// Clearing the field after the first search leaves the second event with an empty string,
		// so it does nothing.
		if (keyCode == KeyEvent.KEYCODE_ENTER)
		{
			String searchString = ((EditText)this.header.findViewById(R.id.dashboard_header_search)).getText().toString();
			if(searchString.trim().length() > 0){
				activity.searchOnSite(searchString);
				((EditText)this.header.findViewById(R.id.dashboard_header_search)).setText("");
			}
		}
		// Returning false leaves the key event to the field's default handling.
		return false;
	}

}
