/*
 * Click handler for the start button: it reports result code 2 to the level start screen and then
 * plays the click sound.
 */
package elnoren.studio.bikerace.levelstart;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import elnoren.studio.bikerace.RaceGame;

class StartClickListener extends ClickListener {
	final LevelStartScreen screen;

	StartClickListener(LevelStartScreen screen) {
		this.screen = screen;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		screen.notifyResult(2);

		RaceGame.sound.playSound("click.ogg");
	}
}
