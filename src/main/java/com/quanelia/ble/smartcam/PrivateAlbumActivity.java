/*
 * Shows the entries saved under "PrivateImage" in the database as a grid, and lets the user switch
 * into an edit mode where tapping thumbnails selects entries to delete, share or copy. Selection
 * lives in checkList_del, a list that runs in step with list_pics by position. A selected slot
 * holds a copy of the entry's id and paths; an unselected slot holds a placeholder node. Edit mode
 * is kept in the shared static Constants.MODE, which the adapter reads on every bind and click.
 * The bottom bar, the check marks and checkList_del must therefore be reset together when edit
 * mode ends. Deleting removes rows and files on the UI thread and then reloads the list, while
 * sharing and copying run in BackGroundAsync, which reads the same selection list.
 */
package com.quanelia.ble.smartcam;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import database.DatabaseHepler;

import de.alvifen.btsmart.BTSmart;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Images are loaded by the inherited imageLoader using the options built in onCreate.
 */
public class PrivateAlbumActivity extends AbsListViewBaseActivity implements View.OnClickListener {

	DisplayImageOptions options;
	ImageView img_Delete, Img_MultipleCopy;
	TextView btn_Edit;
	RelativeLayout layout_bottomBar;
	List<BTSmart> list_pics;
	ImageAdapter mAdapter;
	TextView txt_top;
	GridView grid_Pics;
	Boolean internet;
	GridView mGridView;
	ArrayList<Boolean> checkList = new ArrayList<Boolean>();
	/**
	 * After CheckListInialization its size equals list_pics.size(), so a grid position indexes
	 * both lists; getView, the click handler, deleteFile and BackGroundAsync all rely on that.
	 */
	ArrayList<BTSmart> checkList_del = new ArrayList<BTSmart>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_privatealbum);

		// List of Private Files which are Saved in Gallery
		list_pics = DatabaseHepler.getInstance(getBaseContext()).getAllPictures("PrivateImage");

		// Marking all items of the list as unselected
		CheckListInialization();

		// Image display options
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// XMLView assigns mGridView and the buttons, so it has to run before listeners are
		// registered and before the adapter is set.
		XMLView();
		RegistrListeners();
		mAdapter = new ImageAdapter();
		mGridView.setAdapter(mAdapter);
	}

	// An id of 5555 marks an unselected item
	private void CheckListInialization() {

		// Clearing first keeps the lengths equal: with 3 pictures the list ends with 3 unselected
		// nodes, whereas without the clear a second call would leave 6.
		checkList_del.clear();
		long temp = 5555;
		for (int i = 0; i < list_pics.size(); i++) {
			Log.v("ListTemp", list_pics.get(i).getImageInPrivateAlbum() + "\n" + list_pics.get(i).getVideoInPrivateAlbum());

			BTSmart node = new BTSmart();
			node.setId(temp);

			checkList_del.add(node);

		}

	}

	private void XMLView() {

		mGridView = (GridView) findViewById(R.id.grid_PrivateAlbum);
		txt_top = (TextView) findViewById(R.id.txt_topbar_CentalName);
		txt_top.setText(getResources().getString(R.string.PrivateAlbum_str_topbar));

		btn_Edit = (TextView) findViewById(R.id.btn_topbar_Edit);
		img_Delete = (ImageView) findViewById(R.id.Img_Delete);
		Img_MultipleCopy = (ImageView) findViewById(R.id.Img_MultipleCopy);
		layout_bottomBar = (RelativeLayout) findViewById(R.id.layout_bottombar);

		// Hide Bottom Bar
		layout_bottomBar.setVisibility(View.GONE);

		btn_Edit.setVisibility(View.VISIBLE);
		// MODE is static and shared, so it is reset here; otherwise the screen could open in edit
		// mode if another screen left it set to EDIT.
		Constants.MODE = Constants.NONE;

	}

	private void RegistrListeners() {
		btn_Edit.setOnClickListener(this);
		img_Delete.setOnClickListener(this);
		Img_MultipleCopy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.Img_MultipleCopy:

			if (!checkWhetheritemSelectedOrNot()) {
				Toast.makeText(getBaseContext(), getResources().getString(R.string.PrivateAlbum_Str_noItem), Toast.LENGTH_SHORT).show();
			} else {
				OpenSelectionPopUp();

			}

			break;

		case R.id.Img_Delete:

			if (!checkWhetheritemSelectedOrNot()) {
				Toast.makeText(getBaseContext(), getResources().getString(R.string.PrivateAlbum_Str_noItem), Toast.LENGTH_SHORT).show();
			} else {
				AlertDialoge();

			}

			break;

		case R.id.btn_topbar_Edit:

			// Leaving edit mode also drops every selection and redraws, so no check mark survives
			// into the next edit session.
			if (Constants.MODE == Constants.NONE) {
				Constants.MODE = Constants.EDIT;
				layout_bottomBar.setVisibility(View.VISIBLE);
				btn_Edit.setText(getResources().getString(R.string.Dialoge_Str_Done));

			} else {
				Constants.MODE = Constants.NONE;
				layout_bottomBar.setVisibility(View.GONE);
				btn_Edit.setText(getResources().getString(R.string.topbar_Edit));

				CheckListInialization();
				mAdapter.notifyDataSetChanged();

			}

			break;

		}

	}

	private void OpenSelectionPopUp() {

		// The chosen row index is passed to BackGroundAsync: 0 shares and needs a network, 1 saves
		// to the phone.
		final String[] optionarray = getResources().getStringArray(R.array.UtilitiesArrayMultipleItems);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, optionarray);

		AlertDialog.Builder builder = new AlertDialog.Builder(PrivateAlbumActivity.this);
		builder.setTitle(getResources().getString(R.string.SingleView_str_options));
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {

				try {
					internet = Utilities.getInstance(PrivateAlbumActivity.this).isNetworkAvailable();
				} catch (NullPointerException e) {
				}
				try {

					// For Share on Social Portals

					if (item == 0) {

						if (internet) {

							new BackGroundAsync().execute(0);
						} else {
							Toast.makeText(
									getBaseContext(),
									getResources().getString(R.string.no_network_connection_toast),
									Toast.LENGTH_SHORT).show();

						}
					}

					// For Saving Multiple Images to the Phone
					else if (item == 1) {

						new BackGroundAsync().execute(1);

					}
				} catch (Exception e) {
				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	private boolean checkWhetheritemSelectedOrNot() {

		for (int i = 0; i < checkList_del.size(); i++) {
			// Returns true on the first selected slot; for an empty album the loop never runs and
			// the result is false, so the "no item" toast appears.
			if (checkList_del.get(i).getId() != 5555)
				return true;
		}
		return false;
	}

	public void AlertDialoge() {

		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.Dilaoge_delete))
				.setMessage(getResources().getString(R.string.Diloge_str_delete))
				.setPositiveButton(getResources().getString(R.string.Dilaoge_OK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

							// deleteFile already reloads list_pics and rebuilds the selection; the
							// reset and notify that follow simply repeat that on the new list.
							deleteFile();
							CheckListInialization();
							mAdapter.notifyDataSetChanged();


					}
				})

				.setNegativeButton(getResources().getString(R.string.EraseData_str_Cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();

	}

	/**
	 * Reads list_pics directly rather than a copy, so reassigning list_pics shows up on the next
	 * notify or setAdapter.
	 */
	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_pics.size();
		}

		@Override
		public BTSmart getItem(int position) {
			return list_pics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {

			ImageView Img_Thumbnail;
			ImageView Img_playbutton;
			ImageView Img_checked;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Views are never recycled; each item gets a freshly inflated view
			View view = null;
			LayoutInflater inflator = getLayoutInflater();

			if (view == null) {

				final ViewHolder holder;
				holder = new ViewHolder();
				view = inflator.inflate(R.layout.griditem, parent, false);

				holder.Img_Thumbnail = (ImageView) view.findViewById(R.id.img_gridItem);
				holder.Img_playbutton = (ImageView) view.findViewById(R.id.img_gridItem_top);
				holder.Img_checked = (ImageView) view.findViewById(R.id.img_gridItem_checked);
				holder.Img_checked.setVisibility(View.GONE);

				// The position is looked up from the grid at click time instead of being captured
				// from getView's argument.
				holder.Img_Thumbnail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						holder.Img_Thumbnail.getTag();
						int pos = mGridView.getPositionForView(v);

						if (Constants.MODE == Constants.EDIT) {

							BTSmart node = new BTSmart();
							// The toggle is decided by the check mark's visibility, so the mark
							// and checkList_del must agree; getView restores the mark from
							// checkList_del.
							if (holder.Img_checked.getVisibility() == View.GONE) {

								// The id and both paths are copied into the slot, so the delete
								// and copy loops work from checkList_del alone.
								node.setId(list_pics.get(pos).getId());
								node.setImageInPrivateAlbum(list_pics.get(pos).getImageInPrivateAlbum());
								node.setVideoInPrivateAlbum(list_pics.get(pos).getVideoInPrivateAlbum());
								holder.Img_checked.setVisibility(View.VISIBLE);
								checkList_del.set(pos, node);

							} else {
								long temp = 5555;
								node.setId(temp);
								holder.Img_checked.setVisibility(View.GONE);
								checkList_del.set(pos, node);
							}

						} else {
							Log.v("TAg", "on click");
							startImagePagerActivity(pos);
						}

					}
				});

				view.setTag(holder);
			}

			final ViewHolder holder = (ViewHolder) view.getTag();
			// Shared static value set on every bind, whatever type the row is.
			Constants.IMAGE_TYPE = "Thumbnail";

			// Show the play button only for videos
			if (list_pics.get(position).getImageInPrivateAlbum().contains("Video")) {
				holder.Img_playbutton.setVisibility(View.VISIBLE);

			} else
				holder.Img_playbutton.setVisibility(View.GONE);

			File photo = getFileStreamPath(list_pics.get(position).getImageInPrivateAlbum());
			imageLoader.displayImage("file://" + photo.toString(), holder.Img_Thumbnail, options);

