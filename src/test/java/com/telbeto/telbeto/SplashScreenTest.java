package com.telbeto.telbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;
import android.widget.TabHost;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest extends AppHost {

	private Intent startSplash() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		return nextStarted(splash);
	}

	@Test
	public void firstStartShowsTheIntro() {
		Intent next = startSplash();
		assertEquals(IntroScreen.class.getName(), next.getComponent().getClassName());

		IntroScreen intro = Robolectric.buildActivity(IntroScreen.class, next).setup().get();
		ViewPager pager = intro.findViewById(R.id.myfivepanelpager);
		assertEquals(5, pager.getAdapter().getCount());
		intro.findViewById(R.id.imgview4).performClick();
		assertEquals(3, pager.getCurrentItem());

		intro.onBackPressed();
		PopupWindow exit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(exit.isShowing());
		exit.getContentView().findViewById(R.id.btn_exit_ok).performClick();
		assertEquals(Exiter.class.getName(), nextStarted(intro).getComponent().getClassName());

		intro.findViewById(R.id.btnlogin).performClick();
		Intent join = nextStarted(intro);
		assertEquals(JoinNowScreen.class.getName(), join.getComponent().getClassName());
		assertEquals("Login", join.getStringExtra("cat"));
		assertTrue(intro.isFinishing());
	}

	@Test
	public void savedFanOpensTheFanTabs() {
		prefs().edit().putString("useronKey", "on").putString("userid", "1").commit();
		Intent next = startSplash();
		assertEquals(FanTabScreen.class.getName(), next.getComponent().getClassName());

		FanTabScreen tabs = Robolectric.buildActivity(FanTabScreen.class, next).setup().get();
		TabHost host = tabs.findViewById(android.R.id.tabhost);
		assertEquals(4, host.getTabWidget().getTabCount());
	}

	@Test
	public void savedStarOpensTheStarTabs() {
		prefs().edit().putString("staronKey", "on").putString("starid", "11").commit();
		assertEquals(StarTabScreen.class.getName(), startSplash().getComponent().getClassName());
	}

	@Test
	public void refusedAutoLoginOpensNothing() throws Exception {
		prefs().edit().putString("useronKey", "on").putString("userid", "999").commit();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Thread.sleep(3500);
		waitFor(() -> !splash.isCallJSOn);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
	}
}
