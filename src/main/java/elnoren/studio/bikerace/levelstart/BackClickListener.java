/*
 * Click handler for the level start screen's back button; a click reports result code 1 to the
 * screen, as the back and escape keys do.
 */
package elnoren.studio.bikerace.levelstart;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class BackClickListener extends ClickListener {
	final LevelStartScreen screen;

	BackClickListener(LevelStartScreen screen) {
		this.screen = screen;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		screen.notifyResult(1);
	}
}
