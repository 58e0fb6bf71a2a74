/*
 * Shows the private album's pictures and videos, loaded from the database under "PrivateImage", in
 * a swipeable pager that opens at the item index passed in the intent. The page listener keeps the
 * static position, sharePath, videoShareBmppath and isVideo on the shown item, and the delete,
 * share and video-play handlers read them. Share lists options whose index goes to CopyAsync,
 * which copies sharePath and then shares, sets as contact photo or prints the copy at
 * Utilities.FilePath. Delete removes the item from the list, the database and storage, then
 * rebuilds the adapter. Request code 1000 removes the temporary copy 15 seconds after the
 * shared-to activity returns.
 */
package com.quanelia.ble.smartcam;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import database.DatabaseHepler;

import de.alvifen.btsmart.BTSmart;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.util.List;

import org.brickred.socialauth.android.SocialAuthAdapter;

/**
 * this Activity is used to view a slide show of pictures.
 * */
public class ImagePagerActivity extends BaseActivity  implements View.OnClickListener{

	/**
	 * Key for the shown page in the saved bundle; onCreate prefers it over the intent extra, so a
	 * recreated screen keeps the page the user swiped to.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";

	TextView txt_topbar;

	ImagePagerAdapter mAdapter;

	/**
	 * Index into list_pics of the shown item; stays -1 until onCreate sets it, then page selection
	 * and scrolling rewrite it.
	 */
	public static int position = -1;

	/**
	 * Absolute path of the shown item's file, the video file for videos and the photo in the files
	 * dir otherwise; "none" until a page is selected.
	 */
	static String sharePath="none";
	ImageViewTouch imageView;
	ImageView img_Video;
	ImageView Img_playicon;

	public static int currentPage=0;
	ViewPager pager;
	static List<BTSmart> list_pics;
	/**
	 * Option labels for the share pop-up; only the chosen index, not its text, decides the action
	 * in CopyAsync.
	 */
	public static String[] share;
	ImageView Img_Sharing,Img_topbar_Camera, Image_delete;


	SocialAuthAdapter shareadapter;

	DisplayImageOptions options;

	ProgressDialog mDialog;
	boolean isVideo=false;

	boolean isPageScrolled = false;

