/*
 * Turns enemy value events into GameScreen calls. 1 removes the enemy, while 11 and 12 drop a bomb
 * 20 units left of the enemy and 20 above or below it. The cast runs for every value.
 */
package elnoren.studio.bikerace.game;

import com.badlogic.gdx.scenes.scene2d.Actor;
import elnoren.studio.ValueEventListener;

class EnemyListener extends ValueEventListener
{
    final GameScreen owner;

    EnemyListener(GameScreen owner)
    {
        this.owner = owner;
    }

    @Override protected void onValue(int value, Actor source)
    {
        Enemy enemy = (Enemy)source;

        if (value == 1)
        {
            owner.removeEnemy(enemy);
        }
        else if (value == 11)
        {
            owner.spawnBomb(source.getX() - 20, source.getY() + 20);
        }
        else if (value == 12)
        {
            owner.spawnBomb(source.getX() - 20, source.getY() - 20);
        }
    }
}
