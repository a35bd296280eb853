/*
 * A pooled enemy bullet that returns itself through GameScreen.removeBomb: with false when its
 * culled flag is set during a tick, and with true on any collision. Unlike Bullet, it does not
 * call the base onCollide, and its image is not offset from the origin.
 */
package elnoren.studio.bikerace.game;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool.Poolable;

import elnoren.studio.bikerace.RaceGame;
import elnoren.studio.entity.Entity;

public class EnemyBullet extends Entity implements Poolable
{
	private GameScreen screen;

	public EnemyBullet(GameScreen screen)
	{
        setTransform(false);

        this.screen = screen;
              
        setRadius(5);

        Image img = new Image(RaceGame.atlas.findRegion("enemy_bullet"));
        this.addActor(img);

        kinematic = true;
        airFriction = 0;
        
        
	}
	
	private void release()
	{
		screen.removeBomb(this, true);
	}
	
	@Override
	public void onTick(float delta)
	{
		super.onTick(delta);
		if(culled)
		{
			screen.removeBomb(this, false);
		}
	}


	
	@Override
	public void onCollide(Entity entity)
	{
		release();
	}

	@Override
	public void reset()
	{
		// Returns a pooled instance to an unculled, still state before it is reused.
		culled = false;
		setVelocity(0, 0);
		
	}

}
