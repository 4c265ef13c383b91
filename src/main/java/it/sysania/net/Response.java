/*
 * Wraps an Apache HttpResponse. The constructor reads the body into one string, drops its first
 * two characters and stores the status code. Callers must call parse() afterwards to fill status,
 * message, error, type and params: for 200 it reads a JSON object, for 500 it sets status to
 * false, and for any other code it leaves the defaults. Request fills the system error fields when
 * the call threw. The class is Serializable so NetService can put it into an Intent extra.
 */
package it.sysania.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;

import org.apache.http.HttpResponse;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class Response implements Serializable {

	public String TAG = "My Response";
	/**
	 * Defaults to true, so a code other than 200 or 500, or a 200 body that fails to parse, still
	 * reports success.
	 */
	boolean status = true;
	String message = "";
	String error = "";
	public String type = "";
	boolean parseError = false;
	/**
	 * Set only when a body read was attempted; parse() does nothing without it.
	 */
	boolean responseNotNull = false;
	
	/**
	 * Stays 0 when the constructor gets null, as in Request's error placeholder.
	 */
	int code;
	
	private boolean systemErrorStatus = false;
	
	private String systemErrorMessage;
	
	String responseString;
	
	// params
	public JSONObject params;
	
	JSONParser parser;
	
	public Response(HttpResponse r) {
		if (r != null) {
			Log.d(TAG, "response is not null");
			getResponseString(r);
			this.code = r.getStatusLine().getStatusCode();
		}
	}
	
	private void getResponseString(HttpResponse response) {
		// With a null HttpResponse this method is never called and responseString stays null.
		responseString = "";
		if (response != null) {
		    this.responseNotNull = true;
		    try {
		        BufferedReader in = new BufferedReader(new 
		        InputStreamReader(response.getEntity().getContent()));
		        String tmpLine;
		        while ((tmpLine = in.readLine()) != null) {
		            // Lines are joined without separators, so a body of "ab" then "cd" on two
		            // lines becomes "abcd".
		            responseString += tmpLine;
		        }
		        Log.d(TAG,"rs1 - "+responseString);  
		        // For a body such as "xx{\"status\":true}" this leaves "{\"status\":true}"; a body
		        // shorter than two characters throws here, and the catch keeps the unstripped
		        // string.
		        responseString = responseString.substring(2); // drop the first two characters before the json
		        Log.d(TAG,"rs2 - "+responseString);         		        
		    } catch (Exception e) {
		    	Log.d(TAG,"getResponseString "+ e.toString());
		    }
		        
		}
	}
	
        public void parse() {
		        if (!this.responseNotNull) {
			        Log.d(TAG,"response is null");  
		        } else {
    				this.parser = new JSONParser();
    				
    				Log.d(TAG, "response status code - "+this.code);
    				switch (this.code) {
    					case 200:
    						parse200();
    						break;
    					case 500:
    					    	parse500();
    						break;
						default:
				}
		        }		
	}
	
    private void parse500() {
	    this.status = false;
	}

	private void parse200() {
        // make objects from the json strings
	    JSONObject entries  = null;
	    JSONParser jsonParser = new JSONParser();
					
	    try {
	        // A top-level JSON array parses without a ParseException, but the JSONObject cast then
	        // throws a ClassCastException, which this catch does not handle.
	        entries = (JSONObject) jsonParser.parse(responseString);
	    } catch (ParseException e) {
	        this.parseError = true;
	        Log.d(TAG,"parse200 - parse exception "+e.getMessage());                      	
	    }
					
	    if (entries!=null) {
	         // A missing "status" key yields null, and unboxing it into the boolean field throws a
	         // NullPointerException.
	         this.status = (Boolean)entries.get("status");
	         this.message = (String)entries.get("message");
	         this.error = (String)entries.get("error");
	         this.type = (String)entries.get("type");
	         this.params = (JSONObject)entries.get("params");
	         Log.d(TAG,"Status-"+this.status);
	         Log.d(TAG,"Message-"+this.message);
	         Log.d(TAG,"Error-"+this.error);
	    }
	}

	public void setSystemErrorStatus(boolean status) {
        this.systemErrorStatus = status;		
	}
	
	public void setSystemErrorMessage(String message) {
	    this.systemErrorMessage = message;
	}
	
	public int getCode() {
	    return this.code;
	}
	
	public boolean getStatus() {
	    return this.status;
	}
	
	public String getError() {
	    return this.error;
	}
	
	public String getMessage() {
	    return this.message;
	}
	
	public boolean getSystemErrorStatus() {
	    return this.systemErrorStatus;
	}
	
	public String getSystemErrorMessage() {
	    return this.systemErrorMessage;
	}
	
	public String getString() {
	    return this.responseString;
	}
	
	public boolean parseError() {
	    return this.parseError;
	}

}
