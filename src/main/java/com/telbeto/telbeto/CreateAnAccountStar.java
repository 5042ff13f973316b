/*
 * Runs a sign-up screen that collects name, email, username, phone and an optional profile
 * picture, then registers the user as "star" with a web service. Taps arrive in onClick: submit
 * validates the fields in order, checks the network and hands a URL-encoded query plus the picture
 * path to RegisterResponse, whose callbacks close the progress HUD and show either an alert or the
 * success popup. The picture flows from a gallery pick or a camera capture through
 * onActivityResult to PhotoEffectScreen, and its returned path becomes imagePath, the preview
 * bitmap and Constant.imageupload. The agreement and privacy links copy bundled PDFs into app
 * storage and open a viewer, and the back routes return to LoginScreen.
 */
package com.telbeto.telbeto;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telbeto.camera.AlbumStorageDirFactory;
import com.telbeto.camera.BaseAlbumDirFactory;
import com.telbeto.camera.FroyoAlbumDirFactory;
import com.telbeto.effect.PhotoEffectScreen;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views; onCreate registers it on back, home, submit,
 * picture icon, agreement and policy, and onClick dispatches by view id.
 */
public class CreateAnAccountStar extends Activity implements OnClickListener {

	private TextView btnSumbit, headerText, txtBytext, txtAgreement,
			txtPolicy;
	private EditText editUserName, editFirstName, editLastName, editEmail,
			editPhone;
	private ImageButton btnBack;
	private LinearLayout btnlBack;
	public ConnectivityManager connectivityManager;
	/**
	 * Used both to test connectivity through connectivityManager and to show the offline dialog.
	 */
	Connection connection;
	/**
	 * Given to the choose-option popup as its outside-touchable flag; nothing in this class
	 * assigns it, so it stays false.
	 */
	public boolean click = false;
	/**
	 * Screen position of the picture icon, set in onWindowFocusChanged; it is null until the
	 * window first gains focus, and icon taps are ignored until then.
	 */
	private Point p;
	private ImageView imgstarProfile, imagPicProfile;
	Bitmap chooseImageBitmap;
	SharedPreferences regpreferences;
	/**
	 * Value stored under "regId" in default preferences, sent as device_token; it is the empty
	 * string when nothing was stored.
	 */
	String regId;
	private static final String PNG_FILE_PREFIX = "IMG_";
	private static final String PNG_FILE_SUFFIX = ".png";
	/**
	 * Chosen in onCreate by SDK level; getAlbumDir calls through it, so it must be set before any
	 * camera file is created.
	 */
	private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
	/**
	 * Static, so it is shared by every instance; set from the gallery path, the camera path or
	 * getOutputMediaFile.
	 */
	public static Uri mImageCaptureUri;
	/**
	 * Path of the file the camera writes into; set by setUpPhotoFile, and set to null after
	 * handleBigCameraPhoto passes it on or when file creation fails.
	 */
	String mCurrentPhotoPath;
	public final static int REQUEST_CODE_GALLERY = 0x1;
	public final static int REQUEST_CODE_TAKE_PICTURE = 0x2;
	public final static int REQUEST_CODE_CROP_IMAGE = 0x3;
	public static final int MEDIA_TYPE_IMAGE = 1;
	/**
	 * Filled from the edit texts on each submit; createAnAccountTask then overwrites them with
	 * URL-encoded forms, which is why submit reads the views again each time.
	 */
	String firstname, lastname, username, phone, email, imagename,
			imagePath, usertype;
	private static final int REQUEST_CODE_EFFECTIMAGE = 8;
	/**
	 * True while a server-result alert or the success popup is showing; onBackPressed ignores the
	 * back key while it is set, and the popup buttons clear it.
	 */
	public boolean isALert = false;

	private String getAlbumName() {
		return getString(R.string.album_name);
	}

	/**
	 * Returns the album folder from the factory when external storage is mounted, creating it if
	 * needed; returns null when storage is not mounted or the folder cannot be made, and
	 * createTempFile then uses the system temp directory.
	 */
	private File getAlbumDir() {
		File storageDir = null;

		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {

			storageDir = mAlbumStorageDirFactory.getAlbumStorageDir(
					getAlbumName());

			if (storageDir != null) {
				// mkdirs returns false both on failure and when the folder already exists, so
				// exists decides which case it was.
				if (!storageDir.mkdirs()) {
					if (!storageDir.exists()) {
						Log.d("CameraSample", "failed to create directory");
						return null;
					}
				}
			}

		} else {
			Log.v(getString(R.string.app_name),
					"External storage is not mounted READ/WRITE.");
		}

		return storageDir;
	}

