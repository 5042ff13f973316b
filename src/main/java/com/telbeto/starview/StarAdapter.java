/*
 * Backs a grid of star entries: each cell shows a star's image, upper-cased full name, follower
 * count and a follow toggle, and tapping the cell pushes a StarDetailScreen fragment carrying that
 * entry's data. Pressing the toggle updates the cell and its StarItem at once, stores the star's
 * id in a field and then sends a like request whose URL depends on whether the account is a fan
 * (user id) or a star (star id), both read from shared preferences in the constructor. For the
 * "MyStar" list a successful like triggers a second request that reloads the whole list and swaps
 * it in, while request errors show a message popup. A static helper also builds a Volley image
 * listener that resizes an ImageView to the bitmap's aspect ratio.
 */
package com.telbeto.starview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.telbeto.telbeto.AlertPopup;
import com.telbeto.telbeto.Connection;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.TelbeTo;
import com.telbeto.telbeto.ProgressHUD;
import com.telbeto.telbeto.R;
import com.telbeto.myaccountview.MyAccountView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every count, item and view lookup reads starItems, so replacing that reference, as addAll and
 * the reload in MyStarListTask do, changes what the grid shows after the next
 * notifyDataSetChanged.
 */
public class StarAdapter extends BaseAdapter {
    private FragmentActivity activity;
    private LayoutInflater inflater;
    private ArrayList<StarItem> starItems;
    Connection connection;
    public ConnectivityManager connectivityManager;
    DisplayImageOptions staroptions;
    /**
     * Holds the list last returned by the reload request; it is assigned just before being copied
     * into starItems.
     */
    ArrayList<StarItem> starList;

    /**
     * Only one of these is loaded in the constructor: userId when hasType is "Fan", starId
     * otherwise, so the other stays null and each request picks the one matching hasType.
     */
    private String starId, userId;
    SharedPreferences preferences;
    /**
     * hasType selects the fan or star URL and bundle keys; starType equal to "MyStar" makes a
     * successful like reload the list instead of being parsed directly.
     */
    private String hasType, starType;
    /**
     * Written by the follow button just before StarLikeTask runs and read when that request's URL
     * is built, so it must be set first or the request targets the previously tapped star.
     */
    private String stardetailid;
    /**
     * Created only when catType is "More"; otherwise it stays null, or keeps an earlier dialog,
     * which is why every dismiss is null-checked.
     */
    private ProgressHUD mProgressPostLikeHUD;
    private String catType;

    /**
     * Empties the current backing list in place, so the same list object is emptied for any other
     * holder of it too.
     */
    public void clear() {
        starItems.clear();
    }

    /**
     * Replaces the backing list with the given reference rather than appending, so the adapter
     * then shows exactly that list's contents.
     */
    public void addAll(ArrayList<StarItem> star) {
        starItems = star;
    }

    /**
     * catType decides the fragment container, the progress dialog and the extra change flags; all
     * three string arguments are compared with equals, so a null one would throw.
     */
    public StarAdapter(FragmentActivity activity,
                       ArrayList<StarItem> starItem, String type, String starType, String catType) {
        this.activity = activity;
        this.starItems = starItem;
        this.inflater = LayoutInflater.from(activity.getApplicationContext());
        this.hasType = type;
        this.starType = starType;
        this.catType = catType;

        // One options object is shared by every cell: the same placeholder covers loading, empty
        // URI and failure, and images are cached in memory and on disk in RGB_565 to halve bitmap
        // memory compared with ARGB_8888.
        staroptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.noimage_star)
                .showImageForEmptyUri(R.drawable.noimage_star)
                .showImageOnFail(R.drawable.noimage_star)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        preferences = this.activity.getSharedPreferences("HASPrefs", Context.MODE_PRIVATE);
        // Picks which saved id this adapter acts as; a missing preference gives an empty string,
        // which is then sent as is in request URLs.
        if (this.hasType.equals("Fan")) {
            userId = preferences.getString("userid", "").toString();
        } else {
            starId = preferences.getString("starid", "").toString();
        }

        connectivityManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        connection = new Connection();
    }

    @Override
    public int getCount() {
        return starItems.size();
    }

    @Override
    public Object getItem(int location) {
        return starItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when one is given; only a null convertView inflates a new layout,
        // without a parent, so all child lookups below run for every call.
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.star_gridview_item, null);

        final ImageButton btnFollow = (ImageButton) vi
                .findViewById(R.id.starscreen_followbtn);
        final ImageView starImage = (ImageView) vi
                .findViewById(R.id.starscreen_starimage);
        final TextView txtStarName = (TextView) vi
                .findViewById(R.id.starscreen_starname);
        final TextView txtStarFollowers = (TextView) vi
                .findViewById(R.id.starscreen_txtfollowers);
        TextView txtStarFollowerstext = (TextView) vi
                .findViewById(R.id.starscreen_followertextview);

        // The follower count is stored as text and parsed here, so a non-numeric value throws
        // NumberFormatException; only counts above 1 get the plural, so 0 and 1 both read
        // "Follower".
        if (Integer.parseInt(starItems.get(position).getFollowerCount()
                .toString()) > 1) {
            txtStarFollowerstext.setText("Followers");
        } else {
            txtStarFollowerstext.setText("Follower");
        }

        txtStarFollowers.setText(starItems.get(position).getFollowerCount()
                .toString());

        txtStarName.setText(starItems.get(position).getStarName().toString()
                .toUpperCase()
                + " "
                + starItems.get(position).getStarLastName().toString()
                .toUpperCase());

        // The button's tag mirrors the item's favorite flag, "yes" or "no", and the click handler
        // reads the tag rather than the item to decide which way to toggle.
        if (starItems.get(position).getFavorite().toString().equals("yes")) {
            btnFollow.setImageResource(R.drawable.mystar_like);
            btnFollow.setTag("yes");
        } else {
            btnFollow.setImageResource(R.drawable.mystar_like_h);
            btnFollow.setTag("no");
        }

        // The image URL is also stored as the view's tag, and the same URL is passed to the
        // loader, which shows noimage_star while loading or on failure.
        starImage.setTag(starItems.get(position).getStarImage().toString());
        ImageLoader.getInstance().displayImage(
                starItems.get(position).getStarImage().toString(), starImage,
                staroptions);
        // Every cell's image gets the full width and the shared height from
        // StarScreen.starImageheight, so all cells line up regardless of bitmap size.
        starImage.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                StarScreen.starImageheight));

        // A new listener is attached on each getView call, so the captured position always matches
        // the item now bound to this recycled cell.
        btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raises static change flags on Constant and MyAccountView before any network
                // call, so they are set even if the request later fails.
                Constant.isFeedFollowChange = true;
                MyAccountView.isStarFollow = true;
                stardetailid = starItems.get(position).getStarId().toString();
                // Toggles optimistically before the server answers: with tag "yes" and a shown
                // count of 10, the tag becomes "no" and the cell and item both show 9; with tag
                // "no" the count goes from 10 to 11.
                if (btnFollow.getTag().toString().equals("yes")) {
                    btnFollow.setTag("no");
                    btnFollow.setImageResource(R.drawable.mystar_like_h);
                    // The new count is derived from the TextView text, not from the item, and is
                    // written back to the item so a rebind shows the same value.
                    int totalFollowers = Integer.parseInt(txtStarFollowers
                            .getText().toString()) - 1;
                    txtStarFollowers.setText(String.valueOf(totalFollowers));
                    starItems.get(position).setFavorite("no");
                    starItems.get(position).setFollowerCount(
                            String.valueOf(totalFollowers));
                } else {
                    btnFollow.setTag("yes");
                    btnFollow.setImageResource(R.drawable.mystar_like);
                    int totalFollowers = Integer.parseInt(txtStarFollowers
                            .getText().toString()) + 1;
                    txtStarFollowers.setText(String.valueOf(totalFollowers));
                    starItems.get(position).setFavorite("yes");
                    starItems.get(position).setFollowerCount(
                            String.valueOf(totalFollowers));
                }

                // Only the "More" category sets these two extra flags; other categories leave them
                // untouched.
                if (catType.equals("More")) {
                    Constant.isMoreChange = true;
                    Constant.isStarFollowChange = true;
                }
                // Fires the like request after the UI and item are already updated; nothing here
                // reverts the toggle if the request fails.
                StarLikeTask();
            }
        });

        // Open the star detail screen for this item
        vi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the detail fragment from this row's item; the new fragment is added over
                // the current one rather than replacing it, and the back stack entry lets Back
                // return to the grid.
                FragmentManager fragmentManager = activity
                        .getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager
                        .beginTransaction();
                StarDetailScreen stardetail = new StarDetailScreen();
                Bundle bundle = new Bundle();
                // Following comes from the button tag, so it reflects any toggle made on this cell
                // since it was bound.
                bundle.putString("Following", btnFollow.getTag().toString());
                bundle.putString("StarDetailId", starItems.get(position)
                        .getStarId().toString());
                bundle.putString("StarImage", starItems.get(position)
                        .getStarImage().toString());
                bundle.putString("StarName", starItems.get(position)
                        .getStarName().toString());
                bundle.putString("StarLastName", starItems.get(position)
                        .getStarLastName().toString());
                bundle.putString("StarFollowers", starItems.get(position)
                        .getFollowerCount().toString());
                bundle.putString("StarFollowings", starItems.get(position)
                        .getFollowingCount().toString());
                bundle.putString("StarCoverImage", starItems.get(position)
                        .getStarCoverImage().toString());
                bundle.putString("StarLocation", starItems.get(position)
                        .getStarLocation().toString());
                bundle.putString("CatType", catType);
                // The detail screen gets the same identity this adapter used: the fan's user id
                // under "UserID" or the star's id under "StarID", with hasType passed either way.
                if (hasType.equals("Fan")) {
                    bundle.putString("UserID", userId);
                    bundle.putString("HasType", hasType);
                } else {
                    bundle.putString("StarID", starId);
                    bundle.putString("HasType", hasType);
                }

                stardetail.setArguments(bundle);
                // The container id must match the layout of the hosting screen: moreFragment for
                // the "More" category, starFragment for every other value.
                if (catType.equals("More")) {
                    fragmentTransaction.add(R.id.moreFragment, stardetail);
                    fragmentTransaction.addToBackStack("DetailScreen");
                    fragmentTransaction.commit();
                } else {
                    fragmentTransaction.add(R.id.starFragment, stardetail);
                    fragmentTransaction.addToBackStack("DetailScreen");
                    fragmentTransaction.commit();
                }
            }
        });
        return vi;
    }

    /**
     * Sends the follow request for the star in stardetailid and handles the reply; for "More" a
     * blocking progress dialog is shown first and dismissed on every outcome below.
     */
    private void StarLikeTask() {

        // /// PROGRESS DIALOG///////
        if (catType.equals("More"))
            mProgressPostLikeHUD = ProgressHUD.showRequest(activity,
                    "Please wait..", true, true);

        String url;
        // /// FAN TYPE USER LIKE METHOD////////////
        if (hasType.equals("Fan")) {
            String Suffixurl = activity.getString(R.string.method_userlikeNew);
            String AppendUrl = activity.getString(R.string.webservice_url);
            // With base b and method name m from string resources, a fan's URL is
            // b/m.php?method=m&user_id=U&star_id=S; the star branch uses its own method name with
            // star_id set to its own id and follow_star_id set to the tapped star.
            String FinalUrl = AppendUrl + "/" + Suffixurl + ".php";

            url = FinalUrl + "?method=" + Suffixurl + "&user_id=" + userId
                    + "&star_id=" + stardetailid;

        } else {
            String Suffixurl = activity.getString(R.string.method_startostarlike);
            String AppendUrl = activity.getString(R.string.webservice_url);
            String FinalUrl = AppendUrl + "/" + Suffixurl + ".php";

            url = FinalUrl + "?method=" + Suffixurl + "&star_id=" + starId
                    + "&follow_star_id=" + stardetailid;
        }

        // The request expects a JSON array; Volley calls one of the two listeners below once the
        // request and any retry finish.
        JsonArrayRequest req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        Log.d("Volley", response.toString());

                        // For the "MyStar" list the reply is only checked for success, and a
                        // successful like reloads the list so unfollowed stars drop out of it.
                        if (starType.equals("MyStar")) {
                            boolean setresponseSuccess = false;
                            try {

                                // Each element overwrites the flag, so only the last object's
                                // success value decides; an empty array leaves it false, and a
                                // JSONException keeps whatever was set before it.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject json_data = response
                                            .getJSONObject(i);
                                    System.out.println("json_data : " + json_data);
                                    System.out.println("\n");
                                    int strsuccess = json_data
                                            .getInt("success");
                                    // The message must be present, because getString throws
                                    // JSONException when the key is missing and that ends the
                                    // loop.
                                    json_data.getString("message");

                                    if (strsuccess == 1) {
                                        setresponseSuccess = true;
                                    } else {
                                        setresponseSuccess = false;
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // On success the dialog stays up and MyStarListTask dismisses it once
                            // the reload returns; on failure it is dismissed here.
                            if (setresponseSuccess) {
                                MyStarListTask();
                            } else {
                                if (mProgressPostLikeHUD != null)
                                    mProgressPostLikeHUD.dismiss();
                            }
                        } else {

                            if (mProgressPostLikeHUD != null)
                                mProgressPostLikeHUD.dismiss();
                            // Any other list type dismisses first and passes the reply to
                            // ReadStarListResponse, whose callbacks take no further action here.
                            ReadStarListResponse.getStarResponseResult(activity,
                                    response, new ReadStarListResponse.GetStarResponse() {

                                        @Override
                                        public void OnResultFail(Boolean success) {

                                        }

                                        @Override
                                        public void OnResult(Boolean success, ArrayList<StarItem> starlist) {
                                            if (success == true) {

                                            } else {

                                            }
                                        }
                                    });
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Volley",
                        "Error: " + error.getMessage());

                // Maps the Volley error type to a user message; a type not listed leaves msg null,
                // and that null is passed to the popup.
                String msg = null;
                if (error instanceof NetworkError) {
                    msg = "Cannot connect to Internet,please check your connection.";
                } else if (error instanceof ServerError) {
                    msg = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    msg = "Cannot connect to Internet,please check your connection.";
                } else if (error instanceof ParseError) {
                    msg = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    msg = "Cannot connect to Internet,please check your connection.";
                } else if (error instanceof TimeoutError) {
                    msg = "Connection TimeOut! Please check your internet connection.";
                }

                // The dialog is dismissed before the popup is shown, so the two never overlap.
                if (mProgressPostLikeHUD != null)
                    mProgressPostLikeHUD.dismiss();
                AlertPopup.showPopup(activity, msg);
            }
        });

        int socketTimeout = 30000;// 30 seconds
        // One retry with a backoff multiplier of 1.0, so the retry also waits 30 seconds and a
        // dead connection can take about a minute before the error listener runs.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                1,
                1.0f);
        req.setRetryPolicy(policy);
        // Requests go through the app-wide queue singleton under Constant.tag_json_obj, the tag
        // used to group requests in that queue.
        TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);
    }

    /**
     * Reloads the account's own star list after a successful like and swaps it into the adapter;
     * it runs only from StarLikeTask, after the progress dialog was possibly opened there.
     */
    private void MyStarListTask() {
        String method = activity.getString(R.string.method_mystarlist);
        String AppendUrl = activity.getString(R.string.webservice_url);
        String FinalUrl = AppendUrl + "/" + method + ".php";

        String url;
        // Uses the same fan or star choice as the like request, so the list fetched belongs to the
        // account that just liked.
        if (hasType.equals("Fan")) {
            url = FinalUrl + "?method=" + method + "&user_id=" + userId;
        } else {
            url = FinalUrl + "?method=" + method + "&star_id=" + starId;
        }

        JsonArrayRequest req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        Log.d("Volley", response.toString());
                        ReadStarListResponse.getStarResponseResult(activity, response,
                                new ReadStarListResponse.GetStarResponse() {

                                    @Override
                                    public void OnResultFail(Boolean success) {
                                        if (mProgressPostLikeHUD != null)
                                            mProgressPostLikeHUD.dismiss();
                                    }

                                    @Override
                                    public void OnResult(Boolean success,
                                                         ArrayList<StarItem> mstarlist) {
                                        // Dismisses the dialog before checking the result, so it
                                        // closes whether or not the parse succeeded.
                                        if (mProgressPostLikeHUD != null)
                                            mProgressPostLikeHUD.dismiss();
                                        starList = new ArrayList<StarItem>();
                                        starList = mstarlist;
                                        if (success == true) {
                                            // Only a successful result replaces the backing list
                                            // and redraws the grid; on failure the optimistic
                                            // toggle shown in the cell is kept.
                                            starItems = starList;
                                            notifyDataSetChanged();
                                        } else {

                                            if (mProgressPostLikeHUD != null)
                                                mProgressPostLikeHUD.dismiss();
                                        }
                                    }
                                });
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Volley",
                        "Error: " + error.getMessage());

                String msg = null;
                if (error instanceof NetworkError) {
                    msg = "Cannot connect to Internet,please check your connection.";
                } else if (error instanceof ServerError) {
                    msg = "The server could not be found. Please try again after some time!!";
                } else if (error instanceof AuthFailureError) {
                    msg = "Cannot connect to Internet,please check your connection.";
                } else if (error instanceof ParseError) {
                    msg = "Parsing error! Please try again after some time!!";
                } else if (error instanceof NoConnectionError) {
                    msg = "Cannot connect to Internet,please check your connection.";
                } else if (error instanceof TimeoutError) {
                    msg = "Connection TimeOut! Please check your internet connection.";
                }

                if (mProgressPostLikeHUD != null)
                    mProgressPostLikeHUD.dismiss();
                AlertPopup.showPopup(activity, msg);
            }
        });

        int socketTimeout = 30000;// 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                1,
                1.0f);
        req.setRetryPolicy(policy);
        TelbeTo.getInstance().addToRequestQueue(req, Constant.tag_json_obj);
    }

    /**
     * Shows a popup the size of the whole display, filled with the alertpopup layout, whose text
     * is msg and whose OK control closes it.
     */
    private void AlertPopup(final Activity context, final String msg) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // If alert_popup is not found in the activity, the lookup returns null and inflate then
        // returns the inflated layout itself as its root.
        LinearLayout viewGroup = (LinearLayout) context
                .findViewById(R.id.alert_popup);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = layoutInflater.inflate(R.layout.alertpopup,
                viewGroup);

        TextView btnsave = (TextView) layout.findViewById(R.id.btn_popup_ok);
        TextView popupmsg = (TextView) layout.findViewById(R.id.btn_popup_msg);

        // Width and height come from the display metrics read above, so the popup covers the full
        // screen in pixels.
        final PopupWindow popup = new PopupWindow(context);
        popup.showAtLocation(layout, Gravity.FILL, 0, 0);
        popup.setContentView(layout);
        popup.setOutsideTouchable(false);
        popup.setWidth(width);
        popup.setHeight(height);
        popup.setFocusable(true);

        // An empty drawable background is set before showing, since a PopupWindow needs a
        // background to handle touches outside it and Back.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);

        popupmsg.setText(msg);
        btnsave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (msg.equals("Password Change Successfully!")) {
                    popup.dismiss();
                } else {
                    popup.dismiss();
                }
            }
        });
    }

    // //////////// VOLLEY IMAGE DISPLAY /////////
    public static com.android.volley.toolbox.ImageLoader.ImageListener getImageListener(final ImageView view,
                                                             final int vShowImageOnLoading, final int vShowImageOnFail) {
        // Returns a listener for Volley's image loader; both resource ids use 0 to mean "show
        // nothing" for that state.
        return new com.android.volley.toolbox.ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure shows the failure image only when one was given; otherwise the view
                // keeps whatever it showed.
                if (vShowImageOnFail != 0) {
                    view.setImageResource(vShowImageOnFail);
                }
            }

            @Override
            public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley may call this first with a null bitmap while the image is loading, which
                // shows the loading image, and again with the bitmap once it arrives.
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                    int bWidth = response.getBitmap().getWidth();
                    int bHeight = response.getBitmap().getHeight();
                    if (bWidth != 0 && bHeight != 0) {
                        // Scale the height to keep the bitmap's aspect ratio
                        int swidth = view.getWidth();
                        // Keeps the bitmap's aspect ratio at the view's current width: a 300 pixel
                        // wide view and a 600 by 400 bitmap give 300 * 400 / 600 = 200; a view not
                        // yet laid out reports width 0, giving a 0 by 0 size.
                        int new_height = (swidth * bHeight / bWidth);
                        view.setLayoutParams(new FrameLayout.LayoutParams(swidth, new_height));
                    }
                } else if (vShowImageOnLoading != 0) {
                    view.setImageResource(vShowImageOnLoading);
                }
            }
        };
    }
}
