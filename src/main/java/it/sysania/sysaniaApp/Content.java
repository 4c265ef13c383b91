/*
 * Runs a full-screen FrameLayout holding the main page, which slides sideways to uncover the
 * activity's dashboard and can lay a touch-catching screen button over itself for the composer
 * panel. setActivity must be called before anything else: it builds the animator listener, looks
 * up the child views and sets the slide distance from the display width. Dashboard button clicks
 * and long horizontal swipes lead to slideIn or slideOut, chosen by the shared expanded flag.
 * These move the view with animate().x on API 12 and later, or with margins on the shared lParams
 * otherwise, and tell the page script the dashboard status.
 */
package it.sysania.sysaniaApp;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;

import it.sysania.core.HeCore;

import org.apache.cordova.CordovaWebView;

public class Content extends FrameLayout implements View.OnClickListener,View.OnTouchListener {

	String TAG = "Content";
	MainActivity activity;
	Loader loader;
	ComposerPanel cPanel;
	ViewGroup content;
	Button screen;
	/**
	 * Replaced in initSizes by the display width passed through HeCore.calculateWidth; it is the x
	 * distance the content moves when the dashboard opens.
	 */
	int menuSize = 200;
	/**
	 * Left offset of the content while the dashboard is closed: dp50 on tablets, 0 otherwise.
	 */
	int startPosition = 65;
	CordovaWebView cwv;
	private TranslateAnimation slideRightAnim;
	private TranslateAnimation slideLeftAnim;
	int slideDuration = 100;
	public boolean isComposer = false;
	public boolean isJsComposer = false;
	Header header;
	Animator.AnimatorListener aListener;
    
	public Content(Context context) {
		super(context);
	}
	
	public Content(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	
	@SuppressLint("NewApi")
	public void initAnimation() {
		
		// animate() (ViewPropertyAnimator) exists only from API 12, so older devices move the view
		// through layout margins instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			animate().setDuration(slideDuration);
		}
		
		slideRightAnim = new TranslateAnimation(0, menuSize, 0, 0);
    	slideRightAnim.setDuration(slideDuration);
    	slideRightAnim.setFillAfter(true);
    	slideLeftAnim = new TranslateAnimation(menuSize, 0, 0, 0);
    	slideLeftAnim.setDuration(slideDuration);
    	slideLeftAnim.setFillAfter(true);
    		
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
    		aListener = new Animator.AnimatorListener() {
	    		
				@Override
				public void onAnimationStart(Animator animation) {
					// Animations start on a later frame, after slideIn or slideOut has already
					// flipped expanded, so false here means the dashboard is closing.
					if(!expanded) {
						activity.dash.scrollDown();
					}
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					
					// Both branches leave a left margin of startPosition, so the layout agrees
					// with where the closed content sits.
					if(expanded) {
						activity.dash.showHeader(); 
						activity.dash.scrollUp();
						LayoutParams tmpParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
						tmpParams.setMargins(startPosition, 0, 0, 0);
						setLayoutParams(tmpParams);
					} else {
						activity.dash.hideHeader();
						activity.dash.scrollDown();
						LayoutParams tmpParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
						tmpParams.setMargins(startPosition, 0, 0, 0);
						setLayoutParams(tmpParams);
					}
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			};
    		animate().setListener(aListener);
    	}
	}
	
	/**
	 * Order matters: initAnimation and init need activity, and initSizes reads activity.dash
	 * layout params and lParams.
	 */
	public void setActivity(MainActivity mainActivity) {
		
		activity = mainActivity;
		initAnimation();
		init();
		initSizes();
	}
	
	public void init() {
		
		screen = (Button)findViewById(R.id.screen);
		screen.setOnTouchListener(this);
		header = (Header)findViewById(R.id.header);
		header.init(activity);
		loader = (Loader)activity.findViewById(R.id.loader);
		loader.setActivity(activity);
		cPanel = (ComposerPanel)activity.findViewById(R.id.composerPanel);
		cPanel.init(activity);
		cwv = (CordovaWebView)activity.findViewById(R.id.cwv);
		cwv.setOnTouchListener(this);
		setOnTouchListener(this);
	}
	
