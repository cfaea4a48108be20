/*
 * Shows a grid of JPEG images found on external storage and opens a full-screen screen for a
 * tapped one. load_image_files walks a folder tree and appends to name_list and name_path_list.
 * ImageAdapter reads name_path_list for its count and for each cell, so the list must be filled
 * before the adapter is set. onCreate scans the public Pictures folder, and onResume starts a
 * fresh path list, rescans a GhostGallery folder at the storage root and installs a new adapter.
 * The back button and the title text both close the screen, and the ad object is driven from the
 * lifecycle callbacks.
 */
package com.alrarel.detectghost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoadGalleryActivity extends Activity implements AdapterView.OnItemClickListener{
	GridView sdcardImages;
	File pathMyFolder; //The folder we are looking for
    List <String> name_list;
    List <String> name_path_list;
    Typeface typeface;
	Button back_button;
	TextView text_Gallery;
	Banner banner;
    SharedPreferences sharedpreference;
    SharedPreferences.Editor editor;
    public static final String PREFS_NAME = "lastImagePath";
    private StartAppAd startAppAd;
 	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// The ad object is created before the SDK init calls, and later receives the resume, pause
		// and back-press events.
		startAppAd = new StartAppAd(this);
		StartAppAd.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID",false);

	    setContentView(R.layout.activity_imagegrid);
	    banner=(Banner)findViewById(R.id.startAppBanner);
	    // createFromAsset fails if the asset is missing, so this name must match the file in
	    // assets exactly, including the space.
	    typeface = Typeface.createFromAsset(getAssets(), "No Fear.ttf");
	    name_path_list = new ArrayList <String>();
	    name_list = new ArrayList <String>();
	    sharedpreference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		editor=sharedpreference.edit();
	    
	    //Buttons
	    back_button = (Button)findViewById(R.id.button_back_gallery);
		text_Gallery = (TextView)findViewById(R.id.textView_gallery);
		text_Gallery.setTypeface(typeface);	
	 	back_button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
					finish();
			}
        });
	 	text_Gallery.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
					finish();
			}
        });
			
		//Load the images below the public pictures folder
		pathMyFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// getParentFile of this child is pathMyFolder itself, so the scan below covers the whole
		// Pictures folder and its subfolders, not only GhostGallery.
		File file = new File(pathMyFolder,"GhostGallery");
		load_image_files(file.getParentFile());
        sdcardImages=(GridView)findViewById(R.id.gridview);
        // The adapter reads name_path_list when cells are drawn, so it is set only after the scan
        // has filled the list.
        sdcardImages.setAdapter(new ImageAdapter(this));  
        sdcardImages.setOnItemClickListener(this);
	}

	private void load_image_files(File dir){
 		   Log.e("tag", dir.toString());
 		   String extention=".jpg";
 		   
 		   // listFiles returns null when dir is not a directory or cannot be read; nothing is
 		   // added in that case.
 		   File listFile[] = dir.listFiles();
 		   if (listFile == null)
 		   {
 			   return;
 		   }
 		   // The array is walked from its last index down, so files are appended in the reverse of
 		   // listFiles order, and a subfolder's images are inserted depth first at the point it is
 		   // met.
 		   for (int i = listFile.length - 1; i >= 0; i--)  
 		   {

               if (listFile[i].isDirectory())
               {
            	   	load_image_files(listFile[i]);
               } 
               else
               {
                   // The match is case-sensitive, so photo.JPG or photo.jpeg is skipped.
                   if (listFile[i].getName().endsWith(extention))
                   {
                       //Add the name images to list
                	   name_list.add(listFile[i].getName());
                	   // Each match is appended to both lists in the same step, so within one scan
                	   // an index names the same image in each.
                	   name_path_list.add(listFile[i].getAbsolutePath());
                	   Log.e("tag", "my image files are loaded");
                   }
               }

 		   }
 }
	 @Override
	 protected void onResume() {
		  super.onResume();

		  pathMyFolder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + "GhostGallery");
		  // A new list is made before the rescan, so the grid holds only files found in this
		  // folder now and nothing left from onCreate or earlier resumes.
		  name_path_list = new ArrayList <String>();
		  load_image_files(pathMyFolder);
		  // A new adapter makes the grid reread the rebuilt list.
		  sdcardImages.setAdapter(new ImageAdapter(this));  
		  sdcardImages.setOnItemClickListener(this);
          startAppAd.onResume();
		 }
    public void onBackPressed() {
    	// super.onBackPressed runs first and finishes the activity; the ad calls still follow on
    	// the same press.
    	super.onBackPressed();
        startAppAd.onBackPressed();
        startAppAd.showAd();
        startAppAd.loadAd();
    }
	@Override
	public void onPause() {
		super.onPause();
		startAppAd.onPause();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int postion, long id){
	
		Intent imageIntent = new Intent(this,FullScreenViewActivity.class);	
		// Only the tapped index is sent, not the path, so the receiving screen must find the image
		// from the index alone.
		imageIntent.putExtra("imagePosition", postion);
		startActivity(imageIntent);
	}
	   
	private class ImageAdapter extends BaseAdapter {
	    private Context context;

	    public ImageAdapter(Context localContext) {
	        context = localContext;
	    }

	    public int getCount() {
	        // One cell per entry in name_path_list; an empty list gives an empty grid.
	        return name_path_list.size();
	    }

	    public Object getItem(int position) {
	        // Returns the position itself, boxed, rather than a path.
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    public View getView(int position, View view, ViewGroup parent) {
	    	ImageView picturesView;
	        // A new ImageView is built only when no recycled view is passed; otherwise the old
	        // cell is reused and Picasso replaces its image.
	        if (view == null) {
	            picturesView = new ImageView(context);
	            picturesView.setScaleType(ImageView.ScaleType.MATRIX);
	            picturesView.setPadding(3, 3, 3, 3);
	            picturesView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
	        } 
	        else {
	        	picturesView = (ImageView) view;
	        }
	        
	        DisplayMetrics  metrics = new DisplayMetrics ();
	        getWindowManager().getDefaultDisplay().getMetrics(metrics);
	        int totalWidth = metrics.widthPixels;
	        // Each cell target is a third of the screen width; for example, a 1080 px wide screen
	        // gives 360 x 360.
	        int width = totalWidth / 3;
	        
	        // Picasso loads the image resized to a third of the screen width
	        Picasso.with(LoadGalleryActivity.this)
	        .load(new File(name_path_list.get(position)))
	        .placeholder(R.drawable.default_image)
			.resize(width, width)
			.into(picturesView);

	        return picturesView;
	    }
	}
}
