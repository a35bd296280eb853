/*
 * Debris piece that, when added to a world, flies off with a random speed, angle and spin. It is
 * handed back to the owner through removeExplosion, either from the step callback or once its
 * short random lifetime runs out. reset clears velocity and lifetime so a pooled crate can be
 * reused.
 */
package elnoren.studio.bikerace.game;

import com.badlogic.gdx.utils.Pool.Poolable;

import elnoren.studio.bikerace.RaceGame;
import elnoren.studio.entity.Entity;
import elnoren.studio.entity.GameWorld;

public class Crate extends Entity implements Poolable{

	private GameScreen owner;
	private float timeLeft = 0;

	public Crate(GameScreen owner, int variant){
		
		setTransform(false);
		this.owner = owner;
		addActor(RaceGame.createImage("box_d" + variant));
		setSize(6, 6);
		airFriction = 0;
		angularDrag = 0;
		reset();
	}
	
	@Override
	public void onStep(){
		
		owner.removeExplosion(this);
	}
	
	@Override
	public void onTick(float delta){
		
		timeLeft -= delta;
		if(timeLeft < 0)
			owner.removeExplosion(this);
		
		super.onTick(delta);
	}
	
	@Override
	public void setWorld(GameWorld world){
		
		super.setWorld(world);
		// Speed falls between 400 and 600, the angle between 45 and 135, and spin between -500 and
		// 500.
		setVelocityFromAngle((float)(400 + Math.random() * 200), (float)(45 + Math.random() * 90));
		setAngularVelocity((float)(Math.random() * 1000 - 500));
		// Lifetime lies between 0.1 and 1.1 seconds.
		timeLeft = (float) (0.1f + Math.random());
	}

	@Override
	public void reset() {

		setVelocity(0, 0);
		timeLeft = 0;
	}
}
