/*
 * Shows the signed-in account's own gallery in the cover flow, and lets the user add images to it
 * and open them full screen. The "Type" argument picks either the fan branch (userId, fan gallery,
 * UserImageItem list) or the star branch (starId, star gallery, ImageItem list). Every load,
 * upload and screen choice follows that branch. Constant.isEditGallery is held true while the view
 * exists, so the full screen offers delete. StarGalleryFullScreen reports back through its static
 * flags, which onResume reads to decide whether to reload. Adding an image runs in sequence: the
 * system picker, then a copy to a file, then PhotoEffectScreen, then the upload, then a reload.
 */
package com.telbeto.galleryview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telbeto.effect.PhotoEffectScreen;
import com.telbeto.postfeedview.SharePostScreen;
import com.telbeto.telbeto.AlertPopup;
import com.telbeto.telbeto.Connection;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.ProgressHUD;
import com.telbeto.telbeto.R;
import com.telbeto.telbeto.TelbeTo;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * My Account's own gallery (added to R.id.moreFragment by MyAccountView). Args: "Type" ("Fan" or
 * the star's type), then "userid", or "starid" and "StarName". Shows the images in the cover-flow
 * adapters' "EditGallery" form, adds one (gallery pick, PhotoEffectScreen, GalleryAddResponse)
 * and opens an image in StarGalleryFullScreen, where Constant.isEditGallery lets it be deleted.
 */
public class StarEditGalleryScreen extends Fragment implements View.OnClickListener {

	/**
	 * These two request codes let onActivityResult tell the picker's result apart from the effect
	 * screen's result.
	 */
	private static final int REQUEST_CODE_GALLERY = 1;
	private static final int REQUEST_CODE_EFFECTIMAGE = 8;

