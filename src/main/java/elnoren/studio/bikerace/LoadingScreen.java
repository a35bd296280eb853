/*
 * A stage screen that shows one centred image while assets load. It owns that image's texture, so
 * dispose() releases the stage first and then the texture.
 */
package elnoren.studio.bikerace;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import elnoren.studio.game.StageGame;

public class LoadingScreen extends StageGame{

	private Texture texture;

	public LoadingScreen()
	{
		// The texture is read straight from internal files, because this screen is shown before
		// the asset manager has finished loading the atlas.
		texture = new Texture(Gdx.files.internal("images/please_wait.png"));
		Image p = new Image(texture);
		addToStage(p);
		this.centerActor(p);
	}

	@Override
	public void dispose() {
		super.dispose();
		texture.dispose();
	}
}
