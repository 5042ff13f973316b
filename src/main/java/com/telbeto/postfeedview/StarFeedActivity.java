/*
 * Hosts the post feed fragment, using the fan or star variant according to the "Type" intent
 * extra. It forces fragments to refresh by calling their onResume directly, based on static flags
 * owned by other screens. Back-stack changes and activity resumes pick a fragment by indexing
 * getFragments() with the back-stack count. Back presses first let an open in-feed web view go
 * back. Otherwise they pop the fragment stack and toggle the tab bar, or show an exit popup when
 * the stack is empty. A screen on/off receiver, registered in onCreate and removed in onDestroy,
 * works with the "isnotificationKey" preference to decide when the root feed reloads.
 */
package com.telbeto.postfeedview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telbeto.commentview.WriteCommentScreen;
import com.telbeto.followerview.FollowerScreen;
import com.telbeto.galleryview.StarGalleryFullScreen;
import com.telbeto.hastagview.HASTagPostView;
import com.telbeto.telbeto.Constant;
import com.telbeto.telbeto.Exiter;
import com.telbeto.telbeto.FanTabScreen;
import com.telbeto.telbeto.R;
import com.telbeto.telbeto.RestarView;
import com.telbeto.telbeto.ScreenReceiver;
import com.telbeto.telbeto.StarTabScreen;
import com.telbeto.likeview.LikesDisplayScreen;

public class StarFeedActivity extends FragmentActivity {

	/**
	 * Set to true just before the root feed fragment is forced to refresh after a screen-on or
	 * notification return.
	 */
	public static boolean isFirst = false;
	String type;
	public static boolean isReStar = false;
	/**
	 * Set in onCreate and used by the static restartView and callOnResume. Those methods therefore
	 * act on the most recently created instance, and have no context before any onCreate.
	 */
	private static FragmentActivity mContext;

	/**
	 * Reset to true in every onCreate so that the first onResume at the root skips the forced
	 * refresh and simply clears this flag.
	 */
	public  static boolean isFirstTime=true;
	
