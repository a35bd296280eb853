/*
 * Click handler for the main menu's play button: it reports result code 1 to the menu, then plays
 * the click sound.
 */
package elnoren.studio.bikerace.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import elnoren.studio.bikerace.RaceGame;

class PlayClickListener extends ClickListener {
	final MainMenuScreen menu;

	PlayClickListener(MainMenuScreen menu) {
		this.menu = menu;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		menu.notifyResult(1);

		RaceGame.sound.playSound("click.ogg");
	}
}
