/*
 * Clickable group holding stacked sound-on and sound-off images, only one of them visible. refresh
 * reads the stored mute flag from RaceGame.gameData, shows the matching image and applies the flag
 * to RaceGame.sound. SoundToggleListener flips the stored flag and calls refresh, and the
 * constructor calls it once so the icon and audio match storage from the start.
 */
package elnoren.studio.bikerace;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class SoundToggle extends Group {

	private Image soundOnImage;
	private Image soundOffImage;
	
	public SoundToggle() {
		soundOnImage = RaceGame.createImage("out/sound_on");
		addActor(soundOnImage);
		
		soundOffImage = RaceGame.createImage("out/sound_off");
		addActor(soundOffImage);

		// Both images sit at the group's origin, so the group takes its size from the on image and
		// the off image is drawn in the same spot.
		setSize(soundOnImage.getWidth(), soundOnImage.getHeight());
		
		addListener(new SoundToggleListener(this));
		
		refresh();
	}
	
	final void refresh() {
		// The icon shows the stored mute state, and the audio is muted to match it.
		if (RaceGame.gameData.isMuted()) {
			showSoundOff();
			RaceGame.sound.setMuted(true);
		} else {
			showSoundOn();
			RaceGame.sound.setMuted(false);
		}
	}
	
	
	private void showSoundOn() {
		soundOnImage.setVisible(true);
		soundOffImage.setVisible(false);
	}
	
	private void showSoundOff() {
		soundOnImage.setVisible(false);
		soundOffImage.setVisible(true);
	}
	
}
