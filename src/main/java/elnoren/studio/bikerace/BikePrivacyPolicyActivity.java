/*
 * Shows the privacy policy in a WebView with JavaScript enabled: when ConnectivityChecker reports
 * a connection it loads the online page, otherwise it loads a copy bundled in the app's assets and
 * shows a toast asking to connect. A progress dialog is shown before either load and is dismissed
 * by PrivacyWebViewClient when the page finishes, or here if loadUrl throws. The back image closes
 * the screen through BackButtonListener.
 */
package elnoren.studio.bikerace;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

public class BikePrivacyPolicyActivity extends Activity {

	WebView webView;
	ImageView backButton;
	/**
	 * Package-visible so PrivacyWebViewClient can dismiss it when a page finishes.
	 */
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_policy);

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		progressDialog = new ProgressDialog(this,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		progressDialog.setMessage("Please wait...");
		// The user can cancel the dialog with back or a tap outside, so a slow page does not lock
		// the screen.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);

		backButton = (ImageView) findViewById(R.id.fback);
		webView = (WebView) findViewById(R.id.webView1);
		backButton.setOnClickListener(new BackButtonListener(this));
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// The same activity is passed twice: once for dismissing the dialog and once as the toast
		// context.
		webView.setWebViewClient(new PrivacyWebViewClient(this, this));

		ConnectivityChecker con = ConnectivityChecker.getInstance(getApplicationContext());
		boolean isconnected= con.isOnline(getApplicationContext());

		if(isconnected==true){
			progressDialog.show();
			try {
				webView.loadUrl("http://blog.example/2018/01/privacy-policy.html");
			} catch (Exception e) {
				progressDialog.dismiss();
			}
		}
		else{
			// The dialog is shown for the local asset too, so onPageFinished must still dismiss
			// it.
			progressDialog.show();
			try {
				webView.loadUrl("file:///android_asset/Privacypolicy.html");
			} catch (Exception e) {
				progressDialog.dismiss();
			}
			Toast.makeText(getApplicationContext(), "Please connect to internet! ", Toast.LENGTH_LONG).show();
		}

	}

}
