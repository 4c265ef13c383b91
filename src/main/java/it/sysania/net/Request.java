/*
 * Sends one HTTP POST with no body through Apache DefaultHttpClient to the stored URL, with the
 * stored user agent and a JSON content type, and wraps the reply in a Response. Every exception
 * inside the try block, including a timeout or a missing session id, is turned into a Response
 * flagged as a system error with the exception text as its message, so request() does not throw.
 */
package it.sysania.net;

import android.util.Log;

import it.sysania.core.HeCore;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class Request {
	
	// debug variables
	public String TAG = "My Request";
	
	String requestUrl = "";
	String userAgent = "";
	
	public Request(String _requestUrl,String _userAgent) {
		this.requestUrl = _requestUrl;
		Log.d(TAG , "request url - " + _requestUrl);
		this.userAgent = _userAgent;
	}

	public Response request() {
		// On any failure callers get an empty Response, flagged as a system error, rather than null.
		Response r = new Response(null);
		
		// Create a new HttpClient and Post Header
		HttpClient client = new DefaultHttpClient();
				
			HttpParams httpParams = new BasicHttpParams();
	        BasicCookieStore cookies = new BasicCookieStore();
	        HttpContext localContext = new BasicHttpContext();
	        // The 10000 ms limit applies only to opening the connection, not to waiting for the
	        // reply once connected.
	        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
            try {
        		HttpPost httpPost = new HttpPost(requestUrl);
        		
        		httpPost.setParams(httpParams);
        		httpPost.setHeader("User-Agent", userAgent);
        		
        		// fails the request when no session id is set
        		HeCore.sessionId.length();
        		httpPost.setHeader("Content-Type", "application/json");
        		
        		localContext.setAttribute("http.cookie-store", cookies);
        		
        		// execute throws on connection or protocol failure, and control then skips to the
        		// catch block with r still the empty placeholder.
        		HttpResponse response = client.execute(httpPost);
        		if (response != null) {
        			// The Response constructor reads the whole body here, so the entity has been
        			// consumed when request() returns.
        			r = new Response(response);
			}
		} catch (Exception e) {
			Log.d(TAG,"err "+ e.toString());
			r.setSystemErrorStatus(true);
			r.setSystemErrorMessage(e.toString());
		}
		return r;
	}

}