	private Gallery galleryFlow;
	private TextView txtNoImage, txtAdd, headerText;
	private String type, userId, starId, starName;
	/**
	 * Only the list for the current branch is ever filled. It is handed by reference to
	 * StarGalleryFullScreen's static field when an image is opened.
	 */
	private ArrayList<ImageItem> starImageList = new ArrayList<ImageItem>();
	private ArrayList<UserImageItem> userImageList = new ArrayList<UserImageItem>();
	private Connection connection;
	private ConnectivityManager connectivityManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.star_edit_gallery_screen, container, false);
		connection = new Connection();
		connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

		Bundle bundle = getArguments();
		// Without arguments, type stays null and isFan() is false, so the screen follows the star
		// branch.
		if (bundle != null) {
			type = bundle.getString("Type");
			userId = bundle.getString("userid");
			starId = bundle.getString("starid");
			starName = bundle.getString("StarName");
		}

		headerText = (TextView) view.findViewById(R.id.header_text);
		galleryFlow = (Gallery) view.findViewById(R.id.edit_gallery_coverflow);
		txtNoImage = (TextView) view.findViewById(R.id.edit_gallery_empty);
		txtAdd = (TextView) view.findViewById(R.id.edit_gallery_add);
		ImageButton btnBack = (ImageButton) view.findViewById(R.id.btn_back);
		LinearLayout layoutBack = (LinearLayout) view.findViewById(R.id.btn_home_linear);

		headerText.setText("EDIT GALLERY");
		btnBack.setOnClickListener(this);
		layoutBack.setOnClickListener(this);
		txtAdd.setOnClickListener(this);

		galleryFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				openFullScreen(position);
			}
		});

		// This is set before the first load because the full screen shows its delete button only
		// while the flag is true.
		Constant.isEditGallery = true;
		loadGallery();
		return view;
	}

	private boolean isFan() {
		// Comparing against the constant tolerates a null type; any value other than "Fan",
		// including null, counts as a star.
		return "Fan".equals(type);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The detail screens clear this flag when they open, so it is set again on return.
		Constant.isEditGallery = true;
		// A reload happens only when the full screen deleted an image or changed a star-image
		// like. Post-picture likes (isPostImageLike) do not trigger one here.
		if (StarGalleryFullScreen.isDelete || StarGalleryFullScreen.isImageLike) {
			// My Account's own view is refreshed when it shows again.
			if (StarGalleryFullScreen.isDelete) {
				Constant.isMoreChange = true;
			}
			// Both flags are cleared before reloading so that the next resume does not reload
			// again for the same change.
			StarGalleryFullScreen.isDelete = false;
			StarGalleryFullScreen.isImageLike = false;
			loadGallery();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The flag is cleared when this view goes, so full screens opened from elsewhere hide the
		// delete button.
		Constant.isEditGallery = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.btn_home_linear:
			// The fragment is popped only when there is a back-stack entry; with none, the tap
			// does nothing.
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			}
			break;
		case R.id.edit_gallery_add:
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_CODE_GALLERY);
			break;
		}
	}

	private void openFullScreen(int position) {
		// The static list is assigned before startActivity because the full screen copies it in
		// its onCreate. Position is sent as a String, which the full screen parses back, using 0
		// if parsing fails.
		StarGalleryFullScreen.isGalleryFullScreen = true;
		Intent intent = new Intent(getActivity(), StarGalleryFullScreen.class);
		intent.putExtra("Position", String.valueOf(position));
		if (isFan()) {
			StarGalleryFullScreen.usergalleryimageList = userImageList;
			intent.putExtra("HAS Type", "Fan");
			intent.putExtra("Type", "starEditGallery");
			intent.putExtra("userId", userId);
		} else {
			StarGalleryFullScreen.stargalleryimageList = starImageList;
			intent.putExtra("HAS Type", "Star");
			intent.putExtra("Type", "EditGallery");
			intent.putExtra("starDetailId", starId);
			intent.putExtra("StarName", starName);
		}
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_GALLERY) {
			if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
				// The picked content URI is copied to a .jpg file. A null path means the copy
				// failed, and the effect screen is then not opened.
				String path = SharePostScreen.copyToFile(getActivity(), data.getData(), ".jpg");
				if (path != null) {
					Intent in = new Intent(getActivity(), PhotoEffectScreen.class);
					in.putExtra("imagePath", path);
					startActivityForResult(in, REQUEST_CODE_EFFECTIMAGE);
				}
			}
		} else if (requestCode == REQUEST_CODE_EFFECTIMAGE) {
			// PhotoEffectScreen reports success with result code 1 and the saved file in mImagePath.
			if (resultCode == PhotoEffectScreen.REQUEST_CODE_EFFECTIMAGESUCCESS && PhotoEffectScreen.mImagePath != null) {
				// The upload sends PhotoEffectScreen's static saved path rather than anything
				// carried in the result Intent.
				uploadImage(PhotoEffectScreen.mImagePath);
			}
		}
	}

	/**
	 * Method "addgallery": POST to addgallery.php?method=addgallery&user_id= (fan) or &star_id=
	 * (star), multipart part "imageName" = the picture. Reply: a JSON array whose last object's
	 * "success" decides.
	 */
	private void uploadImage(String imagePath) {
		// Without a network, a dialog is shown and no request or progress HUD is started.
		if (!connection.isNetworkAvailable(connectivityManager)) {
			connection.showDialog(getActivity(), "Internet connection not available");
			return;
		}
		String method = getString(R.string.method_addgallery);
		String url = getString(R.string.webservice_url) + "/" + method + ".php?method=" + method;
		if (isFan()) {
			url = url + "&user_id=" + userId;
		} else {
			url = url + "&star_id=" + starId;
		}
		// The HUD is dismissed in both callbacks, and it is dismissed even if the fragment has
		// been detached by the time the reply arrives.
		final ProgressHUD mProgressHUD = ProgressHUD.showRequest(getActivity(), "Please wait..", true, true);
		GalleryAddResponse.getGalleryAddimageResult(getActivity(), getActivity(), url, new File(imagePath).getName(),
				imagePath, new GalleryAddResponse.GetGalleryImageResponse() {
			@Override
			public void OnResult(Boolean success, JSONArray jObj) {
				mProgressHUD.dismiss();
				boolean added = Connection.isSuccess(jObj);
				// Once the fragment has left its activity, getActivity() is no longer usable, so
				// the reply is dropped here.
				if (!isAdded()) {
					return;
				}
				if (added) {
					// Setting isMoreChange makes My Account refresh when it shows again, and the
					// local cover flow is reloaded straight away.
					Constant.isMoreChange = true;
					loadGallery();
				} else {
					AlertPopup.showPopup(getActivity(), "Image not added!");
				}
			}

			@Override
			public void OnResultFail(Boolean success, String msg) {
				mProgressHUD.dismiss();
				if (isAdded()) {
					// A failure without a message falls back to the same text used when the server
					// refuses.
					AlertPopup.showPopup(getActivity(), msg == null ? "Image not added!" : msg);
				}
			}
		});
	}

	private void loadGallery() {
		// loadGallery is the only entry to the two fetches, and it checks the network first.
		if (!connection.isNetworkAvailable(connectivityManager)) {
			connection.showDialog(getActivity(), "Internet connection not available");
			return;
		}
		if (isFan()) {
			getFanGalleryTask();
		} else {
			getStarGalleryTask();
		}
	}

	/**
	 * An empty gallery hides the cover flow with INVISIBLE rather than GONE, so the layout keeps
	 * its space. The adapter is rebuilt on every load because the callbacks replace the list
	 * object and an old adapter would keep showing the old list.
	 */
	private void showGallery(boolean empty) {
		if (empty) {
			galleryFlow.setVisibility(View.INVISIBLE);
			txtNoImage.setVisibility(View.VISIBLE);
		} else {
			txtNoImage.setVisibility(View.GONE);
			galleryFlow.setVisibility(View.VISIBLE);
		}
		if (isFan()) {
			galleryFlow.setAdapter(new UserCoverImageAdapter(getActivity(), userImageList, "EditGallery"));
		} else {
			galleryFlow.setAdapter(new CoverImageAdapter(getActivity(), starImageList, "EditGallery"));
		}
	}

	/**
	 * The fan's photos through method_fangallery (user_id), read as UserIntroScreen reads them.
	 */
	private void getFanGalleryTask() {
		final ProgressHUD mProgressHUD = ProgressHUD.showRequest(getActivity(), "Please wait..", true, true);
		String method = getString(R.string.method_fangallery);
		String url = getString(R.string.webservice_url) + "/" + method + ".php?method=" + method + "&user_id=" + userId;
		JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				mProgressHUD.dismiss();
				if (!isAdded()) {
					return;
				}
				// The previous list may still be held by the old adapter or by
				// StarGalleryFullScreen's static field, so a fresh list is built instead of
				// clearing that one.
				userImageList = new ArrayList<UserImageItem>();
				try {
					for (int i = 0; i < response.length(); i++) {
						JSONObject json_data = response.getJSONObject(i);
						// A first object reporting success 0 means the fan has no photos, and
						// nothing further is read.
						if (i == 0 && json_data.getInt("success") == 0) {
							break;
						}
						UserImageItem item = new UserImageItem();
						item.setGalleryImage(json_data.getString(getString(R.string.fangalleryimage)));
						item.setUserId(json_data.getString(getString(R.string.userId)));
						item.setImageId(json_data.getString(getString(R.string.ImageId)));
						userImageList.add(item);
					}
				} catch (JSONException e) {
					// A parse error stops the loop; the items read before it are still shown.
					e.printStackTrace();
				}
				showGallery(userImageList.size() == 0);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mProgressHUD.dismiss();
				if (isAdded()) {
					AlertPopup.showPopup(getActivity(), "Cannot connect to Internet...Please check your connection!");
				}
			}
		});
		// Each request waits 30 seconds, with one retry and a backoff multiplier of 1.0.
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);
	}

	/**
	 * The star's images through method_stargallery (star_id, star_log_id), the "star_gallery" part
	 * read as StarDetailScreen reads it.
	 */
	private void getStarGalleryTask() {
		final ProgressHUD mProgressHUD = ProgressHUD.showRequest(getActivity(), "Please wait..", true, true);
		String method = getString(R.string.method_stargallery);
		String url = getString(R.string.webservice_url) + "/" + method + ".php?method=" + method
				+ "&star_id=" + starId + "&star_log_id=" + starId;
		JsonObjectRequest req = new JsonObjectRequest(Method.GET, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				mProgressHUD.dismiss();
				if (!isAdded()) {
					return;
				}
				starImageList = new ArrayList<ImageItem>();
				try {
					// When success is 0, the list stays empty and the "no image" text is shown.
					if (response.getInt("success") != 0) {
						// star_gallery comes as a string containing a JSON array, so it is parsed
						// a second time.
						JSONArray gallery = new JSONArray(response.getString("star_gallery"));
						for (int g = 0; g < gallery.length(); g++) {
							JSONObject json_gallerydata = gallery.getJSONObject(g);
							// Rows that carry "success" are status rows, not images, so they are
							// skipped.
							if (json_gallerydata.has("success")) {
								continue;
							}
							ImageItem imageitem = new ImageItem();
							String postType = json_gallerydata.getString(getString(R.string.PostType));
							imageitem.setPostType(postType);
							imageitem.setStarImage(json_gallerydata.getString(getString(R.string.ImageStarName)));
							// Post pictures keep a post_id and gallery images keep an image_id.
							// The full screen likes a picture with whichever id its type has, and
							// it hides delete for posts.
							if (postType.equals("post")) {
								imageitem.setPost_id(json_gallerydata.getString(getString(R.string.PostId)));
							} else {
								imageitem.setImageId(json_gallerydata.getString(getString(R.string.ImageId)));
							}
							imageitem.setImageLike(json_gallerydata.getString(getString(R.string.ImageLike)));
							imageitem.setLikeCount(json_gallerydata.getString(getString(R.string.LikeCount)));
							starImageList.add(imageitem);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				showGallery(starImageList.size() == 0);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mProgressHUD.dismiss();
				if (isAdded()) {
					AlertPopup.showPopup(getActivity(), "Cannot connect to Internet...Please check your connection!");
				}
			}
		});
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);
	}
}
