/*
 * Shows the saved camera photo with a ghost drawable on top, chosen at random from ten and placed
 * at one of three margin sets with partial transparency. Once layout has run, a posted task draws
 * the whole relative layout into camNGhostBitmap and saves it as a timestamped JPEG in the
 * GhostGallery folder. The gallery button opens LoadGalleryActivity. The retake button shows an ad
 * and finishes, which returns to the camera screen. The share button writes a copy of
 * camNGhostBitmap under DCIM and offers it to other apps, so it depends on the posted task having
 * already run.
 */
package com.alrarel.detectghost;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class CapturedImageActivity extends Activity implements View.OnClickListener {
	TextView header_text;
	ImageButton gallery, share;
	ImageView cameraImage, ghostImage;
	Typeface typeface;
	Button retake;
	RelativeLayout ghostRelative;
	FrameLayout layoutGhost;
	/**
	 * The photo-plus-ghost composite drawn from the layout; Share and saveImage both read it.
	 */
	Bitmap camNGhostBitmap;
	Banner banner;
	private StartAppAd startAppAd;

	/**
	 * Inclusive bounds for the ghost placement choice in initViews.
	 */
	int max = 3; /* max number ghost place */
	int min = 1;
	/**
	 * Ten ghost drawables; initViews picks one with equal chance.
	 */
	int[] ghostIds = {
	R.drawable.ghost_0, R.drawable.ghost_1, R.drawable.ghost_2,
			R.drawable.ghost_3, R.drawable.ghost_4, R.drawable.ghost_5,
			R.drawable.ghost_6, R.drawable.ghost_7, R.drawable.ghost_8,
			R.drawable.ghost_9 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_captureimage);
		startAppAd = new StartAppAd(this);
		// Both the ad class and the SDK are initialised with the same account and app ids.
		StartAppAd.init(this, AppConstant.account_Id, AppConstant.app_Id);
		StartAppSDK.init(this, AppConstant.account_Id, AppConstant.app_Id,
				false);
		initViews();
	}

	public void initViews() {
		typeface = Typeface.createFromAsset(getAssets(), "No Fear.ttf");
		header_text = (TextView) findViewById(R.id.textView_appNam);
		header_text.setTypeface(typeface);
		retake = (Button) findViewById(R.id.button_retake);
		retake.setTypeface(typeface);
		share = (ImageButton) findViewById(R.id.button_share_img);
		gallery = (ImageButton) findViewById(R.id.button_gallery_CI);
		retake.setOnClickListener(this);
		gallery.setOnClickListener(this);
		share.setOnClickListener(this);
		cameraImage = (ImageView) findViewById(R.id.imageview_gallery_image);
		ghostImage = (ImageView) findViewById(R.id.imageview_ghost_image);
		ghostRelative = (RelativeLayout) findViewById(R.id.main_relative);

		// The path comes from CameraActivity's "imagePath" extra; decodeFile returns null for an
		// unreadable file, which leaves the image view empty.
		String temp_Path = getIntent().getStringExtra("imagePath");
		Bitmap bMap = BitmapFactory.decodeFile(temp_Path);
		cameraImage.setImageBitmap(bMap);
		Random generator = new Random();
		int randomImage = ghostIds[generator.nextInt(ghostIds.length)]; /* For Random Ghost Image */
		ghostImage.setImageResource(randomImage);
		RelativeLayout.LayoutParams ghostParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		Random rand = new Random();
		// (max - min) + 1 = 3, so nextInt gives 0..2 and adding min gives 1..3; the default case
		// is never reached.
		int ghostPlace = rand.nextInt((max - min) + 1) + min;
		
		/**random ghost position*/
		switch (ghostPlace) {
		case 1:
			// Margins are pixels from the left and top: here the ghost sits 350 px from the left
			// and 300 px down.
			ghostParams.setMargins(350, 300, 0, 0);
			break;
		case 2:
			ghostParams.setMargins(300, 300, 0, 0);
			break;

		case 3:
			ghostParams.setMargins(100, 300, 0, 0);
			break;
		default:
			ghostParams.setMargins(100, 300, 0, 0);
		}

		// setAlpha(int) takes 0–255, so 100 is about 39% opacity.
		ghostImage.setAlpha(100); /* partially transparent ghost */
		ghostImage.setLayoutParams(ghostParams);
		ghostImage.invalidate();
		// Posting defers the snapshot until after layout; before layout the view's width and
		// height are 0, and createBitmap rejects a zero size.
		ghostRelative.post(new Runnable() {

			@Override
			public void run() {
				camNGhostBitmap = loadBitmapFromView(ghostRelative);
				saveImage();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_gallery_CI:
			Intent igalleryLoad = new Intent(CapturedImageActivity.this,
					LoadGalleryActivity.class);
			startActivity(igalleryLoad);
			break;
		case R.id.button_retake:
			// finish returns to CameraActivity, which stayed on the back stack when it started
			// this screen.
			startAppAd.showAd();
			startAppAd.loadAd();
			finish();
			break;
		case R.id.button_share_img:
			Share();
			break;

		default:
			break;
		}

	}

	public Bitmap loadBitmapFromView(View v) { /* take View of Camera and ghost image both */
		// A bitmap the size of the view, with an alpha channel, to draw the whole layout into.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// Lays the view out at the origin with its current size before drawing, so the snapshot
		// covers its full area.
		v.layout(0, 0, v.getWidth(), v.getHeight());
		v.draw(c);
		return b;
	}

	public void Share() {
		File SDCardRoot = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM); /* Get the Default Gallery directory */
		// A folder under the public DCIM directory, apart from the GhostGallery folder that
		// saveImage writes to.
		File dir = new File(SDCardRoot, "/GhostGallery1"); // create files and
															// folder to save
															// image
		String filename;
		// The share branch runs only when the folder already exists or mkdirs created it.
		if (!dir.exists() && !dir.mkdirs()) {
			Log.d("",
					"Can't create directory to save image."); /* if the directory can't be created */
			dir.mkdir();
		} else {
			// A millisecond timestamp in the name gives each share its own file.
			String photoFile = "Picture_" + System.currentTimeMillis() + ".jpg";

			filename = dir.getPath() + File.separator + photoFile; /* create a image file */
			File imageF = new File(filename);
			try (FileOutputStream fos = new FileOutputStream(imageF)) {
				Matrix matrix = new Matrix();

				// With an identity matrix this is a plain copy of the composite.
				Bitmap b = Bitmap.createBitmap(camNGhostBitmap, 0, 0,
						camNGhostBitmap.getWidth(),
						camNGhostBitmap.getHeight(), matrix, true);
				b.compress(Bitmap.CompressFormat.JPEG, 85, fos); /* save the Bitmap File */
			} catch (Exception exception) {
				exception.printStackTrace();
				return; /* nothing to share */
			}

			// A file URI to the new JPEG, passed to the receiving app as EXTRA_STREAM.
			Uri uri = Uri.fromFile(imageF); /* parse the path to uri */

			Intent shareIntent = new Intent(); /* opens the intent of sharing image */
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri); /* uri */
			startActivity(Intent.createChooser(shareIntent, "Complete action using")); /* given to Social networking Applications */

		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startAppAd.onBackPressed();
		startAppAd.showAd();
		startAppAd.loadAd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
	}

	/**
	 * Each visit adds one JPEG, named by the current time, at quality 50 to the folder that
	 * FullScreenViewActivity lists.
	 */
	public void saveImage() { /* save image */
		System.out.println("save image method called");
		File myImage;

		File mypath = new File(Environment.getExternalStorageDirectory()
				+ "/GhostGallery/"); /* app gallery directory */
		mypath.mkdirs();
		myImage = new File(mypath, Long.toString(System.currentTimeMillis())
				+ ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(myImage);
			camNGhostBitmap.compress(
					Bitmap.CompressFormat.JPEG, 50, out); /* write as JPEG at quality 50 */
			out.flush();
			out.close();

		} catch (FileNotFoundException e) {

		} catch (IOException e) {
		}
	}

}
