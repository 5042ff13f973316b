/*
 * Tests where SplashScreen leads. With no saved session it opens the five-page intro, with its
 * exit and login buttons. A saved fan or star session opens that side's tab screen. A session the
 * service refuses goes back to the intro. The tab tests also rebuild the tab screen after it stops
 * and count its tabs again.
 */
package com.telbeto.telbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;
import android.widget.TabHost;

import androidx.test.platform.app.InstrumentationRegistry;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest extends AppHost {

	@Test
	public void firstStartShowsTheIntro() {
		IntroScreen intro = (IntroScreen) startApp();
		ViewPager pager = intro.findViewById(R.id.myfivepanelpager);
		assertEquals(5, pager.getAdapter().getCount());
		// imgview4 is the fourth dot and moves the pager to index 3, since pages count from zero.
		intro.findViewById(R.id.imgview4).performClick();
		assertEquals(3, pager.getCurrentItem());

		// Back on the intro shows an exit popup, and its OK starts Exiter.
		intro.onBackPressed();
		PopupWindow exit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(exit.isShowing());
		exit.getContentView().findViewById(R.id.btn_exit_ok).performClick();
		assertEquals(Exiter.class.getName(), nextStarted(intro).getComponent().getClassName());

		intro.findViewById(R.id.btnlogin).performClick();
		Intent join = nextStarted(intro);
		assertEquals(JoinNowScreen.class.getName(), join.getComponent().getClassName());
		// The login button opens JoinNowScreen with cat set to Login and finishes the intro.
		assertEquals("Login", join.getStringExtra("cat"));
		assertTrue(intro.isFinishing());
	}

	@Test
	public void savedFanOpensTheFanTabs() {
		Activity tabs = startApp(false, "1");
		assertTrue(tabs instanceof FanTabScreen);
		TabHost host = tabs.findViewById(android.R.id.tabhost);
		assertEquals(4, host.getTabWidget().getTabCount());
		// Four tabs at the first start, and four again after the screen is rebuilt.
		assertEquals(4, leftOnTheStarTabAndCreatedAgain(tabs));
	}

	@Test
	public void savedStarOpensTheStarTabs() {
		Activity tabs = startApp(true, "11");
		assertTrue(tabs instanceof StarTabScreen);
		assertEquals(4, leftOnTheStarTabAndCreatedAgain(tabs));
	}

	/** The tabs built when the tab screen, stopped on its Star tab, is created again. */
	private static int leftOnTheStarTabAndCreatedAgain(Activity tabs) {
		((TabActivity) tabs).getTabWidget().getChildAt(1).performClick();
		// After a tab is selected, the screen is stopped and a new instance is built from the same
		// intent. The count returned is that instance's tabs.
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(tabs);
		return ((TabActivity) open(tabs.getIntent())).getTabWidget().getTabCount();
	}

	@Test
	public void refusedAutoLoginOpensTheIntro() {
		// A saved fan session with id 999, which the service refuses: the splash opens the intro
		// and finishes.
		prefs().edit().putString("useronKey", "on").putString("userid", "999").commit();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertEquals(IntroScreen.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
