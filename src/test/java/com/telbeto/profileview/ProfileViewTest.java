/*
 * Robolectric tests of the More tab's edit-profile, change-password and star-biography screens,
 * run against the service store. Each screen is opened by tapping its More row and opening the
 * activity that tap started. A successful save finishes the screen. The test then pauses and
 * resumes the More activity and waits for the summary to show the new name. A refused submit is
 * checked through the popup's message and closed with its OK button.
 */
package com.telbeto.profileview;

import static com.telbeto.telbeto.SignInTest.alert;
import static com.telbeto.telbeto.SignInTest.text;
import static com.telbeto.telbeto.SignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.telbeto.myaccountview.MoreTab;
import com.telbeto.telbeto.LoginScreen;
import com.telbeto.telbeto.R;
import com.telbeto.telbeto.StarTabScreen;

/** The More tab's profile, password and biography screens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileViewTest extends MoreTab {

	/** Taps the More row and opens the screen it starts. */
	private Activity row(int id) {
		click(id);
		// The tap only asks for the activity to start, so the recorded intent is opened to create
		// the screen.
		return open(nextStarted(more));
	}

	/** Back on the More tab, and its summary once it shows this name. */
	private void backTo(String name) {
		// The More activity is paused and resumed so it loads the account again. The name arrives
		// later, so the test polls for it.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(more);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(more);
		waitFor(() -> text(more, R.id.more_txtfanName).equals(name));
	}

	private static void submit(Activity screen, int button, String popup) {
		screen.findViewById(button).performClick();
		// The popup opens after the service answers. It is closed with OK so the next typing goes
		// to the screen.
		waitFor(() -> popup.equals(alert()));
		popupClick(R.id.btn_popup_ok);
	}

	@Test
	public void editTheFanAndTheStarProfile() {
		// A fan from Facebook without an email: the email can be typed, the user name not.
		prefs().edit().putString("facebookloginkey", "on").commit();
		service.store().accounts.get(1).email = "";
		more(false, "1");
		Activity fan = row(R.id.editprofile);
		waitFor(() -> text(fan, R.id.editprofile_first_name).equals("Alice"));
		assertEquals("alice", text(fan, R.id.editprofile_username));
		assertFalse(fan.findViewById(R.id.editprofile_username).isEnabled());
		assertTrue(fan.findViewById(R.id.editprofile_email).isEnabled());
		type(fan, R.id.editprofile_email, "alice@fb.example");
		type(fan, R.id.editprofile_first_name, "Alicia");
		// The ampersand must come back unchanged in the "Lives In" summary.
		type(fan, R.id.editprofile_location, "Rome & Milan");
		fan.findViewById(R.id.btn_editprofile).performClick();
		waitFor(fan::isFinishing);
		assertEquals("alice@fb.example", service.store().accounts.get(1).email);
		backTo("Alicia Walker");
		assertEquals("Lives In Rome & Milan", text(more, R.id.more_txtfanLives));

		more(true, "12");
		// A star has no edit-profile row. Its name is edited from the editname row instead.
		assertEquals(View.GONE, more.findViewById(R.id.editprofile).getVisibility());
		Activity star = row(R.id.editname);
		waitFor(() -> text(star, R.id.editprofile_star_first_name).equals("Leo"));
		assertFalse(star.findViewById(R.id.editprofile_star_email).isEnabled());
		// The service refuses "maya", which belongs to another account, and the stored profile
		// stays as it was.
		type(star, R.id.editprofile_star_username, "maya");
		submit(star, R.id.btn_star_editprofile, "Profile not edited!");
		type(star, R.id.editprofile_star_username, "leo");
		type(star, R.id.editprofile_star_last_name, "Grand");
		star.findViewById(R.id.btn_star_editprofile).performClick();
		waitFor(star::isFinishing);
		backTo("Leo Grand");
	}

	@Test
	public void changePassword() {
		more(false, "1");
		Activity fan = row(R.id.changepassword);
		type(fan, R.id.edit_change_oldpassword, "wrong");
		type(fan, R.id.edit_change_newpassword, "new1");
		type(fan, R.id.edit_change_confirmpassword, "new1");
		submit(fan, R.id.btn_fan_change_password, "Password not altered!");
		// A wrong old password leaves the stored password unchanged.
		assertEquals("alice123", service.store().accounts.get(1).pass);

		more(true, "12");
		Activity star = row(R.id.changepassword);
		// With nothing typed, the old password is the first thing checked. The mismatched
		// confirmation comes next, then a new password equal to the old one.
		submit(star, R.id.btn_fan_change_password, "Enter Old Password");
		type(star, R.id.edit_change_oldpassword, "leo123");
		type(star, R.id.edit_change_newpassword, "lion1");
		type(star, R.id.edit_change_confirmpassword, "lion2");
		submit(star, R.id.btn_fan_change_password, "Password does not match!");
		type(star, R.id.edit_change_newpassword, "leo123");
		type(star, R.id.edit_change_confirmpassword, "leo123");
		submit(star, R.id.btn_fan_change_password, "Password remains the same!");
		// Logging in afterwards with a space and an ampersand in the password shows that the
		// service stored it exactly as typed.
		type(star, R.id.edit_change_newpassword, "lion 1&");
		type(star, R.id.edit_change_confirmpassword, "lion 1&");
		submit(star, R.id.btn_fan_change_password, "Password altered!");
		assertTrue(star.isFinishing());

		Activity login = open(new Intent(star, LoginScreen.class).putExtra("UserType", "Star"));
		type(login, R.id.login_username, "leo");
		type(login, R.id.login_password, "lion 1&");
		login.findViewById(R.id.login_submit).performClick();
		assertEquals(StarTabScreen.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void starBiography() {
		more(true, "11");
		Activity bio = row(R.id.editbiography);
		waitFor(() -> text(bio, R.id.edit_bio).equals("Singer and songwriter."));
		type(bio, R.id.edit_bio, "Singer & dancer.");
		bio.findViewById(R.id.btn_save_changes_edit_bio).performClick();
		waitFor(bio::isFinishing);
		assertEquals("Singer & dancer.", service.store().accounts.get(11).bio);
		backTo("Maya Rivers");
		// After the save, the biography screen's static flag is expected to be off again.
		assertFalse(StarBiography.isStarBio);
	}
}
