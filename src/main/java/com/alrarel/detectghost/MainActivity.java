/*
 * Home screen with start, gallery and share buttons, plus ad calls tied to its lifecycle. onCreate
 * initialises the ad SDK and shows a splash. It then inflates the layout, and initview sets the
 * fonts and routes every button click to this activity's onClick, which branches on the view id.
 * Back asks for exit confirmation instead of closing the screen, and share hands a text message to
 * the system chooser.
 */
package com.alrarel.detectghost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

public class MainActivity extends Activity implements View.OnClickListener
{
	Button start,gallery,share;
	Typeface typeface;
	TextView header_text;
	Banner banner;
	/**
	 * This field is created when the activity object is constructed, before onCreate runs, so it
	 * exists for every callback.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		StartAppAd.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
		// The splash is requested before super.onCreate, with the saved state, so it comes up as
		// the activity starts.
		StartAppAd.showSplash(this, savedInstanceState);
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID",false);
		setContentView(R.layout.activity_main);
		initview();
	}
	
	public void initview() {
		
		banner=(Banner)findViewById(R.id.startAppBanner2);
		typeface = Typeface.createFromAsset(getAssets(), "No Fear.ttf");
		header_text = (TextView) findViewById(R.id.textView_appName);
	    header_text.setTypeface(typeface);
	    
        start = (Button) findViewById(R.id.button_start);
        start.setTypeface(typeface);
        
        gallery = (Button) findViewById(R.id.button_gallery);
        gallery.setTypeface(typeface);
        
        share = (Button) findViewById(R.id.button_share);
        share.setTypeface(typeface);
        
        // All three buttons share this activity as listener; onClick tells them apart by id.
        start.setOnClickListener(this);
        gallery.setOnClickListener(this);
        share.setOnClickListener(this);
	}
	
	public void shareapp(){
    	try {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
			String  sAux  = "\nHave you tried this cool Ghost Camera application? Get it for FREE!\n\n";
					sAux  += "https://play.google.com/store/apps/details?id=com.alrarel.detectghost\n";
			i.putExtra(Intent.EXTRA_TEXT, sAux);
			// The chooser lets the user pick the receiving app. Any exception from building or
			// starting the intent is caught and dropped, so a failed share shows nothing.
			startActivity(Intent.createChooser(i,"complete action using"));
			} catch(Exception e) {
				e.toString();
			}
    }
    @Override
    public void onBackPressed() {
    	// super.onBackPressed is never called, so back does not close this screen by itself;
    	// leaving goes through the dialog.
    	backButtonHandler();
        startAppAd.onBackPressed();
        startAppAd.showAd();
        startAppAd.loadAd();
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_start:
			Intent intent=new Intent(this, CameraActivity.class);
			startActivity(intent);
			// The ad is loaded after the camera screen is started and is shown only once it
			// arrives; a failed load is ignored.
			startAppAd.loadAd(new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {
                    startAppAd.showAd();
                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                }
            });
			break;
		case R.id.button_gallery:
			Intent galleryIntent=new Intent(this, LoadGalleryActivity.class);
			startActivity(galleryIntent);
			break;
		case R.id.button_share:
			shareapp();
			break;
		}
	}
	
	public void backButtonHandler()
    {
	    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	    alertDialog.setTitle(getResources().getString(R.string.Exit_Prompt));
	    
 	    alertDialog.setPositiveButton("YES",new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog,int which) {	
	        	// System.exit ends the whole process, not only this activity.
	        	System.exit(0);
	        }
	    });

	    alertDialog.setNegativeButton("NO",new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {	
	            // NO only dismisses the dialog, and the home screen stays open.
	            dialog.cancel();
	        }
	    });

	    alertDialog.show();
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
		}

	@Override
	protected void onPause() {
		super.onPause();
		startAppAd.onPause();
		}

}
