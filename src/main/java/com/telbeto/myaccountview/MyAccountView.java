/*
 * Shows and edits the signed-in account's profile for either a fan or a star, choosing the role
 * from the "Type" argument. onCreateView binds every view, sizes the cover frame from the screen,
 * restores toggle states from SharedPreferences and calls GetUserInfoTask, whose Volley response
 * fills the name, counters and profile image and starts DisplayCoverImage to load the cover.
 * Changing a picture runs through a chain: an icon tap opens the choose popup, the gallery or
 * camera result goes through PhotoEffectScreen, and onActivityResult shows a preview with a save
 * bar whose save button calls updateCoverPicTask. The flags isChangeImage, isProfilePic and
 * isUpdateCoverPic carry that state between the steps. onResume reloads the profile when static
 * flags set by the edit screens say something changed. Logout, account deletion, the notification
 * push and friend invites are the other server-backed or external actions.
 */
package com.telbeto.myaccountview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.telbeto.awardview.StarAchivementView;
import com.telbeto.camera.AlbumStorageDirFactory;
import com.telbeto.camera.BaseAlbumDirFactory;
import com.telbeto.camera.FroyoAlbumDirFactory;
import com.telbeto.effect.PhotoEffectScreen;
import com.telbeto.facebook.FacebookLoginScreen;
import com.telbeto.followerview.FollowerScreen;
import com.telbeto.galleryview.StarEditGalleryScreen;
import com.telbeto.telbeto.AboutUsScreen;
import com.telbeto.telbeto.AlertPopup;
import com.telbeto.telbeto.CircleImageView;
import com.telbeto.telbeto.Connection;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.GooglePlusLogin;
import com.telbeto.telbeto.TelbeTo;
import com.telbeto.telbeto.IntroScreen;
import com.telbeto.telbeto.LoginScreen;
import com.telbeto.telbeto.ProgressHUD;
import com.telbeto.telbeto.R;
import com.telbeto.telbeto.ScalingUtilities;
import com.telbeto.telbeto.TouchImageView;
import com.telbeto.profileview.ChangePasswordScreen;
import com.telbeto.profileview.FanProfileView;
import com.telbeto.profileview.StarBiography;
import com.telbeto.profileview.StarProfileView;
import com.telbeto.starview.MyStarView;
import com.telbeto.twitter.TwitterLoginScreen;
import com.telbeto.whatsapp.WhatsAppShare;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single OnClickListener serves every tappable view; onClick dispatches on the view id, so a new
 * clickable view needs both a listener registration in onCreateView and a case there.
 */
public class MyAccountView extends Fragment implements OnClickListener {

	private View view;
	/**
	 * Display options for the profile image: the star placeholder drawable is shown while loading,
	 * for an empty URI and on failure, and results are cached in memory and on disk with RGB_565
	 * bitmaps to halve memory per pixel. They are built in onCreateView before any load uses them.
	 */
	DisplayImageOptions staroptions;

	/**
	 * The "HASPrefs" private preference file; it holds the ids and the on/off keys read in
	 * onCreateView and written by the toggles, logout and the delete-confirmation popup.
	 */
	SharedPreferences preferences;

	private LinearLayout layoutProfileIcon, layoutCoverIcon, layoutFollowing,
			layoutShare, layoutLike, layoutNotification, layoutAutologin,
			layoutmystar, layoutEditProfile, layoutEditName, layoutChangePass,
			layoutLogout, layoutBack, layoutEditAchivement, layoutEditGallery,
			layoutInvitefriend, layoutdeactive, layoutAboutUs, layoutmoreLocation;
	private LinearLayout layoutEditBiography;
	private LinearLayout layoutCancle, layoutSave, layoutSaveMain;
	/**
	 * isNotify and isAutoLogin start true and are set false in onCreateView only when the stored
	 * key says off; onClick flips them and writes the new state back.
	 */
	public boolean isNotify = true;
	public boolean isAutoLogin = true;
	/**
	 * Not reassigned anywhere in this class, so every popup passes false to setOutsideTouchable.
	 */
	public boolean click = false;
	/**
	 * type is compared with "Fan"; any other value takes the star branches everywhere. userID is
	 * read only for fans and starID only for stars, so the other one stays null.
	 */
	private String type, starID, userID;
	private FrameLayout layoutCoverpic;
	private ImageView imageNotify, imageAutoLogin;
	private ImageView btnProfilePic, btnCoverPic, btnSavePic,
			btnCancle;
	private ImageView imageCoverPic;
	private ImageView deactivate;
	private CircleImageView imageProfilePic;
	private TextView headerText;
	private TextView txtUserName, txtUserLivesIn, txtFollowing, txtStrFollowing,
			txtShre, txtStrShare, txtLikes, txtStrLikes;
	private ImageView btnBack;
	private ImageView biographyline, achivmentline, galleryline;
	private ImageView notificationline, autologinline;

	private Point p;
	Connection connection;
	public ConnectivityManager connectivityManager;
	private TouchImageView imageViewPopup;
	/**
	 * The bitmap currently meant for the cover frame: the scaled placeholder at start, then the
	 * downloaded cover once DisplayCoverImage finishes. Cancel restores the cover from it, so a
	 * previewed but unsaved cover never replaces it.
	 */
	private Bitmap resizedCoverBitmap;
	private TextView txtGallery;
	// Image Choose options variables.
	public static Uri mImageCaptureUri;
	/**
	 * Request codes 2, 3, 4 together with 5 and 8 below must stay distinct, because
	 * onActivityResult tells the results apart only by these numbers.
	 */
	public static final int REQUEST_CODE_TAKE_PICTURE = 2;
	public static final int REQUEST_CODE_CROP_IMAGE = 3;
	public static final int REQUEST_CODE_GALLERY = 4;
	/**
	 * Cover size in pixels shared through static fields: the full screen width and the screen
	 * height divided by 2.5, truncated. For a 1080 × 1920 screen that gives 1080 × 768.
	 */
	public static int userimagewidth, userimageHeight;
	/**
	 * Set true each time a profile response has been shown.
	 */
	public static boolean isFirst = false;
	/**
	 * True while the choose-option popup is open; each of its three buttons sets it back to false.
	 */
	public static boolean isChooseOptions = false;
	/**
	 * isProfilePic tells onActivityResult whether the edited image replaces the profile or the
	 * cover picture. isUpdateCoverPic marks a pending cover preview and decides what cancel
	 * restores and which image updateCoverPicTask uploads.
	 */
	public boolean isProfilePic = false;
	public boolean isUpdateCoverPic = false;
	Bitmap chooseProfileImageBitmap, chooseCoverImageBitmap;
	private Bitmap bitmapImageUrl;
	public static final int MEDIA_TYPE_IMAGE = 1;
	/**
	 * Absolute path of the file the camera writes into; set before the camera starts and cleared
	 * once it has been passed to the effect screen, so one capture is handed on only once.
	 */
	private String mCurrentPhotoPath;
	/**
	 * Chosen in onCreateView by SDK level; it is null before that, so getAlbumDir may only run
	 * after the view has been created.
	 */
	private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
	private static final String PNG_FILE_PREFIX = "IMG_";
	private static final String PNG_FILE_SUFFIX = ".png";

	/**
	 * Image URLs from the last successful profile response; cancel reloads ProfileImage to undo a
	 * profile preview.
	 */
	private String CoverImage, ProfileImage;
	/**
	 * imagePath holds the effect screen's output path; coverinagePath keeps the path of a cover
	 * awaiting upload, and profileImagepath below does the same for the profile picture.
	 */
	private String imagePath, coverinagePath;
	/**
	 * The bare file name sent in the upload URL, cut from the chosen path in updateCoverPicTask.
	 */
	private String coverImageName;
	/**
	 * Static and public, so another screen can set it; onResume then clears it and reloads the
	 * profile for either role.
	 */
	public static boolean isStarFollow = false;
	private String userCover;
	/**
	 * True from the moment a new picture is chosen until save or cancel. onResume refreshes
	 * nothing while it is set, so coming back from the camera, gallery or effect screen does not
	 * reload the profile and wipe the preview.
	 */
	public boolean isChangeImage = false;
	private static final int REQUEST_CODE_EFFECTIMAGE = 8;
	private static final int FACEBOOK_LOGIN_REQUEST_CODE = 5;
	/**
	 * Set when the Facebook invite button is tapped.
	 */
	public boolean isInvite = false;
	/**
	 * "0" or "1", set by the notification toggle just before sendNotificationStatus puts it in the
	 * request.
	 */
	private String notification_status;
	private String profileImagepath;
	/**
	 * The registration id stored under "regId" in the default preferences, read in onCreateView
	 * and sent by LogOutTask; it is "" when nothing was stored.
	 */
	private String deviceToken;
	SharedPreferences regpreferences;

	/**
	 * Uses getString, so the fragment must be attached when this runs.
	 */
	private String getAlbumName() {
		return getString(R.string.album_name);
	}

