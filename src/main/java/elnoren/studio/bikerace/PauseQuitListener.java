/*
 * Click listener on the pause dialog's quit button that fires ValueEvent 1 from the dialog without
 * hiding it.
 */
package elnoren.studio.bikerace;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import elnoren.studio.ValueEvent;

class PauseQuitListener extends ClickListener {

	private final PauseDialog pauseDialog;

	PauseQuitListener(PauseDialog pauseDialog) {
		this.pauseDialog = pauseDialog;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		pauseDialog.fire(new ValueEvent(1));
	}
}