	SharedPreferences preferences;
	private BroadcastReceiver mReceiver;
protected void onCreate(Bundle savedInstanceState) {
		
		// The window feature must be requested before setContentView adds content, or the
		// framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_feed_screen);
		mContext=this;

		 preferences = getSharedPreferences("HASPrefs",
				Context.MODE_PRIVATE);
		
		

		// Screen on/off broadcasts can only be received by a receiver registered in code, which is
		// why it is registered here rather than in the manifest.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mReceiver = new ScreenReceiver();
		registerReceiver(mReceiver, filter);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		// type stays null when the extra is absent. Later equals calls on it require every caller
		// to pass "Type".
		if (getIntent().getStringExtra("Type") != null) {
			type = getIntent().getStringExtra("Type").toString();
		}
		isFirstTime=true;
		
		
		// Begin transaction to add fragment
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		
		// Only the exact value "Fan" gets PostFeedScreen. Any other value gets PostFeedScreenStar.
		if(type.equals("Fan")){
			
			fragmentTransaction.add(R.id.starFeedFragment, new PostFeedScreen());
			fragmentTransaction.commit();
			// Executing the add synchronously ensures getFragments() already holds the root feed
			// at index 0 when the resume and back-stack logic first index into it.
			fragmentManager.executePendingTransactions();
		}else{
			
			fragmentTransaction.add(R.id.starFeedFragment, new PostFeedScreenStar());
			fragmentTransaction.commit();
			fragmentManager.executePendingTransactions();	
		}
	
		getSupportFragmentManager().addOnBackStackChangedListener(
				getListener());

		
		}


/**
 * The returned listener assumes getFragments() is ordered by stack depth, so the back-stack count
 * indexes the top fragment. For example, count 0 is the root feed and count 1 is the first pushed
 * fragment. The flags are checked in a fixed priority order, and only the first one set triggers a
 * refresh.
 */
private FragmentManager.OnBackStackChangedListener getListener() {
		
		FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener() {
			public void onBackStackChanged() {
				
			FragmentManager manager = getSupportFragmentManager();
				
				if (manager != null) {
					
					int backStackEntryCount = manager.getBackStackEntryCount();
					
					if(Constant.isFeedFollowChange)
	                {
	                    if (backStackEntryCount == 0) {
	                        
	                        // A follow change refreshes only the root feed. Deeper stacks are left
	                        // alone.
	                        Fragment fragment = manager.getFragments().get(backStackEntryCount);
	                        fragment.onResume();
	                    }
	                }
	                else if(WriteCommentScreen.isCommentInsert){
	                	
	                	// Both branches do the same thing: refresh the fragment at the current
	                	// depth.
	                	if (backStackEntryCount == 0) {
							
							Fragment fragment = manager.getFragments().get(backStackEntryCount);
							fragment.onResume();
						}
						
						else {
							
							Fragment fragment = manager.getFragments().get(backStackEntryCount);
							fragment.onResume();
						}
	                }
	                else if(HASTagPostView.isPostLike){
	                	
	                	// A post-like change refreshes only at depth 0 or 1. Deeper stacks are
	                	// ignored.
	                	if (backStackEntryCount == 0) {
							
							Fragment fragment = manager.getFragments().get(backStackEntryCount);
							fragment.onResume();
						}
						else if (backStackEntryCount == 1) {
							
							Fragment fragment = manager.getFragments().get(backStackEntryCount);
							fragment.onResume();
						}
					   }
					
					
									
				}

			}
		};
		
		return result;
	}
	/**
	 * Both static helpers pass the last activity stored in mContext to RestarView.
	 */
	public static void restartView() {
	
		RestarView.removeView(mContext);
	}
    public static void callOnResume() {
    	
    	RestarView.callResumeView(mContext);
	}
	@Override
	protected void onResume() {
		
		super.onResume();
		
		
        // Flags are checked in order: comment insert, follow change, post like, image like. The
        // first one set decides the refresh, and none of them is cleared here.
        if (WriteCommentScreen.isCommentInsert) {
            
            FragmentManager manager = getSupportFragmentManager();
            if (manager != null) {
                int backStackEntryCount = manager.getBackStackEntryCount();
                    if (backStackEntryCount == 0) {
                        
                        Fragment fragment = manager.getFragments().get(backStackEntryCount);
                        fragment.onResume();
                    }
                    
                    else {
                        
                        Fragment fragment = manager.getFragments().get(backStackEntryCount);
                        fragment.onResume();
                    }
            }
          }
        
        else if (Constant.isFeedFollowChange) {
        	
        	FragmentManager manager = getSupportFragmentManager();
            if (manager != null) {
        		// Follow and post-like changes always refresh index 0, whatever the current depth.
        		Fragment fragment = manager.getFragments().get(0);
        		fragment.onResume();
            }
        	
        }
        
        else if (HASTagPostView.isPostLike) {
        	
        	FragmentManager manager = getSupportFragmentManager();
            if (manager != null) {
        		Fragment fragment = manager.getFragments().get(0);
        		fragment.onResume();
            }
        	
        }
        else if (StarGalleryFullScreen.isImageLike) {
        	
        	
        	FragmentManager manager = getSupportFragmentManager();
            if (manager != null) {
                int backStackEntryCount = manager.getBackStackEntryCount();
                    // An image like triggers a refresh only when exactly two fragments are stacked
                    // above the root.
                    if (backStackEntryCount == 2) {
                        
                        Fragment fragment = manager.getFragments().get(backStackEntryCount);
                        fragment.onResume();
                    }
                   
            }
        }
        
        else
        {
        	
        	FragmentManager manager = getSupportFragmentManager();
            if (manager != null) {
                int backStackEntryCount = manager.getBackStackEntryCount();
           
                    if (backStackEntryCount == 0) {
                    	
                    	// Returning from the comment, audio or video screen clears that screen's
                    	// isBack flag and skips the refresh. Only the first flag that is set is
                    	// cleared in one pass.
                    	if (WriteCommentScreen.isBack) {
							
							WriteCommentScreen.isBack = false;

						} else if (AudioPlayScreen.isBack) {
							
							AudioPlayScreen.isBack = false;
						} else if (PlayVideoScreen.isBack) {
							
							PlayVideoScreen.isBack = false;
						} else if (isFirstTime) {
							
							isFirstTime = false;
							
						

						} else {
							
							
							// The fan and star branches apply the same rule. With wasScreenOn
							// true, the flag is cleared, the notification key is reset from "yes"
							// to "no", isFirst is set and the root refreshes. With wasScreenOn
							// false, the root refreshes only if the key was "yes".
							if (type.equals("Fan")) {
								
														
								if (backStackEntryCount == 0) {
									if (ScreenReceiver.wasScreenOn) {
										 ScreenReceiver.wasScreenOn = false;

										if(preferences.getString("isnotificationKey", "").toString().equals("yes")){										
										
										
										SharedPreferences.Editor editor = preferences
												.edit();
										editor.putString("isnotificationKey", "no");
										// commit writes synchronously, so the "no" value is stored
										// before the fragment's onResume can read it.
										editor.commit();
										}
									
									isFirst = true;
									
									
									Fragment fragment = manager.getFragments().get(backStackEntryCount);
									fragment.onResume();

								}
									else
								{
									if(preferences.getString("isnotificationKey", "").toString().equals("yes")){										
									
									
									SharedPreferences.Editor editor = preferences
											.edit();
									editor.putString("isnotificationKey", "no");
									editor.commit();
									
									isFirst = true;
									
									
									Fragment fragment = manager.getFragments().get(backStackEntryCount);
									fragment.onResume();

									}
								}
									
									
								}
								
								
							} else {

								
								
								// Same rule as the fan branch, applied when type is not "Fan".
								if (backStackEntryCount == 0) {
									if (ScreenReceiver.wasScreenOn) {
										 ScreenReceiver.wasScreenOn = false;
								
										if(preferences.getString("isnotificationKey", "").toString().equals("yes")){										

										
										SharedPreferences.Editor editor = preferences
												.edit();
										editor.putString("isnotificationKey", "no");
										editor.commit();
										}
                                         
										isFirst = true;
										
										
										Fragment fragment = manager.getFragments().get(backStackEntryCount);
										fragment.onResume();

                                     
                                    }
									else
								{
									
									if(preferences.getString("isnotificationKey", "").toString().equals("yes")){										
									
										
										SharedPreferences.Editor editor = preferences
												.edit();
										editor.putString("isnotificationKey", "no");
										editor.commit();
                                         
										isFirst = true;
										
										
										Fragment fragment = manager.getFragments().get(backStackEntryCount);
										fragment.onResume();

                                     
								}
									}
									
								   }
						
									
								}
								
							}
                    
                        }
            }
            
      }
	}
	/**
	 * Both flags are cleared on every back press, before any navigation decision.
	 */
	@Override
	public void onBackPressed() {

		
        if(FollowerScreen.isFollowerCallJson){
        	
        	FollowerScreen.isFollowerCallJson=false;
        }
        
        if(LikesDisplayScreen.isLikeDisplayCallJson){
        	
        	LikesDisplayScreen.isLikeDisplayCallJson=false;
        }
        
        // isStar is checked before isFan. If isStar is set but no hyperlink was clicked, this
        // press does nothing.
        if(PostFeedScreenStar.isStar){
        	
       	 if(PostFeedScreenStar.isHyperLinkClick){
            	
            	
                // A full-screen custom view is dismissed before the page history is considered.
                if (PostFeedScreenStar.inCustomView()) {
                	PostFeedScreenStar.hideCustomView();
                }
                
                // With no custom view and page history available, back navigates the web view
                // instead of leaving the screen.
                if(PostFeedScreenStar.mCustomView == null && PostFeedScreenStar.getWebView().canGoBack()){
                	
                	PostFeedScreenStar.getWebView().goBack();
                }else{
                	
                	FragmentManager manager = getSupportFragmentManager();
    				if (manager != null) {
    					int backStackEntryCount = manager.getBackStackEntryCount();
    					
    						
    						
    						// Otherwise the top fragment is refreshed, and the back stack is not
    						// popped.
    						Fragment fragment = manager.getFragments().get(backStackEntryCount);
    						fragment.onResume();
    				}
                	
               }
             }
        }
        
   	
        
     else if(PostFeedScreen.isFan){
        	
       	 if(PostFeedScreen.isHyperLinkClick){
            	
            	
                if (PostFeedScreen.inCustomView()) {
                	PostFeedScreen.hideCustomView();
                }
                
                if(PostFeedScreen.mCustomView == null && PostFeedScreen.getWebView().canGoBack()){
                	
                	PostFeedScreen.getWebView().goBack();
                }else{
                	
                	FragmentManager manager = getSupportFragmentManager();
    				if (manager != null) {
    					int backStackEntryCount = manager.getBackStackEntryCount();
    					
    						
    						
    						Fragment fragment = manager.getFragments().get(backStackEntryCount);
    						fragment.onResume();
    				}
                	
               }
             }
        } else if(HASTagPostView.isHyperLinkClick){
        	
            	
                if (HASTagPostView.inCustomView()) {
                	HASTagPostView.hideCustomView();
                }
                
                if(HASTagPostView.mCustomView == null && HASTagPostView.getWebView().canGoBack()){
                	
                	HASTagPostView.getWebView().goBack();
                }else{
                	
                	FragmentManager manager = getSupportFragmentManager();
    				if (manager != null) {
    					int backStackEntryCount = manager.getBackStackEntryCount();
    					
    						
    						
    						Fragment fragment = manager.getFragments().get(backStackEntryCount);
    						fragment.onResume();
    				}
                	
               }
             } else {
        	

		FragmentManager manager = getSupportFragmentManager();
		if (manager != null) {
			int backStackEntryCount = manager.getBackStackEntryCount();

			// An empty stack shows the exit popup. super.onBackPressed is never called, so the
			// activity is not finished by default here.
			if (backStackEntryCount == 0) {
				
				ExitPopup(StarFeedActivity.this);
			} else {
				
				
				// The back-stack count indexes the top fragment in getFragments(), matching the
				// listener's assumption.
				Fragment fragment = manager.getFragments().get(backStackEntryCount);

				
				// Check the tab row is visible or not and do the particular
				// tab display work.

				if (fragment.getFragmentManager().getBackStackEntryAt(backStackEntryCount - 1).getName().equals("CommentDetail")) {
					
					
					// popBackStack only enqueues the pop, so the tab bar change below can run
					// before the fragment is actually removed.
					fragment.getFragmentManager().popBackStack();

					if (type.equals("Fan")) {
						
						
						FanTabScreen.tabwidget.setVisibility(View.GONE);
					} else {
						
						
						StarTabScreen.tabwidget.setVisibility(View.GONE);
					}

				} else {
					
					
					
					fragment.getFragmentManager().popBackStack();
					if (type.equals("Fan")) {
						
						FanTabScreen.setsoft("postfeed");
						FanTabScreen.tabwidget.setVisibility(View.VISIBLE);
					} else {
						
						StarTabScreen.setsoft("postfeed");
						StarTabScreen.tabwidget.setVisibility(View.VISIBLE);
					}
				}
				
			}

		}

      }
   }

