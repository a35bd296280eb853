/*
 * Implements ActivityCallbacks by forwarding event codes to the activity's MessageHandler, which
 * runs them on the thread that owns it; screen tracking only writes a log line.
 */
package elnoren.studio.bikerace;

import android.os.Message;

import com.badlogic.gdx.Gdx;

class ActivityBridge implements ActivityCallbacks {

	private final BikeCatmanRideActivity bikeCatmanRideActivity;

	ActivityBridge(BikeCatmanRideActivity bikeCatmanRideActivity) {
		this.bikeCatmanRideActivity = bikeCatmanRideActivity;
	}

    @Override
    public void sendEvent(int msg) {
		bikeCatmanRideActivity.handler.sendEmptyMessage(msg);
    }

    @Override
    public void sendEventWithArg(int msg, int arg) {
		// A new Message carries the event code in what and the extra value in arg1, which
		// sendEmptyMessage cannot carry.
		Message message = new Message();
		message.what = msg;
		message.arg1 = arg;
		bikeCatmanRideActivity.handler.sendMessage(message);
    }
	
	@Override
	public void trackScreen(String screenName) {
		Gdx.app.log("CatmanRideActivity", "trackScreen, name =" + screenName);
	}

}
