/*
 * Runs on the activity's main thread and maps integer event codes posted by ActivityBridge to
 * actions on BikeCatmanRideActivity: hiding or showing the banner, showing an interstitial,
 * opening the store page or exiting. Codes 2 and 6 leave the banner as it is, code 4 shows it only
 * while adEnabled is true, and codes without their own case hide it.
 */
package elnoren.studio.bikerace;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.badlogic.gdx.Gdx;

final class MessageHandler extends Handler {

	private final BikeCatmanRideActivity bikeCatmanRideActivity;

	MessageHandler(BikeCatmanRideActivity bikeCatmanRideActivity) {
		this.bikeCatmanRideActivity = bikeCatmanRideActivity;
	}

    @Override
	@SuppressLint("HandlerLeak")
	public void handleMessage(Message msg) {
		int what = msg.what;
		
		if(what == -1) {
			bikeCatmanRideActivity.setAdVisible(false);
		} 
		else if (what == 0) {
			bikeCatmanRideActivity.setAdVisible(false);
		}
		// show the banner only while ads are enabled
		else if (what == 4) {
			// Code 4 while adEnabled is false does nothing, so the banner keeps whatever
			// visibility it had.
			if (BikeCatmanRideActivity.adEnabled) {
				bikeCatmanRideActivity.setAdVisible(true);
			}
		} else if (what == 5) {
			bikeCatmanRideActivity.setAdVisible(false);
		}
		else if (what == 1) {
			bikeCatmanRideActivity.setAdVisible(false);
		}
		// hide ads on other msgs
		else {
			switch (what) {
			case 2:
			case 6:
									// leave the banner as it is
									break;
			case 8: // interstitial
								// The interstitial is posted to the UI thread and the banner is
								// hidden in the same step, so the two ads are not shown together.
								bikeCatmanRideActivity.showInterstitialAsync();
								bikeCatmanRideActivity.setAdVisible(false);
								break;
			case 3:
							bikeCatmanRideActivity.setAdVisible(false);
								break;
			case 9: // rate app
								bikeCatmanRideActivity.rateApp();
								break;
									
							case 10:
								// Asks libGDX to end the application.
								Gdx.app.exit();
								break;
							// Any code without a case, such as 7 or 11, hides the banner.
							default:
								bikeCatmanRideActivity.setAdVisible(false);
							}
			}
		}
}
