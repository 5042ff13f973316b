/*
 * Binds each PostFeedItem to a post_row view and turns taps on the row into actions. Likes and
 * share counts go to the web service through the app's Volley queue; comments, likers, hashtags,
 * tagged buddies and links open other screens. A like is applied to the item at once and sent
 * afterwards, and the server's reply either confirms it, possibly with corrected values, or undoes
 * it. hasType decides throughout whether the saved user id or star id is sent, while screen and
 * catType decide where links and added fragments go. A Twitter share that needs sign-in waits in a
 * static field until the host activity forwards the login result to onActivityResult.
 */
package com.telbeto.postfeedview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.telbeto.commentview.CommentItem;
import com.telbeto.commentview.WriteCommentScreen;
import com.telbeto.facebook.FacebookLoginScreen;
import com.telbeto.galleryview.ImageItem;
import com.telbeto.galleryview.StarGalleryFullScreen;
import com.telbeto.hastagview.HASTagPostView;
import com.telbeto.likeview.LikesDisplayScreen;
import com.telbeto.pinterestshare.Instagramshare;
import com.telbeto.pinterestshare.PinterestShare;
import com.telbeto.starview.StarDetailScreen;
import com.telbeto.telbeto.AlertPopup;
import com.telbeto.telbeto.CircleImageView;
import com.telbeto.telbeto.Connection;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.R;
import com.telbeto.telbeto.LinkEnabledEditText;
import com.telbeto.telbeto.TelbeTo;
import com.telbeto.telbeto.TextLinkClickListener;
import com.telbeto.trending.CelebHotsPostView;
import com.telbeto.twitter.TwitterConstant;
import com.telbeto.twitter.TwitterLoginScreen;
import com.telbeto.twitter.TwitterShareFunctions;
import com.telbeto.userintroview.UserIntroScreen;
import com.telbeto.whatsapp.WhatsAppShare;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter of every post list: the fan and star feeds ("FeedView"), a star's posts
 * ("DetailFeedView"), a hashtag's posts ("HasTagView") and the trending posts ("TrendingView").
 * The list passed in is used as it is, not copied. catType picks the tab container that screens
 * opened from a row are added to.
 */
public class PostAdapter extends ArrayAdapter<PostFeedItem> implements TextLinkClickListener {

	/**
	 * Used as the context for starting screens, running fragment transactions, reading string
	 * resources and building dialogs.
	 */
	private FragmentActivity activity;
	private LayoutInflater mInflater;
	/**
	 * catType picks the fragment container in addFragment, hasType "Fan" or anything else picks
	 * the user id or the star id, screen is one of the four list names tested in getView,
	 * openHashTag and openLink, and tagName is the tag a hashtag list shows.
	 */
	private String catType, hasType, screen, tagName;
	/**
	 * The constructor sets only one of these; the other stays null, which is why the edit check in
	 * getView tests starId for null.
	 */
	private String userId, starId;
	/**
	 * staroptions serves the round star avatar and postoptions the post media and editor
	 * thumbnails; both cache in memory and on disk and show a placeholder while loading, for an
	 * empty URI and on failure.
	 */
	DisplayImageOptions staroptions, postoptions;

	/**
	 * Request codes for startActivityForResult; the host screen must pass these results on to this
	 * adapter's onActivityResult.
	 */
	private static final int TWITTER_LOGIN_REQUEST_CODE = 1;
	private static final int FACEBOOK_LOGIN_REQUEST_CODE = 2;

	/**
	 * A Twitter share waits here while TwitterLoginScreen signs in. It is static because the host
	 * activity may forward the result to the adapter of another list.
	 */
	private static PostFeedItem pendingTwitterPost;

	/** Pattern to match the hash tags like #hastag etc.**/
	Pattern hashTagsPattern = Pattern.compile("(#[a-zA-Z0-9_-]+)");
	/** Pattern to match hyperlinks starting with http:// or https:// **/
	Pattern hyperLinksPattern = Pattern.compile("([Hh][tT][tT][pP][sS]?:\\/\\/[^ ,''>\\]\\)]*[^\\. ,''>\\]\\)])");