	/**
	 * Returns the album directory only when external storage is mounted read/write; it returns
	 * null when storage is unmounted, when the factory yields null, or when the directory can
	 * neither be created nor found.
	 */
	private File getAlbumDir() {
		File storageDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			storageDir = mAlbumStorageDirFactory
					.getAlbumStorageDir(getAlbumName());

			if (storageDir != null) {
				// mkdirs also returns false when the directory already exists, so the exists check
				// separates that case from a real failure.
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
	 * Builds a unique file for the camera: the name starts with "IMG_", the yyyyMMdd_HHmmss time
	 * and "_", then File.createTempFile appends random digits and ".png" and creates the empty
	 * file. When getAlbumDir returns null, createTempFile falls back to the system temporary
	 * directory.
	 */
	@SuppressLint("SimpleDateFormat")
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

	/**
	 * Creates the capture file and records its absolute path in mCurrentPhotoPath, which
	 * handleBigCameraPhoto later reads.
	 */
	private File setUpPhotoFile() throws IOException {

		File f = createImageFile();
		mCurrentPhotoPath = f.getAbsolutePath();

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The Facebook SDK is initialised before the view exists, because logout and the invite
		// flow later use AccessToken, LoginManager and AppInviteDialog.
		FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
		
		view = inflater.inflate(R.layout.more_screen, container, false);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		userimagewidth = width;
		// The cover takes the full width and 1/2.5 of the height; the result is also published to
		// Constant.coverimageHeight for other screens.
		userimageHeight = (int) (height / 2.5);

		Constant.coverimageHeight = userimageHeight;

		preferences = getActivity().getSharedPreferences("HASPrefs", Context.MODE_PRIVATE);
		connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		connection = new Connection();

		// Built before GetUserInfoTask runs below, because its response passes these options to
		// ImageLoader.
		staroptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.noimage_star)
				.showImageForEmptyUri(R.drawable.noimage_star)
				.showImageOnFail(R.drawable.noimage_star).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		/** Getting the arguments to the Bundle object */
		Bundle bundle = getArguments();
		/** Getting the user type from the bundle */
		if (bundle != null) {
			type = bundle.getString("Type");
		}

		layoutAboutUs = (LinearLayout) view.findViewById(R.id.aboutus);
		layoutChangePass = (LinearLayout) view
				.findViewById(R.id.changepassword);
		layoutEditProfile = (LinearLayout) view.findViewById(R.id.editprofile);
		layoutLogout = (LinearLayout) view.findViewById(R.id.logout);
		layoutInvitefriend = (LinearLayout) view
				.findViewById(R.id.invitefriends);
		layoutNotification = (LinearLayout) view
				.findViewById(R.id.notifications);
		layoutAutologin = (LinearLayout) view.findViewById(R.id.autologin);
		layoutEditName = (LinearLayout) view.findViewById(R.id.editname);
		layoutEditBiography = (LinearLayout) view
				.findViewById(R.id.editbiography);
		layoutmystar = (LinearLayout) view.findViewById(R.id.mystarview);
		layoutEditAchivement = (LinearLayout) view
				.findViewById(R.id.editachivment);
		layoutEditGallery = (LinearLayout) view.findViewById(R.id.editgallery);
		layoutProfileIcon = (LinearLayout) view
				.findViewById(R.id.more_profilepic_linear);
		layoutCoverIcon = (LinearLayout) view
				.findViewById(R.id.more_coverpic_linear);
		layoutFollowing = (LinearLayout) view
				.findViewById(R.id.more_followinglayout);
		layoutShare = (LinearLayout) view.findViewById(R.id.more_sharelayout);
		layoutLike = (LinearLayout) view.findViewById(R.id.more_likelayout);
		layoutmoreLocation = (LinearLayout) view
				.findViewById(R.id.more_locationlayout);

		layoutCoverpic = (FrameLayout) view
				.findViewById(R.id.more_coverpic_layout);
		imageNotify = (ImageView) view.findViewById(R.id.more_notification_icon);
		imageAutoLogin = (ImageView) view
				.findViewById(R.id.more_autologin_icon);

		btnProfilePic = (ImageView) view.findViewById(R.id.more_profilepicicon);
		btnCoverPic = (ImageView) view.findViewById(R.id.more_coverpicicon);
		biographyline = (ImageView) view.findViewById(R.id.biographyline);
		achivmentline = (ImageView) view.findViewById(R.id.achivmentline);
		galleryline = (ImageView) view.findViewById(R.id.galleryline);
		notificationline = (ImageView) view.findViewById(R.id.notificationsline);
		autologinline = (ImageView) view.findViewById(R.id.autologinline);

		imageProfilePic = (CircleImageView) view
				.findViewById(R.id.more_profilepicimageView);
		imageCoverPic = (ImageView) view
				.findViewById(R.id.more_coverpicimageView);

		headerText = (TextView) view.findViewById(R.id.header_text);
		txtUserName = (TextView) view.findViewById(R.id.more_txtfanName);
		txtUserLivesIn = (TextView) view.findViewById(R.id.more_txtfanLives);

		btnSavePic = (ImageView) view.findViewById(R.id.btn_save);
		btnCancle = (ImageView) view.findViewById(R.id.btn_cancle);
		layoutCancle = (LinearLayout) view.findViewById(R.id.btn_cancle_linear);
		layoutSave = (LinearLayout) view.findViewById(R.id.btn_save_liner);
		layoutSaveMain = (LinearLayout) view
				.findViewById(R.id.btn_main_save_linear);

		txtFollowing = (TextView) view.findViewById(R.id.more_txtfollowing);
		txtStrFollowing = (TextView) view
				.findViewById(R.id.more_txtstringfollowing);
		txtShre = (TextView) view.findViewById(R.id.more_txtshare);
		txtStrShare = (TextView) view.findViewById(R.id.more_txtstrshare);
		txtLikes = (TextView) view.findViewById(R.id.more_txtlikes);
		txtStrLikes = (TextView) view.findViewById(R.id.more_txtstrlikes);
		deactivate = (ImageView) view.findViewById(R.id.more_deactivate);
		// The location row stays invisible until a profile response carries a non-empty location.
		layoutmoreLocation.setVisibility(View.INVISIBLE);

		layoutBack = (LinearLayout) view.findViewById(R.id.btn_back_linear);
		btnBack = (ImageView) view.findViewById(R.id.btn_back);
		layoutdeactive = (LinearLayout) view
				.findViewById(R.id.more_deactivelayout);

		txtGallery = (TextView) view.findViewById(R.id.txtgallery);
		btnBack.setVisibility(View.GONE);

		// The placeholder cover is decoded from resources and crop-scaled to 6 pixels less than
		// the cover size in each direction; with a 1080 × 768 cover that is 1074 × 762. The same
		// sizing is used for downloaded and chosen covers.
		Bitmap coverImage = BitmapFactory.decodeResource(getResources(),
				R.drawable.noimage_coverpic);
		resizedCoverBitmap = ScalingUtilities.createScaledBitmap(coverImage,
				userimagewidth - 6, userimageHeight - 6,
				ScalingUtilities.ScalingLogic.CROP);
		imageCoverPic.setImageBitmap(resizedCoverBitmap);

		// The frame's height is fixed to the computed cover height so the layout matches the
		// scaled bitmaps.
		layoutCoverpic.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, userimageHeight));
		regpreferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		deviceToken = regpreferences.getString("regId", "").toString();

