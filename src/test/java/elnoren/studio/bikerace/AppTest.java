/*
 * Drives the whole app through Phone and Peek, from launch through loading to the main menu and
 * level start, and checks the activity side of each game event. Most tests begin from
 * Peek.loadedGame and move between screens by tapping fixed screen points. 400,240 starts play on
 * the menu and starts the level on the level-start screen. 60,430 goes back from the level start.
 * The remaining tests call the activity's handler and onActivityResult directly and check the
 * banner, the started intents, the finishing state and the stored flags.
 */
package elnoren.studio.bikerace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidEventListener;

import elnoren.studio.bikerace.game.GameScreen;
import elnoren.studio.bikerace.levelstart.LevelStartScreen;
import elnoren.studio.bikerace.menu.MainMenuScreen;
import elnoren.studio.phone.Peek;
import elnoren.studio.phone.Phone;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Launch, loading, the menus and the activity's side of the game events (JOBS 1, 2, 4-10, 25, 26). */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void launchHidesTheBannerRequestsAnInterstitialAndSetsTheDailyReminder() {
		Phone phone = Phone.launch();
		assertEquals(View.GONE, phone.game.get().adView.getVisibility());
		assertTrue(AdManager.interstitialAd.isLoaded());

		AlarmManager alarms = (AlarmManager) phone.game.get().getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		// The reminder is expected tomorrow at 19:30:00 local time, repeating daily and waking the
		// device.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		tomorrow.set(Calendar.HOUR_OF_DAY, 19);
		tomorrow.set(Calendar.MINUTE, 30);
		tomorrow.set(Calendar.SECOND, 0);
		// Both sides are divided by 1000 so the current millisecond kept by Calendar.getInstance
		// does not affect the comparison.
		assertEquals(tomorrow.getTimeInMillis() / 1000, alarm.triggerAtTime / 1000);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(AlarmReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void loadingLeadsToTheMenuGrantingGemsOnceAndCountingEachLaunch() {
		Phone phone = Phone.launch();
		phone.frame();
		assertTrue(phone.screen() instanceof LoadingScreen);
		assertTrue(phone.show().contains("images/please_wait.png"));
		phone.waitForLoading();
		assertTrue(phone.screen() instanceof MainMenuScreen);
		// A first launch grants 3 gems and counts one play.
		assertEquals(3, RaceGame.gameData.getGems());
		assertEquals(1, RaceGame.gameData.getPlayCount());
		assertTrue(Peek.music("musics/intro.ogg").isPlaying());

		// After the activity is destroyed and relaunched, gems stay at the 5 set here instead of
		// being granted again, and the play count rises to 2.
		RaceGame.gameData.setGems(5);
		phone.game.pause().stop().destroy();
		Peek.loadedGame();
		assertEquals(5, RaceGame.gameData.getGems());
		assertEquals(2, RaceGame.gameData.getPlayCount());
	}

	@Test
	public void mutedIntroMusicStaysSilent() {
		Phone phone = Phone.launch();
		// Muting before loading finishes means the intro music never starts.
		new GameSettings().setMuted(true);
		phone.waitForLoading();
		assertFalse(Peek.music("musics/intro.ogg").isPlaying());
	}

	@Test
	public void playGoesToTheLevelStartWithAClick() {
		Phone phone = Peek.loadedGame();
		phone.tap(400, 240);
		assertTrue(phone.screen() instanceof LevelStartScreen);
		// The tap that opens the level start plays exactly one click sound.
		assertEquals(1, Peek.soundsPlayed());
	}

	@Test
	public void thePrivacyButtonOpensThePolicyScreen() {
		Phone phone = Peek.loadedGame();
		// 60,40 is where the privacy control sits on the menu.
		phone.tap(60, 40);
		assertTrue(phone.front.get() instanceof BikePrivacyPolicyActivity);
	}

	@Test
	public void backOnTheMenuExitsTheApp() {
		Phone phone = Peek.loadedGame();
		phone.key(KeyEvent.KEYCODE_BACK, 0);
		assertTrue(phone.game.get().isFinishing());
	}

	@Test
	public void theBannerShowsOnTheMenuOnlyWhileAdsAreEnabled() {
		Phone phone = Peek.loadedGame();
		View banner = phone.game.get().adView;
		assertEquals(View.VISIBLE, banner.getVisibility());
		phone.tap(400, 240);
		assertEquals(View.GONE, banner.getVisibility());
		// With adEnabled false, returning to the menu leaves the banner hidden instead of showing
		// it again.
		BikeCatmanRideActivity.adEnabled = false;
		phone.tap(60, 430);
		assertTrue(phone.screen() instanceof MainMenuScreen);
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void theLevelStartShowsTheBestDistanceAndReportsANewBest() throws Exception {
		Phone phone = Peek.loadedGame();
		// bestScore is a private static field, so it is reset by reflection to 0 so that the 42 m
		// checkpoint counts as a new best.
		Field best = RaceGame.class.getDeclaredField("bestScore");
		best.setAccessible(true);
		best.setInt(null, 0);
		RaceGame.gameData.saveCheckpoint(42);
		phone.tap(400, 240);
		assertTrue(phone.show(), phone.show().contains("\"Hi Score : 42 m\""));
		assertEquals(42, best.getInt(null));
	}

	@Test
	public void theSoundToggleFlipsTheStoredFlagTheIconAndTheMusic() {
		Phone phone = Peek.loadedGame();
		phone.tap(400, 240);
		// 748,428 is the sound toggle on the level-start screen. The second tap restores the flag,
		// the icon and the music.
		phone.tap(748, 428);
		assertTrue(RaceGame.gameData.isMuted());
		assertTrue(phone.show().contains("out/sound_off"));
		assertFalse(phone.show().contains("out/sound_on"));
		assertFalse(Peek.music("musics/intro.ogg").isPlaying());
		phone.tap(748, 428);
		assertFalse(RaceGame.gameData.isMuted());
		assertTrue(phone.show().contains("out/sound_on"));
		assertTrue(Peek.music("musics/intro.ogg").isPlaying());
	}

	@Test
	public void startBeginsALevelAndBackReturnsToTheMenu() {
		Phone phone = Peek.loadedGame();
		phone.tap(400, 240);
		phone.tap(60, 430);
		assertTrue(phone.screen() instanceof MainMenuScreen);
		phone.tap(400, 240);
		// ESCAPE leaves the level start the same way the back control does.
		phone.key(KeyEvent.KEYCODE_ESCAPE, 0);
		assertTrue(phone.screen() instanceof MainMenuScreen);
		phone.tap(400, 240);
		// The second tap at 400,240 lands on the level-start screen and begins the level.
		phone.tap(400, 240);
		assertTrue(phone.screen() instanceof GameScreen);
	}

	@Test
	public void eachGameEventDoesWhatTheHandlerSays() {
		Phone phone = Phone.launch();
		BikeCatmanRideActivity activity = phone.game.get();
		View banner = activity.adView;
		// Message 4 shows the banner and 2 leaves it visible. Message 7 hides it, and with
		// adEnabled false, 4 no longer shows it.
		activity.handler.handleMessage(Message.obtain(null, 4));
		assertEquals(View.VISIBLE, banner.getVisibility());
		activity.handler.handleMessage(Message.obtain(null, 2));
		assertEquals(View.VISIBLE, banner.getVisibility());
		activity.handler.handleMessage(Message.obtain(null, 7));
		assertEquals(View.GONE, banner.getVisibility());
		BikeCatmanRideActivity.adEnabled = false;
		activity.handler.handleMessage(Message.obtain(null, 4));
		assertEquals(View.GONE, banner.getVisibility());

		activity.handler.handleMessage(Message.obtain(null, 8));
		// The interstitial log line is only checked after one frame has run.
		phone.frame();
		assertTrue(Peek.logged("Ads", "interstitial interstitial-ad-unit shown"));

		// Message 9 starts a view intent for the game's store page.
		activity.handler.handleMessage(Message.obtain(null, 9));
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=elnoren.studio.bikerace", store.getDataString());

		// Message 10 finishes the activity, which is checked after one frame.
		activity.handler.handleMessage(Message.obtain(null, 10));
		phone.frame();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aCancelledSignInTurnsSoundAndUnlockOffOtherResultsAreOnlyLogged() {
		Phone phone = Peek.loadedGame();
		BikeCatmanRideActivity activity = phone.game.get();
		List<Integer> passedOn = new ArrayList<>();
		activity.addAndroidEventListener(new AndroidEventListener() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				passedOn.add(requestCode);
			}
		});
		com.badlogic.gdx.Preferences prefs = Gdx.app.getPreferences("catmanride");
		prefs.putBoolean("ulgk", true).putBoolean("unlak", true).flush();

		// Request code 122 with RESULT_OK keeps both stored flags and only logs.
		activity.onActivityResult(122, Activity.RESULT_OK, null);
		assertTrue(prefs.getBoolean("ulgk") && prefs.getBoolean("unlak"));
		assertTrue(Peek.logged("CatmanRideActivity", "result ok, reconnect"));
		activity.onActivityResult(122, Activity.RESULT_CANCELED, null);
		// The default of true in these reads makes the checks pass only if the keys are stored as
		// false, not merely absent.
		assertFalse(prefs.getBoolean("ulgk", true));
		assertFalse(prefs.getBoolean("unlak", true));
		activity.onActivityResult(7, Activity.RESULT_OK, null);
		// Only request code 7 reached the added listener, so the two results for 122 were not
		// passed on.
		assertEquals(List.of(7), passedOn);
	}
}
