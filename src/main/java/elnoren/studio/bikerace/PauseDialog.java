/*
 * Pause panel built on FailedPanel with a centred title, a quit button and a resume button. Quit
 * fires ValueEvent 1 through PauseQuitListener and leaves the panel open; resume calls hide, and
 * this class's onHidden fires ValueEvent 0, so listeners tell the two choices apart by the value.
 */
package elnoren.studio.bikerace;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;

import elnoren.studio.ValueEvent;

public class PauseDialog extends FailedPanel {

	public PauseDialog() {

		Image title = RaceGame.createImage("out/paused");
		addActor(title);
		// Each element is centred horizontally as (panel width − element width) / 2; vertical
		// positions are fixed offsets, with the title 140 below the top and the buttons at 110 and
		// 45 from the bottom.
		title.setX((getWidth() - title.getWidth()) / 2);
		title.setY(getHeight() - 140); 

		ImageButton quitButton = RaceGame.createImageButton("out/quit_btn", "out/quit_btn_down");
		addActor(quitButton);
		quitButton.setX((getWidth() - quitButton.getWidth()) / 2);
		quitButton.setY(110);
		quitButton.addListener(new PauseQuitListener(this));

		ImageButton resumeButton = RaceGame.createImageButton("out/resume_btn", "out/resume_btn_down");
		addActor(resumeButton);
		resumeButton.setX((getWidth() - resumeButton.getWidth()) / 2);
		resumeButton.setY(45);
		resumeButton.addListener(new PauseResumeListener(this));
	}


	@Override
	protected void onHidden() {
		fire(new ValueEvent(0));
	}
	
}
