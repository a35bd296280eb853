/*
 * Sends a click on the pause button to GameScreen.pauseGame, which does nothing when state is
 * already 2.
 */
package elnoren.studio.bikerace.game;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class PauseClickListener extends ClickListener
{
    final GameScreen owner;

    PauseClickListener(GameScreen owner)
    {
        this.owner = owner;
    }

    @Override public void clicked(InputEvent event, float x, float y)
    {
        owner.pauseGame();
    }
}
