/*
 * Click listener on the pause dialog's resume button; it only hides the dialog, and
 * PauseDialog.onHidden then fires ValueEvent 0.
 */
package elnoren.studio.bikerace;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class PauseResumeListener extends ClickListener {

	private final PauseDialog pauseDialog;

	PauseResumeListener(PauseDialog pauseDialog) {
		this.pauseDialog = pauseDialog;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		pauseDialog.hide();
	}
}
