/*
 * Activity that shows the senotification_main layout when created, and looks up the var1 extra
 * only when its launching intent carries extras.
 */
package it.sysania.sysaniaApp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SENotification extends Activity 
{

	
	public final String TAG = "SENotification";
		
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.senotification_main);
        Intent i = getIntent();
        if(i != null && i.getExtras() != null){
        	i.getExtras().get("var1");          
        }     
    }


}
