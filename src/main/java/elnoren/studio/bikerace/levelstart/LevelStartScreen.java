/*
 * Level start screen built as one stage holding a stretched background, the city strip, a centred
 * start button, the high score label, a sound toggle and a back button. It reports its outcome
 * through notifyResult: 2 from the start button, and 1 from the back button or the back and escape
 * keys. While shown it renders only on request, and hiding it turns continuous rendering back on.
 */
package elnoren.studio.bikerace.levelstart;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import elnoren.studio.bikerace.RaceGame;
import elnoren.studio.bikerace.SoundToggle;
import elnoren.studio.game.StageGame;
import elnoren.studio.game.Widgets;

public class LevelStartScreen extends StageGame {
	private ImageButton backButton;

	public LevelStartScreen() {
		// A nine-patch with one-pixel borders lets the region stretch to the full stage size while
		// its edges stay intact.
		Image backgroundImage = new Image(new NinePatch(RaceGame.getRegion("out/level_start_bg"), 1, 1, 1, 1));
		backgroundImage.setSize(getStageWidth(), getStageHeight());
		addToStage(backgroundImage);

		Image cityImage = RaceGame.createImage("out/level_start_city");
		addToStage(cityImage);
		centerHorizontally(cityImage);
		cityImage.setY(-2);

		ImageButton startBtn = RaceGame.createImageButton("out/start_btn", "out/start_btn_down");
		addToStage(startBtn);
		centerHorizontally(startBtn);
		centerVertically(startBtn);
		startBtn.addListener(new StartClickListener(this));

		Label scoreLbl = Widgets.createLabel("", RaceGame.largeFont, new Color(0xE7AF00FF));
		scoreLbl.setAlignment(Align.center);
		alignActorX(scoreLbl, true);
		scoreLbl.setY(getStageHeight() - scoreLbl.getHeight() - 130);
		addToStage(scoreLbl);
		scoreLbl.setText("Hi Score : " + RaceGame.gameData.getCheckpoint() + " m");

		SoundToggle soundToggle = new SoundToggle();
		addToStage(soundToggle);
		soundToggle.setX(getStageWidth() - soundToggle.getWidth() - 20);
		soundToggle.setY(20);

		backButton = RaceGame.createImageButton("out/back_btn", "out/back_btn_down");
		addToStage(backButton);
		backButton.setPosition(20, 20);
		backButton.addListener(new BackClickListener(this));
	}

	@Override
	public void hide() {
		// Restored before the parent hides the screen so that the next screen renders every frame
		// again.
		Gdx.graphics.setContinuousRendering(true);
		super.hide();
	}

	@Override
	public boolean keyDown(int keyCode) {
		// Starts true so the back keys count as handled; for any other key the answer comes from
		// the parent class.
		boolean result = true;

		if (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE) {
			notifyResult(1);
		} else {
			result = super.keyDown(keyCode);
		}

		return result;
	}

	@Override
	public void show() {
		// render only on request while this screen is shown
		Gdx.graphics.setContinuousRendering(false);
		// With continuous rendering off, libGDX draws only on input or an explicit request, so
		// this asks for the first frame to be drawn.
		Gdx.graphics.requestRendering();

		super.show();
	}
}
