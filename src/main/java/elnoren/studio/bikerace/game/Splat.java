/*
 * A short-lived pooled effect whose image is centred on its position. Each frame it counts down
 * its life and, once 0.1 s have passed, asks GameScreen.removePuff to take it away. reset()
 * restores the 0.1 s life for reuse.
 */
package elnoren.studio.bikerace.game;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool.Poolable;

import elnoren.studio.bikerace.RaceGame;

public class Splat extends Group implements Poolable
{
	private float life = .1f;
	private GameScreen screen;
	
	public Splat(GameScreen screen)
	{
        setTransform(false);
		this.screen = screen;
		Image p = RaceGame.createImage("plak");
        addActor(p);
        setSize(p.getWidth(),p.getHeight());
        p.setX(-p.getWidth()/2);
        p.setY(-p.getHeight()/2);
	}
	
	@Override
	public  void act(float delta)
	{
		life -= delta;
		// Removal is requested before super.act, so actions still run on the frame the splat
		// expires.
		if(life < 0) screen.removePuff(this);
        super.act(delta);
	}
	
	

	@Override
	public void reset()
	{
		life = .1f;
	}
}
