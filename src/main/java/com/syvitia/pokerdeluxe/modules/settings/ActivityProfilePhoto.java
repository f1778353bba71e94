/*
 * Lets the player set a profile picture. They either confirm one of six built-in faces shown in a
 * cover-flow gallery, or supply their own image from the album (request 1) or camera (request 2).
 * Both of those go through a crop step (request 3) that writes profile1.jpg, which is then read
 * back as a bitmap. Every path ends in onProfileConfirm, which shows a progress dialog and uploads
 * on a new thread through NetTool.uploadFile, with this activity as the listener. onComplete then
 * looks up the new photo URL, stores it on RoleMainPlayer, tells the game server and closes the
 * screen. onError sends its message through handler, which hides the dialog and shows a toast.
 */
package com.syvitia.pokerdeluxe.modules.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.syvitia.pokerdeluxe.Config;
import com.syvitia.pokerdeluxe.GameServerConnection;
import com.syvitia.pokerdeluxe.R;
import com.syvitia.pokerdeluxe.TitleActivity;
import com.syvitia.pokerdeluxe.modules.main_menu.RoleMainPlayer;
import com.syvitia.pokerdeluxe.msg.MsgUploadPortrait;
import com.syvitia.pokerdeluxe.util.BitmapUtil;
import com.syvitia.pokerdeluxe.util.NetTool;
import com.syvitia.pokerdeluxe.widget.CoverFlower;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class ActivityProfilePhoto extends TitleActivity implements NetTool.UploadFileListener{
	CoverFlower coverFlow;
	/**
	 * Maps upload error codes to text. 100003, 100004 and 100005 share one message, and 999 is the
	 * fallback used by onError.
	 */
	private HashMap<Integer, String> errorMap = new HashMap<Integer, String>();
	/**
	 * Set by startPicCut before the crop starts, and read when request 3 returns.
	 */
	Uri imageUri;
	/**
	 * Gallery positions index this array directly, so confirming position N uploads the raw bytes
	 * of entry N.
	 */
	private static Integer[] mImageIds = {
		 R.drawable.default_face_1,
		 R.drawable.default_face_2,
		 R.drawable.default_face_3,
		 R.drawable.default_face_4,
		 R.drawable.default_face_5,
		 R.drawable.default_face_6,
	 };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting_profile_photos);
		if(savedInstanceState == null){		
			//android setting title
			this.addTitleFragment(getString(R.string.setting_profile_title), false);
		}
		coverFlow = (CoverFlower) findViewById(R.id.coverflower);
		ImageAdapter coverImageAdapter = new ImageAdapter(this);
		coverFlow.setAdapter(coverImageAdapter);
		// Starts the gallery on the third of the six faces.
		coverFlow.setSelection(2, true);
		coverFlow.setAnimationDuration(1000);
		// Selection callbacks are not fired while the gallery is flinging, only when it settles.
		coverFlow.setCallbackDuringFling(false);
		initErrorMap();

	}
	private void initErrorMap(){
		errorMap.put(100001, getString(R.string.upload_err100001));
		errorMap.put(100002, getString(R.string.upload_err100002));
		errorMap.put(100003, getString(R.string.upload_err100003));
		errorMap.put(100004, getString(R.string.upload_err100003));
		errorMap.put(100005, getString(R.string.upload_err100003));
		errorMap.put(999, getString(R.string.upload_err999));
	}
	
	@Override
	public void onBackClicked(View view) {
		goHome();
	}
	/**
	 * Any exception while building or showing the chooser dialog is dropped without feedback.
	 */
	public void onUploadClick(View view)
	{
		try {
			showPicDialog();
		} catch (Exception e) {
		}
	}
	/**
	 * Request code 1. The picked image's URI is passed on to startPicCut from onActivityResult.
	 */
	private void onAlbumClicked()
	{
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 1);
	}
	/**
	 * Request code 2. The camera writes the full image to profile.jpg in external storage, and
	 * onActivityResult rebuilds that same path to find it.
	 */
	private void onTakePictureClicked()
	{
		Intent intentCarema = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intentCarema.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				Environment.getExternalStorageDirectory(), "profile.jpg")));
		startActivityForResult(intentCarema, 2);
	}
	/**
	 * The negative button opens the album and the positive button opens the camera. Each dismisses
	 * the dialog first, then turns a failure to start the activity into a toast.
	 */
	private void showPicDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				ActivityProfilePhoto.this);
		AlertDialog alertDialog = builder
				.setTitle(getString(R.string.button_upload_photo))
				.setNegativeButton(getString(R.string.button_photo_album),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								try{
									onAlbumClicked();
								}catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(ActivityProfilePhoto.this, R.string.open_album_fail, Toast.LENGTH_LONG).show();
								}



							}
						})
				.setPositiveButton(getString(R.string.button_take_a_picture),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								try{
									onTakePictureClicked();
								}catch (Exception e) {
									e.printStackTrace();
									Toast.makeText(ActivityProfilePhoto.this, R.string.take_picutre_fail, Toast.LENGTH_LONG).show();
								}
							}
						}).create();
		alertDialog.show();

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cases 1, 2 and 3 match the request codes passed by onAlbumClicked, onTakePictureClicked
		// and startPicCut.
		switch (requestCode) {
		 case 1:
              // Only checks for null data, so any pick that returns an Intent goes on to cropping.
              if(data!=null){
                     startPicCut(data.getData());
              }
			break;
		case 2:
			File temp = new File(Environment.getExternalStorageDirectory()
					+ "/profile.jpg");
			// Crops only if the camera took a picture and left profile.jpg on disk.
			if (resultCode == RESULT_OK && temp.exists()) {
				startPicCut(Uri.fromFile(temp));
			}
			break;
		case 3:
			System.out.println("ffffffffffffffffffff");
			// imageUri is set in startPicCut. The cropped image is read from that file, not from
			// the returned extras, and only when the crop was not cancelled.
			if(imageUri!=null && resultCode == RESULT_OK){
			    Bitmap bitmap;
				try {
					// Reads the crop output from the file at imageUri. If the read fails, it is
					// logged and nothing is uploaded; the progress dialog has not been shown yet.
					bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
					saveProfilePhoto(bitmap);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
	/**
	 * Takes the bitmap from the "data" extra, which return-data asks the crop activity to supply.
	 * Does nothing when the Intent has no extras.
	 */
	private void saveProfilePhoto(Intent data) {
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			Bitmap bmpPortrait = bundle.getParcelable("data");
			saveProfilePhoto(bmpPortrait);
		}
	}
	/**
	 * Converts the bitmap to bytes with BitmapUtil and starts the same upload path the built-in
	 * faces use.
	 */
	private void saveProfilePhoto(Bitmap bitmap){
			byte[] imageByte = BitmapUtil.Bitmap2Bytes(bitmap);
			onProfileConfirm(imageByte);
		
	}
	/**
	 * Asks the system crop activity for a square (aspect 1:1) image of 100 by 100 pixels, written
	 * to profile1.jpg. imageUri is assigned before starting so that case 3 can read the file. If
	 * no activity handles the crop action, a toast is shown and no result arrives.
	 */
	public void startPicCut(Uri uri) {
        Intent intentCarema = new Intent("com.android.camera.action.CROP");
        intentCarema.setDataAndType(uri, "image/*");
        intentCarema.putExtra("crop", true);
        intentCarema.putExtra("noFaceDetection", true);
        intentCarema.putExtra("aspectX", 1);
        intentCarema.putExtra("aspectY", 1);
        intentCarema.putExtra("outputX", 100);
        intentCarema.putExtra("outputY", 100);
        intentCarema.putExtra("return-data", true);
        imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/profile1.jpg"));
        intentCarema.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        try {
            startActivityForResult(intentCarema, 3);
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, R.string.crop_photo_fail, Toast.LENGTH_LONG).show();
        }
     }
	/**
	 * Runs on the worker thread started by onProfileConfirm. The Base64 text is also URL-encoded
	 * so characters such as "+", "/" and "=" survive the form post; for example, "+" becomes
	 * "%2B". Any exception here is only logged.
	 */
	private void readyUpLoad(byte[] imageByte) {
		try {
			String image = new String(Base64.encode(imageByte));
			String image1 = Uri.encode(image);
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("access_key", RoleMainPlayer.getInstance()
					.getSignedKey());
			paramMap.put("image_data", image1);
			NetTool.uploadFile(Config.getUploadProfileUrl(), paramMap,
					ActivityProfilePhoto.this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Uploads the raw resource bytes of the face under the gallery's selection, without decoding
	 * or re-encoding them.
	 */
	public void onProfileConfirmClick(View view)
	{
		int selectedItemPostion = coverFlow.getSelectedItemPosition();
		InputStream inputStream = getResources().openRawResource(mImageIds[selectedItemPostion]);
		try {
			byte[] imageByte = NetTool.readStream(inputStream);
			onProfileConfirm(imageByte);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	/**
	 * Shows the progress dialog on the UI thread, then does the network upload on a new thread,
	 * since Android forbids network calls on the main thread.
	 */
	private void onProfileConfirm(final byte[] imageByte)
	{
		showProgressDialog();
		new Thread(new Runnable() {

			@Override
			public void run() {
				readyUpLoad(imageByte);
			}
		}).start();
	
	}
	/**
	 * Does blocking network work itself and returns to the UI thread only through runOnUiThread.
	 * The order is: fetch the photo URL, store it, notify the game server, load the bitmap, then
	 * close the screen.
	 */
	@Override
	public void onComplete() {
		try {
			String pictureUrl = Config.getThirdPartyFullname(String
					.valueOf(RoleMainPlayer.getInstance().getIggId()));
			String json = NetTool.getHtml(pictureUrl, "UTF-8",
					3);
			// Expects {"result":{"0":{"m_photo":...}}}. Any missing key throws a JSONException,
			// which ends in onError(999).
			json = new JSONObject(json).getJSONObject("result")
					.getJSONObject("0").getString("m_photo");
			if (!json.startsWith("http")) {
				json = "http:" + json;
			}
			try {
				RoleMainPlayer.getInstance().setPictureUrl(json);
				
				// The server message carries the URL that was just stored on RoleMainPlayer.
				MsgUploadPortrait rsd = new MsgUploadPortrait();
				rsd.userID = RoleMainPlayer.getInstance().getUserID();
				rsd.setPicture(RoleMainPlayer.getInstance().getPictureUrl());
				GameServerConnection.getInstance().sendMessage(rsd);
				
				Bitmap bm = NetTool.getBitmap(json);
				// If the bitmap cannot be loaded, the stored vendor portrait is left unchanged.
				if (bm != null) {
					RoleMainPlayer.getInstance().setVendorPortrait(bm);
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideProgressDialog();
						Toast.makeText(ActivityProfilePhoto.this, getString(R.string.upload_success), Toast.LENGTH_LONG).show();
						finish();
					}
				});
				
			} catch (OutOfMemoryError ooe) {
				ooe.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// hides the progress dialog and tells the player
			onError(999);
		}
		
	}

	/**
	 * Can be called from any thread, because all UI work goes through handler. Unknown codes
	 * become 999; for example, 100004 shows the upload_err100003 text.
	 */
	@Override
	public void onError(int errorCode) {
		if(!errorMap.containsKey(errorCode))
		{
			errorCode = 999;
		}
		String msg = errorMap.get(errorCode);
		handler.obtainMessage(1, msg).sendToTarget();
	}
	/**
	 * An anonymous Handler created with the activity, so it runs on the main thread. It ignores
	 * msg.what and treats msg.obj as the toast text.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgressDialog();
			Toast.makeText(ActivityProfilePhoto.this, (String)msg.obj,
					Toast.LENGTH_LONG).show();
		}
	};
	/**
	 * Provides one ImageView per mImageIds entry. Item and id are both the position, which
	 * onProfileConfirmClick relies on to index mImageIds.
	 */
	public class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		int imageWidth = 0;
		private ImageView[] mImages;
		private Context mContext;
		public ImageAdapter(Context c) {
			mContext = c;
			mImages = new ImageView[mImageIds.length];
			// Read once from a dimension resource and used for both the width and height of every
			// cell.
			imageWidth = (int) getResources().getDimension(R.dimen.select_profile_image_width);
		}

		public int getCount() {
			return mImageIds.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when it is given. If decoding the image runs out of memory, the
			// view stays empty and getDrawable returns null, which the check below handles.
			ImageView i = (ImageView) (convertView == null ? new ImageView(mContext) : convertView);

			i.setLayoutParams(new Gallery.LayoutParams(imageWidth,imageWidth));
			try{
				i.setImageResource(mImageIds[position]);
			}catch (OutOfMemoryError e) {
			}
			i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			BitmapDrawable drawable = (BitmapDrawable) i.getDrawable();
			if (drawable != null) {
				drawable.setAntiAlias(true);
			}
			return i;
		}
		
		/**
		 * Returns the scale to apply to a view at a given offset
		 * 
		 * @param focused
		 *            {@code true} if the view is focused and centered on screen.
		 * @param offset
		 *            the offset from the center of the screen.
		 * @return the scale, in the range {@code [0..1]}.
		 */
		public float getScale(boolean focused, int offset) {
			// Halves the scale for each step away from the centre: offset 0 gives 1, offset ±1
			// gives 0.5 and offset ±2 gives 0.25. The focused flag is ignored.
			return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
		}
	}

	/**
	 * Clamps at the first face, so at position 0 the selection stays at 0.
	 */
	public void onLeftClicked(){
		int selectItemPosition = coverFlow.getSelectedItemPosition();
		int previous = selectItemPosition - 1;
		if(previous < 0){
			previous = 0;
		}
		coverFlow.setSelection(previous, true);
	}

	/**
	 * Clamps at the last face, so with six faces position 5 stays at 5.
	 */
	public void onRightClicked(){
		int selectItemPosition = coverFlow.getSelectedItemPosition();
		int count = coverFlow.getCount();
		int next = selectItemPosition + 1;
		if(next >= count){
			next = count - 1;
		}
		coverFlow.setSelection(next, true);
	}

	/**
	 * Overloads that take a View, so layout onClick attributes can call the clamping methods
	 * above.
	 */
	public void onLeftClicked(View view){
		onLeftClicked();
	}
	public void onRightClicked(View view){
		onRightClicked();
	}
}
