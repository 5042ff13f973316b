/*
 * Loads a post's comments from the web service, shows them oldest first in a list, and sends a new
 * comment, all as Volley GET requests with the parameters in the query string. onCreate resolves
 * the post and the writer from the extras, falling back to Constant.Type and the saved ids, then
 * starts getCommentListTask. A successful addCommentTask sets isCommentInsert, clears the box and
 * calls getCommentListTask again, so the new comment shows at the bottom. Both tasks show a
 * progress HUD that every answer path dismisses, and network failures go to showError.
 */
package com.telbeto.commentview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.telbeto.telbeto.AlertPopup;
import com.telbeto.telbeto.Connection;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.ProgressHUD;
import com.telbeto.telbeto.R;
import com.telbeto.telbeto.TelbeTo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comments of one post, with a box to add one. Extras: "PostId"; "HasType" ("Fan" or other);
 * "userId" (Fan) or "starId". The screens behind reload their posts when isCommentInsert is set
 * and consume isBack when this screen is left.
 */
public class WriteCommentScreen extends Activity implements View.OnClickListener {

	/** Set after a comment was added; the feed screens reload and clear it. */
	public static boolean isCommentInsert = false;
	/** Set when this screen is left; the feed host clears it on resume. */
	public static boolean isBack = false;

