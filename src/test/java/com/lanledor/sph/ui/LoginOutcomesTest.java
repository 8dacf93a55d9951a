/*
 * Robolectric tests that drive the login through outcomes other than a plain success: a forced
 * update, a required password change, a pending registration and agreements to accept. Each test
 * logs in with LoginTest.login. It then checks the dialogs and screens the app shows, and the
 * records in the server data reached through Host.server(). The helpers keep no state between
 * calls. openResetPassword reaches the change screen, and send then fills and submits it. Some
 * tests log in again through LoginTest.reopen to show that the change the server made still holds.
 */
package com.lanledor.sph.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanledor.mobile.library.R;
import com.lanledor.sph.storage.Storage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.Host;
import stubserver.Data;

@RunWith(RobolectricTestRunner.class)
public class LoginOutcomesTest {

	/**
	 * Looked up through Host on each call, so assertions read the data as the app's requests have
	 * left it.
	 */
	private static Data data() {
		return Host.server().data();
	}

	/** Logs in as the user who must change the password and opens the change screen from the message. */
	private static Activity openResetPassword() throws Exception {
		// The server answers this user's correct password with the password_must_change message
		// instead of opening home.
		Activity login = LoginTest.login("changepw", "secret12").get();
		assertTrue(LoginTest.dialogShows(data().message("password_must_change")));
		// Touching OK on that message starts the change screen, which Host.next then hands back.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		return Host.next(login);
	}

	/**
	 * Only fills the three fields and touches send, without waiting; callers wait for the dialog
	 * or screen that follows.
	 */
	private static void send(Activity reset, String old, String fresh, String confirm) {
		((EditText) reset.findViewById(R.id.old_password_edit_text)).setText(old);
		((EditText) reset.findViewById(R.id.new_password_edit_text)).setText(fresh);
		((EditText) reset.findViewById(R.id.new_password_confirm_edit_text)).setText(confirm);
		reset.findViewById(R.id.btn_send).performClick();
	}

	/** What the page's first link points to, fetched as the WebView would. */
	private static String link(String url) throws Exception {
		// Fetches the page directly rather than through the WebView; try-with-resources closes the
		// stream even when the assertion fails.
		try (InputStream in = new URL(url).openStream()) {
			// Takes the first double-quoted href value in the UTF-8 text; a page with no such link
			// fails the next assertion.
			Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			assertTrue(m.find());
			return m.group(1);
		}
	}

	@Test
	public void forcedUpdateOffersMarket() throws Exception {
		// The server answers this user with the update_required message, titled with the app's
		// new_version string.
		Activity login = LoginTest.login("update", "secret12").get();
		assertTrue(LoginTest.dialogShows(data().message("update_required")));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(login.getString(R.string.new_version), ((TextView) dialog.findViewById(R.id.txt_title)).getText().toString());
		dialog.findViewById(R.id.btn_ok).performClick();
		// Only the started Intent is read back; the test checks that its action is ACTION_VIEW and
		// its data is the provider's market_url.
		Intent market = Shadows.shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(data().provider().get("market_url").getAsString(), market.getDataString());
	}

	@Test
	public void passwordChangeOpensHome() throws Exception {
		Activity reset = openResetPassword();
		assertTrue(reset instanceof ResetPasswordActivity);
		send(reset, "secret12", "newpass34", "newpass34");
		assertTrue(Host.awaitNext(reset) instanceof HomeActivity);
		assertTrue(reset.isFinishing());
		// The server's record for the user now holds the new password.
		assertEquals("newpass34", data().patient("changepw").get("password").getAsString());

		// The new password now logs in; the old one no longer does.
		ActivityController<? extends Activity> next = LoginTest.again(LoginTest.reopen(), "changepw", "secret12");
		assertTrue(LoginTest.dialogShows(data().message("wrong_credentials")));
		assertTrue(Host.awaitNext(LoginTest.again(next, "changepw", "newpass34").get()) instanceof HomeActivity);
	}

