/*
 * WebViewClient for the privacy policy screen that dismisses the activity's progress dialog when a
 * page finishes loading and shows a short toast with the error description when loading fails.
 */
package elnoren.studio.bikerace;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class PrivacyWebViewClient extends WebViewClient {

	private final BikePrivacyPolicyActivity bikePrivacyPolicyActivity;
	private final Activity activity;

	PrivacyWebViewClient(BikePrivacyPolicyActivity bikePrivacyPolicyActivity, Activity activity) {
		this.bikePrivacyPolicyActivity = bikePrivacyPolicyActivity; this.activity = activity;
	}

    @Override
	public void onPageFinished(WebView view, String url) {
			// Called for both the online page and the bundled asset, so the dialog shown before
			// either load is cleared here.
			bikePrivacyPolicyActivity.progressDialog.dismiss();
		super.onPageFinished(view, url);
	}

    /**
     * This is the four-argument form of the error callback, which reports the failing URL and a
     * text description.
     */
    @Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Handle the error
		Toast.makeText(activity, description,
				Toast.LENGTH_SHORT).show();
	}

}
