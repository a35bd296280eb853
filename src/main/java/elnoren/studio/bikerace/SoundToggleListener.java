/*
 * Click listener that inverts the stored mute flag in RaceGame.gameData and then calls refresh on
 * the toggle.
 */
package elnoren.studio.bikerace;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class SoundToggleListener extends ClickListener {

	private final SoundToggle soundToggle;

	SoundToggleListener(SoundToggle soundToggle) {
		this.soundToggle = soundToggle;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		if (RaceGame.gameData.isMuted()) {
			RaceGame.gameData.setMuted(false);
		} else {
			RaceGame.gameData.setMuted(true);
		}
		// refresh reads the value just saved, so it must run after the save for the icon and audio
		// to follow the new state.
		soundToggle.refresh();
	}
}
