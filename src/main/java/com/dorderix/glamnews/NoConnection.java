/*
 * Screen shown when a fetch fails. Try again checks for an active network: if there is one, it
 * starts MainActivity3 and closes this screen; otherwise it shows a toast. Back starts
 * MainActivity3 with EXIT and FLAG_ACTIVITY_CLEAR_TOP, and MainActivity3 then finishes at once.
 */
package com.dorderix.glamnews;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class NoConnection extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noconnection);
		
		Button b = findViewById(R.id.tryagain);
		
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isNetworkAvailable())
					Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
				else {
					startActivity(new Intent(NoConnection.this, MainActivity3.class));
					finish();
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {


        // Only the back key gets extra handling; every key, back included, still goes on to the
        // default handling below.
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	Intent intent = new Intent(this, MainActivity3.class);
        	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	    intent.putExtra("EXIT", true);
        	    startActivity(intent);
        	    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

                break;
        }

        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Counts a network as available unless its state is DISCONNECTED, so one that is still
	 * connecting passes. No active network gives false.
	 */
	private boolean isNetworkAvailable() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	    return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().getState() != NetworkInfo.State.DISCONNECTED;
	}
}
