/*
 * Pages through the images in a ViewPager, working on its own copy of the list that the caller put
 * in a static field before starting it. showImageState keeps the position label, like button, like
 * count and delete button in line with the current page. It runs after every page change, like
 * toggle and delete. Likes are applied locally first, then sent to the server, and reverted if the
 * server fails or refuses. A delete removes the image from the local copy and rebuilds the pager.
 * The activity closes once no images are left. Callers learn what changed only through the static
 * flags set here.
 */
package com.telbeto.galleryview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.telbeto.postfeedview.PostAdapter;
import com.telbeto.telbeto.AlertPopup;
import com.telbeto.telbeto.Connection;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.ProgressHUD;
import com.telbeto.telbeto.R;
import com.telbeto.telbeto.TelbeTo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen gallery: swipes through the images handed over in stargalleryimageList (star
 * gallery or post pictures, with like/unlike) or, for "Type"="starEditGallery", in
 * usergalleryimageList (a fan's photos). An image of one's own gallery (opened while
 * Constant.isEditGallery is set) can be deleted. Results go back only through the static flags.
 */
public class StarGalleryFullScreen extends Activity implements View.OnClickListener {

	/**
	 * The caller sets this before starting the activity, and the overridden finish() clears it on
	 * every exit.
	 */
	public static boolean isGalleryFullScreen = false;
	/**
	 * Both lists are inputs written by the caller before startActivity. onCreate copies only the
	 * one that matches "Type".
	 */
	public static ArrayList<ImageItem> stargalleryimageList;
	public static ArrayList<UserImageItem> usergalleryimageList;
	/** A star gallery image was liked or unliked. */
	public static boolean isImageLike = false;
	/** A post picture was liked or unliked. */
	public static boolean isPostImageLike = false;
	/** An image was deleted. */
	public static boolean isDelete = false;

	private ViewPager pager;
	private ImageButton btnLike;
	private TextView txtLikeCount, txtPosition, txtDelete, txtHeader;
	private String hasType, type, starDetailId, userId, starName;
	private boolean isUserGallery;
	private ArrayList<ImageItem> starImages;
	private ArrayList<UserImageItem> userImages;
	private String logUserId, logStarId;
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_gallery_full_screen);

		// Position arrives as a String; a missing or unparseable value opens the first image.
		int position = 0;
		try {
			position = Integer.parseInt(getIntent().getStringExtra("Position"));
		} catch (Exception e) {
			position = 0;
		}
		hasType = getIntent().getStringExtra("HAS Type");
		type = getIntent().getStringExtra("Type");
		starDetailId = getIntent().getStringExtra("starDetailId");
		userId = getIntent().getStringExtra("userId");
		starName = getIntent().getStringExtra("StarName");

		// These are the signed-in fan or star ids: they identify the liker and stand in when the
		// intent carries no gallery owner. When nothing is stored they are empty strings.
		SharedPreferences preferences = getSharedPreferences("HASPrefs", MODE_PRIVATE);
		logUserId = preferences.getString("userid", "");
		logStarId = preferences.getString("starid", "");

		// Only the "starEditGallery" type selects the fan photos; every other type uses the star
		// image list.
		isUserGallery = type.equals("starEditGallery");
		// The lists are copied, so a delete here does not change the caller's list under its
		// adapter; the caller reloads on isDelete.
		if (isUserGallery) {
			userImages = new ArrayList<UserImageItem>();
			if (usergalleryimageList != null) {
				userImages.addAll(usergalleryimageList);
			}
		} else {
			starImages = new ArrayList<ImageItem>();
			if (stargalleryimageList != null) {
				starImages.addAll(stargalleryimageList);
			}
		}

		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.post_image_traans_logo)
		.showImageForEmptyUri(R.drawable.post_image_traans_logo)
		.showImageOnFail(R.drawable.post_image_traans_logo)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();

		txtHeader = (TextView) findViewById(R.id.header_text);
		pager = (ViewPager) findViewById(R.id.gallery_full_pager);
		btnLike = (ImageButton) findViewById(R.id.gallery_full_likebtn);
		txtLikeCount = (TextView) findViewById(R.id.gallery_full_likecount);
		txtPosition = (TextView) findViewById(R.id.gallery_full_position);
		txtDelete = (TextView) findViewById(R.id.gallery_full_delete);

		txtHeader.setText(starName == null || starName.trim().equals("") ? "GALLERY" : starName.toUpperCase());

		pager.setAdapter(new GalleryPagerAdapter());
		// A position outside the list leaves the pager on its first page rather than failing.
		if (position >= 0 && position < size()) {
			pager.setCurrentItem(position, false);
		}
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showImageState();
			}
		});
		// The page listener is attached after setCurrentItem, so the first page's state has to be
		// shown by this explicit call.
		showImageState();

		btnLike.setOnClickListener(this);
		txtDelete.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.btn_home_linear)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.btn_home_linear:
			finish();
			break;
		case R.id.gallery_full_likebtn:
			// Fan photos have no likes. The toggle is applied to the item and shown before the
			// request goes out, and likeTask reverts it on failure.
			if (!isUserGallery && size() > 0) {
				ImageItem image = starImages.get(pager.getCurrentItem());
				// Any value other than "yes", including "no", counts as not liked, so a tap likes
				// the image.
				boolean like = !image.getImageLike().equals("yes");
				setLike(image, like);
				showImageState();
				likeTask(image, like);
			}
			break;
		case R.id.gallery_full_delete:
			if (size() > 0) {
				new AlertDialog.Builder(this)
				.setMessage("Delete this image?")
				.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The id is read when the user confirms, so the image deleted is the one
						// on screen at that moment.
						deleteTask(pager.getCurrentItem());
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
			}
			break;
		}
	}

	@Override
	public void finish() {
		isGalleryFullScreen = false;
		super.finish();
	}

	/**
	 * size() always counts the list for the current mode; the other list is null.
	 */
	private int size() {
		return isUserGallery ? userImages.size() : starImages.size();
	}

	/**
	 * Position label, like state of the shown image and the delete button (own gallery only; a post
	 * picture is not deleted from here).
	 */
	private void showImageState() {
		int current = pager.getCurrentItem();
		// For example, the third of five images reads "3/5"; an empty list shows no label.
		txtPosition.setText(size() == 0 ? "" : (current + 1) + "/" + size());
		if (isUserGallery || size() == 0) {
			btnLike.setVisibility(View.GONE);
			txtLikeCount.setVisibility(View.GONE);
			// In fan photos the like controls stay hidden, and delete is shown only in edit mode
			// with at least one image.
			txtDelete.setVisibility(Constant.isEditGallery && size() > 0 ? View.VISIBLE : View.GONE);
			return;
		}
		ImageItem image = starImages.get(current);
		btnLike.setVisibility(View.VISIBLE);
		txtLikeCount.setVisibility(View.VISIBLE);
		btnLike.setImageResource(image.getImageLike().equals("yes") ? R.drawable.mystar_like : R.drawable.mystar_like_h);
		int likes = PostAdapter.number(image.getLikeCount());
		txtLikeCount.setText(likes + (likes == 1 ? " Like" : " Likes"));
		// Post pictures never show delete, even in edit mode.
		txtDelete.setVisibility(Constant.isEditGallery && !image.getPostType().equals("post") ? View.VISIBLE : View.GONE);
	}

	private void setLike(ImageItem image, boolean like) {
		image.setImageLike(like ? "yes" : "no");
		// The count never drops below zero: unliking with a count of "0" leaves "0".
		image.setLikeCount(String.valueOf(Math.max(0, PostAdapter.number(image.getLikeCount()) + (like ? 1 : -1))));
	}

	/**
	 * A post picture: method "postlike" (user_id or star_id, post_id, like=yes|no). A gallery image:
	 * method "gallerylike" (user_id or star_id, image_id, like=yes|no). The liker is the signed-in
	 * fan or star. Reply: a JSON array whose last object's "success" decides; it may carry the new
	 * state ("PostLike"/"PostLikeCount", or "ImageLike"/"LikeCount").
	 */
	private void likeTask(final ImageItem image, final boolean like) {
		// The post type decides the method, the id parameter and the reply keys used below.
		final boolean isPost = image.getPostType().equals("post");
		String method = getString(isPost ? R.string.method_postlike : R.string.method_gallerylike);
		String url = getString(R.string.webservice_url) + "/" + method + ".php?method=" + method;
		if (hasType.equals("Fan")) {
			url = url + "&user_id=" + logUserId;
		} else {
			url = url + "&star_id=" + logStarId;
		}
		if (isPost) {
			url = url + "&post_id=" + image.getPost_id();
		} else {
			url = url + "&image_id=" + image.getImageId();
		}
		url = url + "&like=" + (like ? "yes" : "no");

		JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				// On success, the server's like state and count replace the local guess wherever
				// the reply includes them.
				if (Connection.isSuccess(response)) {
					try {
						JSONObject last = response.getJSONObject(response.length() - 1);
						String likeKey = isPost ? "PostLike" : "ImageLike";
						String countKey = isPost ? "PostLikeCount" : "LikeCount";
						if (last.has(likeKey)) {
							image.setImageLike(last.getString(likeKey));
						}
						if (last.has(countKey)) {
							image.setLikeCount(last.getString(countKey));
						}
						showImageState();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// These flags tell the opening screens to reload or update their likes.
					if (isPost) {
						isPostImageLike = true;
					} else {
						isImageLike = true;
					}
				} else {
					// A refused like flips the item back to its state before the tap.
					setLike(image, !like);
					showImageState();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				setLike(image, !like);
				showImageState();
				AlertPopup.showPopup(StarGalleryFullScreen.this, Connection.errorMessage(error));
			}
		});
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);
	}

	/**
	 * Method "deletegallery": a fan's photo with user_id (the gallery owner) and image_id, a star's
	 * image with star_id (the gallery's star) and image_id. Reply as for the like.
	 */
	private void deleteTask(final int position) {
		String imageId;
		String method = getString(R.string.method_deletegallery);
		String url = getString(R.string.webservice_url) + "/" + method + ".php?method=" + method;
		if (isUserGallery) {
			imageId = userImages.get(position).getImageId();
			// The owner's id from the intent is preferred, and the signed-in id is used when the
			// intent has none.
			url = url + "&user_id=" + (userId != null ? userId : logUserId);
		} else {
			imageId = starImages.get(position).getImageId();
			url = url + "&star_id=" + (starDetailId != null ? starDetailId : logStarId);
		}
		url = url + "&image_id=" + imageId;

		final ProgressHUD mProgressHUD = ProgressHUD.showRequest(this, "Please wait..", true, true);
		JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				mProgressHUD.dismiss();
				if (Connection.isSuccess(response)) {
					isDelete = true;
					if (isUserGallery) {
						// Only the local copy is changed; the caller sees isDelete and reloads its
						// own list.
						userImages.remove(position);
					} else {
						starImages.remove(position);
					}
					// Deleting the last remaining image closes the activity, which also clears
					// isGalleryFullScreen.
					if (size() == 0) {
						finish();
					} else {
						// A new adapter rebuilds the pages for the shorter list. The position is
						// clamped, so deleting index 3 of 4 shows index 2.
						pager.setAdapter(new GalleryPagerAdapter());
						pager.setCurrentItem(Math.min(position, size() - 1), false);
						showImageState();
					}
				} else {
					AlertPopup.showPopup(StarGalleryFullScreen.this, "Image not deleted!");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The HUD may already be gone if the user cancelled it, so it is dismissed only
				// while it is showing.
				if (mProgressHUD.isShowing()) {
					mProgressHUD.dismiss();
				}
				AlertPopup.showPopup(StarGalleryFullScreen.this, Connection.errorMessage(error));
			}
		});
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);
	}

	/** One ImageView page per image. */
	private class GalleryPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The count is read from the live list, so it reflects deletions once the adapter is
			// rebuilt.
			return size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView itself.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(StarGalleryFullScreen.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String url = isUserGallery ? userImages.get(position).getGalleryImage()
					: starImages.get(position).getStarImage();
			ImageLoader.getInstance().displayImage(url, imageView, options);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is removed here because instantiateItem added it to the container.
			container.removeView((View) object);
		}
	}
}
