/*
 * Runs each request that arrives as a started-service command: onStartCommand reads the "url"
 * string extra and hands a MyRun task to a pool created in onCreate and shut down in onDestroy.
 * MyRun posts to that URL with HeCore.userAgent through Request, logs the Response, and then calls
 * stopSelf with its own start id. A command with no intent or no url stops the service at once.
 */
package it.sysania.net;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import it.sysania.core.HeCore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetService extends Service{
	
	int fail;
	int success;
	String TAG = "HE NetService";
	ExecutorService es;
	Object someRes;
	Intent intent;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "MyService onCreate");
		// Three worker threads let at most three requests run at the same time; any later tasks
		// wait in the pool's queue.
		es = Executors.newFixedThreadPool(3);

		someRes = new Object(); // some resource
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "MyService onDestroy");
		es.shutdown();
		someRes = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "MyService onStartCommand");
		this.intent = intent;
		
		if (intent == null) {
			Log.d(TAG, "intent is null");
			stopSelf();
			return START_NOT_STICKY;
		}
		
		String url = intent.getStringExtra("url");
		
		if (url == null) {
			Log.d(TAG, "url is null");
			stopSelf();
			return START_NOT_STICKY;
		}
		
		MyRun mr = new MyRun(1, startId,url);
		es.execute(mr);
		// Service's default return value is used here, so after the process is killed the system
		// may restart the service with a null intent, which the check above handles.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	class MyRun implements Runnable {
		
		String url;
		int time;
		int startId;

		public MyRun(int time, int startId,String url) {
			this.url = url;
			this.time = time;
			this.startId = startId;
			Log.d(TAG, "My Run#" + startId + " create");
		}

		@Override
		public void run() {
			Log.d(TAG , "MY LoginTAsk 1");
			Log.d(TAG, "userAgent " + HeCore.userAgent);
			Request request = new Request(url, HeCore.userAgent);
			Response response = request.request();
					
			Log.d(TAG, "RESPONSE STRING HERE " + response.responseString);
				Intent responseIntent = new Intent();
				
				// The response is attached only when Request caught no exception; a failed request
				// leaves the intent without the extra.
				if (!response.getSystemErrorStatus()) {
				    responseIntent.putExtra("response",response);
					Log.d(TAG , "MY LoginTAsk 2 "+response.getString());
				}
				Log.d(TAG , "MY LoginTAsk 3 ");
			
			stop();
		}

		void stop() {
			Log.d(TAG, "MyRun#" + startId + " end, stopSelf(" + startId + ")");
			// stopSelf(startId) stops the service only if no newer start command has arrived, so a
			// request still queued keeps it alive.
			stopSelf(startId);
		}
	}


}
