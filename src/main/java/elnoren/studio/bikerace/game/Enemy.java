/*
 * Base for enemies with health. Each bullet hit takes one point, and at zero die marks the enemy
 * dead, attaches it to the owner, sets its vertical velocity to 400 and pauses it. From then on,
 * onStep sends event 1 on every step. resetState restores full health for reuse.
 */
package elnoren.studio.bikerace.game;

import elnoren.studio.entity.Entity;

public abstract class Enemy extends Entity{

	protected float maxHealth = 1;
	protected GameScreen owner;
	private float health;
	private boolean dead = false;

	public Enemy(GameScreen owner){
		
		this.owner = owner;
		setTransform(false);
		// setup runs before resetState, so a maxHealth it sets becomes the starting health.
		setup();
		resetState();
	}
	
	@Override
	public void onStep(){
		
		if(isDead()){
			sendEvent(1);
		}
	}
	
	public void hit(Bullet bullet){
		
		if(!dead){
			health -= 1;
			if(health <= 0){
				die();
			}
		}
	}
	
	protected void die(){
		
		if(!dead){
			dead = true;
			owner.attachEnemy(this);
			setVelocityY(400);
			paused = true;
		
		}
	}
	protected abstract void setup();
	
	protected void resetState(){
		
		dead = false;
		paused = false;
		health = maxHealth;
	}
	
	protected boolean isDead(){
		
		return dead;
	}
	
}