	@Test
	public void resetPasswordChecksFieldsLocally() throws Exception {
		// Each send breaks one rule in turn: empty new fields, a five-character password, a
		// hyphen, a confirmation that differs, and a new password equal to the old one.
		Activity reset = openResetPassword();
		send(reset, "secret12", "", "");
		assertTrue(LoginTest.dialogShows(reset.getString(R.string.page_login_complete)));
		send(reset, "secret12", "new34", "new34");
		assertTrue(LoginTest.dialogShows(reset.getString(R.string.reset_password_password_length_message)));
		send(reset, "secret12", "new-pass34", "new-pass34");
		assertTrue(LoginTest.dialogShows(reset.getString(R.string.reset_password_password_alphanumeric_message)));
		send(reset, "secret12", "newpass34", "newpass43");
		assertTrue(LoginTest.dialogShows(reset.getString(R.string.reset_password_passwords_do_not_match_message)));
		send(reset, "secret12", "secret12", "secret12");
		assertTrue(LoginTest.dialogShows(reset.getString(R.string.new_password_matches_old_password)));
		// None of the five refused attempts changed the stored password.
		assertEquals("secret12", data().patient("changepw").get("password").getAsString());
	}

	@Test
	public void registrationPageLeadsHome() throws Exception {
		// The server answers this user by opening the registration screen instead of home.
		Activity login = LoginTest.login("register", "secret12").get();
		Activity registration = Host.awaitNext(login);
		assertTrue(registration instanceof RegistrationActivity);
		JsonObject patient = data().patient("register");
		// The page address is BASE_URL, then "registration/", then the patient's registration_key,
		// then a closing slash.
		String page = Storage.BASE_URL + "registration/" + patient.get("registration_key").getAsString() + "/";
		WebView web = (WebView) registration.findViewById(R.id.webview);
		assertEquals(page, Shadows.shadowOf(web).getLastLoadedUrl());

		// The page's part: its finish link stays in the WebView, the finish page leads back to the app.
		WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
		String finish = link(page);
		client.shouldOverrideUrlLoading(web, finish);
		// The finish link must end up loaded in the same WebView rather than leaving the
		// registration screen.
		assertEquals(finish, Shadows.shadowOf(web).getLastLoadedUrl());
		String back = link(finish);
		assertTrue(back.contains("backtoapp"));
		// Handing over the back link ends registration: home starts, the registration screen
		// finishes and registration_pending reads false.
		client.shouldOverrideUrlLoading(web, back);
		assertTrue(Host.next(registration) instanceof HomeActivity);
		assertTrue(registration.isFinishing());
		assertFalse(patient.get("registration_pending").getAsBoolean());
	}

	@Test
	public void agreementsAcceptedOneByOne() throws Exception {
		ActivityController<? extends Activity> controller = LoginTest.login("agree", "secret12");
		// shown returns null until a showing dialog holds btn_agree, so this polls until the
		// agreement dialog is up.
		assertTrue(Host.waitFor(() -> LoginTest.shown(R.id.btn_agree) != null));
		Dialog dialog = LoginTest.shown(R.id.btn_agree);
		TextView header = (TextView) dialog.findViewById(R.id.tv_header);
		assertEquals("Terms of use", header.getText().toString());
		assertTrue(Shadows.shadowOf((WebView) dialog.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("You use this service"));

		dialog.findViewById(R.id.btn_agree).performClick();
		// The header view captured above changes its text, so the same dialog shows the next
		// agreement instead of a new one.
		assertTrue(Host.waitFor(() -> header.getText().toString().equals("Privacy policy")));
		// The ids are kept in the order they were accepted, serialised as a JSON array; the second
		// agree adds 12 after 11.
		assertEquals("[11]", data().patient("agree").get("accepted_agreements").toString());
		dialog.findViewById(R.id.btn_agree).performClick();
		assertTrue(Host.awaitNext(controller.get()) instanceof HomeActivity);
		assertFalse(dialog.isShowing());
		assertEquals("[11,12]", data().patient("agree").get("accepted_agreements").toString());

		// The server no longer asks: the next login opens home.
		assertTrue(Host.awaitNext(LoginTest.again(LoginTest.reopen(), "agree", "secret12").get()) instanceof HomeActivity);
	}
}