		// Fan setup: counters are labelled Following, Share and Like, the profile request is sent
		// only with a network, and the auto-login and change-password rows are configured from
		// preferences.
		if (type.equals("Fan")) {
			isStarFollow = false;
			userID = preferences.getString("userid", "").toString();
			txtStrFollowing.setText("Following");
			txtStrShare.setText("Share");
			txtStrLikes.setText("Like");
			if (connection.isNetworkAvailable(connectivityManager)) {
				GetUserInfoTask();
			} else {
				connection.showDialog(getActivity(),
						"Internet connection not available");
			}

			// A stored "on" and a missing key both show the on icon, so auto-login reads as on
			// until the user turns it off; any other value shows off and clears isAutoLogin.
			if (preferences.getString("autologinKey", "").toString()
					.equals("on")) {
				imageAutoLogin.setBackgroundResource(R.drawable.on_off_a);
			} else if (preferences.getString("autologinKey", "").toString()
					.equals("")) {
				imageAutoLogin.setBackgroundResource(R.drawable.on_off_a);
			} else {
				imageAutoLogin.setBackgroundResource(R.drawable.on_off_b);
				isAutoLogin = false;
			}

			// Change password is hidden when any of the Facebook, Twitter or Google keys is "on",
			// checked in that order; it shows only when none of them is on.
			if (preferences.getString("facebookloginkey", "").toString()
					.equals("on")) {
				layoutChangePass.setVisibility(View.GONE);
			}

			else if (preferences.getString("twitterloginkey", "").toString()
					.equals("on")) {
				layoutChangePass.setVisibility(View.GONE);
			}

			else if (preferences.getString("googleloginkey", "").toString()
					.equals("on")) {
				layoutChangePass.setVisibility(View.GONE);
			}

			else {
				layoutChangePass.setVisibility(View.VISIBLE);
			}

			layoutEditGallery.setVisibility(View.VISIBLE);
			galleryline.setVisibility(View.VISIBLE);
			txtGallery.setText("GALLERY");

		} else {
			isStarFollow = false;
			starID = preferences.getString("starid", "").toString();
			txtGallery.setText("GALLERY");
			txtStrFollowing.setText("Follower");
			txtStrShare.setText("Following");
			txtStrLikes.setText("Post");

			layoutEditProfile.setVisibility(View.GONE);

			layoutEditName.setVisibility(View.VISIBLE);
			layoutEditBiography.setVisibility(View.VISIBLE);
			biographyline.setVisibility(View.VISIBLE);

			layoutEditAchivement.setVisibility(View.VISIBLE);
			achivmentline.setVisibility(View.VISIBLE);

			layoutEditGallery.setVisibility(View.VISIBLE);
			galleryline.setVisibility(View.VISIBLE);

			layoutNotification.setVisibility(View.GONE);
			notificationline.setVisibility(View.GONE);
			layoutAutologin.setVisibility(View.GONE);
			autologinline.setVisibility(View.GONE);

			if (connection.isNetworkAvailable(connectivityManager)) {
				GetUserInfoTask();
			} else {
				connection.showDialog(getActivity(),
						"Internet connection not available");
			}

			// For stars the icon follows "staronKey", not "autologinKey"; only the icon is set
			// here and isAutoLogin keeps its initial value.
			if (preferences.getString("staronKey", "").toString().equals("on")) {
				imageAutoLogin.setBackgroundResource(R.drawable.on_off_a);

			} else {
				imageAutoLogin.setBackgroundResource(R.drawable.on_off_b);
			}
		}

		headerText.setText("MY ACCOUNT");
		/** Set image as per notification status */
		if (preferences.getString("notificationKey", "").toString().equals("on")) {
			imageNotify.setBackgroundResource(R.drawable.on_off_a);

		} else {
			imageNotify.setBackgroundResource(R.drawable.on_off_b);
			isNotify = false;
		}

