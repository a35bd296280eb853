/*
 * Main libGDX activity: it hosts RaceGame in a RelativeLayout with a banner container pinned to
 * the bottom. Game and platform are linked through an ActivityBridge that posts event codes to
 * MessageHandler, which calls back here to show or hide the banner, show an interstitial, open the
 * store page or exit. onCreate also schedules a daily reminder alarm handled by AlarmReceiver and
 * starts loading an interstitial. The static instance and adEnabled fields are shared with other
 * classes.
 */
package elnoren.studio.bikerace;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

public class BikeCatmanRideActivity extends AndroidApplication {

	private static final String TAG = "CatmanRideActivity";
	private static final int SIGN_IN_REQUEST_CODE = 122;
	/**
	 * Package-visible because BannerAdTask fills adContainer and adView, and MessageHandler
	 * toggles the banner through setAdVisible.
	 */
	ViewGroup adContainer;
	AdView adView;
	private String statusText = "";
	private RaceGame gameView;
	/**
	 * Field initializers run before onCreate, so the bridge exists when RaceGame is built from it.
	 */
	private ActivityCallbacks callbacks =  new ActivityBridge(this);
	private RelativeLayout rootLayout;

	/**
	 * Created while the activity is constructed on the main thread, so its messages run there,
	 * where view changes are allowed.
	 */
	MessageHandler handler = new MessageHandler(this);

	private static int sessionCount = 0;
	private long lastEventTime = 0;

	public static BikeCatmanRideActivity instance;
	/**
	 * ReviveButtonListener clears this and ReviveQuitListener sets it; MessageHandler shows the
	 * banner for code 4 only while it is true.
	 */
	public static boolean adEnabled = true;

	/**
	 * GONE rather than INVISIBLE, so the hidden banner takes no layout space. This needs adView to
	 * have been created by BannerAdTask first.
	 */
	final void setAdVisible(boolean enable) {
		if (enable)
			adView.setVisibility(View.VISIBLE);
		else
			adView.setVisibility(View.GONE);
	}

	final void rateApp() {
	    try {
	        // Opens the store details page for this app's own package through ACTION_VIEW; any
	        // failure, such as no app to handle it, is ignored.
	        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
			+ this.getApplicationContext().getPackageName()));
	        startActivity(intent);
		} catch (Exception e) {}
	}

	final void showInterstitialAsync() {
		Runnable runnable = new InterstitialShowTask(this);
		this.runOnUiThread(runnable);
	}

	private void loadInterstitialAsync() {
		Runnable runnable = new InterstitialLoadTask(this);
		this.runOnUiThread(runnable);
	}


	public void openPrivacyPolicy(){
		Intent intent = new Intent(getApplicationContext(), BikePrivacyPolicyActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Only results for SIGN_IN_REQUEST_CODE are handled here; all others go to the superclass.
		if (requestCode == SIGN_IN_REQUEST_CODE) {

			// A cancelled result turns sound off in the stored settings through RaceGame.gameData;
			// other result codes are only logged.
			if (resultCode == RESULT_OK) {
				Gdx.app.log(TAG,"result ok, reconnect");
			} else if (resultCode == RESULT_CANCELED) {
				Gdx.app.log(TAG, "canceled, user deny to login");
				RaceGame.gameData.setSoundEnabled(false);

			} else {
				Gdx.app.log(TAG,"result not ok =" + resultCode);
			}

		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Go full screen

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);


		// Both are reset on each creation, so a recreated activity replaces the old reference and
		// ads start enabled again.
		instance = this;
		adEnabled = true;

		rootLayout = new RelativeLayout(this);
		gameView = new RaceGame(callbacks);
		
        // initializeForView starts the libGDX app with gameView and returns its rendering view,
        // which is added first so the ad container added later is drawn above it.
        View gameViewWrapper = initializeForView(gameView);
		rootLayout.addView(gameViewWrapper);
		
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT,
        		RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The banner container keeps its wrap-content size and is anchored to the bottom edge of
        // the root layout.
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        adContainer = new LinearLayout(this);
        // runOnUiThread runs the task at once when called on the UI thread, as onCreate is, so
        // adView exists before setAdVisible below uses it.
        Runnable runnable = new BannerAdTask(this);
		this.runOnUiThread(runnable);

		// The banner starts hidden until a message with code 4 arrives while adEnabled is true.
		setAdVisible(false);

		rootLayout.addView(adContainer, adParams);
        
		setContentView(rootLayout);

		// Daily reminder at 19:30, starting tomorrow
		Calendar calendar = Calendar.getInstance();
		// Example: launched at 08:00 on day D, the calendar becomes 19:30:00 on D+1; launched at
		// 21:00 on D, it also becomes 19:30 on D+1, so the first reminder always falls on the next
		// day.
		calendar.set(Calendar.HOUR_OF_DAY, 19);
		calendar.set(Calendar.MINUTE, 30);
		calendar.set(Calendar.SECOND, 0);
		calendar.add(Calendar.DAY_OF_MONTH, 1);

		AlarmManager alarm = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires at wall-clock time even while the device sleeps, then repeats daily;
		// the same pending intent with request code 0 means each launch reschedules one alarm
		// rather than adding another.
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT));
        
		// The interstitial starts loading only after the views are set up.
		loadInterstitialAsync();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
