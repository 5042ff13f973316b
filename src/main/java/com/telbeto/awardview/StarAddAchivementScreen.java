/*
 * A fragment screen for adding an award: the user enters a title, a date and a description, can
 * attach a photo, and submits everything to a web service. Tapping the picture opens a popup with
 * gallery, camera and cancel options. The chosen or captured image goes to PhotoEffectScreen. On
 * success, that screen's static editBitmap is scaled to the award size, written as a JPEG to a
 * fixed file, and that file's path becomes imagePath. Saving builds a GET URL from the URL-encoded
 * fields and hands it, with the file name and path, to ReadAwardResponse. If the reply reports
 * success, static flags are set and one back-stack entry is popped. State carried between calls:
 * the picker date fields, mCurrentPhotoPath (from camera launch to camera result) and isProfilePic
 * (from the popup to the effect result).
 */
package com.telbeto.awardview;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telbeto.camera.AlbumStorageDirFactory;
import com.telbeto.camera.BaseAlbumDirFactory;
import com.telbeto.camera.FroyoAlbumDirFactory;
import com.telbeto.effect.PhotoEffectScreen;
import com.telbeto.telbeto.Connection;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.ProgressHUD;
import com.telbeto.telbeto.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarAddAchivementScreen extends Fragment implements
		OnClickListener {
	/**
	 * Request codes passed to startActivityForResult; onActivityResult matches the gallery, camera
	 * and effect-screen codes to decide the next step.
	 */
	public static final int REQUEST_CODE_GALLERY = 0x1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
	public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
	public static final int MEDIA_TYPE_IMAGE = 1;
	private final static String PNG_FILE_PREFIX = "IMG_";
	private final static String PNG_FILE_SUFFIX = ".png";
	/**
	 * Static, so it is shared by every instance; it is set to the gallery or camera image path
	 * just before the effect screen is launched.
	 */
	public static Uri mImageCaptureUri;
	public ConnectivityManager connectivityManager;
	Connection connection;
	private TextView headerText;
	private ImageView btnProfilePic;
	/**
	 * Passed to setOutsideTouchable on the choose-option popup; it stays false unless changed from
	 * outside.
	 */
	public boolean click = false;
	/**
	 * Set true when the picture button opens the popup; the effect result is shown in the image
	 * view only while this is true, and it is then cleared.
	 */
	public boolean isProfilePic = false;
	private LinearLayout layoutBack;
	private ImageButton btnBack;
	/**
	 * Last path segment of imagePath, URL-encoded before it is sent; it becomes an empty string
	 * when no image was chosen.
	 */
	private String filename;
	/**
	 * Path of the JPEG written after the effect screen succeeds; it is null until then, and
	 * AddAchievement checks it for null.
	 */
	private String imagePath;
	private FrameLayout layoutview;
	private static final int REQUEST_CODE_EFFECTIMAGE = 8;
	private EditText editTitle, editDescription;
	private TextView txtbtnSave, editYear;

	private Point p;
	/**
	 * File the camera is told to write into; it is set before the camera starts and cleared once
	 * handed to the effect screen, so a stale path is never reused.
	 */
	private String mCurrentPhotoPath;
	private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
	private ImageView image;
	private ImageView databtn;
	Bitmap chooseImageBitmap;
	/**
	 * Read from the "starid" preference and appended to the request unencoded; it is empty when
	 * the preference is absent.
	 */
	private String starID = "";
	SharedPreferences preferences;
	private String strtitle, strdescription, stryear;
	/**
	 * Target size of the award image: the full screen width by half of it, so a 1080-pixel-wide
	 * display gives 1080×540.
	 */
	private int awardwidth, awardheight;
	/**
	 * Static flag set true only after the server reports success; nothing in this class resets it.
	 */
	public static boolean isAwardAdd = false;

	// Fits the chosen image into the current size of the layout
	ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			// Decodes imagePath downsampled to the frame's current width and height, so a large
			// photo is not loaded at full resolution.
			image.setImageBitmap(resize(layoutview.getWidth(),
					layoutview.getHeight(), imagePath));
		}
	};

	private String getAlbumName() {
		return getString(R.string.album_name);
	}

	/**
	 * getAlbumDir returns null when external storage is not mounted or the directory cannot be
	 * made. mkdirs also returns false for a directory that already exists, so the exists check
	 * separates that case from a real failure.
	 */
	private File getAlbumDir() {
		File storageDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {

			storageDir = mAlbumStorageDirFactory.getAlbumStorageDir(getAlbumName());

			if (storageDir != null) {
				if (!storageDir.mkdirs()) {
					if (!storageDir.exists()) {
						Log.d("CameraSample", "failed to create directory");
						return null;
					}
				}
			}
		} else {
			Log.v(getString(com.edmodo.cropper.R.string.app_name),
					"External storage is not mounted READ/WRITE.");
		}
		return storageDir;
	}

	
	/**
	 * The name takes the form IMG_yyyyMMdd_HHmmss_, then random digits from createTempFile, then
	 * .png. If albumF is null, createTempFile falls back to the system temp directory.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = PNG_FILE_PREFIX + timeStamp + "_";
		File albumF = getAlbumDir();
		File imageF = File.createTempFile(imageFileName, PNG_FILE_SUFFIX,
				albumF);
		return imageF;
	}

	private File setUpPhotoFile() throws IOException {
		File f = createImageFile();
		mCurrentPhotoPath = f.getAbsolutePath();

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.star_addachivement_screen,
				container, false);

		// Pan mode moves the window up for the keyboard instead of resizing it, which keeps the
		// fixed-height image intact.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		preferences = getActivity().getSharedPreferences("HASPrefs",
				Context.MODE_PRIVATE);
		starID = preferences.getString("starid", "").toString();

		connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		connection = new Connection();

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		awardwidth = width;
		awardheight = width / 2;

		headerText = (TextView) view.findViewById(R.id.header_text);
		layoutview = (FrameLayout) view.findViewById(R.id.layout_view);
		image = (ImageView) view.findViewById(R.id.editachivement_pic_view);
		editTitle = (EditText) view.findViewById(R.id.edit_title_addachivement);
		editYear = (TextView) view.findViewById(R.id.edit_year_achivement);
		editDescription = (EditText) view
				.findViewById(R.id.edit_description_echivement);
		txtbtnSave = (TextView) view
				.findViewById(R.id.editachivement_savechanges);
		btnBack = (ImageButton) view.findViewById(R.id.btn_back);
		layoutBack = (LinearLayout) view.findViewById(R.id.btn_home_linear);
		btnBack.setVisibility(View.VISIBLE);

		btnProfilePic = (ImageView) view.findViewById(R.id.editachivement_pic);
		databtn = (ImageView) view.findViewById(R.id.img_addyear);

		// The image view's height is pinned to awardheight so it has the same 2:1 shape as the
		// bitmap scaled later.
		image.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, awardheight));
		// Seeds the date picker with today; setdate later replaces these values with the user's
		// last choice.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		headerText.setText("EDIT ACHIEVEMENT");

		// The factory supplies the public pictures directory used by getAlbumDir; the Froyo
		// variant is used from API 8 on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
		} else {
			mAlbumStorageDirFactory = new BaseAlbumDirFactory();
		}

		// The year text and the calendar icon open the same picker and write to the same field.
		editYear.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setdate(editYear);
			}
		});

		databtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setdate(editYear);
			}
		});

		btnProfilePic.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		layoutBack.setOnClickListener(this);
		txtbtnSave.setOnClickListener(this);

		return view;
	}

	private int year, month, day;

	/**
	 * Opens a DatePickerDialog starting from year, month and day, and stores the pick back into
	 * those fields so the next opening starts there. Months are 0-based, so month index 2 and day
	 * 5 produce text starting "3/5/", followed by the year.
	 */
	public void setdate(final TextView ed) {

		DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int selectedYear,
					int selectedMonth, int selectedDay) {

				year = selectedYear;
				month = selectedMonth;
				day = selectedDay;

				ed.setText(new StringBuilder().append(month + 1).append("/")
						.append(day).append("/").append(year));

			}
		};

		new DatePickerDialog(getActivity(), pickerListener, year, month, day)
				.show();

	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Back and home behave alike: each pops one fragment if the back stack has any.
		case R.id.btn_back:
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			}
			break;

		case R.id.btn_home_linear:
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			}
			break;

		case R.id.editachivement_pic:

			// Screen coordinates of the picture's top-left corner; the popup is placed 30 pixels
			// to the right of and below this point.
			int[] profilelocation = new int[2];
			btnProfilePic.getLocationOnScreen(profilelocation);

			p = new Point();
			p.x = profilelocation[0];
			p.y = profilelocation[1];

			isProfilePic = true;
			if (p != null) {

				showChooseOptionPopup(this.getActivity(), p);

			}

			break;

		case R.id.editachivement_savechanges:

			// The raw field text is copied into the string fields here; AddAchievement reads and
			// then replaces these with encoded values.
			strtitle = editTitle.getText().toString();
			stryear = editYear.getText().toString();
			strdescription = editDescription.getText().toString();

			if (connection.isNetworkAvailable(connectivityManager)) {

				AddAchievement();

			} else {
				connection.showDialog(getActivity(),
						"Internet connection not available");

			}
			break;

		}
	}
	
	/**
	 * AddAchievement shows a progress HUD first; every callback path below dismisses it. The URL
	 * has the form
	 * webservice_url/method.php?method=…&star_id=…&award_name=…&fileName=…&description=…&award_date=…,
	 * with each value URL-encoded except star_id.
	 */
	private void AddAchievement() {

		final ProgressHUD mProgressHUD = ProgressHUD.showRequest(
				getActivity(), "Please wait..", true, true);

		String method = (getString(R.string.method_addaward));

		String url = new StringBuilder().append(
				getString(R.string.webservice_url)).append("/").append(method)
				.append(".php").toString();

		// For a path ending in /awardcropimage.jpg this yields "awardcropimage.jpg", which is the
		// only name onActivityResult ever writes.
		if (imagePath != null) {
			filename = imagePath.substring(imagePath.lastIndexOf("/") + 1);
		}

		try {
			// URLEncoder uses form encoding, so a title of "Best Actor" becomes "Best+Actor" in
			// the query.
			method = URLEncoder.encode(method, "UTF-8");
			strtitle = URLEncoder.encode(strtitle, "UTF-8");
			if(filename!=null){
			   filename = URLEncoder.encode(filename, "UTF-8");
			}else{
				filename="";
			}
			strdescription = URLEncoder.encode(strdescription, "UTF-8");
			stryear = URLEncoder.encode(stryear, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		url = new StringBuilder().append(url).append("?method=").append(method)
				.append("&star_id=").append(starID).append("&award_name=")
				.append(strtitle)
				.append("&fileName=").append(filename)
				.append("&description=").append(strdescription)
				.append("&award_date=").append(stryear).toString();

		// ReadAwardResponse receives the finished URL together with the image name and path, and
		// reports back through exactly one of the two callbacks below.
		ReadAwardResponse.getAddAwardResponseResult(getActivity(), url,filename, imagePath,
				new ReadAwardResponse.GetAddAwardResponse() {

					@Override
					public void OnResultFail(Boolean result, String failureMessage) {

						// The HUD is dismissed before the isAdded check so it closes even if the
						// fragment has been detached in the meantime.
						mProgressHUD.dismiss();
						if (!isAdded()) {
							return;
						}
						// Failure messages are matched by exact text. "Null value" and any
						// unrecognised message close the HUD without showing an alert.
						if (failureMessage.equals("Timeout Exception")) {
							String message = "Connection TimeOut! Please check your internet connection.";
							AlertPopup(getActivity(), message);
						} else if (failureMessage.equals("Null value")) {

						} else if (failureMessage.equals("Parsing Exception")) {
							String message = "Parsing error! Please try again after some time!";
							AlertPopup(getActivity(), message);
						}
					}

					@Override
					public void OnResult(Boolean result, JSONArray jsonRealArray) {

						if (!isAdded()) {
							mProgressHUD.dismiss();
							return;
						}
						boolean isResponseTrue = false;
						JSONObject json_data = null;
						try {

							// Only the last object decides the outcome: [{success:1},{success:0}]
							// gives false. An empty array, or a JSONException on the first object,
							// also leaves it false, which shows "Achievement not added".
							for (int i = 0; i < jsonRealArray.length(); i++) {

								json_data = jsonRealArray.getJSONObject(i);
								System.out.println("json_data : " + json_data);
								System.out.println("\n");
								if (json_data.getInt("success") == 0) {
									isResponseTrue = false;
								} else {
									isResponseTrue = true;
								}
							}

						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if (isResponseTrue) {
							mProgressHUD.dismiss();
							// Static flags recording that data changed; they are set before
							// popping back to the previous screen.
							Constant.isMoreChange = true;
							isAwardAdd = true;
							FragmentManager manager = getActivity()
									.getSupportFragmentManager();
							if (manager != null) {
								manager.getBackStackEntryCount();
							}
							if (getFragmentManager()
									.getBackStackEntryCount() > 0) {
								getFragmentManager().popBackStack();
							}
						} else {
							mProgressHUD.dismiss();
							String message = "Achievement not added";
							AlertPopup(getActivity(), message);
						}
					}
				});
	}

	/**
	 * The choice layout is inflated into the activity's choose_option_layout group, if that group
	 * exists. The popup is sized to the full display, and focusable so it receives the taps.
	 */
	private void showChooseOptionPopup(Activity context, Point p) {
		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.choose_option_layout);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = layoutInflater.inflate(R.layout.choose_option_layout,
				viewGroup);

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		final PopupWindow popup = new PopupWindow(context);
		popup.showAtLocation(layout, Gravity.FILL, 0, 0);
		popup.setContentView(layout);
		popup.setOutsideTouchable(click);
		popup.setWidth(metrics.widthPixels);
		popup.setHeight(metrics.heightPixels);
		popup.setFocusable(true);

		int OFFSET_X = 30;
		int OFFSET_Y = 30;

		// Giving PopupWindow a background drawable is what lets it close on the back key or an
		// outside touch; an empty BitmapDrawable adds no visible background.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y
				+ OFFSET_Y);

		TextView choose_existing, choose_takephoto, choose_cancel;

		choose_existing = (TextView) layout
				.findViewById(R.id.choose_option_existing);
		choose_takephoto = (TextView) layout
				.findViewById(R.id.choose_option_takephoto);
		choose_cancel = (TextView) layout
				.findViewById(R.id.choose_option_cancle);

		// Each option starts its action and then dismisses the popup; cancel only dismisses it.
		choose_existing.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				openGallery();
				popup.dismiss();
			}

		});

		choose_takephoto.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dispatchTakePictureIntent(REQUEST_CODE_TAKE_PICTURE);
				popup.dismiss();
			}

		});
		choose_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				popup.dismiss();
			}

		});

	}

	/**
	 * Picks from external MediaStore images; the result returns as REQUEST_CODE_GALLERY, carrying
	 * a content URI in getData.
	 */
	private void openGallery() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
	}

	/**
	 * For the camera code, this creates the target file and passes it as EXTRA_OUTPUT so the
	 * camera writes the full-size photo there. If creating the file throws, the path is nulled and
	 * the camera still starts, and handleBigCameraPhoto then does nothing.
	 */
	private void dispatchTakePictureIntent(int actionCode) {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		switch (actionCode) {
		case REQUEST_CODE_TAKE_PICTURE:
			File f = null;

			try {
				f = setUpPhotoFile();
				mCurrentPhotoPath = f.getAbsolutePath();
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(f));
			} catch (IOException e) {
				e.printStackTrace();
				f = null;
				mCurrentPhotoPath = null;
			}
			break;

		default:
			break;
		}

		startActivityForResult(takePictureIntent, actionCode);
	}

	/**
	 * Broadcasts a media-scanner request for the captured file so it appears in the device
	 * gallery.
	 */
	private void galleryAddPic() {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(mCurrentPhotoPath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		this.getActivity().sendBroadcast(mediaScanIntent);
	}

	/**
	 * Runs only when the camera returns RESULT_OK. It registers the photo, forwards its path to
	 * the effect screen, then clears the path so a repeated result cannot send the same file
	 * twice.
	 */
	private void handleBigCameraPhoto() {

		if (mCurrentPhotoPath != null) {
			mImageCaptureUri = Uri.parse(mCurrentPhotoPath);

			galleryAddPic();

			Intent in = new Intent(getActivity(), PhotoEffectScreen.class);
			in.putExtra("imagePath", mCurrentPhotoPath);
			startActivityForResult(in, REQUEST_CODE_EFFECTIMAGE);
			mCurrentPhotoPath = null;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_CODE_GALLERY:

			// data is null when the user leaves the picker without choosing anything.
			if (data != null) {
				Uri selectedImageUri = data.getData();

				String tempPath = getPath(selectedImageUri,
						getActivity());
				// A picker that keeps its images elsewhere gives no file path.
				if (tempPath == null) {
					break;
				}

				mImageCaptureUri = Uri.parse(tempPath);
				Intent in = new Intent(getActivity(),
						PhotoEffectScreen.class);
				in.putExtra("imagePath", tempPath);
				startActivityForResult(in, REQUEST_CODE_EFFECTIMAGE);
			}
			break;
		case REQUEST_CODE_TAKE_PICTURE:
			if (Activity.RESULT_OK == resultCode) {

				handleBigCameraPhoto();
			}
			break;

		case REQUEST_CODE_EFFECTIMAGE:
			// PhotoEffectScreen signals success with its own result code and leaves the edited
			// image in its static editBitmap, which is read directly here.
			if (resultCode == PhotoEffectScreen.REQUEST_CODE_EFFECTIMAGESUCCESS) {
				// The image is stretched, not cropped, to the award size: a 2000×1500 source
				// scaled to 1080×540 uses ratios 0.54 and 0.36.
				chooseImageBitmap = scaleBitmap(
						PhotoEffectScreen.editBitmap,
						awardwidth, awardheight);

				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// JPEG at quality 80; the file name is fixed, so each new image overwrites the
				// previous one.
				chooseImageBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
				String fileName = "awardcropimage.jpg";
				File mediaStorageDir = new File(
						Environment.getExternalStorageDirectory(),
						"TelbeTo/CropImages/");

				File f = new File(mediaStorageDir, fileName);
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// write the bytes in file
				FileOutputStream fo = null;
				try {
					fo = new FileOutputStream(f);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				try {
					fo.write(bytes.toByteArray());
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					fo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Converting to a file URI and back gives the same absolute path, which is stored
				// as imagePath for upload.
				Uri mimageuri = getImageUri(mediaStorageDir
						+ File.separator + fileName);

				imagePath = mimageuri.getPath();

				Constant.imageupload = chooseImageBitmap;

				// The bitmap is shown only when this result follows the picture popup; the view is
				// re-pinned to the award height.
				if (isProfilePic) {
					isProfilePic = false;
					image.setImageBitmap(chooseImageBitmap);
					image.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, awardheight));

				}
			}
			break;

		default:
			break;
		}
	}

	private Uri getImageUri(String path) {
		return Uri.fromFile(new File(path));
	}

	/**
	 * scaleBitmap draws the source through a scale matrix onto a new ARGB_8888 canvas of exactly
	 * the requested size, so the aspect ratio is not kept. FILTER_BITMAP_FLAG smooths the result.
	 * A source with zero width or height would make the ratios infinite.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight)
	   {
	      Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);

	      float ratioX = newWidth / (float) bitmap.getWidth();
	      float ratioY = newHeight / (float) bitmap.getHeight();

	      Matrix scaleMatrix = new Matrix();
	      scaleMatrix.setScale(ratioX, ratioY, 0.0f, 0.0f);

	      Canvas canvas = new Canvas(scaledBitmap);
	      canvas.setMatrix(scaleMatrix);
	      canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

	      return scaledBitmap;
	   }

	
	

	/**
	 * getPath reads the DATA column of the first row for the content URI. managedQuery ties the
	 * cursor to the activity's lifecycle, so it is not closed here.
	 */
	public String getPath(Uri uri, Activity activity) {
		String[] projection = { MediaStore.MediaColumns.DATA };
		@SuppressWarnings("deprecation")
		Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * resize decodes twice. The first pass reads only the dimensions; the second decodes using the
	 * larger rounded-up ratio as inSampleSize. For 4000×3000 into 1080×540 the ratios are 4 and 6,
	 * so 6 is chosen. BitmapFactory rounds that down to 4, giving 1000×750.
	 */
	private Bitmap resize(int pictureWidth, int pictureHeight, String fileName) {

		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		bmpFactoryOptions.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeFile(fileName, bmpFactoryOptions);

		int heightRatio = (int) Math
				.ceil(bmpFactoryOptions.outHeight / (float) pictureHeight);
		int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth
				/ (float) pictureWidth);

		if (heightRatio > 1 || widthRatio > 1) {
			if (heightRatio > widthRatio) {
				bmpFactoryOptions.inSampleSize = heightRatio;
			} else {
				bmpFactoryOptions.inSampleSize = widthRatio;
			}
		}
		bmpFactoryOptions.inJustDecodeBounds = false;
		bmp = BitmapFactory.decodeFile(fileName, bmpFactoryOptions);
		return bmp;
	}

	@SuppressWarnings("deprecation")
	private void AlertPopup(Activity context, final String msg) {
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int popupWidth = metrics.widthPixels;
		int popupHeight = metrics.heightPixels;

		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.alert_popup);

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = layoutInflater.inflate(R.layout.alertpopup, viewGroup);

		TextView btnsave = (TextView) layout.findViewById(R.id.btn_popup_ok);
		TextView popupmsg = (TextView) layout.findViewById(R.id.btn_popup_msg);
		final PopupWindow popup = new PopupWindow(context);
		popup.showAtLocation(layout, Gravity.FILL, 0, 0);
		popup.setContentView(layout);
		boolean click = false;
		popup.setOutsideTouchable(click);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);
		int OFFSET_X = 0;
		int OFFSET_Y = 0;
		// Clear the default translucent background
		popup.setBackgroundDrawable(new BitmapDrawable());
		 popup.showAtLocation(layout, Gravity.NO_GRAVITY, OFFSET_X, OFFSET_Y);
		popupmsg.setText(msg);

		btnsave.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (msg.equals("Password Change Successfully!")) {
					popup.dismiss();
				}
				else {
					popup.dismiss();
				}
			}
		});

	}

}
