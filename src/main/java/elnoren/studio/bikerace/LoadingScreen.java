package elnoren.studio.bikerace;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import elnoren.studio.game.StageGame;

/**
 * The please-wait texture is loaded straight from file, because the AssetManager is still filling
 * the atlas.
 */
public class LoadingScreen extends StageGame{

	public LoadingScreen()
	{
		Image p = new Image(new Texture(Gdx.files.internal("images/please_wait.png")));
		addToStage(p);
		this.centerActor(p);
	}
}