	private TextView headerText, btnSend;
	private ImageButton btnBack;
	private LinearLayout btnlBack;
	private EditText editComment;
	private ListView commentListView;
	/**
	 * Each load replaces this list rather than changing it in place. The adapter reads this field
	 * on every call, so the swap plus notifyDataSetChanged is enough to refresh.
	 */
	private ArrayList<CommentItem> commentList = new ArrayList<CommentItem>();
	private CommentAdapter adapter;
	private Connection connection;
	private ConnectivityManager connectivityManager;
	/**
	 * Fixed in onCreate; hasType decides whether addCommentTask sends userId as a fan or starId as
	 * a star.
	 */
	private String postId, hasType, userId, starId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_comment_screen);
		// Resizes the window for the keyboard, so the list shrinks and the comment box stays
		// visible above it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		connection = new Connection();

		SharedPreferences preferences = getSharedPreferences("HASPrefs", Context.MODE_PRIVATE);
		postId = getIntent().getStringExtra("PostId");
		hasType = getIntent().getStringExtra("HasType");
		// Falls back to the app-wide type and then to "Fan", so isFan never sees null.
		if (hasType == null) {
			hasType = Constant.Type != null ? Constant.Type : "Fan";
		}
		userId = getIntent().getStringExtra("userId");
		if (userId == null) {
			// Missing ids come from the "HASPrefs" preferences, with "" when nothing is saved
			// there either.
			userId = preferences.getString("userid", "");
		}
		starId = getIntent().getStringExtra("starId");
		if (starId == null) {
			starId = preferences.getString("starid", "");
		}

		headerText = (TextView) findViewById(R.id.header_text);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setVisibility(View.VISIBLE);
		btnlBack = (LinearLayout) findViewById(R.id.btn_home_linear);
		commentListView = (ListView) findViewById(R.id.comment_listview);
		editComment = (EditText) findViewById(R.id.comment_edittext);
		btnSend = (TextView) findViewById(R.id.comment_send);
		headerText.setText("COMMENTS");

		adapter = new CommentAdapter();
		commentListView.setAdapter(adapter);

		btnBack.setOnClickListener(this);
		btnlBack.setOnClickListener(this);
		btnSend.setOnClickListener(this);

		// Without a network the list stays empty and only the dialog shows; nothing retries later.
		if (connection.isNetworkAvailable(connectivityManager)) {
			getCommentListTask();
		} else {
			connection.showDialog(this, "Internet connection not available");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_send:
			// Trimmed, so a comment of only spaces counts as empty and is refused.
			String comment = editComment.getText().toString().trim();
			if (comment.equals("")) {
				AlertPopup.showPopup(this, "Enter your comment");
			} else if (connection.isNetworkAvailable(connectivityManager)) {
				addCommentTask(comment);
			} else {
				connection.showDialog(this, "Internet connection not available");
			}
			break;
		case R.id.btn_back:
		case R.id.btn_home_linear:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Set before finish so the screen behind sees it when it resumes; finish closes the screen
		// without calling super.onBackPressed.
		isBack = true;
		finish();
	}

	private boolean isFan() {
		// Case-sensitive: "fan" or any other value counts as a star.
		return hasType.equals("Fan");
	}

	/**
	 * commentlist: post_id, offset (0: all comments). Answer: one row per comment, oldest first,
	 * the first row carrying "success"; [{"success":0}] means no comments.
	 */
	private void getCommentListTask() {
		final ProgressHUD mProgressHUD = ProgressHUD.showRequest(this, "Please wait..", true, true);
		String method = getString(R.string.method_commentlist);
		// The URL has the form root + "/<method>.php?method=<method>&post_id=<id>&offset=0"; a
		// null postId is sent as an empty value.
		String url = getString(R.string.webservice_url) + "/" + method + ".php" + "?method=" + method
				+ "&post_id=" + encode(postId) + "&offset=0";
		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d("Volley", response.toString());
						ArrayList<CommentItem> list = new ArrayList<CommentItem>();
						try {
							// An empty array makes getJSONObject(0) throw, which the catch turns
							// into an empty list. When success is non-zero, every row, the first
							// one too, is read as a comment.
							if (response.getJSONObject(0).getInt("success") != 0) {
								for (int i = 0; i < response.length(); i++) {
									list.add(readComment(response.getJSONObject(i)));
								}
							}
						} catch (JSONException e) {
							// Rows read before a malformed one stay in the list and are shown.
							e.printStackTrace();
						}
						// Dismissed before the list is swapped, so the HUD also goes away when
						// parsing failed.
						if (mProgressHUD != null && mProgressHUD.isShowing()) {
							mProgressHUD.dismiss();
						}
						commentList = list;
						adapter.notifyDataSetChanged();
						if (commentList.size() > 0) {
							// Rows are oldest first, so the last row is the newest and the list
							// jumps to it, for example after a comment was added.
							commentListView.setSelection(commentList.size() - 1);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (mProgressHUD != null && mProgressHUD.isShowing()) {
							mProgressHUD.dismiss();
						}
						showError(error);
					}
				});
		// Allows 30 s per attempt, with Volley's default retry count and backoff factor.
		req.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Queued through the app's shared request queue under Constant.tag_json_obj.
		TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);
	}

	/**
	 * addcomment: post_id, comment, user_id (Fan) or star_id, user_type (fan/star). Answer
	 * [{"success":1,"message":"..."}].
	 */
	private void addCommentTask(String comment) {
		final ProgressHUD mProgressHUD = ProgressHUD.showRequest(this, "Please wait..", true, true);
		String method = getString(R.string.method_addcomment);
		String url = getString(R.string.webservice_url) + "/" + method + ".php" + "?method=" + method
				+ "&post_id=" + encode(postId) + "&comment=" + encode(comment);
		// Fans are sent with user_id and user_type=fan; everyone else with star_id and
		// user_type=star.
		if (isFan()) {
			url = url + "&user_id=" + encode(userId) + "&user_type=fan";
		} else {
			url = url + "&star_id=" + encode(starId) + "&user_type=star";
		}
		JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						Log.d("Volley", response.toString());
						boolean responseSuccess = false;
						String message = null;
						try {
							// When the answer has several rows, the last row decides success and
							// message.
							for (int i = 0; i < response.length(); i++) {
								JSONObject json_data = response.getJSONObject(i);
								responseSuccess = json_data.getInt("success") != 0;
								message = json_data.optString("message", null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed row counts as failure even when an earlier row said
							// success.
							responseSuccess = false;
						}
						if (mProgressHUD != null && mProgressHUD.isShowing()) {
							mProgressHUD.dismiss();
						}
						// [{"success":1}] sets the flag, empties the box and reloads.
						// [{"success":0}] or [] shows "Comment not added! Please try again.",
						// because message stays null.
						if (responseSuccess) {
							isCommentInsert = true;
							editComment.setText("");
							// Reloading rather than adding the comment locally gets the server's
							// name and date for it; it also shows a second HUD.
							getCommentListTask();
						} else {
							if (message == null || message.equals("")) {
								message = "Comment not added! Please try again.";
							}
							AlertPopup.showPopup(WriteCommentScreen.this, message);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (mProgressHUD != null && mProgressHUD.isShowing()) {
							mProgressHUD.dismiss();
						}
						showError(error);
					}
				});
		req.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);
	}

	/** One comment: TagType "user" (userId, UserFirstName, UserLastName, UserImage) or a star
	 * (starId, StarName, StarLastName, StarImage), plus "Comment" and "CommentDate". */
	private CommentItem readComment(JSONObject json) {
		CommentItem item = new CommentItem();
		// The key names come from string resources; a missing type counts as "user".
		item.setType(json.optString(getString(R.string.TagType), "user"));
		if (item.getType().equals("user")) {
			item.setUserId(json.optString(getString(R.string.userId), ""));
			item.setUserFirstName(json.optString(getString(R.string.UserFirstName), ""));
			item.setUserLastName(json.optString(getString(R.string.UserLastName), ""));
			item.setUserImage(json.optString(getString(R.string.UserImage), ""));
		} else {
			item.setStarId(json.optString(getString(R.string.starId), ""));
			// The star's first name is read from the StarName key.
			item.setStarFirstName(json.optString(getString(R.string.StarName), ""));
			item.setStarLastName(json.optString(getString(R.string.StarLastName), ""));
			item.setStarImage(json.optString(getString(R.string.StarImage), ""));
		}
		item.setComment(json.optString("Comment", ""));
		item.setCommentDate(json.optString("CommentDate", ""));
		return item;
	}

	private void showError(VolleyError error) {
		VolleyLog.d("Volley", "Error: " + error.getMessage());
		String message = null;
		// Checked in order, so the first matching class picks the message.
		if (error instanceof NetworkError) {
			message = "Cannot connect to Internet...Please check your connection!";
		} else if (error instanceof ServerError) {
			message = "The server could not be found. Please try again after some time!!";
		} else if (error instanceof AuthFailureError) {
			message = "Cannot connect to Internet...Please check your connection!";
		} else if (error instanceof ParseError) {
			message = "Cannot connect to Internet...Please check your connection!";
		} else if (error instanceof NoConnectionError) {
			message = "Cannot connect to Internet...Please check your connection!";
		} else if (error instanceof TimeoutError) {
			message = "Connection TimeOut! Please check your internet connection.";
		}
		AlertPopup.showPopup(this, message);
	}

	/**
	 * Null becomes an empty parameter value; otherwise the value is form-encoded, so "nice pic!"
	 * becomes "nice+pic%21". UTF-8 is supported on every Java platform, so the raw fallback is not
	 * reached in practice.
	 */
	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Each row shows the writer's user or star name by type, then the text and the date.
	 */
	private class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return commentList.size();
		}

		@Override
		public Object getItem(int position) {
			return commentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			// Inflates only when no recycled row is given; all three fields are set again below.
			if (vi == null) {
				vi = LayoutInflater.from(WriteCommentScreen.this).inflate(R.layout.comment_row, parent, false);
			}
			TextView txtName = (TextView) vi.findViewById(R.id.comment_row_name);
			TextView txtComment = (TextView) vi.findViewById(R.id.comment_row_text);
			TextView txtDate = (TextView) vi.findViewById(R.id.comment_row_date);
			CommentItem item = commentList.get(position);
			// Type "user" shows the user's names and any other type the star's, matching how
			// readComment filled the item.
			if (item.getType().equals("user")) {
				txtName.setText(item.getUserFirstName() + " " + item.getUserLastName());
			} else {
				txtName.setText(item.getStarFirstName() + " " + item.getStarLastName());
			}
			txtComment.setText(item.getComment());
			txtDate.setText(item.getCommentDate());
			return vi;
		}
	}
}
