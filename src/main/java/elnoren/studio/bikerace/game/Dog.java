/*
 * Jumping enemy run by a small state machine. A countdown starts jumps, and each tick picks an
 * idle or open-mouth frame depending on whether the dog is airborne. Jump and attack animations
 * set animating, which blocks unforced state changes until DogListener reports the animation's
 * end. Dying is forced and is never left.
 */
package elnoren.studio.bikerace.game;

import com.badlogic.gdx.utils.Pool.Poolable;

import elnoren.studio.bikerace.RaceGame;
import elnoren.studio.game.AnimatedSprite;
import elnoren.studio.game.OffsetActor;

public class Dog extends Enemy implements Poolable{

	private static final int IDLE = 1;
	private static final int JUMPING = 2;
	private static final int MOUTHING = 3;
	private static final int DYING = 4;
	private static final int ATTACKING = 5;
	
	/**
	 * Frame indices for sprite.play, played once; the jump sequence ends back on frame 0.
	 */
	private int[] attackFrames = {6, 6, 7, 7, 6, 6};
	private int[] jumpFrames = {3, 3, 1, 1, 2, 2, 3, 3, 0};
	private float actionTimer = 0;
	private int state;
	private AnimatedSprite sprite;
	boolean animating;

	public Dog(GameScreen owner) {
		
		super(owner);
		setTransform(false);
		setSize(40, 86);
		bounciness = 0;
		angularDrag = 0;
		
		sprite = new AnimatedSprite(RaceGame.getRegion("dogcker"), 80, 100);
		addActor(new OffsetActor(sprite));
		sprite.addListener(new DogListener(this));
		reset();
	}

	private void setState(int state, boolean forced){
		
		// While animating is true a jump or attack animation is playing and unforced requests are
		// dropped until DogListener clears it.
		if(this.state == state || this.state == DYING)
			return;
		
		// Forcing clears animating, so death can interrupt a jump that is still playing.
		if(forced)
			animating = false;
		
		if(!animating){
			this.state = state;
			switch(this.state){
			case IDLE:
				sprite.setCurrentIndex(0);
				break;
			case JUMPING:
				sprite.play(jumpFrames, false);
				animating = true;
				break;
			case MOUTHING:
				sprite.setCurrentIndex(5);
				break;
			case ATTACKING:
				sprite.play(attackFrames, false);
				animating = true;
				break;
			case DYING:
				sprite.setCurrentIndex(4);
				break;
			}
		}
	}
	
	private void startJump(){
		
		setState(JUMPING, false);
	}
	
	@Override
	public void onTick(float delta){
		
		actionTimer -= delta;
		
		if(actionTimer < 0){
			// Next jump comes after 1 to 2 seconds, or effectively never once the rider is hurt.
			actionTimer =  (float)(1 + Math.random() * 1);
			if(owner.getPlayer().isHurt())
				actionTimer = 1000;
			// A jump started in the air or on the ground holds until its animation ends, because
			// the IDLE and MOUTHING requests below are unforced.
			startJump();
		}
		
		if(isAirborne()){
		
			setState(MOUTHING, false);
		}else{
			
			setState(IDLE, false);
		}
		
		super.onTick(delta);
	}
	
	@Override
	protected void die() {
		
		super.die();
		setState(DYING, true);
	}
	
	@Override
	protected void setup() {
		
	}

	
	@Override
	public void reset() {
		
		resetState();
		animating = false;
		// State 0 matches no constant, so the first setState call after reset always applies.
		state = 0;
		// The first jump comes within the first second after reset.
		actionTimer = (float) (1.0 * Math.random());
	}


}
