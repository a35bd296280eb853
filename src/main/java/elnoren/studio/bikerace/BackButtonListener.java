/*
 * Click listener for the privacy policy screen's back image, which treats a tap like the system
 * back button by calling the activity's onBackPressed.
 */
package elnoren.studio.bikerace;

import android.view.View;

class BackButtonListener implements View.OnClickListener {

	private final BikePrivacyPolicyActivity bikePrivacyPolicyActivity;

	BackButtonListener(BikePrivacyPolicyActivity bikePrivacyPolicyActivity) {
		this.bikePrivacyPolicyActivity = bikePrivacyPolicyActivity;
	}

    @Override
	public void onClick(View v) {
		bikePrivacyPolicyActivity.onBackPressed();
	}
}
