/*
 * A pooled player bullet: a kinematic round entity with radius 5 and no air friction. It returns
 * itself through GameScreen.removeBullet when its culled flag is set during a tick or when it
 * collides. Hitting a BonusItem also collects that pickup. reset() clears culled and the velocity
 * so a reused bullet starts still.
 */
package elnoren.studio.bikerace.game;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool.Poolable;

import elnoren.studio.entity.Entity;
import elnoren.studio.bikerace.RaceGame;

public class Bullet extends Entity implements Poolable
{
	private GameScreen screen;
	
	public Bullet(GameScreen screen)
	{
        setTransform(false);

        this.screen = screen;
              
        setRadius(5);
        
        Image img = new Image(RaceGame.atlas.findRegion("bullet"));
        this.addActor(img);
        // Shifts the image down and left by the radius of 5.
        img.setPosition(-5, -5);
        
        kinematic = true;
        airFriction = 0;
    
        
	}
	
	private void release()
	{
		screen.removeBullet(this, true);
	}
	
	@Override
	public void onTick(float delta)
	{
		super.onTick(delta);
		if(culled)
		{
			// A culled bullet is removed with false, and a collision removes it with true through
			// release().
			screen.removeBullet(this, false);
		}
	}
	
	
	@Override
	public void onCollide(Entity entity)
	{
		// The bullet is released before the pickup is collected and before the base collision
		// handler runs.
		release();
        if(entity instanceof BonusItem)
        {
            screen.collectPickup((BonusItem) entity);
        }
		super.onCollide(entity);
	}

	
	@Override
	public void reset()
	{
		culled = false;
		setVelocity(0, 0);
		
	}



	

}