	public PostAdapter(FragmentActivity activity, ArrayList<PostFeedItem> posts, String catType,
			String hasType, int count, int indexCount, String screen, String tagName) {
		// A null list becomes an empty one, so the adapter reports zero rows instead of failing.
		super(activity, 0, posts == null ? new ArrayList<PostFeedItem>() : posts);
		this.activity = activity;
		this.catType = catType;
		this.hasType = hasType;
		this.screen = screen;
		this.tagName = tagName;
		mInflater = LayoutInflater.from(activity);

		// One of userId or starId is filled, chosen by hasType, as in StarAdapter.
		SharedPreferences preferences = activity.getSharedPreferences("HASPrefs", Context.MODE_PRIVATE);
		// hasType must not be null; any value other than "Fan" is treated as a star. An unset
		// preference yields an empty id, not null.
		if (hasType.equals("Fan")) {
			userId = preferences.getString("userid", "");
		} else {
			starId = preferences.getString("starid", "");
		}

		// RGB_565 uses two bytes per pixel instead of four, which suits the small avatars; post
		// images keep the default config.
		staroptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.noimage_star)
		.showImageForEmptyUri(R.drawable.noimage_star)
		.showImageOnFail(R.drawable.noimage_star)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		postoptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.post_image_traans_logo)
		.showImageForEmptyUri(R.drawable.post_image_traans_logo)
		.showImageOnFail(R.drawable.post_image_traans_logo)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; the holder keeps the looked-up
		// child views so later binds skip findViewById.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.post_row, parent, false);
			holder = new ViewHolder();
			holder.imgStar = (CircleImageView) convertView.findViewById(R.id.post_row_starimage);
			holder.txtStarName = (TextView) convertView.findViewById(R.id.post_row_starname);
			holder.txtDate = (TextView) convertView.findViewById(R.id.post_row_date);
			holder.txtEdit = (TextView) convertView.findViewById(R.id.post_row_edit);
			holder.txtText = (LinkEnabledEditText) convertView.findViewById(R.id.post_row_text);
			holder.layoutTags = (LinearLayout) convertView.findViewById(R.id.post_row_tagbuddies);
			holder.layoutMedia = (FrameLayout) convertView.findViewById(R.id.post_row_medialayout);
			holder.imgPost = (ImageView) convertView.findViewById(R.id.post_row_image);
			holder.imgPlay = (ImageView) convertView.findViewById(R.id.post_row_play);
			holder.btnLike = (ImageButton) convertView.findViewById(R.id.post_row_likebtn);
			holder.txtLikeCount = (TextView) convertView.findViewById(R.id.post_row_likecount);
			holder.txtComment = (TextView) convertView.findViewById(R.id.post_row_comment);
			holder.txtCommentCount = (TextView) convertView.findViewById(R.id.post_row_commentcount);
			holder.txtShare = (TextView) convertView.findViewById(R.id.post_row_share);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PostFeedItem item = getItem(position);
		// Null name parts become empty and the join is trimmed, so a missing last name leaves just
		// the first name with no trailing space.
		final String starName = (text(item.getStarName()) + " " + text(item.getStarLastName())).trim();

		holder.txtStarName.setText(starName);
		holder.txtDate.setText(text(item.getPostDate()));
		ImageLoader.getInstance().displayImage(item.getStarImage(), holder.imgStar, staroptions);

		// The caption gets its emoji spans from LinkEnabledEditText; hashtags and links in it are
		// tapped through onTextLinkClick. The star name rides on the view's tag for the link page's
		// header.
		holder.txtText.setTag(starName);
		// addLinks marks the text that gatherLinksForText has just set, so it must run after it.
		holder.txtText.gatherLinksForText(text(item.getPostText()), activity);
		addLinks(holder.txtText, holder.txtText.getText());
		// LinkMovementMethod routes touches to the ClickableSpans; without it the spans would show
		// but ignore taps.
		holder.txtText.setMovementMethod(LinkMovementMethod.getInstance());
		// A post with no text, or null text, hides the caption view entirely.
		holder.txtText.setVisibility(text(item.getPostText()).equals("") ? View.GONE : View.VISIBLE);

		showTagBuddies(holder.layoutTags, item.getTagBuddies());
		showMedia(holder, item, starName);

		// Like state and counts
		final boolean liked = text(item.getPostLike()).equals("yes");
		holder.btnLike.setImageResource(liked ? R.drawable.mystar_like : R.drawable.mystar_like_h);
		// number() turns a missing or non-numeric count into 0, so "1" shows "1 Like" while "" or
		// "abc" shows "0 Likes".
		holder.txtLikeCount.setText(number(item.getPostLikeCount()) + (number(item.getPostLikeCount()) == 1 ? " Like" : " Likes"));
		holder.txtCommentCount.setText(String.valueOf(number(item.getPostCommentCount())));

		// The row updates before the server answers: setLike flips the item's state and count, the
		// list is redrawn, then the request goes out with the new state. The redraw rebinds this
		// row, so the next tap reads the flipped value of liked.
		holder.btnLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLike(item, !liked);
				notifyDataSetChanged();
				postLikeTask(item, !liked);
			}
		});
		holder.txtLikeCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The likers screen opens only when the count is at least one.
				if (number(item.getPostLikeCount()) > 0) {
					openLikes(item);
				}
			}
		});
		// One listener serves both the comment label and the comment count.
		View.OnClickListener commentListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openComment(item);
			}
		};
		holder.txtComment.setOnClickListener(commentListener);
		holder.txtCommentCount.setOnClickListener(commentListener);
		holder.txtShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareChoices(item);
			}
		});

		// Only a star's own posts in the star feed can be edited, in PostFeedScreenStar's panels.
		if (screen.equals("FeedView") && !hasType.equals("Fan") && starId != null
				&& starId.equals(item.getStarId())) {
			holder.txtEdit.setVisibility(View.VISIBLE);
			holder.txtEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editPost(item);
				}
			});
		} else {
			// The listener is cleared as well as the view hidden, because a recycled row may still
			// hold the edit listener of a star's own post.
			holder.txtEdit.setVisibility(View.GONE);
			holder.txtEdit.setOnClickListener(null);
		}

		return convertView;
	}

	/**
	 * Holds one row's child views so a recycled row can be rebound without searching its layout
	 * again.
	 */
	private class ViewHolder {
		CircleImageView imgStar;
		TextView txtStarName, txtDate, txtEdit, txtLikeCount, txtComment, txtCommentCount, txtShare;
		LinkEnabledEditText txtText;
		LinearLayout layoutTags;
		FrameLayout layoutMedia;
		ImageView imgPost, imgPlay;
		ImageButton btnLike;
	}

	/**
	 * Forwarded by the host screens for the sign-in request codes. 1: TwitterLoginScreen came back,
	 * so a waiting Twitter share is sent once signed in. 2: FacebookLoginScreen has shared by
	 * itself. 3 (Google) is not started from here.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The pending post is taken and cleared first, so a cancelled sign-in drops it and a later
		// result cannot send it a second time.
		if (requestCode == TWITTER_LOGIN_REQUEST_CODE) {
			PostFeedItem item = pendingTwitterPost;
			pendingTwitterPost = null;
			// Sends only if TwitterLoginScreen reports a connection afterwards; otherwise the
			// share is dropped without a message.
			if (item != null && TwitterLoginScreen.isConnected(activity)) {
				shareOnTwitter(item);
			}
		} else if (requestCode == FACEBOOK_LOGIN_REQUEST_CODE) {
			// The toast appears only for the login screen's success code; other result codes do
			// nothing.
			if (resultCode == FacebookLoginScreen.RESULT_LOGIN_SUCCESS) {
				Toast.makeText(activity, "Post shared on Facebook", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * A tap on "#tag" opens the tag's posts, any other tapped text is a link.
	 */
	@Override
	public void onTextLinkClick(View textView, String clickedString) {
		// Hashtag spans include the '#', so tapping "#music" opens the list for "music".
		if (clickedString.startsWith("#")) {
			openHashTag(clickedString.substring(1));
		} else {
			// getView stores the star name in the caption's tag; a view with no tag gives an empty
			// header.
			String starName = textView.getTag() == null ? "" : textView.getTag().toString();
			openLink(clickedString, starName);
		}
	}

	/**
	 * Each pattern's group 1 becomes its own clickable span, hashtags first and links second; the
	 * spans are independent, so text matched by both patterns gets both.
	 */
	private void addLinks(final View textView, Spannable spannable) {
		addLinkSpans(spannable, textView, hashTagsPattern.matcher(spannable));
		addLinkSpans(spannable, textView, hyperLinksPattern.matcher(spannable));
	}

	private void addLinkSpans(Spannable spannable, final View textView, Matcher matcher) {
		while (matcher.find()) {
			// The matched string is captured per match, so each span reports its own text to
			// onTextLinkClick.
			final String clicked = matcher.group(1);
			spannable.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					onTextLinkClick(textView, clicked);
				}
			}, matcher.start(1), matcher.end(1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Image, video thumbnail or audio picture of the post. Image opens the full-screen gallery,
	 * video PlayVideoScreen and audio AudioPlayScreen.
	 */
	private void showMedia(ViewHolder holder, final PostFeedItem item, final String starName) {
		// The type is compared in lower case; text posts, null and unknown types hide the media
		// area and return early.
		final String type = text(item.getPostType()).toLowerCase();
		String imageUrl;
		if (type.equals("image")) {
			imageUrl = item.getPostImage();
			holder.imgPlay.setVisibility(View.GONE);
		} else if (type.equals("video")) {
			imageUrl = item.getPostVideoThumb();
			holder.imgPlay.setImageResource(R.drawable.video_btn);
			holder.imgPlay.setVisibility(View.VISIBLE);
		} else if (type.equals("audio")) {
			imageUrl = item.getPostImage();
			holder.imgPlay.setImageResource(R.drawable.audio_btn);
			holder.imgPlay.setVisibility(View.VISIBLE);
		} else {
			// Clearing the listener keeps a recycled row from opening the media of the post it
			// showed before.
			holder.layoutMedia.setVisibility(View.GONE);
			holder.layoutMedia.setOnClickListener(null);
			return;
		}
		holder.layoutMedia.setVisibility(View.VISIBLE);
		// PostImageHeight, when it is a number, is the picture's height in pixels.
		int height = number(item.getPostImageHeight());
		// A height of 0 or less, which is what missing or non-numeric values give, falls back to
		// WRAP_CONTENT; "480" fixes the view at 480 px before the bitmap arrives.
		holder.imgPost.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				height > 0 ? height : FrameLayout.LayoutParams.WRAP_CONTENT));
		ImageLoader.getInstance().displayImage(imageUrl, holder.imgPost, postoptions);

		// type is fixed at bind time, and only image, video or audio reach this point, so the last
		// branch is audio.
		holder.layoutMedia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type.equals("image")) {
					openImage(item, starName);
				} else if (type.equals("video")) {
					Intent intent = new Intent(activity, PlayVideoScreen.class);
					intent.putExtra("videourl", text(item.getPostVideo()));
					activity.startActivity(intent);
				} else {
					Intent intent = new Intent(activity, AudioPlayScreen.class);
					intent.putExtra("audiourl", text(item.getPostAudio()));
					activity.startActivity(intent);
				}
			}
		});
	}

	/**
	 * One name per tagged buddy; a tap opens the buddy's profile.
	 */
	private void showTagBuddies(LinearLayout layoutTags, ArrayList<CommentItem> buddies) {
		// Old names are removed first because the layout is reused across rows.
		layoutTags.removeAllViews();
		if (buddies == null || buddies.size() == 0) {
			layoutTags.setVisibility(View.GONE);
			return;
		}
		layoutTags.setVisibility(View.VISIBLE);
		for (int i = 0; i < buddies.size(); i++) {
			final CommentItem buddy = buddies.get(i);
			String name;
			// Any buddy type other than "user" is read as a star.
			if (text(buddy.getType()).equals("user")) {
				name = text(buddy.getUserFirstName()) + " " + text(buddy.getUserLastName());
			} else {
				name = text(buddy.getStarFirstName()) + " " + text(buddy.getStarLastName());
			}
			TextView txtBuddy = new TextView(activity);
			// The first name is prefixed with "with " and the others with ", ", so two buddies
			// read "with" name, then ", " name, side by side.
			txtBuddy.setText((i == 0 ? "with " : ", ") + name.trim());
			txtBuddy.setTextColor(0xFF1E90FF);
			txtBuddy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openBuddy(buddy);
				}
			});
			layoutTags.addView(txtBuddy);
		}
	}

	/**
	 * Adds or removes one like locally and never stores less than 0; unliking at a count of "0",
	 * or at a non-numeric one, stores "0".
	 */
	private void setLike(PostFeedItem item, boolean like) {
		int likes = number(item.getPostLikeCount()) + (like ? 1 : -1);
		item.setPostLike(like ? "yes" : "no");
		item.setPostLikeCount(String.valueOf(Math.max(0, likes)));
	}

	/**
	 * Likes or unlikes a post: method "postlike", user_id (Fan) or star_id, post_id, like=yes|no.
	 * The reply is a JSON array whose last object's "success" decides; it may carry the post's new
	 * "PostLike" and "PostLikeCount". On failure the row goes back to its earlier state.
	 */
	private void postLikeTask(final PostFeedItem item, final boolean like) {
		// For a fan the URL reads
		// <webservice_url>/<method>.php?method=<method>&user_id=<id>&post_id=<id>&like=yes or no;
		// a star list sends star_id instead.
		String url = serviceUrl(activity.getString(R.string.method_postlike)) + "&post_id=" + text(item.getPostId())
				+ "&like=" + (like ? "yes" : "no");

		JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				JSONObject last = null;
				try {
					// Every object is read but only the last one is kept; an empty array leaves
					// last null, which counts as a refusal.
					for (int i = 0; i < response.length(); i++) {
						last = response.getJSONObject(i);
					}
					// getInt throws JSONException when "success" is missing or not a number, which
					// falls through to the undo below.
					if (last != null && last.getInt("success") != 0) {
						if (last.has("PostLike")) {
							item.setPostLike(last.getString("PostLike"));
						}
						if (last.has("PostLikeCount")) {
							item.setPostLikeCount(last.getString("PostLikeCount"));
						}
						// Server-sent values replace the local guess, so a count changed by other
						// users shows up here.
						notifyDataSetChanged();
						// The feeds reload on their next resume.
						HASTagPostView.isPostLike = true;
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached on refusal, an empty reply or a parse error: setLike with the opposite
				// flag undoes the earlier flip, e.g. 5 likes raised to 6 goes back to 5.
				setLike(item, !like);
				notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network or server error also undoes the flip, then shows the error text from
				// Connection.
				setLike(item, !like);
				notifyDataSetChanged();
				AlertPopup.showPopup(activity, Connection.errorMessage(error));
			}
		});
		// A 30-second first timeout with one retry.
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);
	}

	/**
	 * Counts a share: method "sharepost", user_id (Fan) or star_id, post_id. The reply is not
	 * needed.
	 */
	private void sharePostTask(PostFeedItem item) {
		// Sent on every share choice before the chosen app or screen opens, whether or not the
		// share later completes; both callbacks ignore the outcome.
		JsonArrayRequest req = new JsonArrayRequest(
				serviceUrl(activity.getString(R.string.method_sharepost)) + "&post_id=" + text(item.getPostId()),
				new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);
	}

	/** <webservice_url>/<method>.php?method=<method> with user_id (Fan) or star_id. */
	private String serviceUrl(String method) {
		// The id is appended as stored, after the method name.
		String url = activity.getString(R.string.webservice_url) + "/" + method + ".php?method=" + method;
		if (hasType.equals("Fan")) {
			return url + "&user_id=" + userId;
		}
		return url + "&star_id=" + starId;
	}

	/**
	 * Opens WriteCommentScreen as an activity, unlike the likers and hashtag screens, which are
	 * fragments in the current tab.
	 */
	private void openComment(PostFeedItem item) {
		Intent intent = new Intent(activity, WriteCommentScreen.class);
		intent.putExtra("PostId", text(item.getPostId()));
		intent.putExtra("HasType", hasType);
		intent.putExtra("CatType", catType);
		if (hasType.equals("Fan")) {
			intent.putExtra("userId", userId);
		} else {
			intent.putExtra("starId", starId);
		}
		activity.startActivity(intent);
	}

	private void openLikes(PostFeedItem item) {
		LikesDisplayScreen likes = new LikesDisplayScreen();
		Bundle bundle = new Bundle();
		bundle.putString("PostId", text(item.getPostId()));
		bundle.putString("HasType", hasType);
		bundle.putString("CatType", catType);
		// Adds the viewer's own id under "userId" for a fan or "starId" for a star.
		putId(bundle, "userId", "starId");
		likes.setArguments(bundle);
		addFragment(likes, "LikesDisplay");
	}

	private void openHashTag(String tag) {
		// The hashtag list already showing this tag is not opened again.
		if (screen.equals("HasTagView") && tag.equalsIgnoreCase(text(tagName))) {
			return;
		}
		HASTagPostView hasTag = new HASTagPostView();
		Bundle bundle = new Bundle();
		bundle.putString("TagName", tag);
		bundle.putString("HasType", hasType);
		bundle.putString("CatType", catType);
		putId(bundle, "userId", "starId");
		hasTag.setArguments(bundle);
		addFragment(hasTag, "HASTagPostScreen");
	}

	/**
	 * The link opens in the web view of the screen that shows this list.
	 */
	private void openLink(String url, String starName) {
		// The screen name is checked first and hasType only after it, so a fan's hashtag list
		// still uses HASTagPostView; only the feed lists split by fan and star.
		WebViewClient client = new WebViewClient();
		if (screen.equals("HasTagView")) {
			HASTagPostView.openWebView(client, url, starName, activity);
		} else if (screen.equals("DetailFeedView")) {
			StarDetailScreen.openWebView(client, url, starName, activity);
		} else if (screen.equals("TrendingView")) {
			CelebHotsPostView.openWebView(client, url, starName, activity);
		} else if (hasType.equals("Fan")) {
			PostFeedScreen.openWebView(client, url, starName, activity);
		} else {
			PostFeedScreenStar.openWebView(client, url, starName, activity);
		}
	}

	/**
	 * Builds a profile screen for a tagged buddy. Users and stars fill different keys: users get
	 * ShareCount and LikeCount, stars FollowerCount and PostCount, and both get FollowingCount.
	 * Counts pass through number(), so a bad value is sent as "0".
	 */
	private void openBuddy(CommentItem buddy) {
		UserIntroScreen intro = new UserIntroScreen();
		Bundle bundle = new Bundle();
		String type = text(buddy.getType());
		bundle.putString("FollowerType", type);
		bundle.putString("HASType", hasType);
		bundle.putString("catType", catType);
		if (type.equals("user")) {
			bundle.putString("FollowerId", text(buddy.getUserId()));
			bundle.putString("FirstName", text(buddy.getUserFirstName()));
			bundle.putString("LastName", text(buddy.getUserLastName()));
			bundle.putString("LivesIn", text(buddy.getUserLocation()));
			bundle.putString("Image", text(buddy.getUserImage()));
			bundle.putString("CoverImage", text(buddy.getUserCoverImage()));
			bundle.putString("FollowingCount", String.valueOf(number(buddy.getUserFollowingCount())));
			bundle.putString("ShareCount", String.valueOf(number(buddy.getUserShareCount())));
			bundle.putString("LikeCount", String.valueOf(number(buddy.getUserLikeCount())));
		} else {
			bundle.putString("FollowerId", text(buddy.getStarId()));
			bundle.putString("FirstName", text(buddy.getStarFirstName()));
			bundle.putString("LastName", text(buddy.getStarLastName()));
			bundle.putString("LivesIn", text(buddy.getStarLocation()));
			bundle.putString("Image", text(buddy.getStarImage()));
			bundle.putString("CoverImage", text(buddy.getStarCoverImage()));
			bundle.putString("FollowerCount", String.valueOf(number(buddy.getStarFollowerCount())));
			bundle.putString("FollowingCount", String.valueOf(number(buddy.getStarFollowingCount())));
			bundle.putString("PostCount", String.valueOf(number(buddy.getStarPostCount())));
		}
		// Besides the buddy's FollowerId, the bundle carries the viewer's own id.
		putId(bundle, "userId", "starId");
		intro.setArguments(bundle);
		addFragment(intro, "TagBuddyDetail");
	}

	/**
	 * The post's picture in the full-screen gallery, as a one-image "post" list, so a like there
	 * is a post like.
	 */
	private void openImage(PostFeedItem item, String starName) {
		ArrayList<ImageItem> images = new ArrayList<ImageItem>();
		ImageItem image = new ImageItem();
		image.setStarImage(text(item.getPostImage()));
		image.setPostType("post");
		image.setPost_id(text(item.getPostId()));
		image.setImageLike(text(item.getPostLike()));
		image.setLikeCount(String.valueOf(number(item.getPostLikeCount())));
		images.add(image);

		// The one-image list is handed over through StarGalleryFullScreen's static fields rather
		// than the intent, and both are set before the activity starts.
		StarGalleryFullScreen.isGalleryFullScreen = true;
		StarGalleryFullScreen.stargalleryimageList = images;
		Intent intent = new Intent(activity, StarGalleryFullScreen.class);
		// Position "0" is the only image in the list.
		intent.putExtra("Position", "0");
		intent.putExtra("HAS Type", hasType);
		intent.putExtra("Type", "Post");
		intent.putExtra("starDetailId", text(item.getStarId()));
		intent.putExtra("StarName", starName);
		activity.startActivity(intent);
	}

	/**
	 * Fills PostFeedScreenStar's editor panel for the post's type and locks the list until the
	 * panel's send or cancel.
	 */
	private void editPost(PostFeedItem item) {
		String type = text(item.getPostType()).toLowerCase();
		// Every flag and panel is reset before one is shown, so editing a text post after a video
		// one leaves no video state behind.
		PostFeedScreenStar.isPostEdit = true;
		PostFeedScreenStar.strEditPostId = text(item.getPostId());
		PostFeedScreenStar.isPostUpdateVideo = false;
		PostFeedScreenStar.isPostUpdateAudio = false;
		PostFeedScreenStar.textView.setVisibility(View.GONE);
		PostFeedScreenStar.imageView.setVisibility(View.GONE);
		PostFeedScreenStar.videoView.setVisibility(View.GONE);
		PostFeedScreenStar.audioView.setVisibility(View.GONE);

		if (type.equals("image")) {
			PostFeedScreenStar.editTextImage.setText(text(item.getPostText()));
			ImageLoader.getInstance().displayImage(item.getPostImage(), PostFeedScreenStar.imgImageUpload, postoptions);
			PostFeedScreenStar.imageView.setVisibility(View.VISIBLE);
		} else if (type.equals("video")) {
			PostFeedScreenStar.editTextVideo.setText(text(item.getPostText()));
			ImageLoader.getInstance().displayImage(item.getPostVideoThumb(), PostFeedScreenStar.imgVideoupload, postoptions);
			// Only video and audio set an update flag; image and text edits rely on isPostEdit and
			// strEditPostId alone.
			PostFeedScreenStar.isPostUpdateVideo = true;
			PostFeedScreenStar.videoUrl = text(item.getPostVideo());
			PostFeedScreenStar.videoView.setVisibility(View.VISIBLE);
		} else if (type.equals("audio")) {
			PostFeedScreenStar.editTextAudio.setText(text(item.getPostText()));
			ImageLoader.getInstance().displayImage(item.getPostImage(), PostFeedScreenStar.playAudioImage, postoptions);
			PostFeedScreenStar.isPostUpdateAudio = true;
			PostFeedScreenStar.audioView.setVisibility(View.VISIBLE);
		} else {
			PostFeedScreenStar.edittextText.setText(text(item.getPostText()));
			PostFeedScreenStar.textView.setVisibility(View.VISIBLE);
		}
		// disable walks every nested child, because disabling a ViewGroup does not disable the
		// views inside it.
		disable(PostFeedScreenStar.postListView);
		PostFeedScreenStar.postListView.setClickable(false);
	}

	/**
	 * Disables the group itself, recurses into child groups and disables plain children directly.
	 */
	private static void disable(ViewGroup layout) {
		layout.setEnabled(false);
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (child instanceof ViewGroup) {
				disable((ViewGroup) child);
			} else {
				child.setEnabled(false);
			}
		}
	}

	private void showShareChoices(final PostFeedItem item) {
		final String[] choices = { "Facebook", "Twitter", "Pinterest", "Instagram", "WhatsApp" };
		new AlertDialog.Builder(activity)
		.setTitle("Share")
		.setItems(choices, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes the same array, so the chosen label is passed on and matched by
				// name in share.
				share(item, choices[which]);
			}
		})
		.setNegativeButton("Cancel", null)
		.show();
	}

	private void share(PostFeedItem item, String choice) {
		String type = text(item.getPostType()).toLowerCase();
		String message = text(item.getPostText());
		String imageUrl = shareImageUrl(item);
		// The share is counted on the server before any app or login screen opens.
		sharePostTask(item);

		if (choice.equals("Facebook")) {
			Intent intent = new Intent(activity, FacebookLoginScreen.class);
			intent.putExtra("cat", "Share");
			intent.putExtra("ImageUrl", imageUrl);
			intent.putExtra("Text", message);
			// FacebookLoginScreen is given the text and picture and shares by itself;
			// onActivityResult only shows a toast on success.
			activity.startActivityForResult(intent, FACEBOOK_LOGIN_REQUEST_CODE);
		} else if (choice.equals("Twitter")) {
			// When already signed in the tweet goes straight out; otherwise the login screen is
			// started first.
			if (TwitterLoginScreen.isConnected(activity)) {
				shareOnTwitter(item);
			} else {
				// The post waits in the static field until onActivityResult gets code 1; a second
				// share before that result replaces it.
				pendingTwitterPost = item;
				activity.startActivityForResult(new Intent(activity, TwitterLoginScreen.class), TWITTER_LOGIN_REQUEST_CODE);
			}
		} else if (choice.equals("Pinterest")) {
			// Pinterest gets null rather than "" when the post has no picture.
			PinterestShare.sharePinterest(activity, activity, message, imageUrl.equals("") ? null : imageUrl,
					new PinterestShare.PinterestShareResponse() {
				@Override
				public void OnResult(Boolean success) {
					Toast.makeText(activity, success ? "Post pinned" : "Pinterest share failed", Toast.LENGTH_SHORT).show();
				}
			});
		} else if (choice.equals("Instagram")) {
			Instagramshare instagram = new Instagramshare();
			// Instagram gets the video's URL for a video, otherwise the picture if there is one,
			// otherwise the text alone.
			if (type.equals("video")) {
				instagram.shareVideo(message, activity, text(item.getPostVideo()));
			} else if (!imageUrl.equals("")) {
				instagram.shareImage(message, activity, imageUrl);
			} else {
				instagram.shareMessage(message, activity);
			}
		} else {
			// WhatsApp is the last choice and also catches any label not matched above.
			WhatsAppShare whatsapp = new WhatsAppShare();
			if (type.equals("video")) {
				whatsapp.shareVideo(message, activity, text(item.getPostVideo()));
			} else if (type.equals("audio")) {
				// WhatsApp sends the audio file itself, while the other targets use the audio
				// post's picture.
				whatsapp.shareAudio(message, activity, text(item.getPostAudio()));
			} else if (type.equals("image")) {
				whatsapp.shareImage(message, activity, imageUrl);
			} else {
				whatsapp.shareMessage(message, activity);
			}
		}
	}

	private void shareOnTwitter(PostFeedItem item) {
		String message = text(item.getPostText());
		String imageUrl = shareImageUrl(item);
		TwitterShareFunctions.TwitterPostResponse response = new TwitterShareFunctions.TwitterPostResponse() {
			@Override
			public void OnResult(Boolean sucess) {
				Toast.makeText(activity, sucess ? "Post shared on Twitter" : "Twitter share failed", Toast.LENGTH_SHORT).show();
			}
		};
		// Without a picture only the text is tweeted; otherwise the picture URL goes along with
		// it.
		if (imageUrl.equals("")) {
			TwitterShareFunctions.postToTwitter(activity, activity, TwitterConstant.TWITTER_CONSUMER_KEY,
					TwitterConstant.TWITTER_CONSUMER_SECRET, message, response);
		} else {
			TwitterShareFunctions.postImageToTwitter(activity, activity, TwitterConstant.TWITTER_CONSUMER_KEY,
					TwitterConstant.TWITTER_CONSUMER_SECRET, message, imageUrl, response);
		}
	}

	/** The picture that goes with a share: the post image, or the video's thumbnail. */
	private String shareImageUrl(PostFeedItem item) {
		// Text posts and unknown types give "", which callers read as having no picture.
		String type = text(item.getPostType()).toLowerCase();
		if (type.equals("video")) {
			return text(item.getPostVideoThumb());
		} else if (type.equals("image") || type.equals("audio")) {
			return text(item.getPostImage());
		}
		return "";
	}

	private void putId(Bundle bundle, String userKey, String starKey) {
		if (hasType.equals("Fan")) {
			bundle.putString(userKey, userId);
		} else {
			bundle.putString(starKey, starId);
		}
	}

	/**
	 * Adds a screen over the list, in the container of the tab that shows it (as LikesAdapter
	 * does), with a back stack entry so Back returns to the list.
	 */
	private void addFragment(Fragment fragment, String backStackName) {
		FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
		// Any catType other than "Feed", "Trending" or "More" goes to the star tab's container.
		if (catType.equals("Feed")) {
			fragmentTransaction.add(R.id.starFeedFragment, fragment);
		} else if (catType.equals("Trending")) {
			fragmentTransaction.add(R.id.trandingFragment, fragment);
		} else if (catType.equals("More")) {
			fragmentTransaction.add(R.id.moreFragment, fragment);
		} else {
			fragmentTransaction.add(R.id.starFragment, fragment);
		}
		// The back stack entry lets Back remove the added screen and show the list again.
		fragmentTransaction.addToBackStack(backStackName);
		fragmentTransaction.commit();
	}

	/**
	 * null becomes "" so callers can compare and concatenate without null checks.
	 */
	private static String text(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Surrounding spaces are ignored, so " 7 " gives 7 and "-3" gives -3; null, "", "12a" or
	 * values beyond int range all give 0.
	 */
	public static int number(String value) {
		try {
			return Integer.parseInt(text(value).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
