/*
 * Click listener on the revive button: it turns off banner display through adEnabled, then either
 * marks the dialog for revival and hides it when gemCount is above zero, or replaces the gem image
 * and button with a "no gem" label in the same place.
 */
package elnoren.studio.bikerace;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import elnoren.studio.game.Widgets;

class ReviveButtonListener extends ClickListener {

	private final ReviveDialog reviveDialog;

	ReviveButtonListener(ReviveDialog reviveDialog) {
		this.reviveDialog = reviveDialog;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		BikeCatmanRideActivity.adEnabled = false;
		// With gemCount 1 or more, reviveRequested makes ReviveDialog.onHidden fire ValueEvent 1;
		// with 0 or less the dialog stays open.
		if (reviveDialog.gemCount > 0) {
			reviveDialog.reviveRequested = true;
			reviveDialog.hide();
		} else {
			reviveDialog.gemImage.setVisible(false);
			reviveDialog.reviveButton.setVisible(false);

			// The label is centred across the dialog and takes the hidden button's vertical
			// position.
			Label label = Widgets.createLabel("no gem", RaceGame.largeFont, new Color(0x619bf3ff));
			reviveDialog.addActor(label);
			label.setX((reviveDialog.getWidth() - label.getWidth()) / 2);
			label.setY(reviveDialog.reviveButton.getY());

			
		}
	}
}
