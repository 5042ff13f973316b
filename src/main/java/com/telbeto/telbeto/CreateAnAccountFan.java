/*
 * Runs the fan sign-up screen: the user fills in a form, optionally prefilled from a social login,
 * picks a profile picture and submits a registration request. onCreate reads the "cat" and "Type"
 * intent extras; for a social type, one of three AsyncTasks copies profile values from static
 * fields of the login screens into this activity's fields, downloads the profile image (and a
 * cover image for Facebook) and stores bitmaps and upload names in Constant. The picture chooser
 * leads to the gallery or camera and then to PhotoEffectScreen, whose result path becomes
 * imagePath. Submit validates the form in a fixed order and builds a URL-encoded query, which
 * RegisterResponse sends; its callbacks show an alert or the success popup. The instance fields
 * are shared state between these steps, so submit sends whatever the fetch task, the chooser and
 * the form last left in them.
 */
package com.telbeto.telbeto;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.Button;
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
import com.telbeto.facebook.FacebookLoginScreen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks from its own form controls through onClick, which dispatches on the view id.
 */
public class CreateAnAccountFan extends Activity implements OnClickListener {

	/**
	 * Request codes that onActivityResult switches on: 1 for the gallery picker, 2 for the camera
	 * and, below, 8 for the effect screen.
	 */
	private static final int REQUEST_CODE_CROP_IMAGE = 3, REQUEST_CODE_TAKE_PICTURE = 2, REQUEST_CODE_GALLERY = 1;
	/**
	 * Static, so it is shared by all instances; the gallery, camera and getOutputMediaFile paths
	 * all overwrite it.
	 */
	private static Uri mImageCaptureUri;
	private Bitmap chooseImageBitmap;
	private TextView headerText,btnSumbit,txtBytext,txtAgreement,txtPolicy;
	private LinearLayout btnlBack;
	private ImageButton btnBack;
	private EditText editFirstName, editLastName, editEmail, editUserName, editPassword, editConfirmPass, editPhone,editLocation;
	private ImageView imagPicProfile, imgfanProfile;
	/**
	 * Screen position of the picture-change view, captured in onWindowFocusChanged. Both popups
	 * are offset from it, so they can only be placed once the window has had focus.
	 */
	private Point p;
	private ConnectivityManager connectivityManager;
	private static final int PROFILE_PIC_SIZE = 400;
	/**
	 * Passed to setOutsideTouchable for both popups; it stays false unless other code changes it.
	 */
	public boolean click = false;
	/**
	 * regId is the "regId" preference, sent as device_token; hasType is the intent's "Type" extra
	 * and selects the user type and the image naming in createAnAccountTask.
	 */
	private String regId, hasType;
	/**
	 * socialId holds the id from whichever social login filled the form, and it goes into the one
	 * matching id parameter.
	 */
	private String firstname, lastname, email, username, password, confirmpass, phone, socialId, googleImageUrl, facebookId, twitterId,
			googleId, bannerpath, bannerName, twitterimageurl, usertype, strlocation;
	/**
	 * imagePath comes from the effect screen. facebookImageName holds the generated image name for
	 * all three social types, not only Facebook.
	 */
	private String imagePath,imagename,facebookbannername,facebookImageName;
	private int locationObject = 0;
	/**
	 * Set just before the camera starts and cleared once the photo has been passed to the effect
	 * screen, so a later result cannot reuse it.
	 */
	private String mCurrentPhotoPath;
	private static final String PNG_FILE_PREFIX = "IMG_";
	private static final String PNG_FILE_SUFFIX = ".png";
	private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
	private static final int MEDIA_TYPE_IMAGE = 1;
	Connection connection;
	/**
	 * True while a server-result alert or the success popup is showing; onBackPressed ignores the
	 * back key while it is set.
	 */
	public boolean isAlert = false;
	private static final int REQUEST_CODE_EFFECTIMAGE = 8;
	private static final int FACEBOOK_LOGIN_REQUEST_CODE = 4;
	SharedPreferences preferences, regpreferences;

	private String getAlbumName() {
		return getString(R.string.album_name);
	}