	/**
	 * For a video item, the thumbnail name stored as its image; deleteFile removes that file from
	 * the files dir.
	 */
	String videoShareBmppath ="none";
	Bitmap shareBitmap=null;
	/**
	 * Result of the last network check; only the first share option needs it.
	 */
	boolean internet=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);

		// Views must be found before RegisterListener attaches click handlers to them.
		XmlViews();
		RegisterListener();



		Bundle bundle = getIntent().getExtras();
		
		/**
		 * @param value of bundle can't be null
		 * */
		assert bundle != null;
		
		/**
		 * 
		 * @param bundle Contains the position of selected item from 
		 * Private album gallery or Private Album list
		 * */
		int pagerPosition = bundle.getInt("com.nostra13.example.universalimageloader.IMAGE_POSITION", 0);
		


		// A saved page from a recreated activity wins over the position the caller passed.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState. getInt(STATE_POSITION);
		}
		
		/**
		 * return the images inside the Private album
		 * */
		list_pics = DatabaseHepler.getInstance(getBaseContext()).getAllPictures("PrivateImage");

		position = pagerPosition;

		// RGB_565 uses 2 bytes a pixel instead of 4, halving bitmap memory; EXIF parameters make
		// rotated photos show upright; each image fades in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.resetViewBeforeLoading(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();

		// The adapter holds this same list object, so removals in deleteFile show in its count.
		mAdapter = new ImagePagerAdapter(list_pics);
		pager.setAdapter(mAdapter);
		// The pager calls no listener for the starting page; the listener is run for it below, so
		// sharePath is the shown item's.
		pager.setCurrentItem(position);
		// Keeps one page built on each side of the shown one, so at most three pages exist at
		// once.
		pager.setOffscreenPageLimit(1);
		
		/**
		 * This Listener listen to the page change
		 * */
		PageListener pageListener = new PageListener();
		pager.setOnPageChangeListener(pageListener);
		pageListener.onPageSelected(position);

	}



	/**
	 * This method initialized all the Xml view
	 * */
	private void XmlViews() {

		Img_topbar_Camera= (ImageView)findViewById(R.id.Img_Camera);
		// The camera button is hidden by default in the shared top bar, so it is shown here.
		Img_topbar_Camera.setVisibility(View.VISIBLE);

		Img_Sharing = (ImageView)findViewById(R.id.Img_Share);
		Image_delete = (ImageView)findViewById(R.id.Img_SingleView_Delete);

	
		/**
		 * @param visibility Set the visibility of Share and Delete button
		 * */
		Img_Sharing.setVisibility(View.VISIBLE);

		Image_delete.setVisibility(View.VISIBLE);

		pager = (ViewPager) findViewById(R.id.pager);

		txt_topbar = (TextView)findViewById(R.id.txt_topbar_CentalName);
		txt_topbar.setText(getResources().getString(R.string.PrivateAlbum_str_topbar));



		/**
		 * @param mDialog Custom Dialog used to display the loading screen
		 * */
		mDialog  = new ProgressDialog(this);
		// Must be called before the dialog is shown, or the window feature cannot be set.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		mDialog.setMessage(getResources().getString(R.string.Dialoge_Please_Wait));


	}

	/**
	 * Register the click listeners of the top bar buttons
	 **/
	private void RegisterListener() {
		Img_Sharing.setOnClickListener(this);

		Image_delete.setOnClickListener(this);

		Img_topbar_Camera.setOnClickListener(this);
	}

	
	/**
	 * This Method override the button click
	 * */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.Img_SingleView_Delete:
			AlertDialoge();
			break;

		case R.id.Img_Share:
			// Videos get UtilitiesArray and photos UtilitiesArrayPrint; the order of each array
			// must match the index checks in the pop-up handler.
			if(sharePath.contains("Video")){
				share = getResources().getStringArray(R.array.UtilitiesArray);
			}
			else{
				share = getResources().getStringArray(R.array.UtilitiesArrayPrint);
			}
			OpenSelectionPopUp();
			break;


		case R.id.Img_Camera:
			Intent intent = new Intent(ImagePagerActivity.this,MainActivity.class);
			// Reorder-to-front brings an existing MainActivity forward instead of stacking a new
			// one, and this screen is finished.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}



	/**
	 * Alert dialogue:- Method create a alert dialogue when delete button is pressed
	 * */
	public void AlertDialoge(){

		new AlertDialog.Builder(ImagePagerActivity.this)
		.setTitle(getResources().getString(R.string.Dilaoge_delete))
		.setMessage(getResources().getString(R.string.Diloge_str_delete))
		.setPositiveButton(getResources().getString(R.string.Dilaoge_OK), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Deletes only when position indexes an item; with an empty list nothing is done.
				if(position < list_pics.size())
					deleteFile();
			}
		})
		.setNegativeButton(getResources().getString(R.string.EraseData_str_Cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		})
		.show();

	}


	/**
	 * Method call:- When Delete 
	 * @param sharePath  Delete the file in that Absolute Path
	 * */
	private void deleteFile() {

		// Any failure is logged and dropped, so a bad item leaves the screen open.
		try {

			// The shown item's paths, taken before the pager is reset and selects another page
			String path = sharePath, thumb = videoShareBmppath;
			int pos = position;
			// An index one past the end steps back to the last item, e.g. size 3 and pos 3 gives
			// 2.
			if(pos == list_pics.size()){
				pos = pos-1;
			}
			/**
			 * Get Id of current item being displayed
			 * */
			long id = list_pics.get(pos).getId();

			/**
			 * Remove the image from the list of images
			 * */
			list_pics.remove(pos);
			pager.removeViewAt(0);

			// The database row goes by the id read before the list entry was removed.
			DatabaseHepler.getInstance(getBaseContext()).deleteFileFromGallery(id);

			// A new adapter over the shortened list makes the pager rebuild its pages;
			// setCurrentItem then shows the item that moved into the deleted slot, or the last
			// one, e.g. deleting index 3 of 4 asks for 3 and the pager clamps it to 2.
			mAdapter = new ImagePagerAdapter(list_pics);
			pager.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			pager.setCurrentItem(pos);


			// Thumbnail names are relative and resolved against the app's private files dir.
			File dir = getFilesDir();
			// path is absolute: the photo's file, or the video's. For a video its thumbnail, named
			// in the files dir, is removed as well.
			File file = new File(path);

			// The thumbnail is only tried when the main file was found.
			if(file.exists()){
				Log.v("File",position+"File exists and path:"+sharePath);
				boolean deleted = file.delete();
				if(deleted){
					Log.v("File","File deleted");
				}
				// A "Video" in the path marks a video item, which also owns a thumbnail.
				if(path.contains("Video")){
					Log.v("File","File exists and path:"+videoShareBmppath);
					File vidfile = new File(dir, thumb);
					if(vidfile.exists()){
						deleted = vidfile.delete();
					}
					if(deleted){
						Log.v("File","video File deleted");
					}
				}

			}
			// Staying on page 0 calls no listener, so it is run for the page now shown
			if(list_pics.size() > 0) new PageListener().onPageSelected(pager.getCurrentItem());

		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Read back in onCreate as STATE_POSITION.
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

	/**
	 * Adapter for View pager when scroll is changed
	 * */
	private class ImagePagerAdapter extends PagerAdapter {

		/**
		 * Same list object as list_pics, not a copy.
		 */
		private List<BTSmart> images;
		private LayoutInflater inflater;


		ImagePagerAdapter(List<BTSmart> list) {

			images = list;
			inflater = getLayoutInflater();

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Page objects are the views themselves, so the view is removed directly.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {

			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated without attaching; it is added to the container at the end of this method.
			View imageLayout = inflater.inflate(R.layout.image_detail_fragment, view, false);
			assert imageLayout != null;
			// These activity fields are overwritten by each page built, so they refer to the
			// newest page, which with offscreen pages may not be the shown one.
			imageView = (ImageViewTouch)imageLayout.findViewById(R.id.imageView_zoomer);

			// Scales down only images larger than the view; smaller ones keep their size.
			imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);

			img_Video = (ImageView)imageLayout.findViewById(R.id.imageView_video);
			Img_playicon=(ImageView)imageLayout.findViewById(R.id.imageView_playicon);

			if (imageView == null) {
				Log.d("Changed", "null image view");
			}

			// Single and double taps are only logged; zooming is handled by the view itself.
			imageView.setSingleTapListener(
					new ImageViewTouch.OnImageViewTouchSingleTapListener() {

						@Override
						public void onSingleTapConfirmed() {
							Log.d("Changed", "onSingleTapConfirmed");
						}
					}
					);

			imageView.setDoubleTapListener(
					new ImageViewTouch.OnImageViewTouchDoubleTapListener() {

						@Override
						public void onDoubleTap() {
							Log.d("Changed", "onDoubleTap");
						}
					}
					);

			imageView.setOnDrawableChangedListener( 
					new ImageViewTouchBase.OnDrawableChangeListener() {

						@Override
						public void onDrawableChanged(Drawable drawable) {
							Log.i("Changed", "onBitmapChanged: " + drawable);

							if(drawable == null)
							{
								Log.i("Changed", "onBitmapChanged:  drawable is null");
								imageView.setImageDrawable(drawable);
							}

							else{

								Log.i("Changed", "onBitmapChanged:  drawable is not null");
							}
						}
					}
					);

			// Plays the shown item's video, read through the static position, in any app that
			// takes ACTION_VIEW with a video MIME type.
			img_Video.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					String path = list_pics.get(ImagePagerActivity.position).getVideoInPrivateAlbum();

					Log.v("Position", "In click"+path);

					File file = new File(path);

					Intent intent = new Intent(android.content.Intent.ACTION_VIEW);        
					intent.setDataAndType(Uri.fromFile(file),"video/*");
					startActivity(intent);             


				}

			});




			// Each page has its own spinner, captured by this page's loading listener.
			final ProgressBar spinner = (ProgressBar)imageLayout.findViewById(R.id.loading);

			Log.v("Position",position+"");

			// The spinner shows when loading starts and hides on completion or failure.
			SimpleImageLoadingListener imageloadinglistener = new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}



				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					String message = null;
					// The default branch leaves message null.
					switch (failReason.getType()) {
					case IO_ERROR:
						message = "Input/Output error";
						break;
					case DECODING_ERROR:
						message = "Image can't be decoded";
						break;
					case NETWORK_DENIED:
						message = "Downloads are denied";
						break;
					case OUT_OF_MEMORY:
						message = "Out Of Memory error";
						break;
					case UNKNOWN:
						message = "Unknown error";
						break;
					default:
						break;
					}

					Log.v("Message",message);
					// On a failed load, tries once more into this page's view with no listener, so a
					// second failure does not loop back here.
					if(list_pics.get(position).getImageInPrivateAlbum().contains("Video")){

						// Both branches load the same files-dir path as the first attempt.
						File photo = getFileStreamPath(list_pics.get(position).getImageInPrivateAlbum());
						imageLoader.displayImage("file://" + photo.toString(), (ImageView) view, options);

					}
					else{

						File photo = getFileStreamPath(list_pics.get(position).getImageInPrivateAlbum());					
						imageLoader.displayImage("file://" + photo.toString(), (ImageView) view, options);


					}
					spinner.setVisibility(View.GONE);

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
			};

			
			/**
			 * Load the requested url as bitmap
			 * */
			if(list_pics.get(position).getImageInPrivateAlbum().contains("Video")){
				// A "Video" in the stored image name marks a video: its thumbnail goes into
				// img_Video with the play icon, and the zoom view is hidden.
				Log.v("Path","Path contain video");
				File photo = getFileStreamPath(list_pics.get(position).getImageInPrivateAlbum());
				imageView.setVisibility(View.GONE);
				img_Video.setVisibility(View.VISIBLE);
				Img_playicon.setVisibility(View.VISIBLE);
				imageLoader.displayImage("file://" + photo.toString(), img_Video, options,imageloadinglistener);

			}
			else{
				File photo = getFileStreamPath(list_pics.get(position).getImageInPrivateAlbum());
				Log.v("Path","Photo:"+ImagePagerActivity.position+" path:"+photo.toString());

				imageView.setVisibility(View.VISIBLE);
				img_Video.setVisibility(View.GONE);
				Img_playicon.setVisibility(View.GONE);
				imageLoader.displayImage("file://" + photo.toString(), imageView, options,imageloadinglistener);
				Log.v("Path","Path:"+sharePath);

			}


			// Added at index 0 of the container and returned as this page's key object.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Matches because instantiateItem returns the page view itself.
			return view.equals(object);
		}

		/**
		 * No adapter state is kept; pages are rebuilt from list_pics.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	
	
	
	
	/**
	 * This method opens a pop-up with options for sharing
	 * */
	private void OpenSelectionPopUp(){

		Log.v("Popup", "In pop up");

		// Platform layout for one line of text per list row.
		int layout = android.R.layout.select_dialog_item;

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				layout, share);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.SingleView_str_options));
		builder.setAdapter(adapter,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int item) {
				
				/**
				 * Check for network connection if user click to share 
				 * Photo to social sites
				 * */
				try{
					// A NullPointerException keeps the previous value, false on first use.
					internet = Utilities.getInstance(ImagePagerActivity.this).isNetworkAvailable();

				}
				catch(NullPointerException npe){
				}
				try {
					// Only sharing checks the network; options 1 and 3 go straight to CopyAsync,
					// and option 2 reaches no action branch there, so only the copy runs.
					if(item == 0){
						if (internet) {
							new CopyAsync().execute(0);
						} else {
							Toast.makeText(
									getBaseContext(),
									getResources()
											.getString(
													R.string.no_network_connection_toast),
									Toast.LENGTH_SHORT).show();
						}
					 }
						else if (item == 1){
							new CopyAsync().execute(1);
						}
					else if (item == 2){
							new CopyAsync().execute(2);
						}
					else if (item == 3){
							new CopyAsync().execute(3);
						}
				} 
				catch (Exception e) {
				}}

		});

		builder.create().show();
	}

	

	
	/***
	 * This method is used to assign the selected image to a particular person 
	 * in the contact
	 * @param sharePath2 Absolute path of the file to be assigned
	 * **/
	private void AssigntoContact(String sharePath2) {

		Intent contact = new Intent(Intent.ACTION_ATTACH_DATA);
		MimeTypeMap map = MimeTypeMap.getSingleton();
		// Takes the text after the last '.', e.g. "IMG_1.jpg" gives "jpg" and "image/jpeg"; with
		// no '.' the whole path is used and the type may be null.
		String ext = sharePath2.substring(sharePath2.lastIndexOf('.') + 1);
		String type = map.getMimeTypeFromExtension(ext);

		Uri uri = Uri.fromFile(new File(sharePath2));

		contact.setDataAndType(uri, type);
		// The MIME type is also passed as an extra for receivers that read it from there.
		contact.putExtra("mimeType", type);

		// Lets the chosen app read the file behind the URI.
		contact.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(contact, getResources()
				.getString(R.string.SingleView_str_SetAs)));

	}
 
	
	/**
	 * Listener created when page is scrolled
	 * */
	private class PageListener extends
	ViewPager.SimpleOnPageChangeListener {
		
		/***
		 * Checks when any page is selected in view pager
		 * */
		public void onPageSelected(int position) {
			Log.i("Position", "page selected " + position);

			// The static index and the share paths are rewritten together, so delete and share
			// always act on the same item.
			ImagePagerActivity.position = position;
			isPageScrolled = true;

			// Videos keep an absolute video path plus the thumbnail name; photos resolve their
			// name in the files dir.
			if(list_pics.get(position).getImageInPrivateAlbum().contains("Video")){



				sharePath = list_pics.get(ImagePagerActivity.position).getVideoInPrivateAlbum();

				videoShareBmppath = list_pics.get(ImagePagerActivity.position).getImageInPrivateAlbum();

				isVideo = true;

			}
			else{
				sharePath = getFileStreamPath(list_pics.get(ImagePagerActivity.position).getImageInPrivateAlbum()).toString();

				isVideo = false;
			}
		};

		/**
		 * Checks when any page is scrolled
		 * */
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// The position given is the leftmost visible page, so while dragging from 2 to 3 the
			// share paths stay on 2 until the page settles, but dragging back from 3 to 2 moves
			// them to 2 at once.
			super.onPageScrolled(position, positionOffset,
					positionOffsetPixels);

			ImagePagerActivity.position = position;

			if(list_pics.get(position).getImageInPrivateAlbum().contains("Video")){

				sharePath = list_pics.get(ImagePagerActivity.position).getVideoInPrivateAlbum();

				videoShareBmppath = list_pics.get(ImagePagerActivity.position).getImageInPrivateAlbum();

				isVideo = true;

			}
			else{

				sharePath = getFileStreamPath(list_pics.get(ImagePagerActivity.position).getImageInPrivateAlbum()).toString();
				isVideo = false;
			}
		}

	}

	/**
	 * Create and execute an async task when copying to temp directory
	 * is needed
	 * **/
	public class CopyAsync extends AsyncTask<Integer, Integer, Void> {

		/**
		 * Separate from the activity's dialog, so each task shows and dismisses its own.
		 */
		ProgressDialog mDialog;
		int count=-1;
		/**
		 * Written on the worker thread and read in onPostExecute, which runs after doInBackground
		 * has returned.
		 */
		boolean failed=false;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the background work starts.
			mDialog  = new ProgressDialog(ImagePagerActivity.this);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setMessage(getResources().getString(R.string.Dialoge_Please_Wait));
			mDialog.show();

		}



		@Override
		protected Void doInBackground(Integer... params) {
			try {



				this.count= params[0];

				// Copies the shown item; each action below reads Utilities.FilePath after this
				// call.
				Utilities.CopyfileToSDCard(sharePath,false);

				Log.v("Path", "In async share "+sharePath);
				Log.v("Path", "In async"+Utilities.FilePath);

				if(params[0] == 0){
					Log.v("TempPath","In share");

					// Starts other activities from the background thread; any error is caught and
					// told in a toast when the task ends.
					Utilities.share(ImagePagerActivity.this,Utilities.FilePath,isVideo,false);

				}
				else if(params[0] == 1){
					// Opens the contact chooser for the copy.
					AssigntoContact(Utilities.FilePath);
				}
				
				
				else if(params[0] == 3){
					// The copy's file URI goes to IntentPrint, created with this activity as its
					// Context.
					File f=new File(Utilities.FilePath);
	       			final Uri imageUri = Uri.fromFile(f);
				      IntentPrint.getInstance(ImagePagerActivity.this).printImage(imageUri);

				}

			}
			catch (Exception e) {
				failed = true;
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread; the dialog closes whether or not the action worked.
			mDialog.dismiss();
			if(failed)
				Toast.makeText(getBaseContext(), "The action could not be completed", Toast.LENGTH_SHORT).show();
		}




	}

	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1000 is handled; other results do nothing.
		switch(requestCode){
		case 1000:

			// Final so the delayed runnable can capture it.
			final File f = new File(Utilities.FilePath);

			if( f.exists() )  {

				Log.v("Delete", "file Deleted");

				// Remove the temporary copy after 15 seconds
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

						// Checked again, since the file may already be gone when the delay ends.
						if(f.exists()){   
							boolean b = f.delete();
							if(b){
								Log.v("Delete", "file Deleted");	
							} 
						}
					}
				}, 15000); 

			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, the album screen is opened and this one is finished.
		super.onBackPressed();
		Intent intent = new Intent(ImagePagerActivity.this,PrivateAlbumActivity.class);
		startActivity(intent);
		finish();
	}




}