// In edit mode the mark is only ever turned on here; a freshly inflated view starts with it
// hidden, so unselected rows stay unmarked.
if(Constants.MODE==Constants.EDIT){
	if (checkList_del.get(position).getId()!=5555) {

		holder.Img_checked.setVisibility(View.VISIBLE);

	}

}else{

	holder.Img_checked.setVisibility(View.GONE);	
}
			
			return view;

		}

	}

	/**
	 * The grid position is handed to the pager, and this activity finishes so that returning does
	 * not land on a stale grid.
	 */
	private void startImagePagerActivity(int position) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
		startActivity(intent);
		System.gc();
		finish();
	}

	@Override
	public void onBackPressed() {

		// In edit mode Back only leaves edit mode and removes the temporary copies; a second Back
		// then closes the screen.
		if (Constants.MODE == Constants.EDIT) {
			CheckListInialization();
			Constants.MODE = Constants.NONE;
			layout_bottomBar.setVisibility(View.GONE);
			btn_Edit.setText(getResources().getString(R.string.topbar_Edit));
			mAdapter.notifyDataSetChanged();
			DeleteIfExist();
		} else {
			System.gc();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * For each selected slot this deletes the database row by id, the thumbnail under getFilesDir
	 * by its stored name, and, for video entries, the file at the stored video path.
	 */
	private void deleteFile() {

		// Overwritten for every video entry before use, so each delete uses that entry's own video
		// path.
		String VideoPath = "none";

		for (int i = 0; i < checkList_del.size(); i++) {

			long id = checkList_del.get(i).getId();
			if (id != 5555) {

				String path = checkList_del.get(i).getImageInPrivateAlbum();
				if (path.contains("Video")) {
					VideoPath = checkList_del.get(i).getVideoInPrivateAlbum();

				}
				Log.v("File", "new pos:" + checkList_del.get(i).getVideoInPrivateAlbum() + " list size:" + checkList.size());
				// The row is removed before the file checks, so it goes even when no file is found
				// on disk.
				DatabaseHepler.getInstance(getBaseContext()).deleteFileFromGallery(id);

				File dir = getFilesDir();
				File file = new File(dir, path);
				if (file.exists()) {
					Log.v("File", "File exists and path:" + path);
					boolean deleted = file.delete();
					MediaScannerConnection.scanFile(this, new String[] { path }, new String[] { "image/*" }, null);
					Log.v("File", "delete:" + deleted);

				}
				// The video goes with its row, whether or not its thumbnail file is still there
				if (path.contains("Video")) {
					File vidfile = new File(VideoPath);
					if (vidfile.exists()) {
						boolean deleted = vidfile.delete();
						MediaScannerConnection.scanFile(this, new String[] { VideoPath }, new String[] { "video/*" }, null);
						Log.v("PAth", " video delete:" + deleted);
					}

				}

			}

		}

		// List of Private Files which are Saved in Gallery
		list_pics = DatabaseHepler.getInstance(getBaseContext()).getAllPictures("PrivateImage");
		// Marking all items of the list as unselected
		CheckListInialization();
		// Setting the adapter again rebinds the grid to the freshly loaded list.
		mGridView.setAdapter(mAdapter);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Removes the files recorded in Utilities.list_paths, then empties that list so the same paths
	 * are not tried again.
	 */
	private void DeleteIfExist() {

		for (int i = 0; i < Utilities.list_paths.size(); i++) {
			File f = new File(Utilities.list_paths.get(i));
			if (f.exists()) {
				f.delete();
			}
		}
		Utilities.list_paths.clear();

	}

	/**
	 * The integer argument selects the action: 0 copies and then shares, 1 only copies; it is kept
	 * in count for onPostExecute.
	 */
	public class BackGroundAsync extends AsyncTask<Integer, Integer, Void> {

		int count = -1;
		ProgressDialog mDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mDialog = new ProgressDialog(PrivateAlbumActivity.this);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setMessage(getResources().getString(R.string.Dialoge_Please_Wait));
			mDialog.show();

		}

		@Override
		protected Void doInBackground(Integer... params) {
			try {
				count = params[0];
				// Earlier copies are removed before a new batch is made.
				DeleteIfExist();
				for (int i = 0; i < checkList_del.size(); i++) {

					if (checkList_del.get(i).getId() != 5555) {
						String path = checkList_del.get(i).getImageInPrivateAlbum();

						// Thumbnails become absolute private-storage paths; video entries switch
						// to their stored video path, so the video itself is copied rather than
						// its thumbnail.
						path = getFileStreamPath(path).toString();

						if (path.contains("Video")) {
							path = checkList_del.get(i).getVideoInPrivateAlbum();
						}
						// Waits one second per selected item, so three selections take at least
						// three seconds.
						Thread.sleep(1000);
						if (count == 0)
							Utilities.CopyfileToSDCard(path, true);
						else
							Utilities.CopyfileToSDCard(path, false);

					}

				}

				// Sharing runs once after all copies are made, not once per file.
				if (count == 0) {
					Utilities.share(PrivateAlbumActivity.this, "No path", false, true);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			// Only the save action confirms with a toast; the progress dialog is dismissed in
			// either case.
			if (count == 1) {
				Toast.makeText(getBaseContext(),
						getResources().getString(R.string.Dialoge_File_Copied), Toast.LENGTH_SHORT).show();
			}
			mDialog.dismiss();

		}
	}
}
