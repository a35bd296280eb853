/*
 * When the player sends value 1, this detaches the camera and sets state 3. It stores the player's
 * position for restart and schedules failed_screen one second later.
 */
package elnoren.studio.bikerace.game;

import com.badlogic.gdx.scenes.scene2d.Actor;
import elnoren.studio.ValueEventListener;

class DeathListener extends ValueEventListener
{
    final GameScreen owner;

    DeathListener(GameScreen owner)
    {
        this.owner = owner;
    }

    @Override protected void onValue(int value, Actor source)
    {
        if (value == 1)
        {
            owner.cameraFollower.follow(null);
            owner.state = 3;
            owner.savedX = owner.player.getX();
            owner.savedY = owner.player.getY();
            owner.scheduleScene(1.0f, "failed_screen");
        }
    }
}