	private File createImageFile() throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		// createTempFile adds a unique number between this prefix and the suffix, giving a name
		// such as IMG_<stamp>_123456.png, so two shots taken in the same second do not collide.
		String imageFileName = PNG_FILE_PREFIX + timeStamp + "_";
		File albumF = getAlbumDir();
		File imageF = File.createTempFile(imageFileName, PNG_FILE_SUFFIX,
				albumF);
		return imageF;
	}

	/**
	 * Records the new file's path in mCurrentPhotoPath, which handleBigCameraPhoto reads once the
	 * camera returns.
	 */
	private File setUpPhotoFile() throws IOException {
		File f = createImageFile();
		mCurrentPhotoPath = f.getAbsolutePath();
		return f;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// requestWindowFeature has to come before setContentView, or the title feature can no
		// longer be changed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_account_star);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		connection = new Connection();
		regpreferences = PreferenceManager
				.getDefaultSharedPreferences(CreateAnAccountStar.this);
		// An empty string here is sent as an empty device_token.
		regId = regpreferences.getString("regId", "").toString();

		imgstarProfile = (ImageView) findViewById(R.id.imgstar_createaccount_profilepic);
		imagPicProfile = (ImageView) findViewById(R.id.imgstar_createaccount_profilepicicon);
		editFirstName = (EditText) findViewById(R.id.star_createaccount_first_name);
		editLastName = (EditText) findViewById(R.id.star_createaccount_last_name);
		editEmail = (EditText) findViewById(R.id.star_createaccount_email);
		editUserName = (EditText) findViewById(R.id.star_createaccount_username);
		editPhone = (EditText) findViewById(R.id.star_createaccount_phone);
		headerText = (TextView) findViewById(R.id.header_text);
		btnSumbit = (TextView) findViewById(R.id.star_createanaccount_submit);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnlBack = (LinearLayout) findViewById(R.id.btn_home_linear);
		txtBytext = (TextView) findViewById(R.id.txtbyloggin);
		txtAgreement = (TextView) findViewById(R.id.txtUserAggrement);
		txtPolicy = (TextView) findViewById(R.id.txtprivacy);
		headerText.setText("CREATE ACCOUNT");

		// Froyo and later use the factory for the newer public picture folder API; older versions
		// use the base factory.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
		} else {
			mAlbumStorageDirFactory = new BaseAlbumDirFactory();
		}

		btnBack.setOnClickListener(this);
		btnlBack.setOnClickListener(this);
		btnSumbit.setOnClickListener(this);
		imagPicProfile.setOnClickListener(this);
		txtAgreement.setOnClickListener(this);
		txtPolicy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtUserAggrement:
			CopyReadAssets();
			break;
		case R.id.txtprivacy:
			CopyReadAssetsPrivecy();
			break;
		case R.id.imgstar_createaccount_profilepicicon:
			// p is still null if the window has not gained focus yet, so such an early tap does
			// nothing.
			if (p != null) {
				showChooseOptionPopup(CreateAnAccountStar.this, p);
			}
			break;
		case R.id.star_createanaccount_submit: {
			firstname = editFirstName.getText().toString();
			lastname = editLastName.getText().toString();
			email = editEmail.getText().toString();
			username = editUserName.getText().toString();
			phone = editPhone.getText().toString();

			// The checks run in form order and stop at the first failure, so only one alert shows
			// at a time; the phone number is never checked and may be empty.
			if (!isValidEmpty(firstname)) {
				AlertPopup(CreateAnAccountStar.this, "Enter your First name");
				break;
			}
			if (!isValidEmpty(lastname)) {
				AlertPopup(CreateAnAccountStar.this, "Enter your Last Name");
				break;
			}
			if (!isValidEmpty(email)) {
				AlertPopup(CreateAnAccountStar.this, "Enter your Email-id");
				break;
			}
			// Runs only after the emptiness check, so an empty email always gets the "Enter your
			// Email-id" message.
			if (!isValidEmail(email)) {
				AlertPopup(CreateAnAccountStar.this, "Enter valid Email Address");
				break;
			}
			if (!isValidEmpty(username)) {
				AlertPopup(CreateAnAccountStar.this, "Enter your Username");
				break;
			}
			// The request is started only when a network is reported; otherwise the helper shows
			// its dialog and nothing is sent.
			if (connection.isNetworkAvailable(connectivityManager)) {
				createAnAccountTask();
			} else {
				connection.showDialog(CreateAnAccountStar.this,
						"Internet connection not available");
			}
		}
			break;
		// Both back controls return to LoginScreen as "Fan"; CLEAR_TOP removes activities above an
		// existing LoginScreen, and finish closes this screen.
		case R.id.btn_back:
			isALert = false;
			Intent i = new Intent(CreateAnAccountStar.this, LoginScreen.class);
			i.putExtra("UserType", "Fan");
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // To remove previous
														// stack
			startActivity(i);
			finish();
			break;
		case R.id.btn_home_linear: {
			isALert = false;
			Intent in = new Intent(CreateAnAccountStar.this, LoginScreen.class);
			in.putExtra("UserType", "Fan");
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // To remove previous
															// stack
			startActivity(in);
			finish();
		}
			break;

		}

	}

	/**
	 * Builds a query URL of webservice_url/method.php from the encoded form fields and hands it to
	 * RegisterResponse with the picture path; the progress HUD stays up until one of the two
	 * callbacks dismisses it.
	 */
	private void createAnAccountTask() {

		final ProgressHUD mProgressHUD = ProgressHUD.showRequest(this,
				"Please wait..", true,true);
		// Only the file name goes into the query, so a path such as /sdcard/HAS/IMG_x.png gives
		// IMG_x.png; the full path is passed to RegisterResponse separately.
		if (imagePath != null) {
			imagename = imagePath.substring(imagePath.lastIndexOf("/") + 1);
		}

		usertype = "star";
		// Registration of this user type sends no banner, so the banner name and path are empty.
		String bannerName = "";
		String bannerpath = "";

		String method = getString(R.string.method_register_new);
		String webUrl = getString(R.string.webservice_url) + "/" + method
				+ ".php";
		String devicetype = "Android";
		String notification_status = "1";

		// Encode UTF 8
		try {
			method = URLEncoder.encode(method, "UTF-8");
			firstname = URLEncoder.encode(firstname, "UTF-8");
			lastname = URLEncoder.encode(lastname, "UTF-8");
			usertype = URLEncoder.encode(usertype, "UTF-8");
			username = URLEncoder.encode(username, "UTF-8");
			if (phone != null) {
				phone = URLEncoder.encode(phone, "UTF-8");
			}
			devicetype = URLEncoder.encode(devicetype, "UTF-8");
			email = URLEncoder.encode(email, "UTF-8");
			// With no picture, imagename becomes the empty string, so the query still ends with an
			// empty fileName.
			if (imagename != null) {
				imagename = URLEncoder.encode(imagename, "UTF-8");
			} else {
				imagename = "";
			}
			notification_status = URLEncoder.encode(notification_status,
					"UTF-8");

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String url = webUrl + "?method=" + method + "&user_type=" + usertype
				+ "&first_name=" + firstname + "&last_name=" + lastname
				+ "&email=" + email + "&username=" + username + "&phone_no="
				+ phone + "&device_token=" + regId + "&device_type="
				+ devicetype + "&notification_status=" + notification_status
				+ "&fileName=" + imagename;
		RegisterResponse.getRegisterResult(getApplicationContext(),
				CreateAnAccountStar.this, url, null, imagename, bannerName,
				usertype, imagePath, bannerpath,
				new RegisterResponse.GetRegisterResponse() {

					@Override
					public void OnResultFail(Boolean result, String message) {
						mProgressHUD.dismiss();
						// Only timeout and parsing failures show an alert; "Null value" and any
						// other message just close the HUD.
						if (message.equals("Timeout Exception")) {
							AlertPopup(CreateAnAccountStar.this,
									"Connection TimeOut! Please check your internet connection.");
						} else if (message.equals("Null value")) {
						} else if (message.equals("Parsing Exception")) {
							AlertPopup(CreateAnAccountStar.this,
									"Parsing error! Please try again after some time!");
						}

					}

					@Override
					public void OnResult(Boolean result, JSONArray json) {
						// Each entry overwrites the flag and message, so with several entries the
						// last one decides; an empty array leaves responseSuccess false and the
						// default message is shown.
						boolean responseSuccess = false;
						int strSuccess;
						// Stays for a reply without entries or whose entry cannot be read.
						String strerrorMsg = "Parsing error! Please try again after some time!";
						try {
							for (int i = 0; i < json.length(); i++) {
								JSONObject json_data = json.getJSONObject(i);
								System.out.println("json_data : " + json_data);
								System.out.println("\n");
								// A success of 0 means failure and any other number success; a
								// missing key throws, leaving the values read before it in place.
								strSuccess = json_data.getInt("success");
								strerrorMsg = json_data
										.getString(getString(R.string.Message));

								if (strSuccess == 0) {
									responseSuccess = false;

								} else {
									responseSuccess = true;
								}
							}

						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						if (responseSuccess == false) {
							mProgressHUD.dismiss();
							// Set before the alert so the back key cannot leave the screen while
							// the server message is showing.
							isALert = true;

							if (strerrorMsg.equals("Username Already exists.")) {

								AlertPopup(CreateAnAccountStar.this,
										strerrorMsg);
							} else {

								AlertPopup(CreateAnAccountStar.this,
										strerrorMsg);
							}
						} else {
							// On success the HUD closes and the success popup takes over; its
							// button is the way back to login.
							mProgressHUD.dismiss();
							isALert = true;

							showRegisterPopup();

						}

					}
				});

	}

	/**
	 * Records the icon's screen position each time focus changes, because on-screen coordinates
	 * are known only after layout; showChooseOptionPopup places its popup relative to this point.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		int[] location = new int[2];
		imagPicProfile = (ImageView) findViewById(R.id.imgstar_createaccount_profilepicicon);
		imagPicProfile.getLocationOnScreen(location);

		// Initialize the Point with x, and y positions
		p = new Point();
		p.x = location[0];
		p.y = location[1];
	}

	/******** Copy Assets ********/
	private void CopyReadAssets() {
		// Copies agreement.pdf from assets into the app's files directory, opened world-readable
		// so a viewer app can read it, then opens it through a file uri. If the copy fails, the
		// error is only logged and the viewer is still launched.
		AssetManager assetManager = getAssets();

		File file = new File(getFilesDir(), "agreement.pdf");

		try {
			InputStream in = assetManager.open("agreement.pdf");
			OutputStream out = openFileOutput(file.getName(),
					Context.MODE_WORLD_READABLE);
			copyFile(in, out);
			in.close();
			out.flush();
			out.close();

		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		}

		// When no installed app handles application/pdf, startActivity throws and the user sees an
		// alert instead.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.parse("file://" + getFilesDir() + "/agreement.pdf"),
				"application/pdf");
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			AlertPopup(CreateAnAccountStar.this,
					"No Application Available to View PDF");

		}

	}

	/******** Copy Assets ********/
	private void CopyReadAssetsPrivecy() {
		// Same steps as the agreement link, using privecy.pdf for both the asset and the stored
		// file.
		AssetManager assetManager = getAssets();

		File file = new File(getFilesDir(), "privecy.pdf");

		try {
			InputStream in = assetManager.open("privecy.pdf");
			OutputStream out = openFileOutput(file.getName(),
					Context.MODE_WORLD_READABLE);
			copyFile(in, out);
			in.close();
			out.flush();
			out.close();

		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.parse("file://" + getFilesDir() + "/privecy.pdf"),
				"application/pdf");
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			AlertPopup(CreateAnAccountStar.this,
					"No Application Available to View PDF");

		}

	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, writing only the count read, so a last
	 * chunk of, for example, 300 bytes is not padded; closing both streams is left to the caller.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * True when the text has at least one character, so input made only of spaces counts as
	 * filled.
	 */
	private boolean isValidEmpty(String editText) {

		boolean valid = false;

		// Check that the text is not empty.
		if (editText.length() == 0) {
			valid = false;
		} else {
			valid = true;
		}

		return valid;
	}

	public static final boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	// show custom alert popup
	private void AlertPopup(final Activity context, final String msg) {
		// Shows a PopupWindow sized to the full display with msg and one OK button, which
		// dismisses it and clears isALert.
		int popupWidth = 0;
		int popupHeight = 0;

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		popupWidth = metrics.widthPixels;

		popupHeight = metrics.heightPixels;

		// If this activity's layout has no alert_popup view, viewGroup is null and inflate returns
		// the alert layout itself.
		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.alert_popup);

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.alertpopup, viewGroup);
		TextView btnsave = (TextView) layout.findViewById(R.id.btn_popup_ok);
		TextView popupmsg = (TextView) layout.findViewById(R.id.btn_popup_msg);

		final PopupWindow popup = new PopupWindow(context);
		popup.showAtLocation(layout, Gravity.FILL, 0, 0);
		popup.setContentView(layout);

		// This local shadows the field of the same name and is always false, so touches outside
		// the alert do not close it.
		boolean click = false;
		popup.setOutsideTouchable(click);

		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);

		// some other visual settings
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);
		popupmsg.setText(msg);
		btnsave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing isALert lets the back key leave the screen again once the alert is
				// gone.
				isALert = false;
				if (msg.equals("Password Change Successfully!")) {
					popup.dismiss();
				} else {
					popup.dismiss();
				}

			}
		});
	}

	private void showChooseOptionPopup(Activity context, Point p) {

		// Shows a full-screen choice popup for gallery, camera or cancel; each choice dismisses
		// the popup after starting its action.
		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.choose_option_layout);

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.choose_option_layout,
				viewGroup);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		final PopupWindow popup = new PopupWindow(context);
		popup.showAtLocation(layout, Gravity.FILL, 0, 0);
		popup.setContentView(layout);
		popup.setOutsideTouchable(click);
		popup.setWidth(metrics.widthPixels);
		popup.setHeight(metrics.heightPixels);
		popup.setFocusable(true);

		// some other visual settings
		int OFFSET_X = 30;
		int OFFSET_Y = 30;

		popup.setBackgroundDrawable(new BitmapDrawable());
		// The second placement is 30 px right and down from the icon, so an icon at (40, 300) puts
		// the popup at (70, 330).
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X,
				p.y + OFFSET_Y);

		TextView choose_existing = (TextView) layout
				.findViewById(R.id.choose_option_existing);
		TextView choose_takephoto = (TextView) layout
				.findViewById(R.id.choose_option_takephoto);
		TextView choose_cancel = (TextView) layout
				.findViewById(R.id.choose_option_cancle);

		choose_existing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openGallery();
				popup.dismiss();
			}
		});

		choose_takephoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dispatchTakePictureIntent(REQUEST_CODE_TAKE_PICTURE);
				popup.dismiss();
			}
		});

		choose_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

	}

	/**
	 * Starts a picker over external images; the choice comes back to onActivityResult under
	 * REQUEST_CODE_GALLERY as a content uri.
	 */
	private void openGallery() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
	}

	/**
	 * For REQUEST_CODE_TAKE_PICTURE it creates the target file first and passes it as EXTRA_OUTPUT
	 * so the camera writes the full-size image there. If the file cannot be made, the camera still
	 * starts with no output and mCurrentPhotoPath is null, so handleBigCameraPhoto later does
	 * nothing.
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
				mCurrentPhotoPath = null;
			}
			break;

		default:
			break;
		} // switch
		// The action code doubles as the request code, so the result returns under the same
		// constant.
		startActivityForResult(takePictureIntent, actionCode);
	}

	/**
	 * Asks the media scanner to index the captured file so gallery apps list it; it needs
	 * mCurrentPhotoPath to be non-null, which handleBigCameraPhoto checks before calling.
	 */
	private void galleryAddPic() {
		Intent mediaScanIntent = new Intent(
				"android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		File f = new File(mCurrentPhotoPath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		this.sendBroadcast(mediaScanIntent);
	}

	private void handleBigCameraPhoto() {

		// Hands the captured file to PhotoEffectScreen, then clears the path so a later camera
		// result with no new file does nothing.
		if (mCurrentPhotoPath != null) {
			mImageCaptureUri = Uri.parse(mCurrentPhotoPath);
			galleryAddPic();
			Intent in = new Intent(CreateAnAccountStar.this,
					PhotoEffectScreen.class);
			in.putExtra("imagePath", mCurrentPhotoPath);
			startActivityForResult(in, REQUEST_CODE_EFFECTIMAGE);
			mCurrentPhotoPath = null;
		}

	}

	// Create file uri to staore Images
	private static Uri getOutputMediaFileUri(int type) {
		// Wraps getOutputMediaFile in a file uri; Uri.fromFile throws when that method returns
		// null.
		return Uri.fromFile(getOutputMediaFile(type));
	}

	// Create file to staore Images
	private static File getOutputMediaFile(int type) {
		// Builds a timestamped png path in a folder named HAS at the external storage root,
		// creating the folder first, and returns null if the folder cannot be made or the type is
		// not MEDIA_TYPE_IMAGE.
		File mediaFile = null;
		// Get the external storage directory
		File mediaStorageDir = new File(
				Environment.getExternalStorageDirectory(), "HAS");
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("HASImages", "Failed to create directory MyCameraVideo.");
				return null;
			}
		}
		// Create a media file name
		Date date = new Date();
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(date.getTime());
		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".png");
			String imagePath = mediaStorageDir.getPath() + File.separator
					+ "IMG_" + timeStamp + ".png";
			// The same path is stored as a plain uri with no scheme, the form the gallery and
			// camera branches also store.
			mImageCaptureUri = Uri.parse(imagePath);
		} else {
			return null;
		}
		return mediaFile;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case REQUEST_CODE_GALLERY:
			// The gallery branch does not check resultCode; when no data came back, nothing
			// happens.
			if (data != null) {
				Uri selectedImageUri1 = data.getData();
				String tempPath = getPath(selectedImageUri1,
						CreateAnAccountStar.this);
				// A picture whose provider gives no file path can't be edited.
				if (tempPath == null) {
					break;
				}
				mImageCaptureUri = Uri.parse(tempPath);
				
				  // The picked image goes to PhotoEffectScreen first; only its result sets the
				  // image that is uploaded.
				  Intent in = new Intent(CreateAnAccountStar.this,
				  PhotoEffectScreen.class); in.putExtra("imagePath", tempPath);
				  startActivityForResult(in, REQUEST_CODE_EFFECTIMAGE);
				 
			}
			break;
		case REQUEST_CODE_TAKE_PICTURE:
			// Only a confirmed capture moves on; a cancelled one leaves mCurrentPhotoPath in place
			// until the next capture replaces it.
			if (RESULT_OK == resultCode) {
				handleBigCameraPhoto();
			}
			break;

		case REQUEST_CODE_EFFECTIMAGE:
			// PhotoEffectScreen reports its edited file through its static mImagePath, which
			// becomes imagePath for upload. The bitmap decoded from it is shared through
			// Constant.imageupload, and a decode failure leaves it null, which clears the preview.
			if (resultCode == PhotoEffectScreen.REQUEST_CODE_EFFECTIMAGESUCCESS) {
				imagePath = PhotoEffectScreen.mImagePath;
				Uri uri = getImageUri(imagePath);
				Bitmap bitmap = null;
				try {
					bitmap = MediaStore.Images.Media.getBitmap(
							getContentResolver(), uri);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				chooseImageBitmap = bitmap;
				Constant.imageupload = chooseImageBitmap;
				imgstarProfile.setImageBitmap(chooseImageBitmap);
			}
			break;

		default:
			break;
		} // switch

	}

	/**
	 * Turns a plain file path into a file uri so getBitmap can open it through the content
	 * resolver.
	 */
	private Uri getImageUri(String path) {
		File mediaStorageDir = new File(path);
		Uri photoUri = Uri.fromFile(mediaStorageDir);
		return photoUri;
	}

	/**
	 * Queries the DATA column for the picked uri and returns the first row's file path;
	 * managedQuery ties the cursor to the activity's lifecycle, so it is not closed here. A null
	 * column value gives null, which the gallery branch checks.
	 */
	@SuppressWarnings("deprecation")
	public String getPath(Uri uri, Activity activity) {
		String[] projection = { MediaColumns.DATA };
		Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/* *************************** Reister Popup ********************* */
	public void showRegisterPopup() {

		// Shows a full-screen success popup over the decor view; its button returns to LoginScreen
		// as "Star", clears the activities above it and finishes this screen.
		int OFFSET_X = 0;
		int OFFSET_Y = 0;

		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		View popupView = layoutInflater.inflate(R.layout.star_register_popup,
				null);

		final PopupWindow popupWindow = new PopupWindow(popupView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
				OFFSET_X, OFFSET_Y);

		TextView btnDismiss = (TextView) popupView.findViewById(R.id.create_pop);
		btnDismiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isALert = false;
				Intent i = new Intent(CreateAnAccountStar.this, LoginScreen.class);
				i.putExtra("UserType", "Star");
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // To remove previous
															// stack
				startActivity(i);
				finish();
				popupWindow.dismiss();
			}
		});

		popupWindow.showAsDropDown(popupView, 50, -30);

	}

	@Override
	public void onBackPressed() {
		// The back key is ignored while isALert is set; otherwise it goes to LoginScreen as "Fan",
		// like the back button. super.onBackPressed is never called, so only the finish call here
		// closes the screen.
		if (isALert == false) {
			isALert = false;
			Intent intent = new Intent(CreateAnAccountStar.this,
					LoginScreen.class);
			intent.putExtra("UserType", "Fan");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

}
