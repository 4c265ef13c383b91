/*
 * Holds a JSON settings string, parsed once in the constructor, and answers lookups for templates,
 * push key, revision and whether any files are listed to load. When the text does not parse,
 * jsonData stays null and each getter returns its default.
 */
package it.sysania.sysaniaApp;

import android.annotation.SuppressLint;
import android.util.Log;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

@SuppressLint("Instantiatable")
public class Settings 
{
	private final String TAG = "Settings";
	
	private String srcData = "";
	
	private JSONObject jsonData;
	
	@SuppressLint("Instantiatable")
	public Settings(String data)
	{
		srcData = data;
		
		parseData();
	}
	
	private void parseData()
	{
		JSONParser parser = new JSONParser();
		
		try {
			
		    jsonData = (JSONObject) parser.parse(srcData);
		    
		} catch (org.json.simple.parser.ParseException e) {
		   Log.i(TAG,"FLAG "+e.getMessage());
		}
	}
	
		
	public String getTemplates()
	{
		String templates = null;
		if(jsonData!=null)
		{
			templates = (String)jsonData.get("templates");
		}
		
		return templates;
	}
	
	/**
	 * An absent pushKey in parsed data gives null, not ""; "" comes only when parsing failed.
	 */
	public String getPushKey()
	{
		String key = "";
		if(jsonData!=null)
		{
			key = (String)jsonData.get("pushKey");
		}
		
		return key;
	}
	
	public int getRevision()
	{
		int revision = 1;
		
		if(jsonData!=null && jsonData.get("revision")!=null)
		{
			// json-simple yields numbers as Long or Double, so the value is read through Number;
			// 3.7 would become 3.
			revision = ((Number)jsonData.get("revision")).intValue();
		}
		
		return revision;
	}
	
	/**
	 * True only for a non-empty filesToLoad array; a missing key, a wrong type or unparsed data
	 * gives false.
	 */
	public boolean processFiles()
	{
		try
		{
			JSONArray filesToLoad = (JSONArray)jsonData.get("filesToLoad");
			if(filesToLoad!=null && filesToLoad.size()>0)
			{
				return true;
			}
		}
		catch(Exception e)
		{
			Log.e(TAG,"FLAG Settings procesFiles error - "+e.getMessage());
		}
		
		return false;
	}

}
