/*
 * Main menu stage with a sky background, rider and city images, the title near the top, a centred
 * play button and a top-left button whose click opens the privacy policy. Results go out through
 * notifyResult: 1 from the play button and 2 from the back or escape key. Like the level start
 * screen, it renders only on request while shown.
 */
package elnoren.studio.bikerace.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

import elnoren.studio.bikerace.RaceGame;
import elnoren.studio.game.StageGame;

public class MainMenuScreen extends StageGame {

	public MainMenuScreen() {
		Image backgroundImage = new Image(new NinePatch(RaceGame.getRegion("sky"), 1, 1, 1, 1));
		backgroundImage.setSize(getStageWidth(), getStageHeight());
		addToStage(backgroundImage);
		fitToScreen(backgroundImage, true, false);

		Image riderImage = RaceGame.createImage("out/small_rider");
		addToStage(riderImage);
		riderImage.setPosition(168, 200);

		Image cityImage = RaceGame.createImage("city");
		addToStage(cityImage);
		centerHorizontally(cityImage);
		cityImage.setY(-2);

		Image titleImage = RaceGame.createImage("out/title");
		addToStage(titleImage);
		centerHorizontally(titleImage);
		titleImage.setY(getStageHeight() - titleImage.getHeight() - 20);

		ImageButton playBtn = RaceGame.createImageButton("out/play_btn", "out/play_btn_down");
		addToStage(playBtn);
		centerHorizontally(playBtn);
		centerVertically(playBtn);

		playBtn.addListener(new PlayClickListener(this));

		ImageButton privacyBtn = RaceGame.createImageButton("out/leaderboard", "out/leaderboard_down");
		addToStage(privacyBtn);
		privacyBtn.setX(0);
		privacyBtn.setY(getStageHeight() - privacyBtn.getHeight() - 10);

		privacyBtn.addListener(new PrivacyClickListener(this));
	}

	@Override
	public void hide() {
		Gdx.graphics.setContinuousRendering(true);
		// Turned back on before the parent's hide so that later screens animate every frame.
		super.hide();
	}

	@Override
	public boolean keyDown(int keyCode) {
		// Starts false, but both branches assign it: the back keys are reported as handled, and
		// other keys defer to the parent.
		boolean result = false;

		if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) {
			notifyResult(2);
			result = true;
		} else {
			result = super.keyDown(keyCode);
		}

		return result;
	}

	@Override
	public void show() {
		// render only on request while this screen is shown
		Gdx.graphics.setContinuousRendering(false);
		// Needed because with continuous rendering off nothing is drawn until input arrives or a
		// frame is requested.
		Gdx.graphics.requestRendering();

		super.show();
	}
}