	public void initSizes() {
		
		// Converts 50 dp to pixels; at density 2.0 this gives 100.
		dp50 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50.0f, getResources().getDisplayMetrics());
		slideDuration=100;
		
		// Only startPosition from this branch lasts, because menuSize is overwritten by the screen
		// calculation below.
		if(GCMConfig.isTablet) {
			menuSize = activity.dash.getLayoutParams().width-70;
			startPosition = dp50;
		}
		else {
			menuSize = activity.dash.getLayoutParams().width;
			startPosition = 0;
		}
		
		/********* SCREEN CALCULATION ************/
		HeCore hecore = HeCore.getInstance();
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metricsB = new DisplayMetrics();
		display.getMetrics(metricsB);
		menuSize=metricsB.widthPixels;
		menuSize = hecore.calculateWidth(menuSize, getContext());
		
		// CREATE LPARAMS FOR SCREEN SLIDING
		lParams.setMargins(startPosition, 0,0, 0);
		setLayoutParams(lParams);
	}
	
	/*
	 * Set Content, Screen Position when the dashboard is expanded
	 */
	public void updateState() {
		
		// Repositions with no animation and only while open; for example a tablet with menuSize
		// 600 and startPosition 100 gets x = 700.
		if(expanded) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				
				int x = menuSize;
				if(GCMConfig.isTablet)
					x = x+ startPosition;
				setX(x);
			} else {
				// CREATE LPARAMS FOR SCREEN SLIDING
				lParams.setMargins(menuSize,0,-menuSize , 0); 
				setPadding(0, 0, 0, 0);
				setLayoutParams(lParams);
			}
		}
	}
	
	public void slide() {
		
		if(expanded)
			slideIn();
		else 
			slideOut();
	}
	
	public void track() {
		
		// Only a closing swipe acts: expanded with a last leftward move; a rightward swipe while
		// closed does nothing.
		if(HeCore.dashboardEnabled) {
			if(expanded && !direction) {
				slideIn();
			} 
			if(!expanded) {
			}
		}
	}
	
	@SuppressLint("NewApi")
	public void slideIn() {
		
		// When any guard fails nothing changes, not even expanded or the script status.
		if(GCMConfig.onAir && !GCMConfig.isUploader && !isJsComposer) {
			if(expanded) {
				hideScreen();
				lParams.setMargins(startPosition,0,-startPosition,0);
				
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
					animate().x(startPosition);
				} else {
					setLayoutParams(lParams);
				}
			}
		
			// Toggles rather than clears; callers here reach slideIn only with expanded true, so
			// it ends false.
			expanded = expanded ? false : true;
			
			// evaluateJavascript exists from API 19; older devices run the same script through a
			// javascript: URL.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				activity.mainCwv.evaluateJavascript("window.dashboardStatus='closed';",null);
			else
				activity.mainCwv.loadUrl("javascript:window.dashboardStatus='closed';");
		}

	}
	
	@SuppressLint("NewApi")
	public void slideOut() {
		
		
		if(GCMConfig.onAir && !GCMConfig.isUploader && !isJsComposer) {
			if(!expanded) {
				showScreen();
				// Used only before API 12: the negative right margin keeps the full width while
				// the left margin pushes the content right by menuSize.
				lParams.setMargins(menuSize,0,-menuSize , 0);
					
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
					int x = menuSize;
					if(GCMConfig.isTablet)
						x = x+ startPosition;
					animate().x(x);
				} else {
					setPadding(0, 0, 0, 0);
					setLayoutParams(lParams);
				}
			}
				
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				activity.mainCwv.evaluateJavascript("window.dashboardStatus='opened';",null);
			else
				activity.mainCwv.loadUrl("javascript:window.dashboardStatus='opened';");
			
			expanded = expanded ? false : true;
		}
	}
	
	public void showScreen() {

		// With the web view unclickable and the screen button visible, taps land on the button,
		// whose touch listener is this class.
		cwv.setClickable(false);
		screen.setVisibility(View.VISIBLE);
	}
	
	public void hideScreen() {
	
		screen.setVisibility(View.INVISIBLE);
		cwv.setClickable(true);
	}
	
	public void showLoader() {
		
		loader.show();
	}
	
	public void hideLoader() {
		
		loader.hide();
	}	
	
	/**
	 * One params object shared and mutated by the slide and composer methods, then reapplied with
	 * setLayoutParams.
	 */
	private LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	boolean expanded = false;
	
	float startX;
	float startY;
	int dp50 = 50;
	/**
	 * True when the last move beyond 5 px of the gesture went right.
	 */
	boolean direction = false;
	/**
	 * Counts MOVE events since the last DOWN.
	 */
	int velocity = 0;
	float dx=0;
	float dy=0;
	
	@Override
	@SuppressLint("NewApi")
	public boolean onTouch(View v, MotionEvent event) {
		
		String tag = (String)v.getTag();
		
		if(tag!=null && tag.equals("cwv")) {
			
			boolean dispatch = true;
			
			// A move of at least 10 px horizontally and no more than 10 px vertically counts as a
			// horizontal swipe, so the web view does not get the event. dx and dy still hold the
			// values of the previous MOVE of this gesture here, because they are updated further
			// down and cleared when the gesture ends.
			if(Math.abs(dx)>=10 && Math.abs(dy)<=10) {
				dispatch = false;
			}
			
			// This listener consumes every event, so the web view only gets touches that are
			// passed to its onTouchEvent here.
			if(dispatch)
				v.onTouchEvent(event);
		}
			
		// Any event on the overlay, DOWN included, closes an open composer.
		if(tag!=null && tag.equals("screen") && isComposer && !GCMConfig.isUploader) {	
			hideComposerPanel();				
		}
			
		switch(event.getAction()) {				
			
			case MotionEvent.ACTION_DOWN:
				
				startX = event.getX();
		    	startY = event.getY();
		    	velocity = 0;
			break;
			
			case MotionEvent.ACTION_MOVE:
				
				dx=event.getX() - startX;
				dy=event.getY() - startY;
				
				if(Math.abs(dx)>5) {
					if(Math.signum(dx) > 0) direction = true;
					else direction = false;
				}
				
				velocity++;
			break;
			
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
					
				// A swipe of at least 70 px ends in track; dx = -80 with the dashboard open closes
				// it. Clearing dx and dy lets the next gesture start with dispatching allowed.
				if(Math.abs(dx)>=70)
					track();
				dx = 0;
				dy = 0;
			break;
		}
		
		return true;
	}

	@Override
	public void onClick(View v) {
		
		String tag = (String)v.getTag();
		
		if(tag!=null) {
		
			if(tag.equals("dashboard_btn")) {
			
				// Toggles the dashboard by calling slideIn or slideOut according to expanded.
				slide();
			}

			if(tag.equals("cwv")) {
			
				
			}	
			
			if(tag.equals("composer_btn")) {
			
				showComposerPanel();
			}
		}
	}

	public void showComposerPanel() {
		
		cPanel.show();
		showScreen();
		hideDashboardForComposer();
		// Set last because hideDashboardForComposer tests the value from before the panel opened.
		isComposer = true;
	}
	
	public void hideComposerPanel() {
		
		// Asks the page script to close its modal container before the native panel goes away.
		activity.mainCwv.loadUrl("javascript:Wall.events._hideModalContainer();");
		cPanel.hide();
		hideScreen();
		showDashboardForComposer();
		// Cleared after showDashboardForComposer, which needs isComposer still true to restore the
		// margin.
		isComposer = false;
	}
	
	public void hideDashboardForComposer() {
		
		if(GCMConfig.isTablet && !isComposer) {
			// On tablets the content loses its left offset while the composer is open;
			// showDashboardForComposer restores startPosition.
			lParams.setMargins(0,0,0,0);
			setLayoutParams(lParams);
		}
	}
	
	public void showDashboardForComposer() {
		
		if(GCMConfig.isTablet && isComposer) {
			lParams.setMargins(startPosition,0,0,0);
			setLayoutParams(lParams);
		}
	}
}
