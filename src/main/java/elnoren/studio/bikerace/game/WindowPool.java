/*
 * libGDX pool of window images cut from the atlas region named window; Building keeps one static
 * instance for all buildings.
 */
package elnoren.studio.bikerace.game;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool;

import elnoren.studio.bikerace.RaceGame;

class WindowPool extends Pool<Image> {

	protected Image createWindow() {
		return RaceGame.createImage("window");
	}

	@Override
	protected Image newObject() {
		return createWindow();
	}

}
