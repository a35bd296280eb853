/*
 * Tests the privacy-policy activity and the daily reminder. The policy screen is built through
 * Robolectric's activity controller. Online, it loads a remote page behind a please-wait dialog
 * that the web client's onPageFinished dismisses. Offline, it loads a bundled asset page and shows
 * a toast. A load error shows the error description as a toast, and the back image finishes the
 * activity. The last test fires the scheduled alarm and checks the single notification it posts
 * and the intent it opens.
 */
package elnoren.studio.bikerace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import elnoren.studio.phone.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The privacy-policy screen and the daily reminder (JOBS 23, 24). */
@RunWith(RobolectricTestRunner.class)
public class OutsideTheGameTest {

	private static BikePrivacyPolicyActivity privacyScreen() {
		ActivityController<BikePrivacyPolicyActivity> screen = Robolectric.buildActivity(BikePrivacyPolicyActivity.class)
				.setup();
		return screen.get();
	}

	@Test
	public void onlineThePolicyPageLoadsBehindAPleaseWaitDialog() {
		BikePrivacyPolicyActivity screen = privacyScreen();
		WebView web = screen.webView;
		assertEquals("http://blog.example/2018/01/privacy-policy.html", shadowOf(web).getLastLoadedUrl());
		// The dialog is still showing after the load starts, because only onPageFinished closes
		// it.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// No toast appears when the page loads without errors.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void offlineTheBundledPageLoadsAndAToastAsksToConnect() {
		// A null active network makes the screen treat the device as offline.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		BikePrivacyPolicyActivity screen = privacyScreen();
		assertEquals("file:///android_asset/Privacypolicy.html", shadowOf(screen.webView).getLastLoadedUrl());
		assertEquals("Please connect to internet! ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLoadErrorShowsAsAToastAndTheBackImageCloses() {
		BikePrivacyPolicyActivity screen = privacyScreen();
		// The error code -2 is passed through as given, and only the description reaches the
		// toast.
		shadowOf(screen.webView).getWebViewClient().onReceivedError(screen.webView, -2, "net::ERR_NAME_NOT_RESOLVED",
				"http://blog.example/2018/01/privacy-policy.html");
		assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
		// performClick returns true only when a click listener is attached, and that listener
		// finishes the activity.
		assertTrue(screen.backButton.performClick());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void theAlarmPostsTheReminderThatOpensTheGame() {
		Phone phone = Phone.launch();
		phone.fireAlarm();
		NotificationManager manager = (NotificationManager) phone.game.get()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification is posted, under id 1.
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		Notification reminder = shadowOf(manager).getNotification(1);
		assertEquals("Catman Ride", reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Hey, the cat is missing you", reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), reminder.sound);
		assertTrue((reminder.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent opens = shadowOf(reminder.contentIntent).getSavedIntent();
		assertEquals(BikeCatmanRideActivity.class.getName(), opens.getComponent().getClassName());
		// Masking with FLAG_ACTIVITY_CLEAR_TOP checks only that flag, so any other flags on the
		// intent do not matter.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, opens.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}
}
