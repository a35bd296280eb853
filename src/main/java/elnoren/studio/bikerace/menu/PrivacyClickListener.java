/*
 * Click handler for the main menu's top-left button; unlike the play button it reports no result
 * to the menu and leaves the work to the activity.
 */
package elnoren.studio.bikerace.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import elnoren.studio.bikerace.BikeCatmanRideActivity;

class PrivacyClickListener extends ClickListener {
	final MainMenuScreen menu;

	PrivacyClickListener(MainMenuScreen menu) {
		this.menu = menu;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		// Opens the privacy policy through the activity's static instance.
		BikeCatmanRideActivity.instance.openPrivacyPolicy();
	}
}