		// The album directory factory depends on the SDK level and must be set before a camera
		// capture calls getAlbumDir.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
		} else {
			mAlbumStorageDirFactory = new BaseAlbumDirFactory();
		}

		/** Set On ClickListener */
		layoutAboutUs.setOnClickListener(this);
		layoutChangePass.setOnClickListener(this);
		layoutEditProfile.setOnClickListener(this);
		layoutLogout.setOnClickListener(this);
		layoutInvitefriend.setOnClickListener(this);
		layoutEditName.setOnClickListener(this);
		layoutEditAchivement.setOnClickListener(this);
		layoutEditBiography.setOnClickListener(this);
		layoutEditGallery.setOnClickListener(this);
		layoutmystar.setOnClickListener(this);
		imageNotify.setOnClickListener(this);
		imageAutoLogin.setOnClickListener(this);
		btnProfilePic.setOnClickListener(this);
		btnCoverPic.setOnClickListener(this);
		btnSavePic.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
		layoutCancle.setOnClickListener(this);
		layoutSave.setOnClickListener(this);

		layoutCoverIcon.setOnClickListener(this);
		layoutProfileIcon.setOnClickListener(this);
		layoutFollowing.setOnClickListener(this);
		layoutShare.setOnClickListener(this);
		layoutLike.setOnClickListener(this);
		deactivate.setOnClickListener(this);
		layoutdeactive.setOnClickListener(this);

		imageProfilePic.setOnClickListener(this);
		imageCoverPic.setOnClickListener(this);

		layoutBack.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		return view;
	}
	
	
	

	/** Handle User Profile and Star Profile */
	private void GetUserInfoTask() {

		final ProgressHUD mProgressHUD = ProgressHUD.showRequest(
				getActivity(), "Please wait..", true, true);
		String method = null;
		String webUrl = null;
		String url = null;

		// getString needs an attached fragment, so the method name and base address are read only
		// when isAdded() is true.
		if (isAdded()) {
			method = getString(R.string.method_userprofile);
			webUrl = getString(R.string.webservice_url) + "/" + method + ".php";
		}
		if (type.equals("Fan")) {
			url = webUrl + "?method=" + method + "&user_id=" + userID;
		} else {
			url = webUrl + "?method=" + method + "&star_id=" + starID;
		}

		Log.d("Volley Request", url);
		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {
						Log.d("Volley", response.toString());
						boolean responseSuccess = false;

						String userImage = null, userfirstName = null, userlastName = null, userloaction = null, usercoverimage = null, userFollowCount = null, userShareCount = null, userLikeCount = null;

						String starImage = null, starfirstName = null, starlastName = null, starcoverimage = null, starLocation = null, starFollowCount = null, starFollowingCount = null, starPostCount = null;

						try {

							// With several elements the values and the success flag come from the
							// last one; an empty array leaves responseSuccess false and only the
							// HUD is dismissed.
							for (int i = 0; i < response.length(); i++) {

								JSONObject json_data = response
										.getJSONObject(i);
								System.out.println("json_data : " + json_data);
								System.out.println("\n");

								// getInt throws when "success" is missing; the catch below then
								// keeps whatever fields and flag the earlier elements produced.
								int strsuccess = json_data.getInt("success");
								if (strsuccess == 0) {
									responseSuccess = false;
								} else {
									responseSuccess = true;

									if (type.equals("Fan")) {

										// Each field falls back to "" when absent, so the equals
										// calls further down receive a string whenever success was
										// reported.
										if (json_data.has("user_image")) {
											userImage = json_data
													.getString("user_image");
										} else {
											userImage = "";
										}
										if (json_data.has("first_name")) {
											userfirstName = json_data
													.getString("first_name");
										} else {
											userfirstName = "";
										}
										if (json_data.has("last_name")) {
											userlastName = json_data
													.getString("last_name");
										} else {
											userlastName = "";
										}
										if (json_data.has("location")) {
											userloaction = json_data
													.getString("location");
										} else {
											userloaction = "";
										}
										if (json_data.has("user_cover_image")) {
											usercoverimage = json_data
													.getString("user_cover_image");
										} else {
											usercoverimage = "";
										}
										if (json_data.has("following_count")) {
											userFollowCount = json_data
													.getString("following_count");
										} else {
											userFollowCount = "";
										}
										if (json_data.has("Share")) {
											userShareCount = json_data
													.getString("Share");
										} else {
											userShareCount = "";
										}
										if (json_data.has("like_count")) {
											userLikeCount = json_data
													.getString("like_count");
										} else {
											userLikeCount = "";
										}

										// Kept so cancel can restore the server's profile image
										// after a discarded preview.
										ProfileImage = userImage;
										CoverImage = usercoverimage;

									} else {
										if (json_data.has("star_image")) {
											starImage = json_data
													.getString("star_image");
										} else {
											starImage = "";
										}
										if (json_data.has("star_name")) {
											starfirstName = json_data
													.getString("star_name");
										} else {
											starfirstName = "";
										}
										if (json_data.has("star_last_name")) {
											starlastName = json_data
													.getString("star_last_name");
										} else {
											starlastName = "";
										}
										if (json_data.has("cover_image")) {
											starcoverimage = json_data
													.getString("cover_image");
										} else {
											starcoverimage = "";
										}
										if (json_data.has("location")) {
											starLocation = json_data
													.getString("location");
										} else {
											starLocation = "";
										}
										if (json_data.has("follower_count")) {
											starFollowCount = json_data
													.getString("follower_count");
										} else {
											starFollowCount = "";
										}
										if (json_data.has("following_count")) {
											starFollowingCount = json_data
													.getString("following_count");
										} else {
											starFollowingCount = "";
										}
										if (json_data.has("post_count")) {
											starPostCount = json_data
													.getString("post_count");
										} else {
											starPostCount = "";
										}

										ProfileImage = starImage;
										CoverImage = starcoverimage;
									}
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if (responseSuccess) {
							if (type.equals("Fan")) {
								txtUserName.setText(userfirstName + " "
										+ userlastName);
								if (userloaction.equals("")) {
									layoutmoreLocation
											.setVisibility(View.INVISIBLE);
								} else {
									layoutmoreLocation
											.setVisibility(View.VISIBLE);
									txtUserLivesIn.setText("Lives In "
											+ userloaction);
								}

								// Counts arrive as strings and only "0" and "1" get the singular
								// label; "2" gives "Followings", and so would a padded "01".
								if (userFollowCount.equals("0")) {
									txtStrFollowing.setText("Following");
								} else if (userFollowCount.equals("1")) {
									txtStrFollowing.setText("Following");
								} else {
									txtStrFollowing.setText("Followings");
								}

								if (userLikeCount.equals("0")) {
									txtStrLikes.setText("Like");
								} else if (userLikeCount.equals("1")) {
									txtStrLikes.setText("Like");
								} else {
									txtStrLikes.setText("Likes");
								}
								txtFollowing.setText(userFollowCount);
								txtShre.setText(userShareCount);
								txtLikes.setText(userLikeCount);

								isFirst = true;
								// ImageLoader loads the profile image asynchronously; the cover is
								// loaded separately by DisplayCoverImage, which reads userCover,
								// so userCover must be assigned before execute.
								ImageLoader.getInstance().displayImage(
										userImage, imageProfilePic,
										staroptions);

								userCover = usercoverimage;
								new DisplayCoverImage().execute();

							} else {

								// For stars the three counters carry follower, following and post
								// counts, each with the same singular rule for "0" and "1".
								txtUserName.setText(starfirstName + " "
										+ starlastName);
								if (starLocation.equals("")) {
									layoutmoreLocation
											.setVisibility(View.INVISIBLE);
								} else {
									layoutmoreLocation
											.setVisibility(View.VISIBLE);
									txtUserLivesIn
											.setText("Lives In " + starLocation);
								}
								if (starFollowCount.equals("0")) {
									txtStrFollowing.setText("Follower");
								} else if (starFollowCount.equals("1")) {
									txtStrFollowing.setText("Follower");
								} else {
									txtStrFollowing.setText("Followers");
								}

								if (starFollowingCount.equals("0")) {
									txtStrShare.setText("Following");
								} else if (starFollowingCount.equals("1")) {
									txtStrShare.setText("Following");
								} else {
									txtStrShare.setText("Followings");
								}

								if (starPostCount.equals("0")) {
									txtStrLikes.setText("Post");
								} else if (starPostCount.equals("1")) {
									txtStrLikes.setText("Post");
								} else {
									txtStrLikes.setText("Posts");
								}
								txtFollowing.setText(starFollowCount);
								txtShre.setText(starFollowingCount);
								txtLikes.setText(starPostCount);

								isFirst = true;
								ImageLoader
										.getInstance()
										.displayImage(starImage,
												imageProfilePic, staroptions);
								userCover = starcoverimage;
								new DisplayCoverImage().execute();
							}
							mProgressHUD.dismiss();
						} else {

							mProgressHUD.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					// Maps the Volley error subclass to a user message. Volley's NoConnectionError
					// extends NetworkError, so it is caught by the first branch; an error of any
					// other type leaves the message null. The HUD is dismissed before the popup
					// appears.
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("Volley", "Error: " + error.getMessage());
						String message = null;
						if (error instanceof NetworkError) {

							message = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof ServerError) {

							message = "The server could not be found. Please try again after some time!!";
						} else if (error instanceof AuthFailureError) {

							message = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof ParseError) {

							message = "Parsing error! Please try again after some time!!";
						} else if (error instanceof NoConnectionError) {

							message = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof TimeoutError) {

							message = "Connection TimeOut! Please check your internet connection.";
						}
						if (mProgressHUD != null && mProgressHUD.isShowing())
							mProgressHUD.dismiss();

						AlertPopup.showPopup(getActivity(), message);

					}
				});
		// A 30000 ms timeout with one retry and a backoff multiplier of 1.0; the retry's timeout
		// grows to 30000 + 30000 × 1.0 = 60000 ms, so a silent server can hold the HUD for about
		// 90 seconds.
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		// Queued on the app-wide request queue under Constant.tag_json_obj.
		TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Cancel leaves edit mode and shows both picture icons again. A pending cover preview is
		// replaced by resizedCoverBitmap, the last downloaded or placeholder cover; otherwise the
		// server profile image is reloaded. isProfilePic was already cleared in onActivityResult,
		// so only isUpdateCoverPic decides.
		case R.id.btn_cancle_linear:

			isChangeImage = false;
			layoutSaveMain.setVisibility(View.GONE);
			btnCoverPic.setVisibility(View.VISIBLE);
			btnProfilePic.setVisibility(View.VISIBLE);
			if (isUpdateCoverPic) {
				isUpdateCoverPic = false;
				imageCoverPic.setImageBitmap(resizedCoverBitmap);

			} else {

				ImageLoader.getInstance().displayImage(ProfileImage,
						imageProfilePic, staroptions);

			}

			break;

		case R.id.btn_cancle:
			isChangeImage = false;
			layoutSaveMain.setVisibility(View.GONE);
			btnCoverPic.setVisibility(View.VISIBLE);
			btnProfilePic.setVisibility(View.VISIBLE);
			if (isUpdateCoverPic) {
				isUpdateCoverPic = false;
				imageCoverPic.setImageBitmap(resizedCoverBitmap);

			} else {

				ImageLoader.getInstance().displayImage(ProfileImage,
						imageProfilePic, staroptions);

			}
			break;

		// Save clears isChangeImage so onResume refreshes can run again, then uploads the
		// previewed image; the icons return in the upload's result callback.
		case R.id.btn_save_liner:

			isChangeImage = false;
			layoutSaveMain.setVisibility(View.GONE);

			updateCoverPicTask();

			break;

		case R.id.btn_save:

			isChangeImage = false;
			layoutSaveMain.setVisibility(View.GONE);
			updateCoverPicTask();

			break;

		// Opens the full-screen viewer with the cover's current bitmap; the cast expects the
		// drawable set by setImageBitmap, which is a BitmapDrawable.
		case R.id.more_coverpicimageView:

			if (imageCoverPic.getDrawable() != null) {
				bitmapImageUrl = ((BitmapDrawable) imageCoverPic.getDrawable())
						.getBitmap();
				int listlocation[] = new int[2];
				imageCoverPic.getLocationOnScreen(listlocation);
				p = new Point();
				p.x = listlocation[0];
				p.y = listlocation[1];

				if (bitmapImageUrl != null && p != null) {
					showPopupImage(getActivity(), p);

				}
			}

			break;

		// Starts a cover change: isProfilePic false routes the effect result to the cover, both
		// icons hide until the change ends, and the choose popup opens near the icon.
		case R.id.more_coverpic_linear:

			layoutSaveMain.setVisibility(View.GONE);
			isProfilePic = false;
			int coverlylocation[] = new int[2];
			btnCoverPic = (ImageView) view.findViewById(R.id.more_coverpicicon);
			btnCoverPic.getLocationOnScreen(coverlylocation);

			btnProfilePic.setVisibility(View.GONE);
			btnCoverPic.setVisibility(View.GONE);

			p = new Point();
			p.x = coverlylocation[0];
			p.y = coverlylocation[1];

			isChooseOptions = true;

			if (p != null) {
				showChooseOptionPopup(getActivity(), p);

			}

			break;

		case R.id.more_coverpicicon:

			layoutSaveMain.setVisibility(View.GONE);
			isProfilePic = false;
			int coverlocation[] = new int[2];
			btnCoverPic = (ImageView) view.findViewById(R.id.more_coverpicicon);
			btnCoverPic.getLocationOnScreen(coverlocation);

			btnProfilePic.setVisibility(View.GONE);
			btnCoverPic.setVisibility(View.GONE);

			p = new Point();
			p.x = coverlocation[0];
			p.y = coverlocation[1];

			isChooseOptions = true;

			if (p != null) {
				showChooseOptionPopup(getActivity(), p);

			}

			break;

		// Opens the full-screen viewer with the profile image's current bitmap, as for the cover.
		case R.id.more_profilepicimageView:

			if (imageProfilePic.getDrawable() != null) {
				bitmapImageUrl = ((BitmapDrawable) imageProfilePic
						.getDrawable()).getBitmap();
				int listlocation1[] = new int[2];
				imageProfilePic.getLocationOnScreen(listlocation1);
				p = new Point();
				p.x = listlocation1[0];
				p.y = listlocation1[1];

				if (bitmapImageUrl != null && p != null) {
					showPopupImage(getActivity(), p);

				}
			}
			break;

		// Starts a profile change: isProfilePic true routes the effect result to the profile
		// image; the rest matches the cover case.
		case R.id.more_profilepic_linear:

			layoutSaveMain.setVisibility(View.GONE);
			int profilelylocation[] = new int[2];
			btnProfilePic = (ImageView) view
					.findViewById(R.id.more_profilepicicon);

			btnProfilePic.getLocationOnScreen(profilelylocation);

			btnCoverPic.setVisibility(View.GONE);

			btnProfilePic.setVisibility(View.GONE);

			p = new Point();
			p.x = profilelylocation[0];
			p.y = profilelylocation[1];
			isChooseOptions = true;
			isProfilePic = true;
			if (p != null) {
				showChooseOptionPopup(getActivity(), p);

			}

			break;

		case R.id.more_profilepicicon:

			layoutSaveMain.setVisibility(View.GONE);
			int profilelocation[] = new int[2];
			btnProfilePic = (ImageView) view
					.findViewById(R.id.more_profilepicicon);

			btnProfilePic.getLocationOnScreen(profilelocation);

			btnProfilePic.setVisibility(View.GONE);

			btnCoverPic.setVisibility(View.GONE);

			p = new Point();
			p.x = profilelocation[0];
			p.y = profilelocation[1];

			isProfilePic = true;
			isChooseOptions = true;
			if (p != null) {
				showChooseOptionPopup(getActivity(), p);

			}
			break;

		// Fans open their Following list keyed by userID, stars their Follower list keyed by
		// starID; the list replaces this screen in the moreFragment container and Back returns
		// here.
		case R.id.more_followinglayout:

			if (type.equals("Fan")) {
				FragmentTransaction followerfragTransaction = getFragmentManager()
						.beginTransaction();
				FollowerScreen follower = new FollowerScreen();
				Bundle followersbundle = new Bundle();
				followersbundle.putString("StarDetailId", userID);
				followersbundle.putString("HASType", type);
				followersbundle.putString("catType", "More");
				followersbundle.putString("FType", "Following");
				followersbundle.putString("userId", userID);
				followersbundle.putString("UserType", "Fan");
				follower.setArguments(followersbundle);
				followerfragTransaction.replace(R.id.moreFragment, follower);
				followerfragTransaction.addToBackStack("Following");
				followerfragTransaction.commit();
			}

			else {
				FragmentTransaction followerfragTransaction = getFragmentManager()
						.beginTransaction();
				FollowerScreen follower = new FollowerScreen();
				Bundle followersbundle = new Bundle();
				followersbundle.putString("StarDetailId", starID);
				followersbundle.putString("HASType", type);
				followersbundle.putString("catType", "More");
				followersbundle.putString("FType", "Follower");
				followersbundle.putString("starId", starID);
				follower.setArguments(followersbundle);
				followerfragTransaction.replace(R.id.moreFragment, follower);
				followerfragTransaction.addToBackStack("Follower");
				followerfragTransaction.commit();
			}
			break;

		// Only stars react: for them this counter is Following, so it opens their following list.
		case R.id.more_sharelayout:

			if (!type.equals("Fan")) {
				FragmentTransaction followerfragTransaction = getFragmentManager()
						.beginTransaction();
				FollowerScreen follower = new FollowerScreen();
				Bundle followersbundle = new Bundle();
				followersbundle.putString("StarDetailId", starID);
				followersbundle.putString("HASType", type);
				followersbundle.putString("catType", "More");
				followersbundle.putString("FType", "Following");
				followersbundle.putString("starId", starID);
				followersbundle.putString("UserType","star");
				follower.setArguments(followersbundle);
				followerfragTransaction.replace(R.id.moreFragment, follower);
				followerfragTransaction.addToBackStack("Following");
				followerfragTransaction.commit();
			}
			break;

		case R.id.editprofile:
			Intent in = new Intent(getActivity(), FanProfileView.class);
			startActivity(in);

			break;
		case R.id.editname:
			Intent in1 = new Intent(getActivity(), StarProfileView.class);
			startActivity(in1);

			break;
		case R.id.changepassword:
			Intent changein = new Intent(getActivity(),
					ChangePasswordScreen.class);
			if (type.equals("Fan")) {
				changein.putExtra("cat", "FanScreen");
				changein.putExtra("userid", userID);
			} else {
				changein.putExtra("cat", "StarScreen");
				changein.putExtra("starid", starID);
			}
			startActivity(changein);

			break;

		// The star list is added on top rather than replacing this fragment, so this view stays
		// underneath; both branches pass the same type.
		case R.id.mystarview:
			FragmentTransaction mystarfragTransaction = getFragmentManager()
					.beginTransaction();
			MyStarView mystar = new MyStarView();
			Bundle mystarbundle = new Bundle();

			if (type.equals("Fan")) {
				mystarbundle.putString("Type", type);
			} else {
				mystarbundle.putString("Type", type);
			}

			mystar.setArguments(mystarbundle);
			mystarfragTransaction.add(R.id.moreFragment, mystar);
			mystarfragTransaction.addToBackStack("MyStarView");
			mystarfragTransaction.commit();
			break;

		case R.id.editbiography:
			Intent inbio = new Intent(getActivity(), StarBiography.class);
			inbio.putExtra("starid", starID);
			startActivity(inbio);

			break;

		case R.id.editachivment:
			FragmentTransaction achivmentfragTransaction = getFragmentManager()
					.beginTransaction();
			achivmentfragTransaction.add(R.id.moreFragment,
					new StarAchivementView());
			achivmentfragTransaction.addToBackStack("StarAddAchivmentList");
			achivmentfragTransaction.commit();

			break;

		// Fans send userid, stars send starid plus the name currently shown, read from
		// txtUserName, which is filled by the profile response.
		case R.id.editgallery:
			FragmentTransaction galleryfragTransaction = getFragmentManager()
					.beginTransaction();
			StarEditGalleryScreen gallery = new StarEditGalleryScreen();
			Bundle gallerybundle = new Bundle();

			if (type.equals("Fan")) {
				gallerybundle.putString("userid", userID);
				gallerybundle.putString("Type", type);
			} else {
				gallerybundle.putString("starid", starID);
				gallerybundle.putString("StarName", txtUserName.getText()
						.toString());
				gallerybundle.putString("Type", type);
			}

			gallery.setArguments(gallerybundle);
			galleryfragTransaction.add(R.id.moreFragment, gallery);
			galleryfragTransaction.addToBackStack("StarEditGallery");
			galleryfragTransaction.commit();
			break;

		// Opens the invite popup; the row's screen position is computed here.
		case R.id.invitefriends:
			int location[] = new int[2];
			layoutInvitefriend.getLocationOnScreen(location);
			p = new Point();
			p.x = location[0];
			p.y = location[1];

			if (p != null) {
				showSharePopup(getActivity(), p);

			}
			break;

		// The toggle flips the flag and icon and stores the new state before sending it, so the
		// stored value changes even if the request then fails. Only fans see this row, which is
		// why sendNotificationStatus sends userID.
		case R.id.more_notification_icon:
			if (isNotify) {

				isNotify = false;
				imageNotify.setBackgroundResource(R.drawable.on_off_b);
				// Set On off status to preference.
				SharedPreferences.Editor editorstr = preferences.edit();
				editorstr.putString("notificationKey", "off");
				editorstr.commit();
				notification_status = "0";
			} else {
				isNotify = true;
				imageNotify.setBackgroundResource(R.drawable.on_off_a);

				// Set On off status to preference.
				SharedPreferences.Editor editorstr = preferences.edit();
				editorstr.putString("notificationKey", "on");
				editorstr.commit();
				notification_status = "1";
			}

			sendNotificationStatus();
			break;

		// Writes both the role-specific key (useronKey or staronKey) and the shared autologinKey,
		// so both stay in step.
		case R.id.more_autologin_icon:
			if (isAutoLogin) {
				isAutoLogin = false;
				imageAutoLogin.setBackgroundResource(R.drawable.on_off_b);

				SharedPreferences.Editor editorstr = preferences.edit();
				if (type.equals("Fan")) {
					editorstr.putString("useronKey", "off");
					editorstr.putString("autologinKey", "off");
					editorstr.commit();
				} else {
					editorstr.putString("staronKey", "off");
					editorstr.putString("autologinKey", "off");
					editorstr.commit();
				}
			} else {

				isAutoLogin = true;
				imageAutoLogin.setBackgroundResource(R.drawable.on_off_a);

				SharedPreferences.Editor editorstr = preferences.edit();
				if (type.equals("Fan")) {
					editorstr.putString("useronKey", "on");
					editorstr.putString("autologinKey", "on");
					editorstr.commit();
				} else {
					editorstr.putString("staronKey", "on");
					editorstr.putString("autologinKey", "on");
					editorstr.commit();
				}
			}
			break;

		case R.id.aboutus:

			Intent aboutin = new Intent(getActivity(), AboutUsScreen.class);
			startActivity(aboutin);

			break;
		// Logout needs a network. Each social key that is "on" is turned off and that provider is
		// signed out; the checks are independent, so several can be cleared at once. The server
		// logout runs last and clears the local keys when it succeeds.
		case R.id.logout:

			if (connection.isNetworkAvailable(connectivityManager)) {

				if (preferences.getString("googleloginkey", "").toString()
						.equals("on")) {
					// Log Out from google plus.
					SharedPreferences.Editor editorstr = preferences.edit();
					editorstr.putString("googleloginkey", "off");
					editorstr.commit();

					GooglePlusLogin.logout();

				}
				
				
				if (preferences.getString("facebookloginkey", "").toString()
						.equals("on")) {
					// Log out from facebook.
					SharedPreferences.Editor editorstr = preferences.edit();
					editorstr.putString("facebookloginkey", "off");
					editorstr.commit();
					LoginManager.getInstance().logOut();

				}

				if (preferences.getString("twitterloginkey", "").toString()
						.equals("on")) {
					// Log out from twitter.
					SharedPreferences.Editor editorstr = preferences.edit();
					editorstr.putString("twitterloginkey", "off");
					editorstr.commit();

					TwitterLoginScreen.logOutOfTwitter(getActivity()
							.getApplicationContext());

				}
				LogOutTask();
			} else {
				connection.showDialog(getActivity(),
						"Internet connection not available");
			}
			break;

		// The row and its icon open the same delete confirmation.
		case R.id.more_deactivelayout:
			int deactivelayoutlocation[] = new int[2];
			layoutdeactive.getLocationOnScreen(deactivelayoutlocation);
			p = new Point();
			p.x = deactivelayoutlocation[0];
			p.y = deactivelayoutlocation[1];
			if (p != null) {
				showDeletePopup(getActivity(), p);

			}
			break;

		case R.id.more_deactivate:
			int deactivelocation[] = new int[2];
			deactivate.getLocationOnScreen(deactivelocation);
			p = new Point();
			p.x = deactivelocation[0];
			p.y = deactivelocation[1];
			if (p != null) {
				showDeletePopup(getActivity(), p);

			}
			break;

		default:
			break;
		}
	}

	/** Sends the notification status to the server. */
	private void sendNotificationStatus() {

		final ProgressHUD mProgressHUD = ProgressHUD.showRequest(
				getActivity(), "Please wait..", true, true);
		String webUrl = null;
		String url = null;
		String method = null;

		method = getString(R.string.method_disablenotification);
		webUrl = getString(R.string.webservice_url) + "/" + method + ".php";
		url = webUrl + "?method=" + method + "&user_id=" + userID
				+ "&notification_status=" + notification_status
				+ "&device_type=" + "Android";

		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {

						Log.d("Volley", response.toString());
						boolean responseScuess = false;

						try {

							// Each element overwrites responseScuess, so the last element's
							// "success" value of 1 decides.
							for (int i = 0; i < response.length(); i++) {

								JSONObject json_data = response
										.getJSONObject(i);
								System.out.println("json_data : " + json_data);
								System.out.println("\n");
								int strsuccess = json_data.getInt("success");

								if (strsuccess == 1) {

									responseScuess = true;

								} else {
									responseScuess = false;
								}
							}

						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if (responseScuess) {
							mProgressHUD.dismiss();

						} else {
							mProgressHUD.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("Volley", "Error: " + error.getMessage());
						String message = null;
						if (error instanceof NetworkError) {

							message = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof ServerError) {

							message = "The server could not be found. Please try again after some time!!";
						} else if (error instanceof AuthFailureError) {

							message = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof ParseError) {

							message = "Parsing error! Please try again after some time!!";
						} else if (error instanceof NoConnectionError) {

							message = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof TimeoutError) {

							message = "Connection TimeOut! Please check your internet connection.";
						}
						if (mProgressHUD != null && mProgressHUD.isShowing())
							mProgressHUD.dismiss();

						AlertPopup.showPopup(getActivity(), message);

					}
				});
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);

	}

	/** For Logging Out to the application. */
	private void LogOutTask() {

		final ProgressHUD mProgressHUD = ProgressHUD.showRequest(
				getActivity(), "Please wait..", true, true);
		String webUrl = null;
		String url = null;
		String method = null;

		method = getString(R.string.method_logout);
		webUrl = getString(R.string.webservice_url) + "/" + method + ".php";
		url = webUrl + "?method=" + method + "&device_token=" + deviceToken;

		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {

						Log.d("Volley", response.toString());
						boolean responseScuess = false;

						try {

							for (int i = 0; i < response.length(); i++) {

								JSONObject json_data = response
										.getJSONObject(i);
								System.out.println("json_data : " + json_data);
								System.out.println("\n");
								int strsuccess = json_data.getInt("success");

								if (strsuccess == 1) {

									responseScuess = true;

								} else {
									responseScuess = false;
								}
							}

						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if (responseScuess) {
							mProgressHUD.dismiss();

							if (type.equals("Fan")) {

								SharedPreferences.Editor editorstr = preferences
										.edit();
								editorstr.putString("useronKey", "off");
								editorstr.putString("staronKey", "off");
								editorstr.commit();

								Intent in = new Intent(getActivity(),
										LoginScreen.class);
								in.putExtra("UserType", "Fan");
								in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(in);
								getActivity().finish();
							} else {
								SharedPreferences.Editor editorstr = preferences
										.edit();
								editorstr.putString("staronKey", "off");
								editorstr.putString("useronKey", "off");
								editorstr.commit();

								Intent in = new Intent(getActivity(),
										LoginScreen.class);
								in.putExtra("UserType", "star");
								in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(in);
								getActivity().finish();

							}

						} else {
							mProgressHUD.dismiss();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("Volley", "Error: " + error.getMessage());
						String message = null;
						if (error instanceof NetworkError) {

							message = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof ServerError) {

							message = "The server could not be found. Please try again after some time!!";
						} else if (error instanceof AuthFailureError) {

							message = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof ParseError) {

							message = "Parsing error! Please try again after some time!!";
						} else if (error instanceof NoConnectionError) {

							message = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof TimeoutError) {

							message = "Connection TimeOut! Please check your internet connection.";
						}
						if (mProgressHUD != null && mProgressHUD.isShowing())
							mProgressHUD.dismiss();

						AlertPopup.showPopup(getActivity(), message);

					}
				});
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);

	}

	/** Showing alert popup. */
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

		popup.setOutsideTouchable(click);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);

		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);
		popupmsg.setText(msg);
		btnsave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (msg.equals("Your Account deleted successfully")) {

					popup.dismiss();
					SharedPreferences.Editor editorstr = preferences.edit();
					editorstr.putString("useronKey", "off");
					editorstr.putString("staronKey", "off");
					editorstr.commit();
					Intent i = new Intent(getActivity(), IntroScreen.class);
					startActivity(i);
					getActivity().finish();

				} else if (msg
						.equals("Connection TimeOut! Please check your internet connection.")) {

					popup.dismiss();
				}

				else {
					popup.dismiss();
				}

			}
		});

	}

	@SuppressWarnings("deprecation")
	private void showChooseOptionPopup(final Activity context, Point p) {
		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.choose_option_layout);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = layoutInflater.inflate(
				R.layout.choose_option_layout, viewGroup);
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

		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y
				+ OFFSET_Y);

		TextView choose_existing = (TextView) layout
				.findViewById(R.id.choose_option_existing);
		TextView choose_takephoto = (TextView) layout
				.findViewById(R.id.choose_option_takephoto);
		TextView choose_cancel = (TextView) layout
				.findViewById(R.id.choose_option_cancle);

		choose_existing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isChooseOptions = false;
				isChangeImage = true;
				openGallery();
				popup.dismiss();
			}
		});
		choose_takephoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isChooseOptions = false;
				isChangeImage = true;
				dispatchTakePictureIntent(REQUEST_CODE_TAKE_PICTURE);
				popup.dismiss();
			}
		});
		choose_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isChooseOptions = false;
				isChangeImage = false;
				btnProfilePic.setVisibility(View.VISIBLE);
				btnCoverPic.setVisibility(View.VISIBLE);
				popup.dismiss();
			}
		});

	}

	/** Open Gallery to the application. */
	private void openGallery() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
	}

	/** Open Camera to the mobile. */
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
	 * Broadcasts a media-scanner request for the captured file so it shows in gallery apps;
	 * mCurrentPhotoPath must be set, which handleBigCameraPhoto checks before calling.
	 */
	private void galleryAddPic() {
		Intent mediaScanIntent = new Intent(
				"android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		File f = new File(mCurrentPhotoPath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		this.getActivity().sendBroadcast(mediaScanIntent);
	}

	/** Start the Photo effect screen. */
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

	public void onWindowFocusChanged(boolean hasFocus) {
		int location[] = new int[2];
		layoutInvitefriend = (LinearLayout) view
				.findViewById(R.id.invitefriends);
		layoutInvitefriend.getLocationOnScreen(location);
		p = new Point();
		p.x = location[0];
		p.y = location[1];
	}

	/** Getting Image path from URI. */
	public String getPath(Uri uri, Activity activity) {
		String[] projection = { MediaStore.MediaColumns.DATA };
		Cursor cursor = activity
				.managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	@SuppressWarnings("deprecation")
	private void showPopupImage(final Activity context, Point p) {

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int popupWidth = metrics.widthPixels;
		int popupHeight = metrics.heightPixels;
		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.image_popuplayout);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.image_popup_layout,
				viewGroup);
		imageViewPopup = (TouchImageView) layout.findViewById(R.id.image);

		imageViewPopup.setImageBitmap(bitmapImageUrl);

		final PopupWindow popup = new PopupWindow(context);
		popup.showAtLocation(layout, Gravity.FILL, 0, 0);
		popup.setContentView(layout);
		popup.setOutsideTouchable(click);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);

		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);

		imageViewPopup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		imageViewPopup.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

	}

	@SuppressWarnings("deprecation")
	private void showSharePopup(final Activity context, Point p) {

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int popupWidth = metrics.widthPixels;
		int popupHeight = metrics.heightPixels;
		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.invitepopup);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.invitefriendsnew,
				viewGroup);

		ImageView btnInviteFb = (ImageView) layout
				.findViewById(R.id.invite_facebook);
		ImageView btnInvitewhatsapp = (ImageView) layout
				.findViewById(R.id.invite_whatsapp);
		TextView btnCancel = (TextView) layout.findViewById(R.id.invite_cancel);

		final PopupWindow popup = new PopupWindow(context);
		popup.showAtLocation(layout, Gravity.FILL, 0, 0);
		popup.setContentView(layout);
		popup.setOutsideTouchable(click);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);

		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		btnInviteFb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
				isInvite = true;
				if (AccessToken.getCurrentAccessToken() != null) {

					String appLinkUrl = "https://fb.me/YOUR_APP_LINK_ID";
					String previewImageUrl = "http://app.example/images/icon.jpg";

					if (AppInviteDialog.canShow()) {

						AppInviteContent content = new AppInviteContent.Builder()
								.setApplinkUrl(appLinkUrl)
								.setPreviewImageUrl(previewImageUrl).build();
						AppInviteDialog.show(getActivity(), content);

					}
				} else {
					Intent facebookLoginIntent = new Intent(getActivity(),
							FacebookLoginScreen.class);
					facebookLoginIntent.putExtra("cat", "Login");
					facebookLoginIntent.putExtra("Type", "Invite Friends");
					startActivityForResult(facebookLoginIntent,
							FACEBOOK_LOGIN_REQUEST_CODE);
				}

			}
		});

		btnInvitewhatsapp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
				WhatsAppShare whatshare = new WhatsAppShare();
				whatshare.shareMessage(
						"Download TelbeTo from http://www.app.example",
						getActivity());
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void showDeletePopup(final Activity context, Point p) {

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int popupWidth = metrics.widthPixels;
		int popupHeight = metrics.heightPixels;
		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.delete_popup);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.deleteaccountpopup,
				viewGroup);

		TextView btnCancel = (TextView) layout
				.findViewById(R.id.btn_delete_cancel);
		TextView btnsave = (TextView) layout.findViewById(R.id.btn_delete_ok);

		final PopupWindow popup = new PopupWindow(context);
		popup.showAtLocation(layout, Gravity.FILL, 0, 0);
		popup.setContentView(layout);

		popup.setOutsideTouchable(click);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		popup.setFocusable(true);

		int OFFSET_X = 30;
		int OFFSET_Y = 30;

		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + OFFSET_X, p.y
				+ OFFSET_Y);
		btnsave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (connection.isNetworkAvailable(connectivityManager)) {
					if (type.equals("Fan")) {
						deleteAccountOperation();

					} else {
						deleteAccountOperation();
					}
				} else {
					connection.showDialog(getActivity(),
							"Internet connection not available");
				}

				popup.dismiss();

			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				popup.dismiss();

			}
		});

	}

	/**
	 * Sends fan_id for fans or star_id for stars. A reply whose last element has non-zero
	 * "success" shows the exact deletion message, whose OK button clears the keys and returns to
	 * IntroScreen; otherwise "Account Not Deleted" is shown.
	 */
	private void deleteAccountOperation() {

		final ProgressHUD mProgressHUD = ProgressHUD.showRequest(
				getActivity(), "Please wait..", true, true);
		String webUrl = null;
		String url = null;
		String method = null;

		method = getString(R.string.method_deleteAccount);
		webUrl = getString(R.string.webservice_url) + "/" + method + ".php";
		if (type.equals("Fan")) {
			url = webUrl + "?method=" + method + "&fan_id=" + userID;
		} else {
			url = webUrl + "?method=" + method + "&star_id=" + starID;
		}

		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {

						Log.d("Volley", response.toString());
						boolean responseSuccess = false;

						try {

							for (int i = 0; i < response.length(); i++) {

								JSONObject json_data = response
										.getJSONObject(i);
								System.out.println("json_data : " + json_data);
								System.out.println("\n");
								int strsuccess = json_data.getInt("success");

								if (strsuccess == 0) {

									responseSuccess = false;

								} else {
									responseSuccess = true;
								}
							}

						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if (responseSuccess) {
							mProgressHUD.dismiss();
							AlertPopup(getActivity(),
									"Your Account deleted successfully");

						} else {
							mProgressHUD.dismiss();
							AlertPopup(getActivity(), "Account Not Deleted");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("Volley", "Error: " + error.getMessage());
						String message = null;
						if (error instanceof NetworkError) {

							message = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof ServerError) {

							message = "The server could not be found. Please try again after some time!!";
						} else if (error instanceof AuthFailureError) {

							message = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof ParseError) {

							message = "Parsing error! Please try again after some time!!";
						} else if (error instanceof NoConnectionError) {

							message = "Cannot connect to Internet...Please check your connection!";
						} else if (error instanceof TimeoutError) {

							message = "Connection TimeOut! Please check your internet connection.";
						}
						if (mProgressHUD != null && mProgressHUD.isShowing())
							mProgressHUD.dismiss();

						AlertPopup.showPopup(getActivity(), message);

					}
				});
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);

	}

	/** Handle update cover and profile pictures */
	private void updateCoverPicTask() {

		final ProgressHUD mProgressHUD = ProgressHUD.showRequest(
				getActivity(), "Please wait..", true, true);

		String imageType = null;
		String filepath = null;

		if (isUpdateCoverPic) {

			if (coverinagePath != null) {
				filepath = coverinagePath;
				imageType = "Cover";
				// Keeps the text after the last slash: "/sdcard/TelbeTo/CropImages/a.png" gives
				// "a.png". With no slash, lastIndexOf gives -1, the start becomes 0, and the whole
				// string is kept.
				coverImageName = coverinagePath.substring(coverinagePath
						.lastIndexOf("/") + 1);
			}
		} else {

			if (profileImagepath != null) {
				filepath = profileImagepath;
				imageType = "Profile";
				coverImageName = profileImagepath.substring(profileImagepath
						.lastIndexOf("/") + 1);
			}

		}

		String Id;
		String url = null;

		if (type.equals("Fan")) {
			Id = userID;
		} else {
			Id = starID;
		}

		String method = getString(R.string.method_coverImage);
		String webUrl = getString(R.string.webservice_url) + "/" + method
				+ ".php";

		if (type.equals("Fan")) {

			if (imageType.equals("Cover")) {
				url = webUrl + "?method=" + method + "&user_id=" + Id
						+ "&fileCover=" + coverImageName + "&type=coverimage";

			} else {
				url = webUrl + "?method=" + method + "&user_id=" + Id
						+ "&fileCover=&fileName=" + coverImageName + "&type="
						+ "profileimage";
			}

		} else {
			if (imageType.equals("Cover")) {
				url = webUrl + "?method=" + method + "&star_id=" + Id
						+ "&fileCover=" + coverImageName + "&type=coverimage";

			} else {
				url = webUrl + "?method=" + method + "&star_id=" + Id
						+ "&fileCover=&fileName=" + coverImageName + "&type="
						+ "profileimage";
			}
		}

		UpdateProfilePicResponse.getUpdateProfileResult(
				getActivity().getApplicationContext(), getActivity(), url,
				coverImageName, imageType, filepath,
				new UpdateProfilePicResponse.GetUpdateProfileResponse() {
					@Override
					public void OnResultFail(Boolean success, String response) {
						mProgressHUD.dismiss();

						if (response.equals("Timeout Exception")) {
							AlertPopup(
									getActivity(),
									"Connection TimeOut! Please check your internet connection.");
						}

						else if (response.equals("Null value")) {

						} else if (response.equals("Parsing Exception")) {

							AlertPopup(getActivity(),
									"Parsing error! Please try again after some time!");

						}

					}

					@Override
					public void OnResult(Boolean success, JSONArray response) {
						boolean responseSuccess = false;

						try {

							// As in the other handlers, the last element's "success" value
							// decides.
							for (int i = 0; i < response.length(); i++) {

								JSONObject json_data = response
										.getJSONObject(i);
								System.out.println("json_data : " + json_data);
								System.out.println("\n");

								int strsuccess = json_data.getInt("success");
								if (strsuccess == 0) {
									responseSuccess = false;
								} else {
									responseSuccess = true;
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// After a successful upload the local copy with the same file name under
						// TelbeTo/CropImages on external storage is deleted if it exists, and
						// Constant.isMoreChange is set so other screens can tell the profile
						// changed.
						if (responseSuccess) {
							mProgressHUD.dismiss();
							if (isUpdateCoverPic) {
								isUpdateCoverPic = false;

								Constant.isMoreChange = true;
								File mediaStorageDir = new File(
										Environment
												.getExternalStorageDirectory(),
										"TelbeTo/CropImages/");
								String imagename = coverinagePath
										.substring(coverinagePath
												.lastIndexOf("/") + 1);
								File imageFile = new File(mediaStorageDir,
										imagename);
								if (imageFile.exists()) {
									imageFile.delete();
								}
								AlertPopup(getActivity(), "Cover photo updated.");
							} else {

								File mediaStorageDir = new File(
										Environment
												.getExternalStorageDirectory(),
										"TelbeTo/CropImages/");
								String imagename = profileImagepath.substring(profileImagepath.lastIndexOf("/") + 1);

								File imageFile = new File(mediaStorageDir,
										imagename);
								if (imageFile.exists()) {
									imageFile.delete();
								}
								Constant.isMoreChange = true;
								AlertPopup(getActivity(),
										"Profile photo updated.");
							}
						} else {
							mProgressHUD.dismiss();
							if (isUpdateCoverPic) {
								isUpdateCoverPic = false;
								AlertPopup(getActivity(),
										"Cover photo not updated.");
							} else {
								AlertPopup(getActivity(),
										"Profile photo not updated.");
							}
						}

						// After either outcome the picture icons return, ending the edit started
						// in onClick.
						btnCoverPic.setVisibility(View.VISIBLE);
						btnProfilePic.setVisibility(View.VISIBLE);

					}
				});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case REQUEST_CODE_TAKE_PICTURE:

			
			// RESULT_OK hands the capture on; RESULT_CANCELED restores the icons; any other result
			// code does neither.
			if (Activity.RESULT_OK == resultCode) {
				
				handleBigCameraPhoto();
			}

			if (resultCode == Activity.RESULT_CANCELED) {
				btnProfilePic.setVisibility(View.VISIBLE);
				btnCoverPic.setVisibility(View.VISIBLE);
			}

			break;

		case REQUEST_CODE_GALLERY:

			if (resultCode == Activity.RESULT_OK) {

				// The picked content URI is turned into a file path because PhotoEffectScreen is
				// given a path, not a URI.
				Uri selectedImageUri1 = data.getData();
				String tempPath = getPath(selectedImageUri1, getActivity());
				// A picture whose provider gives no file path can't be edited: as if cancelled.
				if (tempPath == null) {
					btnProfilePic.setVisibility(View.VISIBLE);
					btnCoverPic.setVisibility(View.VISIBLE);
					break;
				}
				mImageCaptureUri = Uri.parse(tempPath);

				Intent in = new Intent(getActivity(), PhotoEffectScreen.class);
				in.putExtra("imagePath", tempPath);
				startActivityForResult(in, REQUEST_CODE_EFFECTIMAGE);

			}

			else {
				btnProfilePic.setVisibility(View.VISIBLE);
				btnCoverPic.setVisibility(View.VISIBLE);
			}

			break;

		case FACEBOOK_LOGIN_REQUEST_CODE:
			if (resultCode == FacebookLoginScreen.RESULT_LOGIN_SUCCESS) {

				String appLinkUrl = "https://fb.me/YOUR_APP_LINK_ID";
				String previewImageUrl = "http://app.example/images/icon.jpg";

				if (AppInviteDialog.canShow()) {

					AppInviteContent content = new AppInviteContent.Builder()
							.setApplinkUrl(appLinkUrl)
							.setPreviewImageUrl(previewImageUrl).build();
					AppInviteDialog.show(getActivity(), content);
				}
			}
			break;

		case REQUEST_CODE_EFFECTIMAGE:
			// Success is signalled by PhotoEffectScreen's own result code, and the output path is
			// read from its static mImagePath rather than from the returned intent.
			if (resultCode == PhotoEffectScreen.REQUEST_CODE_EFFECTIMAGESUCCESS) {
				imagePath = PhotoEffectScreen.mImagePath;
				Uri uri = getImageUri(imagePath);

				Bitmap bitmap = null;
				// Decodes the edited file; if it cannot be opened or read the exception is printed
				// and the preview receives a null bitmap.
				try {
					bitmap = MediaStore.Images.Media.getBitmap(getActivity()
							.getContentResolver(), uri);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Profile result: the path is kept for the upload, the bitmap is previewed and
				// published to Constant.imageupload, and both flags are cleared so cancel reloads
				// the server profile image.
				if (isProfilePic) {

					profileImagepath = imagePath;
					chooseProfileImageBitmap = bitmap;
					Constant.imageupload = chooseProfileImageBitmap;
					isProfilePic = false;
					isUpdateCoverPic = false;

					imageProfilePic.setImageBitmap(chooseProfileImageBitmap);

					layoutSaveMain.setVisibility(View.VISIBLE);
				} else {
					// Cover result: the bitmap is crop-scaled to the cover frame (width and height
					// less 6 pixels), previewed and published, and isUpdateCoverPic is set so save
					// uploads the cover and cancel restores resizedCoverBitmap.
					coverinagePath = imagePath;

					chooseCoverImageBitmap = bitmap;
					Bitmap resizedBitmap = ScalingUtilities.createScaledBitmap(
							chooseCoverImageBitmap, userimagewidth - 6,
							userimageHeight - 6, ScalingUtilities.ScalingLogic.CROP);
					chooseCoverImageBitmap = resizedBitmap;
					Constant.imageupload = chooseCoverImageBitmap;
					imageCoverPic.setImageBitmap(chooseCoverImageBitmap);
					isUpdateCoverPic = true;
					layoutSaveMain.setVisibility(View.VISIBLE);
				}
			} else {
				btnProfilePic.setVisibility(View.VISIBLE);
				btnCoverPic.setVisibility(View.VISIBLE);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Wraps a local path as a file URI for the MediaStore decode.
	 */
	private Uri getImageUri(String path) {

		return Uri.fromFile(new File(path));

	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isChangeImage) {

			if (FanProfileView.isEditProfile) {

				if (type.equals("Fan")) {
					FanProfileView.isEditProfile = false;
					userID = preferences.getString("userid", "").toString();
					if (connection.isNetworkAvailable(connectivityManager)) {
						GetUserInfoTask();
					} else {
						connection.showDialog(getActivity(),
								"Internet connection not available");
					}
				}

			} else if (StarProfileView.isStarProfile) {
				StarProfileView.isStarProfile = false;
				starID = preferences.getString("starid", "").toString();
				if (connection.isNetworkAvailable(connectivityManager)) {
					GetUserInfoTask();
				} else {
					connection.showDialog(getActivity(),
							"Internet connection not available");
				}
			} else if (ChangePasswordScreen.isChangePwd) {

				if (type.equals("Fan")) {
					ChangePasswordScreen.isChangePwd = false;
					userID = preferences.getString("userid", "").toString();
					if (connection.isNetworkAvailable(connectivityManager)) {
						GetUserInfoTask();
					} else {
						connection.showDialog(getActivity(),
								"Internet connection not available");
					}
				} else {
					StarBiography.isStarBio = false;
					ChangePasswordScreen.isChangePwd = false;
					starID = preferences.getString("starid", "").toString();
					if (connection.isNetworkAvailable(connectivityManager)) {
						GetUserInfoTask();
					} else {
						connection.showDialog(getActivity(),
								"Internet connection not available");
					}
				}
			} else if (StarBiography.isStarBio) {
				StarBiography.isStarBio = false;
				starID = preferences.getString("starid", "").toString();
				if (connection.isNetworkAvailable(connectivityManager)) {
					GetUserInfoTask();
				} else {
					connection.showDialog(getActivity(),
							"Internet connection not available");
				}
			} else if (isStarFollow) {
				isStarFollow = false;
				if (type.equals("Fan")) {
					userID = preferences.getString("userid", "").toString();
					if (connection.isNetworkAvailable(connectivityManager)) {
						GetUserInfoTask();
					} else {
						connection.showDialog(getActivity(),
								"Internet connection not available");
					}
				} else {
					starID = preferences.getString("starid", "").toString();

					if (connection.isNetworkAvailable(connectivityManager)) {
						GetUserInfoTask();
					} else {
						connection.showDialog(getActivity(),
								"Internet connection not available");
					}
				}
			}
		}

	}

	/** Downloads the cover picture and shows it. */
	private class DisplayCoverImage extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {

			// userCover is assigned in the profile response just before execute, so each task
			// reads the value from its own response.
			if (!userCover.equals("")) {
				Bitmap image = null;
				try {
					URL url = new URL(userCover);
					InputStream in = url.openConnection().getInputStream();
					image = BitmapFactory.decodeStream(in);
					in.close();

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The scaled result goes into the shared field that cancel also reads; AsyncTask
				// makes writes in doInBackground visible to onPostExecute.
				resizedCoverBitmap = ScalingUtilities.createScaledBitmap(image,
						userimagewidth - 6, userimageHeight - 6,
						ScalingUtilities.ScalingLogic.CROP);

			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			imageCoverPic.setImageBitmap(resizedCoverBitmap);
		}
		
	}
}