	/**
	 * Builds a popup sized to the full display in pixels, inflated from the exit layout and
	 * attached to the exit_popup container when one exists.
	 */
	private void ExitPopup(Activity context) {

		// Get the size of the screen

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int width = displaymetrics.widthPixels;
		int height = displaymetrics.heightPixels;

		LinearLayout pictureLayout;
		pictureLayout = (LinearLayout) context.findViewById(R.id.exit_popup);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		View layout = layoutInflater.inflate(R.layout.exitpopup, pictureLayout);

		TextView btnok = (TextView) layout.findViewById(R.id.btn_exit_ok);

		TextView btncancel = (TextView) layout
				.findViewById(R.id.btn_exit_cancel);

		final PopupWindow popup = new PopupWindow(context);
		popup.showAtLocation(layout, Gravity.FILL, 0, 0);
		popup.setContentView(layout);
		popup.setOutsideTouchable(false);
		popup.setWidth(width);
		popup.setHeight(height);
		popup.setFocusable(true);
		// Setting a background drawable lets a focusable PopupWindow react to key and touch events
		// such as dismissal.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);

		// Click on the ok button from the popup.

		btnok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Confirming exit hands off to finishAndHide, while cancel only dismisses the
				// popup.
				finishAndHide();
			}
		});

		
		// Click on the cancel button from the popup.

		btncancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				popup.dismiss();
			}
		});
	}

	
	 // Method for the finish this program.
	 
	private void finishAndHide() {
		
		
		// These flags start Exiter in a cleared task, which removes this activity's stack, and
		// keep that task out of the recents list.
		Intent intent = new Intent(StarFeedActivity.this, Exiter.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate. The receiver must be removed before the
		// activity is gone.
		unregisterReceiver(mReceiver);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		
		// Results are forwarded to the static adapter of whichever feed fragment type was chosen
		// in onCreate, so type must be non-null here.
		if(type.equals("Fan")){
	        PostFeedScreen.adapter.onActivityResult(requestCode, resultCode, data);
            
        }else{
	        PostFeedScreenStar.adapter.onActivityResult(requestCode, resultCode, data);
            
        }
	}
}
