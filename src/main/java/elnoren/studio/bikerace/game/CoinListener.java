/*
 * Removes a coin from the game screen when that coin sends value 1 through this listener. Every
 * other value is ignored.
 */
package elnoren.studio.bikerace.game;

import com.badlogic.gdx.scenes.scene2d.Actor;
import elnoren.studio.ValueEventListener;

class CoinListener extends ValueEventListener
{
    final GameScreen owner;

    CoinListener(GameScreen owner)
    {
        this.owner = owner;
    }

    @Override protected void onValue(int value, Actor source)
    {
        if (value == 1)
        {
            owner.removeCoin((Coin)source);
        }
    }
}
