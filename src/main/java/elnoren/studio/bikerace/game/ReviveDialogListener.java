package elnoren.studio.bikerace.game;

import com.badlogic.gdx.scenes.scene2d.Actor;
import elnoren.studio.ValueEventListener;
import elnoren.studio.bikerace.RaceGame;

/**
 * Result dialog: 0 saves the distance and gems and leaves, 1 spends one gem to revive. The gem
 * count is not checked here, so it can go negative.
 */
class ReviveDialogListener extends ValueEventListener
{
    final GameScreen owner;

    ReviveDialogListener(GameScreen owner)
    {
        this.owner = owner;
    }

    @Override protected void onValue(int value, Actor source)
    {
        if (value == 0)
        {
            RaceGame.gameData.saveCheckpoint((int)owner.distance);
            RaceGame.gameData.setGems(owner.gems);
            owner.notifyResult(1);
        }
        else if (value == 1)
        {
            owner.gems = owner.gems - 1;
            RaceGame.gameData.setGems(owner.gems);
            owner.restart();
        }
    }
}
