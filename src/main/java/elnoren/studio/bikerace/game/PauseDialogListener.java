/*
 * Routes the pause dialog's chosen value to the game screen: 0 resumes play, 1 reports result code
 * 1, and any other value is ignored.
 */
package elnoren.studio.bikerace.game;

import com.badlogic.gdx.scenes.scene2d.Actor;

import elnoren.studio.ValueEventListener;

class PauseDialogListener extends ValueEventListener {
	final GameScreen owner;

	PauseDialogListener(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	protected void onValue(int id, Actor sourceActor) {
		if (id == 0) {
			owner.resumeGame();
		} else if (id == 1) {
			owner.notifyResult(1);
		}
	}
}