	/**
	 * Asks the version-specific factory for the album directory. Returns null when external
	 * storage isn't mounted or the directory can't be created. mkdirs also returns false when the
	 * directory already exists, which is why exists() is checked before giving up.
	 */
	private File getAlbumDir() {
		File storageDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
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
			Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
		}
		return storageDir;
	}

	/**
	 * The file name is IMG_, a yyyyMMdd_HHmmss timestamp, an underscore, a random part added by
	 * createTempFile, and .png. If getAlbumDir returned null, createTempFile uses the default
	 * temporary directory instead.
	 */
	private File createImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = PNG_FILE_PREFIX + timeStamp + "_";
		File albumF = getAlbumDir();
		File imageF = File.createTempFile(imageFileName, PNG_FILE_SUFFIX, albumF);
		return imageF;
	}

	private File setUpPhotoFile() throws IOException {
		File f = createImageFile();
		// Keeps the path so that handleBigCameraPhoto can find the photo after the camera returns.
		mCurrentPhotoPath = f.getAbsolutePath();
		return f;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features can't be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_account_fan);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		connection = new Connection();
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		regpreferences = PreferenceManager.getDefaultSharedPreferences(this);
		imgfanProfile = (ImageView) findViewById(R.id.imgfan_createaccount_profilepic);
		imagPicProfile = (ImageView) findViewById(R.id.imgfan_createaccount_profilepic_change);
		editFirstName = (EditText) findViewById(R.id.fan_first_name);
		editLastName = (EditText) findViewById(R.id.fan_last_name);
		editEmail = (EditText) findViewById(R.id.fan_email);
		editUserName = (EditText) findViewById(R.id.fan_username);
		editPassword = (EditText) findViewById(R.id.fan_password);
		editConfirmPass = (EditText) findViewById(R.id.fan_confirm_pass);
		editPhone = (EditText) findViewById(R.id.fan_phone);
		editLocation = (EditText) findViewById(R.id.fan_location);
		headerText = (TextView) findViewById(R.id.header_text);
		btnSumbit = (TextView) findViewById(R.id.createanaccount_submit);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnlBack = (LinearLayout) findViewById(R.id.btn_home_linear);
		btnBack.setVisibility(View.VISIBLE);
		txtBytext = (TextView) findViewById(R.id.txtbyloggin);
		txtAgreement = (TextView) findViewById(R.id.txtUserAggrement);
		txtPolicy = (TextView) findViewById(R.id.txtprivacy);
		headerText.setText("CREATE ACCOUNT");
		// Falls back to an empty string, so device_token is sent empty when no registration id has
		// been stored.
		regId = regpreferences.getString("regId", "").toString();
		// With "cat" equal to "HAS", only the type is kept and the form starts empty. Any other
		// category starts the fetch task for that type, which fills the form in onPostExecute.
		if (getIntent().getStringExtra("cat") != null) {
			if ("HAS".equals(getIntent().getStringExtra("cat").toString())) {
				hasType = getIntent().getStringExtra("Type").toString();
			} else {
				hasType = getIntent().getStringExtra("Type").toString();
				if (hasType.equals("Facebook")) {
					new GetFacebookInformation().execute();
				} else if (hasType.equals("Twitter")) {
					new GetTwitterInformation().execute();
				} else if (hasType.equals("Google")) {
					new GetGoogleInformation().execute();
				}
			}
		}
		// The factory is chosen here, before any click can reach the camera option, because
		// getAlbumDir dereferences it.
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

	/**
	 * Builds the Graph picture URL for the user and decodes the stream on the calling thread, so
	 * it belongs off the main thread, as in GetFacebookInformation. The result is null when the
	 * stream can't be decoded or an IOException occurs.
	 */
	public static Bitmap getFacebookProfilePicture(String userID) {
		URL imageURL = null;
		try {
			imageURL = new URL(FacebookLoginScreen.GRAPH_URL + userID + "/picture?type=large");
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(imageURL.openConnection().getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Requests the user's cover field, and downloads an image only when "cover" is an object with
	 * a "source" URL. Any non-200 status, a missing or null cover, or any exception during the
	 * request leaves source null, and the method returns null.
	 */
	public static Bitmap getFacebookUserCoverPicture(String userID) {
		String source = null;
		Bitmap bitmap = null;
		String URL1 = FacebookLoginScreen.GRAPH_URL + userID + "?fields=cover&access_token=";
		String finalCoverPhoto = null;
		try {
			HttpClient hc = new DefaultHttpClient();
			HttpGet get = new HttpGet(URL1);
			HttpResponse rp = hc.execute(get);
			if (rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String result = EntityUtils.toString(rp.getEntity());
				JSONObject JODetails = new JSONObject(result);
				if (JODetails.has("cover")) {
					// Through getString, a JSON null reads as the text "null", so this branch
					// catches an explicit null cover.
					if (JODetails.getString("cover").equals("null")) {
						source = null;
						finalCoverPhoto = null;
					} else {
						JSONObject JOCover = JODetails.optJSONObject("cover");
						if (JOCover.has("source")) {
							// Here source works only as a found flag; the URL itself is kept in
							// finalCoverPhoto.
							source = "1";
							finalCoverPhoto = JOCover.getString("source");
						} else {
							source = null;
							finalCoverPhoto = null;
						}
					}
				} else {
					source = null;
					finalCoverPhoto = null;
				}
			}
		} catch (Exception e) {
			source = null;
		}
		if (source != null) {
		URL imageURL = null;
		if (finalCoverPhoto != null) {
					try {
						imageURL = new URL(finalCoverPhoto);
					} catch (MalformedURLException e1) {
						e1.printStackTrace();
					}
		        try {
					bitmap = BitmapFactory.decodeStream(imageURL.openConnection().getInputStream());
				} catch (IOException e) {
					e.printStackTrace();
				}
		 }else{
			 bitmap = null;
		 }
		} else {
			bitmap = null;
		}
		return bitmap;
	}
	
	/**
	 * Downloads and decodes the given image URL on the calling thread, returning null when
	 * decoding fails or an IOException occurs.
	 */
	public static Bitmap getTwitterProfilePicture(String imageurl) {
		URL imageURL = null;
		try {
			imageURL = new URL(imageurl);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(imageURL.openConnection().getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		int[] location = new int[2];
		imagPicProfile = (ImageView) findViewById(R.id.imgfan_createaccount_profilepic_change);
		imagPicProfile.getLocationOnScreen(location);
		p = new Point();
		p.x = location[0];
		p.y = location[1];
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgfan_createaccount_profilepic_change:
			// Until the first focus change p is null, and a tap does nothing instead of placing
			// the chooser.
			if (p != null) {
				showChooseOptionPopup(this, p);
			}
			break;
		case R.id.txtUserAggrement:
			CopyReadAssets();
			break;
		case R.id.txtprivacy:
			CopyReadAssetsPrivecy();
			break;
		case R.id.createanaccount_submit:
			firstname = editFirstName.getText().toString();
			lastname = editLastName.getText().toString();
			email = editEmail.getText().toString();
			username = editUserName.getText().toString();
			password = editPassword.getText().toString();
			confirmpass = editConfirmPass.getText().toString();
			phone = editPhone.getText().toString();
			strlocation = editLocation.getText().toString();
			// Checks run in this order, and only the first failure is reported. For example, with
			// both last name and email empty, the user sees "Enter your Last Name" and nothing
			// more. Phone and location are optional.
			if (!isValidEmpty(firstname)) {
				AlertPopup(this, "Enter your First Name");
			} else if (!isValidEmpty(lastname)) {
				AlertPopup(this, "Enter your Last Name");
			}  else if (!isValidEmpty(email)) {
				AlertPopup(this, "Enter your Email-Id");
			} else if (!isValidEmail(email)) {
				AlertPopup(this, "Enter valid Email Address");
			}  else if (!isValidEmpty(username)) {
				AlertPopup(this, "Enter your UserName");
			}  else if (!isValidEmpty(password)) {
				AlertPopup(this, "Enter your Password");
			} else if (!isValidEmpty(confirmpass)) {
				AlertPopup(this, "Enter your Confirm Password");
			} else if (!password.equals(confirmpass)) {
				AlertPopup(this, "Password does not match!");
			}
			else {
				// The user type mirrors hasType; any type other than the three social ones
				// registers as "has".
				if (connection.isNetworkAvailable(connectivityManager)) {
					if (hasType.equals("Facebook")) {
						usertype = "facebook";
					} else if (hasType.equals("Twitter")) {
						usertype = "twitter";
					} else if (hasType.equals("Google")) {
						usertype = "google";
					} else {
						usertype = "has";
					}
					createAnAccountTask();
				} else {
					connection.showDialog(this, "Internet connection not available");
				}
			}
			break;
		case R.id.btn_back:
			isAlert = false;
			// Both back controls return to LoginScreen as a fan. CLEAR_TOP drops any activities
			// above an existing LoginScreen instead of stacking a new one.
			Intent intent = new Intent(this, LoginScreen.class);
			intent.putExtra("UserType", "Fan");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_home_linear:
			isAlert = false;
			Intent intentlinear = new Intent(this, LoginScreen.class);
			intentlinear.putExtra("UserType", "Fan");
			intentlinear.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentlinear);
			finish();
			break;
		default:
			break;
		}
	}

	// ---------------------- Create An Account ---------------------//
	private void createAnAccountTask() {
		// The progress HUD stays up until one of the two RegisterResponse callbacks dismisses it.
		final ProgressHUD mProgressHUD = ProgressHUD.showRequest(this, "Please wait..", true, true);
		// Social types reuse the name generated by their fetch task; only Facebook also has a
		// banner. For a picked picture the name is the text after the last slash, so
		// "/x/TelbeTo/IMG_a.png" gives "IMG_a.png". With no picture, imagePath becomes "" and
		// imagename stays null.
		if (hasType.equals("Facebook")) {
			imagename = facebookImageName;
			bannerName = facebookbannername;
		} else if (hasType.equals("Twitter")) {
			imagename = facebookImageName;
		} else if (hasType.equals("Google")) {
			imagename = facebookImageName;
		} else {
			if (imagePath != null) {
				imagename = imagePath.substring(imagePath.lastIndexOf("/") + 1);
			} else {
				imagePath = "";
			}
		}

		// The method name appears twice: once as the PHP script name in the path and again as the
		// method query parameter.
		String method = getString(R.string.method_register_new);
		String webUrl = getString(R.string.webservice_url) + "/" + method + ".php";
		try {
			// Values are encoded in place, so these fields now hold query-ready text. The form
			// values are read again from the EditTexts on every submit. Optional values that are
			// null become empty strings.
			method = URLEncoder.encode(method, "UTF-8");
			firstname = URLEncoder.encode(firstname, "UTF-8");
			lastname = URLEncoder.encode(lastname, "UTF-8");
			usertype = URLEncoder.encode(usertype, "UTF-8");
			username = URLEncoder.encode(username, "UTF-8");
			email = URLEncoder.encode(email, "UTF-8");
			if (phone != null) {
				phone = URLEncoder.encode(phone, "UTF-8");
			} else {
				phone = "";
			}
			if (imagename != null) {
				imagename = URLEncoder.encode(imagename, "UTF-8");
			} else {
				imagename = "";
			}
			if (bannerName != null) {
				bannerName = URLEncoder.encode(bannerName, "UTF-8");
			} else {
				bannerName = "";
			}
			if (socialId != null) {
				socialId = URLEncoder.encode(socialId, "UTF-8");
			} else {
				socialId = "";
			}
			if (strlocation != null) {
				strlocation = URLEncoder.encode(strlocation, "UTF-8");
			} else {
				strlocation = "";
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Only the id parameter that matches the user type carries socialId; the other two are
		// sent empty. usertype is plain ASCII, so encoding leaves it unchanged for these
		// comparisons.
		String fbid = "", twitid = "", gid = "";
		if (usertype.equals("facebook")) {
			fbid = socialId;
		} else if (usertype.equals("twitter")) {
			twitid = socialId;
		} else if (usertype.equals("google")) {
			gid = socialId;
		}
		// City, country and state are always sent empty, and notification_status is always "1".
		// The password isn't part of the URL; it goes to RegisterResponse as a separate argument.
		String url = webUrl + "?method=" + method +
				"&user_type=" + usertype + "&first_name=" + firstname + "&last_name=" + lastname + "&email=" + email +
				"&username=" + username + "&phone_no=" + phone + "&device_token=" + regId + "&device_type=" + "Android" +
				"&notification_status=" + "1" + "&fileName=" + imagename + "&city_name=" + "&country_name=" + "&state_name="
				+ "&location=" + strlocation + "&facebook_id=" + fbid + "&twitter_id="+twitid+"&google_id=" + gid + "&fileCover=" + bannerName;
		// Besides the URL, RegisterResponse gets the password, the encoded image and banner names
		// and the local image paths.
		RegisterResponse.getRegisterResult(getApplicationContext(), this, url, password, imagename, bannerName, usertype, imagePath, bannerpath,
				new RegisterResponse.GetRegisterResponse() {
					@Override
					public void OnResultFail(Boolean success, String response) {
						// Failures are told apart by exact text. "Null value" and any unknown text
						// only dismiss the HUD and show no alert.
						mProgressHUD.dismiss();
						if (response.equals("Timeout Exception")) {
							AlertPopup(CreateAnAccountFan.this,"Connection TimeOut! Please check your internet connection.");
						} else if (response.equals("Null value")) {
						} else if (response.equals("Parsing Exception")) {
							AlertPopup(CreateAnAccountFan.this,"Parsing error! Please try again after some time!");
						}
					}

					@Override
					public void OnResult(Boolean success, JSONArray response) {
						boolean responseSuccess = false;
						JSONObject json_data;
						int strSuccess;
						// Stays for a reply without entries or whose entry cannot be read.
						String message = "Parsing error! Please try again after some time!";
						try {
							// When the reply has several entries, the last one decides: for
							// example, [{"success":0},{"success":1}] counts as success. If an
							// entry fails to parse, the values read before it are kept.
							for (int i = 0; i < response.length(); i++) {
								json_data = response.getJSONObject(i);
								System.out.println("json_data : " + json_data);
								System.out.println("\n");
									strSuccess = json_data.getInt("success");
									message = json_data.getString(getString(R.string.Message));
									if (strSuccess == 0) {
										responseSuccess = false;
									} else {
										responseSuccess = true;
									}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (!responseSuccess) {
							mProgressHUD.dismiss();
							isAlert = true;
							// Both branches show the server's message unchanged.
							if (message.equals("Username Already exists.")) {
								AlertPopup(CreateAnAccountFan.this,message);
							} else {
								AlertPopup(CreateAnAccountFan.this,message);
							}
						} else {
							mProgressHUD.dismiss();
							isAlert = true;
							// Static flag raised only on a successful registration, for
							// JoinNowScreen to read.
							JoinNowScreen.isFirstTimeUser = true;
							showRegisterPopup();
						}
					}
				});
	}

	/**
	 * Shows a full-screen confirmation whose button clears isAlert, returns to LoginScreen as a
	 * fan and closes this screen.
	 */
	public void showRegisterPopup() {
		final int OFFSET_Y = 0;
		final int OFFSET_X = 0;
		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.register_popup, null);
		final PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, OFFSET_X, OFFSET_Y);
		TextView btnDismiss = (TextView) popupView.findViewById(R.id.create_pop);
		btnDismiss.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				isAlert = false;
				Intent i = new Intent(CreateAnAccountFan.this,LoginScreen.class);
				i.putExtra("UserType", "Fan");
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
				popupWindow.dismiss();
			}
		});
		popupWindow.showAsDropDown(popupView, 50, -30);

	}

	/**
	 * Shows a full-screen-sized chooser placed 30 pixels right of and below p. The gallery and
	 * camera options launch their intents; every option dismisses the popup.
	 */
	private void showChooseOptionPopup(final Activity context, Point p) {
		LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.choose_option_layout);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.choose_option_layout, viewGroup);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Creating the PopupWindow
		final PopupWindow popup = new PopupWindow(context);
		// The popup is shown once here before it has content, and shown again below with its size
		// and position set.
		popup.showAtLocation(layout, Gravity.FILL, 0, 0);

		popup.setContentView(layout);
		popup.setOutsideTouchable(click);
		popup.setWidth(metrics.widthPixels);
		popup.setHeight(metrics.heightPixels);
		popup.setFocusable(true);
		final int OFFSET_X = 30;
		final int OFFSET_Y = 30;
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y + OFFSET_Y);
		// Getting the view from the popup layout file
		TextView choose_existing = (TextView) layout.findViewById(R.id.choose_option_existing);
		TextView choose_takephoto = (TextView) layout.findViewById(R.id.choose_option_takephoto);
		TextView choose_cancel = (TextView) layout.findViewById(R.id.choose_option_cancle);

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

	// ------------------------PDF Reader--------------------------------------------//
	private void CopyReadAssets() {
		AssetManager assetManager = getAssets();

		File file = new File(getFilesDir(), "agreement.pdf");
		try {
			InputStream in = assetManager.open("agreement.pdf");
			OutputStream out = openFileOutput(file.getName(), Context.MODE_WORLD_READABLE);
			copyFile(in, out);
			in.close();
			out.flush();
			out.close();

		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + getFilesDir() + "/agreement.pdf"), "application/pdf");
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			AlertPopup(this,"No Application Available to View PDF");
		}

	}

	/**
	 * Does the same as CopyReadAssets, for the privacy PDF.
	 */
	private void CopyReadAssetsPrivecy() {
		AssetManager assetManager = getAssets();

		File file = new File(getFilesDir(), "privecy.pdf");
		try {
			InputStream in = assetManager.open("privecy.pdf");
			OutputStream out = openFileOutput(file.getName(), Context.MODE_WORLD_READABLE);
			copyFile(in, out);
			in.close();
			out.flush();
			out.close();

		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + getFilesDir() + "/privecy.pdf"), "application/pdf");
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			AlertPopup(this,"No Application Available to View PDF");
		}

	}

	/**
	 * Copies in 1 KB chunks until read returns -1 at end of stream. It leaves closing the streams
	 * to the caller.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	// ---------------------- Field Is Empty Or Not -----------------------//
	private boolean isValidEmpty(String first) {
		if (first.length() == 0) {
			return false;
		} else {
			return true;
		}
	}

	// ---------------------- Email Id Is Valid Or Not -----------------------//
	public final static boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	private static Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}

	/**
	 * Creates the TelbeTo directory at the root of external storage when needed. Only
	 * MEDIA_TYPE_IMAGE yields a file; any other type, or a directory that can't be created,
	 * returns null. As a side effect it also points the static mImageCaptureUri at the new path.
	 */
	private static File getOutputMediaFile(int type) {
		File mediaFile = null;
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "TelbeTo");
		if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
			Log.d("TelbeToImages", "Failed to create directory MyCameraVideo.");
		} else {
			Date date = new Date();
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date.getTime());
			if (type == MEDIA_TYPE_IMAGE) {
				mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".png");
				String imagePath = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".png";
				mImageCaptureUri = Uri.parse(imagePath);
			}
		}
		return mediaFile;
	}

	/**
	 * Reuses the alert layout for every message and places the popup from p. The OK button clears
	 * isAlert so the back key works again; both branches just dismiss the popup.
	 */
	private void AlertPopup(final Activity context, final String msg) {
		int popupWidth = 0, popupHeight = 0;
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		popupWidth = metrics.widthPixels;
		popupHeight = metrics.heightPixels;
		LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.alert_popup);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.alertpopup, viewGroup);
		TextView btnsave = (TextView) layout.findViewById(R.id.btn_popup_ok);
		TextView popupmsg = (TextView) layout.findViewById(R.id.btn_popup_msg);
		// Creating the PopupWindow
		final PopupWindow popup = new PopupWindow(context);
		popup.showAtLocation(layout, Gravity.FILL, 0, 0);
		popup.setContentView(layout);
		popup.setOutsideTouchable(click);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);
		final int OFFSET_X = 30;
		final int OFFSET_Y = 30;
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y + OFFSET_Y);
		popupmsg.setText(msg);
		btnsave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isAlert = false;
				if (msg.equals("Password Change Successfully!")) {
					popup.dismiss();
				} else {
					popup.dismiss();
				}
			}
		});

	}

	/**
	 * Broadcasts a media scan for the new photo so that it appears in the gallery. It needs
	 * mCurrentPhotoPath, which its only caller has already checked for null.
	 */
	private void galleryAddPic() {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(mCurrentPhotoPath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		this.sendBroadcast(mediaScanIntent);
	}

	/**
	 * Hands the camera photo to the effect screen and then clears the path, so the effect result
	 * is the only way the photo comes back.
	 */
	private void handleBigCameraPhoto() {
		if (mCurrentPhotoPath != null) {
			mImageCaptureUri = Uri.parse(mCurrentPhotoPath);
			galleryAddPic();
			Intent in = new Intent(this, PhotoEffectScreen.class);
			in.putExtra("imagePath", mCurrentPhotoPath);
			startActivityForResult(in, REQUEST_CODE_EFFECTIMAGE);
			mCurrentPhotoPath = null;
		}
	}

	/**
	 * Picks from external images; the result arrives with REQUEST_CODE_GALLERY.
	 */
	private void openGallery() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
		}

	/**
	 * For the camera code, it prepares a file and passes it as EXTRA_OUTPUT so the camera writes
	 * the full-size image there. If the file can't be created, the path is cleared and the camera
	 * still starts; the result is then ignored by handleBigCameraPhoto.
	 */
	private void dispatchTakePictureIntent(int actionCode) {

		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		switch (actionCode) {
		case REQUEST_CODE_TAKE_PICTURE:
			try {
				File f = setUpPhotoFile();
				mCurrentPhotoPath = f.getAbsolutePath();
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
			} catch (IOException e) {
				e.printStackTrace();
				mCurrentPhotoPath = null;
			}
			break;
		default:
			break;
		}
		startActivityForResult(takePictureIntent, actionCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_GALLERY:
			// The gallery result code isn't checked; a cancelled pick arrives with null data and
			// is skipped here.
			if (data != null) {
				Uri selectedImageUri = null;
				Uri filePath = null;
				selectedImageUri = data.getData();
				if (selectedImageUri != null) {
					filePath = selectedImageUri;
				}
				// Turns the content URI into a file path, because the effect screen takes a path
				// rather than a URI.
				String tempPath = getPath(filePath, this);
				// A picture whose provider gives no file path can't be edited.
				if (tempPath == null) {
					break;
				}
				mImageCaptureUri = Uri.parse(tempPath);
				Intent in = new Intent(this, PhotoEffectScreen.class);
				in.putExtra("imagePath", tempPath);
				startActivityForResult(in, REQUEST_CODE_EFFECTIMAGE);
			}
			break;
		case REQUEST_CODE_TAKE_PICTURE:
			if (RESULT_OK == resultCode) {
				handleBigCameraPhoto();
			}
			break;
		case REQUEST_CODE_EFFECTIMAGE:
			// The effect screen signals success with its own result code and passes the edited
			// image through its static mImagePath field, not through the intent.
			if (resultCode == PhotoEffectScreen.REQUEST_CODE_EFFECTIMAGESUCCESS) {
				imagePath = PhotoEffectScreen.mImagePath;
				Uri uri = getImageUri(imagePath);
				Bitmap bitmap = null;
				try {
					bitmap = android.provider.MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// If loading fails, bitmap stays null; the preview is cleared and
				// Constant.imageupload is set to null.
				chooseImageBitmap = bitmap;
				Constant.imageupload = chooseImageBitmap;
				imgfanProfile.setImageBitmap(chooseImageBitmap);
			}
			break;
		}
	}

	private Uri getImageUri(String path) {
		return Uri.fromFile(new File(path));
	}

	/**
	 * Reads the DATA column of the first row through managedQuery, so the activity manages the
	 * cursor's lifecycle. The returned path can be null when the provider stores no file path.
	 */
	public String getPath(Uri uri, Activity activity) {
		String[] projection = { MediaColumns.DATA };
		Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	@Override
	public void onBackPressed() {
		if (isAlert == false) {
			isAlert = false;
			Intent intent = new Intent(this, LoginScreen.class);
			intent.putExtra("UserType", "Fan");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Copies the Facebook login values into this screen's fields and downloads the images in the
	 * background. It fills the form on the main thread in onPostExecute. The Boolean result is
	 * always null and is never read.
	 */
	private class GetFacebookInformation extends AsyncTask<Void, Void, Boolean> implements OnCancelListener {
		ProgressHUD mProgressHUD;

		@Override
		protected Boolean doInBackground(final Void... params) {
			facebookId = FacebookLoginScreen.facebookId;
			firstname = FacebookLoginScreen.firstName;
			lastname = FacebookLoginScreen.lastName;
			email = FacebookLoginScreen.email;
			strlocation = FacebookLoginScreen.strlocation;
			// socialId is what createAnAccountTask later sends as facebook_id.
			socialId = facebookId;
			Constant.facebookImage = getFacebookProfilePicture(facebookId);
			Constant.facebookBannerImage = getFacebookUserCoverPicture(facebookId);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			Constant.facebookImage.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
			String fileName = "userprobileimage.png";
			imagename = fileName;
			Date date = new Date();
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date.getTime());
			// This timestamped name is the one that is registered: createAnAccountTask replaces
			// imagename with facebookImageName for Facebook users.
			facebookImageName = "FBIMG" + timeStamp + ".png";
			Constant.imageuploadName = facebookImageName;
			// banner image set
			if (Constant.facebookBannerImage != null) {
				 Date datebanner = new Date();
				 String timeStampbanner = new
				 SimpleDateFormat("yyyyMMdd_HHmmss").format(datebanner.getTime());
				 facebookbannername = "FBBANR" + timeStampbanner + ".png";
				 Constant.banneruploadName = facebookbannername;
				 Constant.imagebannerupload = Constant.facebookBannerImage;
				 ByteArrayOutputStream bytesbanner = new ByteArrayOutputStream();
				 Constant.imagebannerupload.compress(Bitmap.CompressFormat.JPEG, 80,
				 bytesbanner);
				 String BannerfileName = "userbannerimage.png";
				 bannerName = BannerfileName;
			}	
			Constant.imageupload = Constant.facebookImage;
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressHUD = ProgressHUD.show(CreateAnAccountFan.this, "Please wait..", true, true, this);
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);
			mProgressHUD.dismiss();
			editFirstName.setText(firstname);
			editLastName.setText(lastname);
			editEmail.setText(email);
			editLocation.setText(strlocation);
			imgfanProfile.setImageBitmap(Constant.facebookImage);
		}

		@Override
		public void onCancel(final DialogInterface dialog) {
			// Cancelling the HUD stops the task without interrupting the running download.
			// AsyncTask then skips onPostExecute, so the form stays unfilled.
			cancel(false);
		}
	}
	
	// --------------------------------- Start Google information -----------------------------//
		private class GetGoogleInformation extends AsyncTask<Void, Void, Boolean> implements OnCancelListener {
			ProgressHUD mProgressHUD;
			Bitmap mIcon11;
			@Override
			protected Boolean doInBackground(final Void... params) {
				username = GooglePlusLogin.username;
				firstname = GooglePlusLogin.firstName;
				lastname = GooglePlusLogin.lastName;
				googleId = GooglePlusLogin.personGplusId;
				googleImageUrl = GooglePlusLogin.imageUrl;
				email = GooglePlusLogin.email;
				socialId = googleId;
				strlocation = GooglePlusLogin.strlocation;
				// An empty location is kept as empty. The other branch re-reads the same value.
				if (strlocation.equals("")) {
					locationObject = 0;
					strlocation = "";
				} else {
					strlocation = GooglePlusLogin.strlocation;
				}
				// Replaces the URL's last two characters with 400; a URL ending in "sz=50" ends in
				// "sz=400" afterwards.
				googleImageUrl = googleImageUrl.substring(0, googleImageUrl.length() - 2) + PROFILE_PIC_SIZE;
				try {
					InputStream in = new java.net.URL(googleImageUrl).openStream();
					mIcon11 = BitmapFactory.decodeStream(in);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Date date = new Date();
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date.getTime());
				facebookImageName = "GOOGLEIMG" + timeStamp + ".png";
				Constant.imageuploadName = facebookImageName;
				// If the download failed, mIcon11 is still null, and the preview and upload bitmap
				// are cleared.
				Constant.facebookImage = mIcon11;
				Constant.imageupload = Constant.facebookImage;
				String BannerfileName = "userprofileimage.jpg";
				imagename = BannerfileName;
				return null;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mProgressHUD = ProgressHUD.show(CreateAnAccountFan.this, "Please wait..", true, true, this);
			}

			@Override
			protected void onPostExecute(final Boolean result) {
				super.onPostExecute(result);
				mProgressHUD.dismiss();
				editFirstName.setText(firstname);
				editLastName.setText(lastname);
				editUserName.setText(username);
				editEmail.setText(email);
				imgfanProfile.setImageBitmap(Constant.facebookImage);
			}

			@Override
			public void onCancel(final DialogInterface dialog) {
				cancel(false);
			}
		}	
		// --------------------------------- Start Twitter Information -------------------------------//
		private class GetTwitterInformation extends AsyncTask<Void, Void, Boolean> implements OnCancelListener {
			ProgressHUD mProgressHUD;

			@Override
			protected Boolean doInBackground(final Void... params) {
				username = JoinNowScreen.twitterUser.getName();
				// Splits on single spaces and uses at most two parts: "Ann Lee Smith" gives first
				// name "Ann" and last name "Lee"; "Ann" gives an empty last name.
				String namesplit[] = username.split(" ");
				if(namesplit.length == 1) {
					firstname = namesplit[0];
					lastname = "";
				} else {
					firstname = namesplit[0];
					lastname = namesplit[1];
				}
				twitterId = String.valueOf(JoinNowScreen.twitterUser.getId());
				email = "";
				twitterimageurl = JoinNowScreen.twitterUser.getOriginalProfileImageURL();
				socialId = twitterId;
				Date date = new Date();
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date.getTime());
				facebookImageName = "TWITTERIMG" + timeStamp + ".png";
				Constant.imageuploadName = facebookImageName;
				String location = JoinNowScreen.twitterUser.getLocation();
				// A missing Twitter location becomes an empty string, so editLocation is cleared
				// rather than showing "null".
				if (location == null) {
					locationObject = 0;
					strlocation = "";
				} else {
					strlocation = location;
				}
				Constant.facebookImage = getTwitterProfilePicture(twitterimageurl);
				Constant.imageupload = Constant.facebookImage;
				String BannerfileName = "userprofileimage.jpg";
				imagename = BannerfileName;
				return null;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mProgressHUD = ProgressHUD.show(CreateAnAccountFan.this, "Please wait..", true, true, this);
			}

			@Override
			protected void onPostExecute(final Boolean result) {
				super.onPostExecute(result);
				mProgressHUD.dismiss();
				editFirstName.setText(firstname);
				// An empty last name leaves whatever the field already holds, instead of clearing
				// it.
				if(!lastname.equals("")) {
					editLastName.setText(lastname);
				}
				editUserName.setText(username);
				editLocation.setText(strlocation);
				imgfanProfile.setImageBitmap(Constant.facebookImage);
			}

			@Override
			public void onCancel(final DialogInterface dialog) {
				cancel(false);
			}

		}	
}
