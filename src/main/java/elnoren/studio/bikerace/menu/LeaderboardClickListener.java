package elnoren.studio.bikerace.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import elnoren.studio.bikerace.BikeCatmanRideActivity;

class LeaderboardClickListener extends ClickListener {
	final MainMenuScreen menu;

	LeaderboardClickListener(MainMenuScreen menu) {
		this.menu = menu;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		// This button opens the privacy policy through the activity's static instance, despite the
		// leaderboard name.
		BikeCatmanRideActivity.instance.openPrivacyPolicy();
	}
}
