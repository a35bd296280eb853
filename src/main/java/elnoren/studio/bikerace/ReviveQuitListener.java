/*
 * Click listener on the revive dialog's quit button that turns banner display back on through
 * adEnabled, undoing what a revive click does, and fires ValueEvent 0 from the dialog without
 * hiding it.
 */
package elnoren.studio.bikerace;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import elnoren.studio.ValueEvent;

class ReviveQuitListener extends ClickListener {

	private final ReviveDialog reviveDialog;

	ReviveQuitListener(ReviveDialog reviveDialog) {
		this.reviveDialog = reviveDialog;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		BikeCatmanRideActivity.adEnabled = true;
		reviveDialog.fire(new ValueEvent(0));
	}
}
