/*
 * Exposes methods that drive MainActivity and manage a local copy of web content. Most UI methods
 * first store their arguments in activity fields on the calling thread, then post a Runnable
 * through runOnUiThread so that the activity method can read those fields on the UI thread. File
 * methods work under getFilesDir, which is the app's internal files directory plus "/www".
 * Packaged "www" assets are copied there, single files are downloaded over HTTP by copyFile, and
 * templates are saved to and read from res/templates.html. processPageData turns page JSON into
 * header settings, or hands dashboard pages to parseDashboardString.
 */
package it.sysania.sysaniaApp;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;

import it.sysania.core.HeCore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.apache.cordova.CordovaWebView;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class NativeCore
{
	/**
	 * Counts and flags passed to the activity by updateDashboardHeader; null until the first call,
	 * then reused.
	 */
	HashMap <String, Long> dashboardHeader;
	
	private MainActivity act;

	private CordovaWebView mAppView;

	private final String TAG = "NativeCore";
	
    HeCore core;
	
	
	public NativeCore(MainActivity activity,CordovaWebView view)
	{
		this.mAppView = view;
		this.act = activity;
		
		core = HeCore.getInstance();
	}
	/**
	 * Clears the activity's notification flag and link, so isNotification and nU report nothing
	 * pending afterwards.
	 */
	public void resetN()
	{
		act.isNotification = false;
		act.uHref = "";
	}
	
	public boolean isNotification()
	{
		return act.isNotification;
	}
	
	public String nU()
	{
		return act.uHref;
	}
	
	public String getGcmRegId()
	{
		return GCMConfig.registration_id;
	}
	
	/**
	 * Stored in the static GCMConfig.SENDER_ID, so it is shared process-wide rather than held per
	 * instance.
	 */
	public void processPushKey(String key)
	{
		GCMConfig.SENDER_ID = key;
		
	}
	
	/**
	 * Downloads the viewer's picture from the fixed host plus url into
	 * tmp/profile_picture_<viewerId>.jpg under getFilesDir, then records the path and id in the
	 * activity's private preferences. Example: with stored id 0 and viewerId 42, it downloads and
	 * stores 42; a later call with 42 does nothing; viewerId 0 never does anything.
	 */
	public void uploadProfilePhoto(String url,int viewerId)
	{
		SharedPreferences sPref = act.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sPref.edit();
		int id = sPref.getInt("viewer_id", 0);
		
		// only download when the viewer differs from the stored one
		if(viewerId != 0 && (id == 0 || viewerId != id))
		{
			String source = "http://social.example" + url;
			
			File mydir = new File(getFilesDir()+"/tmp/");
			if(!mydir.exists()) mydir.mkdirs();
			
			String profilePicture = mydir.getPath() + "/profile_picture_" + viewerId + ".jpg";
			File target = new File(profilePicture);
			// An existing file for this viewer is reused without downloading; preferences are
			// written whatever copyFile returns.
			if(!target.exists())
				copyFile(source, profilePicture);
			
			ed.putString("profile_picture", profilePicture);
			ed.putInt("viewer_id", viewerId);
			ed.commit();
		}
	}
	
	/**
	 * type and params are set before posting, because share.showModalWindow reads them when the
	 * Runnable runs on the UI thread.
	 */
	public void showModalWindow(int type,String params)
	{
		act.share.type = type;
		act.share.params = params;
		
		act.runOnUiThread(new Runnable()
        {
            public void run() 
            {
            	act.share.showModalWindow();
            }
        });
		
	}
	
	public String getMethodName() 
	{
	    // Takes frame 4 of the current thread's stack trace; the fixed index depends on call
	    // depth, so a call from anywhere but Log names a different frame.
	    return Thread.currentThread().getStackTrace()[4].getMethodName();
	}
	
	public void Log(String message)
	{
		Log.i("NativeCore "+getMethodName(),message);
	}
	

	/**
	 * Writes templates to res/templates.html only when that file is absent; an existing file is
	 * never overwritten, and only an error is logged.
	 */
	public void saveTemplates(String templates)
	{
		
		String path = getFilesDir()+"/res/";
		
		File mydir = new File(path);
		if(!mydir.exists()) mydir.mkdirs();
		
		File target = new File(mydir, "templates.html");
		
		if(target.exists())
		{
			Log.e(TAG,"Templates exist");
		}
		else
		{
			try
			{
				target.createNewFile();
				Writer output = new BufferedWriter(new FileWriter(target));
				output.write(templates);
				
				
				output.close();
			}
			catch (IOException e)
			{
				Log.e(TAG,"Save templates error "+e.getMessage());
			}
		}
	}
	
	/**
	 * Reads res/templates.html line by line and joins the lines with no separator, since readLine
	 * drops line endings: "a\nb" comes back as "ab". A missing file is caught inside and gives "",
	 * and a read error gives whatever text was read so far.
	 */
	public String getTemplates() throws FileNotFoundException
	{
		String targetFile = getFilesDir()+"/res/templates.html";
		String ret = "";
		
		try 
		{
            BufferedReader reader = new BufferedReader(new FileReader(targetFile));
            String line = "";
            while (( line = reader.readLine()) != null) {
                ret += line;
            }
            reader.close();
		} 
		catch (FileNotFoundException e)
		{
			Log.e(TAG,"2 "+e.getMessage());
		} 
		catch (IOException e)
		{
			Log.e(TAG,"3 "+e.getMessage());
		}
		
		return ret;
		
	}
	
	/**
	 * params must be JSON with a "filesToLoad" array of relative names; each name is downloaded
	 * from path+name to getFilesDir()/name. The result is true only if every entry stayed inside
	 * the files dir and copied; a failed entry does not stop later ones. Any parse, cast or
	 * missing-key error gives false.
	 */
	public boolean updateFiles(String path,String params)
	{
		JSONParser parser = new JSONParser();
		boolean result = false;
		try
		{
			JSONObject jsonData = (JSONObject) parser.parse(params);
			JSONArray filesObj = (JSONArray)jsonData.get("filesToLoad");
			
			result = true;
			for(int i=0;i<filesObj.size();i++)
			{
				
				String file = (String)filesObj.get(i);
				String target = getFilesDir()+"/"+file;
				String source = path+file;
				
				// A name such as "../x" resolves outside the www dir, so it is skipped and the
				// result becomes false.
				if(!isInsideFilesDir(new File(target)))
				{
					result = false;
					continue;
				}
				
				if(!copyFile(source, target)) 
					result = false;
			}
			
		}
		catch(Exception e)
		{
			result = false;
		}
		
		
		return result;
	}
	
	
	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator
	 * stops a sibling such as www2 from matching www, and the base directory itself does not count
	 * as inside.
	 */
	private boolean isInsideFilesDir(File file) throws IOException
	{
		String base = new File(getFilesDir()).getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.startsWith(base + File.separator);
	}
	
	/**
	 * GETs the sourceFile URL into targetFile, replacing any existing file, and returns false on
	 * any I/O, URL or stream error. The target is opened before the connection, so a failed
	 * download can leave an empty or partial file. The parent directory must already exist, or
	 * FileNotFoundException gives false.
	 */
	public boolean copyFile(String sourceFile,String targetFile)
	{
		File target = new File(targetFile);
		if(target.exists()) 
			target.delete();
		
		boolean result = true;
		// This static setting disables redirect following for every HttpURLConnection created
		// afterwards in the process, not just this one.
		HttpURLConnection.setFollowRedirects(false);
		try 
		{
			FileOutputStream f = new FileOutputStream(targetFile);
			try 
			{
				HttpURLConnection conn = (HttpURLConnection) new URL(sourceFile).openConnection();
				conn.setRequestMethod("GET");

				InputStream inp = conn.getInputStream();
				byte[] inputBuffer = new byte[1024];
				
				try 
		        {
					while (true)
					{
		               // read returns -1 at end of stream; each pass copies up to 1024 bytes.
		               int count = inp.read(inputBuffer);
		              
		               if (count <= 0) 
		               {
		            	   break;
		               }
		               f.write(inputBuffer, 0, count);
		            }
		
		            f.close();
		            Log.e(TAG,"FLAG copyFile() targetFile"+targetFile);
				} 
				catch (IOException e1) 
				{
					Log.e(TAG,"FLAG copyFile()  1 "+e1.getMessage());
					result = false;
				}
			}
			catch(Exception ee)
			{
				result = false;
				Log.i("URL ERROR","FLAG copyFile() "+ee.getMessage());
			}                                    
		} 
		catch (FileNotFoundException e) 
		{
			result = false;
			Log.e("FileNotFound","FLAG copyFile() "+e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * Copies the packaged asset folder "www" into getFilesDir, which is itself filesDir/www, so
	 * asset www/a.html lands at filesDir/www/a.html.
	 */
	public void copyFiles()
	{
		String targetDir = getFilesDir();
		
		String sourceDir = "www";
		
		copyAssets(targetDir,sourceDir);
	}
	
	/**
	 * Treats main.html under getFilesDir as the marker that the web content is present; no other
	 * file is checked.
	 */
	public boolean isAssetsExists()
	{
		String target = getFilesDir()+"/main.html";
		File file = new File(target);
		boolean result;
		Log.i(TAG,"isAssetExists 1");
		if(file.exists())
		{
			Log.i(TAG,"isAssetExists 2");
			result = true;
		}
		else
		{
			Log.i(TAG,"isAssetExists 3");
			result = false;
		}
		return result;
	}
	
	/**
	 * Walks an asset folder depth first. AssetManager.list returns no entries for a plain file, so
	 * an entry with no children is copied as a file, while one with children becomes a directory
	 * that is created and recursed into. Any exception stops the remaining entries at that level
	 * and is only logged. FileOutputStream needs targetPath to exist already.
	 */
	private void copyAssets(String targetPath,String sourcePath) 
	{
        AssetManager assetManager = act.getApplicationContext().getAssets();
        
        String[] files = null;
        
        try 
        {
        	
            files = assetManager.list(sourcePath);
            
            for(String s : files)
            {
            	final String[] tmp = assetManager.list(sourcePath + "/" + s);
            	
            	if(tmp.length <= 0)
            	{
            		byte[] inputBuffer = new byte[1024];
                
	            	InputStream inputStream;
	                
	                FileOutputStream f = new FileOutputStream( targetPath + "/" + s );
	                inputStream = assetManager.open(sourcePath+"/"+s);
	
	               
	                
	                while (true)
	                {
	                   int count = inputStream.read(inputBuffer);
	                  
	                   if (count <= 0)
	                   {
	                     break;
	                   }
	                   f.write(inputBuffer, 0, count);
	                }
	
	                f.close();
	                inputStream.close();
            	}
            	else
            	{
            		File mydir = new File(targetPath + "/" + s);
            		mydir.mkdirs();
            		
            		copyAssets(targetPath + "/" + s, sourcePath + "/" + s);
            	}
            }
            
           
            
        }
        catch(Exception e)
        {
        	Log.e(TAG,e.getMessage());
        }
    }
	

	public void stepBack()
	{
		act.runOnUiThread(new Runnable()
        {
            public void run() 
            {
            	act.stepBack();
            }
        });
	}
	
	public void openVimeo(String url)
	{
		act.externalUrl = url;
		act.runOnUiThread(new Runnable()
        {
            public void run() 
            {
            	act.openVimeo();
            }
        });	
	}
	
	public void closeApplication()
	{
		act.runOnUiThread(new Runnable()
        {
            public void run() 
            {
            	act.closeApplication();
            }
        });	
	}

	/**
	 * externalUrl is stored before the check, so even "undefined" or a blank url replaces the
	 * previous value, but only a non-blank url opens anything.
	 */
	public void openExternalUrl(String url)
	{
		act.externalUrl = url;
		
		if(url.equals("undefined") || url.trim().length() == 0) 
			return;
		
		act.runOnUiThread(new Runnable()
        {
            public void run() 
            {
            	act.openExternalUrl();
            }
        });
	}
	
	public void splashScreen(boolean state)
	{
		if(state)
		{
			act.runOnUiThread(new Runnable()
	        {
	            public void run() 
	            {
	            	act.showSplashScreen();
	            }
	        });
		}
		else
		{
			act.runOnUiThread(new Runnable()
	        {
	            public void run() 
	            {
	            	act.hideSplashScreen();
	            }
	        });
		}
	}
	
	/**
	 * Root for every file path in this class: the app's internal files directory plus "/www". Here
	 * it is an ordinary method, not Context.getFilesDir.
	 */
	public String getFilesDir()
	{
		return act.getApplicationContext().getFilesDir().toString() + "/www";
	}
	
	public void slideDashboard()
	{
		act.runOnUiThread(new Runnable()
        {
            public void run() 
            {
            	act.resizeDasboard();
            }
        });
	}
	
	/**
	 * The theme goes to the static GCMConfig.appTheme, the activity and the dashboard on the
	 * calling thread; only the header refresh is posted to the UI thread.
	 */
	public void setTheme(String _theme)
	{
		Log.e(TAG,"FLAG setTheme "+_theme);
		GCMConfig.appTheme = _theme;
		act.setTheme(_theme);
		act.dash.theme = _theme;
		
		
		act.runOnUiThread(new Runnable()
        {
            public void run() 
            {
            	act.content.header.update();
            }
        });
		
	}
	
	/**
	 * Puts three counts, widened to Long, and three flags fixed at 1 into one map, then passes the
	 * map to the activity. The map is only created when null or empty, so later calls overwrite
	 * the same six keys in the same instance the activity already holds.
	 */
	public void updateDashboardHeader(int u_c,int r_c,int m_c)
	{
		if(dashboardHeader==null || dashboardHeader.size()<=0)
			dashboardHeader = new HashMap<String, Long>();
		
		dashboardHeader.put("updates_value", (long)u_c);					
		dashboardHeader.put("requests_value", (long)r_c);
		dashboardHeader.put("messages_value", (long)m_c);
		dashboardHeader.put("updates",1L);
		dashboardHeader.put("requests",1L);
		dashboardHeader.put("messages",1L);
		
		act.setDashboardHeader(dashboardHeader);
	}
	
	/**
	 * The raw JSON is stored in the activity first, because createDashboard reads it later on the
	 * UI thread.
	 */
	public void parseDashboardString(String data)
	{
		act.dashboardString = data;
		act.runOnUiThread(new Runnable()
        {
            public void run() 
            {
            	act.createDashboard();
            }
        });
	}
	
	
	/**
	 * Parses page JSON into the header's title, actions, composer, feed filter, url and module
	 * key, then posts updateHeader. Defaults stay whenever a part is missing or the text does not
	 * parse, and the header fields are written anyway. Only ParseException is caught at this
	 * level; a wrong cast, or a missing info or layout object, outside the inner try blocks throws
	 * to the caller.
	 */
	public void processPageData(String jsonString)
	{
		JSONParser parser = new JSONParser();
		
		JSONObject jsonData = new JSONObject();
		JSONObject page = new JSONObject();
		JSONObject pageInfo = new JSONObject();
		JSONObject pageLayout = new JSONObject();
		JSONArray pageLayoutHeader = new JSONArray();
		JSONArray pageLayoutContent; 
		JSONObject params;
		
		JSONArray list = new JSONArray();
		JSONObject timelineCover = new JSONObject();
		
		JSONObject composer;
		JSONArray composers = new JSONArray();
		
		JSONArray headerParams;
		
		boolean showActions = false;
		String actionsHref  = "javascript://";
		String actionsType  = "javascript://";
		String url = "empty";
		boolean showComposer = false;
		String headerTitle = "";
		boolean isFeed = false;
		String key ="";

		try 
		{
		    jsonData = (JSONObject) parser.parse(jsonString);
		    
		    page = (JSONObject) jsonData.get("page");
		    if(page!=null)
		    {
			    pageInfo = (JSONObject) page.get("info");
			    url = (String) pageInfo.get("url");
			    if(url == null) url = "empty";
			    
			    key = (String) pageInfo.get("key");
			    if(key == null) key = "";
			    
			    // Only the part before the first underscore is kept as the module: "user_profile"
			    // gives "user", while "" splits into one empty part and stays "".
			    String[] tmpKey = key.split("_");
			    if(tmpKey.length>0) key = tmpKey[0];
			    
			    headerTitle = (String) pageInfo.get("title");
			    if(headerTitle == null) headerTitle = "";
			    // A members/home url with no title is treated as the feed and given a fixed title.
			    if(url.contains("members/home") && headerTitle.length()==0)
			    {
			    	headerTitle = "Most Recent";
			    	isFeed = true;
			    }
			    
			    String tmpLang  = (String) pageInfo.get("selectedLanguage");
			    
			    if(tmpLang!=null)
			    {
			    	HeCore.processLanguages(tmpLang, (JSONObject)pageInfo.get("languageNameList"));
			    }
			    
			    pageLayout = (JSONObject) page.get("layout");
				
			    pageLayoutHeader = (JSONArray) pageLayout.get("header");
			    if(pageLayoutHeader!=null)
			    {
			    	try
			    	{
			    		// Reads header[0].params.menu; a missing level or a wrong type is
			    		// swallowed below, and showActions stays false.
			    		headerParams = (JSONArray) ((JSONObject)((JSONObject)pageLayoutHeader.get(0)).get("params")).get("menu");
			    		
			    		if(headerParams.size()>0)
			    		{
			    			if(headerParams.size()==1)
			    			{
			    				//just one button 
			    				actionsType = "plus";
			    				actionsHref =(String) ((JSONObject)((JSONObject)headerParams.get(0)).get("attrs")).get("href");	
			    			}
			    			else
			    			{
			    				//more 2 actions in menu 
			    				act.headMenu = headerParams;
			    				actionsType = "cog";
			    				// The cog href uses the raw key, not the shortened module: key
			    				// "user_profile" gives "#apptouch_local_quick_menu_user_profile".
			    				actionsHref = "#apptouch_local_quick_menu_"+pageInfo.get("key");
			    			}
			    			showActions = true;
			    		}
			    	}
			    	catch(Exception er)
					{
					}
			    }
				
				
				try
				{
					pageLayoutContent = (JSONArray) pageLayout.get("content");
					
					if(pageLayoutContent!=null && pageLayoutContent.size()>0)
					{
						// A later "feed" item overwrites list and composers from an earlier one,
						// while showComposer stays true once any feed had a composer.
						for(int i=0;i<pageLayoutContent.size();i++)
						{
							JSONObject item = (JSONObject)pageLayoutContent.get(i);
							
							
							String tmp = (String) item.get("name");
							if(tmp != null)
							{
								if(tmp.equals("feed"))
								{
									params = (JSONObject) item.get("params");
									
									
									composer = params != null ? (JSONObject)params.get("composer") : null;
				                	if(composer != null)
				                	{
				                		composers = (JSONArray)composer.get("composes");
				                		showComposer = true;
				                	}
				                	
				                	if(params != null)
				                		list = (JSONArray) params.get("list");
				                	
								}
								
								if(tmp.equals("dashboard"))
								{
									// A dashboard page hands the whole JSON to
									// parseDashboardString and returns before any header field is
									// written or updateHeader is posted.
									parseDashboardString(jsonString);
									return;
								}
								if(tmp.equals("timelineCover"))
								{
									timelineCover = (JSONObject)item.get("params");
								}
							}
							
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
		    }
		}
		catch (org.json.simple.parser.ParseException e)
		{
			Log.i(TAG,e.getMessage()+"empty error message");

		}
		
		
		
		// Written on the calling thread before posting, because updateHeader reads these fields on
		// the UI thread.
		act.content.header.isFeed = isFeed;
		act.content.header.feedFilter = list;
		act.timelineCover = timelineCover;
		act.content.header.title = headerTitle;
		act.content.header.showActions = showActions;
		act.content.header.showComposer = showComposer;
		act.content.header.composers = composers;
		act.content.header.actionsType = actionsType;
		act.content.header.actionsHref = actionsHref;
		act.content.header.pageUrl = url;
		
		act.content.header.module = key;
		
		act.runOnUiThread(new Runnable()
        {
            public void run() 
            {
            	act.content.header.updateHeader();
            }
        });
	}
	
	
	/**
	 * Splits arg by the regex delimiter and returns the last part, or "" when the split yields
	 * nothing; getLast("a/b/c", "/") gives "c".
	 */
	private String getLast(String arg,String delimiter)
	{
		String tmp[] = arg.split(delimiter);
		
		return (tmp.length>0)?tmp[tmp.length-1]:"";
	}
	
	public void showLoader()
	{
		act.runOnUiThread(new Runnable()
        {
            public void run() 
            {
            	act.content.loader.show();
            }
        });
	}
	
	public void hideLoader()
	{
		act.runOnUiThread(new Runnable()
        {
            public void run() 
            {
            	act.content.loader.hide();
            }
        });
	}
	
	public void facebookLogin()
	{
		act.runOnUiThread(new Runnable()
        {
            public void run() 
            {
            	act.facebookLogin();
            }
        });
	}
	
	public void twitterLogin()
	{
		act.runOnUiThread(new Runnable()
        {
            public void run() 
            {
            	act.twitterLogin();
            }
        });
	}
	
	
	
	/**
	 * Counts as installed only when getPackageInfo succeeds; NameNotFoundException is the one
	 * not-installed signal.
	 */
	public boolean isAppInstalled(String packageName) 
	{
		Log.i(TAG,"FLAG "+packageName);
	    PackageManager pm = act.getPackageManager();
	    
	    boolean installed = false;
	    try 
	    {
	       pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
	       installed = true;
	    }
	    catch (PackageManager.NameNotFoundException e)
	    {
	    	Log.i(TAG,"FALG "+e.getMessage());
	    	installed = false;
	    }
	    
	    Log.i(TAG,"FLAG isAppInstalled result "+installed);
	    return installed;
	}
	
	public boolean isOffline()
	{
		return act.isOffline;
	}
	
	
	/**
	 * type and multi are set before posting, so that showDialog can read them on the UI thread.
	 */
	public void showUploader(String type,boolean multi)
	{
		act.uploader.type = type;
		act.uploader.multi = multi;
		
		act.runOnUiThread(new Runnable()
        {
            public void run() 
            {
            	act.uploader.showDialog();
            }
        });
	}
	
	/**
	 * Hides the page loader as well as the uploader dialog, in one UI-thread step.
	 */
	public void hideUploader()
	{
		act.runOnUiThread(new Runnable()
        {
            public void run() 
            {
            	act.content.loader.hide();
            	act.uploader.hideDialog();
            }
        });
	}
	
	/**
	 * Recomputes content sizes before updating content state, then adjusts the dashboard search
	 * width and the uploader, all in one UI-thread pass.
	 */
	public void resizeMe()
	{
		act.runOnUiThread(new Runnable()
        {
            public void run() 
            {
            	act.content.initSizes();
            	act.content.updateState();
            	act.dash.updateSearchWidth();
            	act.uploader.updateSize();
            }
        });
	}
	
	public void showCoverDialog()
	{
		act.runOnUiThread(new Runnable()
        {
            public void run() 
            {
            	act.showCoverDialog();
            }
        });
	}
	
	public void switchComposer()
	{
		act.runOnUiThread(new Runnable()
        {
            public void run() 
            {
            	act.content.header.switchComposer(false);
            }
        });
	}
	
	/**
	 * Same header call as switchComposer, but with true instead of false.
	 */
	public void hideComposer()
	{
		act.runOnUiThread(new Runnable()
        {
            public void run() 
            {
            	act.content.header.switchComposer(true);
            }
        });
	}

	
	public void slideOut()
	{
		act.runOnUiThread(new Runnable()
        {
            public void run() 
            {
            	act.content.slideOut();
            }
        });
	}
	
	public void slideIn()
	{
		act.runOnUiThread(new Runnable()
        {
            public void run() 
            {
            	act.content.slideIn();
            }
        });
	}
	
	/**
	 * items is stored before posting, because showItemMangeDialog reads it later on the UI thread.
	 */
	public void showActionsMenu(String items)
	{
		act.manageItemActions = items;
		
		act.runOnUiThread(new Runnable()
        {
            public void run() 
            {
            	act.showItemMangeDialog();
            }
        });
	}
	
	public void showPageProfileMenu()
	{
		act.runOnUiThread(new Runnable()
        {
            public void run() 
            {
            	act.showHeadMenu();
            }
        });
	}
	
	
	/**
	 * Unlike the other activity calls, this one runs on the calling thread without runOnUiThread.
	 */
	public void openYouTube(String url)
	{
		act.openYouTube(url);
	}
}
