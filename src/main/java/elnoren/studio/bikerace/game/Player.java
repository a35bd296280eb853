/*
 * The player entity, which runs, jumps, ducks, takes hits and can be invincible, drawn as an
 * animated sprite plus a brief fire flash. Public methods such as jump, duck, launch, showFire and
 * activateInvincibility drive it from outside. onTick counts down the duck, flash and
 * invincibility timers, tilts the sprite while airborne and blinks it while invincible, then runs
 * the base tick. A hit from onCollide or onEnemyBullet sets hurt, paused and solid, stops forward
 * speed, and adds an upward push and a spin; only clearState undoes it.
 */
package elnoren.studio.bikerace.game;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import elnoren.studio.bikerace.RaceGame;
import elnoren.studio.entity.Entity;
import elnoren.studio.game.AnimatedSprite;
import elnoren.studio.game.OffsetActor;

public class Player extends Entity{

    /**
     * X from the end of the previous tick; onCollide puts the player back there when touching a
     * pickup ahead.
     */
    private float lastX;
    private boolean fadingIn;
    private float runSpeed = 250;
    private GameScreen screen;
    private boolean ducking = false;
    /**
     * Frame indices for running (state 1) and ducking (state 2).
     */
    private int[] normalFrames = {0, 1, 2}, duckFrames = {3, 4, 5} ;
    /**
     * Ducking swaps the 100 x 70 box for a 140 x 35 one. Half of the 35 height difference, 17.5,
     * is used when moving the body down and back up.
     */
    private float normalHeight = 70,duckHeight = 35,normalWidth=100,duckWidth=140;
    private AnimatedSprite animation;
    private OffsetActor animatedImage;
    /**
     * Set to 0.1 s by each duck() call, and the player stands up when it runs out, so ducking
     * lasts only while duck() keeps being called. Starting at 0, the first tick calls standUp once
     * and leaves the timer negative, which stops the countdown.
     */
    private float duckTimer = 0;
    private boolean hurt = false;
    private float invincibleTime = 0;
    private float speedScale = 1;
	private float flashTime;
    private Image fireImage;

	public Player(GameScreen screen)
	{
        setTransform(false);
		
		this.screen = screen;
		groundFriction = 0;
		airFriction = 0;
        angularDrag = 0;
        bounciness = .3f;
        
		setSize(normalWidth,normalHeight);

        animation = new AnimatedSprite(RaceGame.atlas.findRegion("catman"), 150, 80);
        animatedImage = new OffsetActor(animation);
        this.addActor(animatedImage);
        animation.setFps(18);

        setState(1);
        fireImage = RaceGame.createImage("fire");
        this.addActor(fireImage);

        fireImage.setX(36);
        fireImage.setY(-10);
        fireImage.setVisible(false);

	}

    /**
     * Starts at 0, so the constructor's setState(1) counts as a change and starts the running
     * frames.
     */
    private int state = 0;
    /**
     * Acts only on a change, so repeated duck() calls do not restart the animation. Values other
     * than 1 and 2 are stored without changing frames.
     */
    private void setState( int state)
    {
        if(this.state != state)
        {
            this.state = state;

            switch (this.state)
            {
                case 1:
                    animatedImage.setX(0);
                    animatedImage.setY(0);
                    animation.play(normalFrames, true);
                    break;
                case 2:
                    animatedImage.setX(-2);
                    animatedImage.setY(17);
                    animation.play(duckFrames,true);
                    break;
            }
        }
    }

    private void takeHit(float forceY)
    {
		// Only the first hit counts until clearState resets hurt.
		if(!hurt)
		{
			hurt = true;
			paused = true;
            solid = true;
			// Horizontal speed drops to 0 while the body is pushed up by forceY (300 from both
			// callers) and spun at 90.
			setVelocityX(0);
			setVelocityY(forceY);
            setAngularVelocity(90);
            sendEvent(1);
            RaceGame.sound.playSound("hit.ogg");
		}
	}

	private boolean isInvincible()
	{
		return invincibleTime > 0;
	}

	
	@Override
	public void onTick(float delta)
	{
        if( duckTimer>=0)
        {
            duckTimer -= delta;
            if(duckTimer <= 0)
            {
                standUp();
            }
        }

		if(flashTime > 0)
		{
			flashTime-= delta;
			if(flashTime <0) fireImage.setVisible(false);
		}

		
		// The tilt is a quarter of the velocity angle, clamped at 0 so the player only noses up.
		// Velocity (250, 250) gives atan2 0.785, /4 = 0.196, times 180/3.14 ≈ 11.3 degrees. The
		// tilt is skipped while hurt so it does not override the spin from takeHit.
		if(!hurt && isAirborne() )
		{
			float a = (float)Math.atan2(velocity.y, velocity.x)/4;		
			if(a < 0) a = 0;				
			this.setRotation(a*180/3.14f);
		}
		
		// The invincibility music is stopped once under 1 s remains and again at the end. At the
		// end the colour goes back to opaque so the blink does not leave the sprite faded.
		if(invincibleTime > 0)
		{
			invincibleTime -= delta;
			if(invincibleTime <= 0 )
			{
				setColor(1,1,1,1);
			    RaceGame.sound.stopMusic("invincible.ogg");

			}
			else
			{
				if(invincibleTime < 1)
				{
                    RaceGame.sound.stopMusic("invincible.ogg");

                }

				// blink while invincible
				float alpha = this.getColor().a;
				// Alpha changes by 10 per second, so one fade between 0 and 1 takes 0.1 s and a
				// full blink takes 0.2 s.
				if(fadingIn)
				{
					alpha += delta*10;
					if(alpha > 1)
					{
						alpha = 1;
						fadingIn = false;
					}
				}
				else
				{
					alpha -= delta*10;
					if(alpha < 0)
					{
						alpha = 0;
						fadingIn = true;
					}
				}
				
				setColor(1,1,1,alpha);
			}
		}

        // The base tick runs after the timers, and lastX is taken after it moves the player.
        super.onTick(delta);
        lastX = getX();
    }

	
	@Override
	public void onCollide(Entity entity)
	{
		// Only contacts whose x is ahead of the player are handled here; all others reach only the
		// base handler.
		if(entity.getX() > getX())
		{
            if( entity instanceof BonusItem)
            {
                // A pickup ahead restores the x from the end of the previous tick, so the pickup
                // does not change the player's x.
                setX(lastX);
                screen.collectPickup( (BonusItem) entity);
            }

			// While invincible, an obstacle lifts the player onto its top (its top plus half the
			// player height plus 1), and launch() restores running speed. Otherwise an obstacle
			// causes a hit with upward force 300.
			if( isInvincible() )
			{
                if( !(entity instanceof BonusItem))
                {
                    setY(entity.getTop() + this.getHeight() / 2 + 1);
                }
				launch();
			}
			else if( !(entity instanceof BonusItem))
			{
				takeHit(300);
				
			}
		}
		super.onCollide(entity);
	}
	
	/**
	 * Enemy bullets hit from any side, unlike onCollide, which only reacts to things ahead.
	 */
	public void onEnemyBullet(EnemyBullet bullet)
	{
		if(!isInvincible())
		{
			takeHit(300);
		}
	}

	
	/**
	 * Reverses takeHit: it stops motion and spin, unpauses, and clears solid and hurt so the next
	 * hit counts again.
	 */
	public void clearState()
	{
		setVelocity(0, 0);
		this.paused = false;
        this.solid = false;
		hurt = false;
        setAngularVelocity(0);

    }
	
		
	public void setInvincibleTime(float time)
	{
		invincibleTime = time;
	}
	

	/**
	 * The full box is always restored, but the body moves back up and the running frames return
	 * only if the player was ducking.
	 */
	public void standUp()
	{
        setHeight(normalHeight);
        setWidth(normalWidth);
        fireImage.setY(-10);

        if(ducking)
		{
			ducking = false;
			// Moves up by 17.5, undoing the matching move down in duck().
			this.moveBy(0,(normalHeight - duckHeight)/2);
            setState(1);
		}
	}
	
	public void jump(float power)
	{
		// The jump force is applied only while isAirborne is false, which is within 0.25 s of a
		// landing; power is clamped to 0.5..1, which gives 300..600 upward speed.
		if(!isAirborne())
		{
			if(power > 1)power = 1;
			if(power < .5f) power = .5f;
			this.setVelocityY(power * 600);
            RaceGame.sound.playSound("jump.ogg");

        }
	}
	
	public void duck()
	{
		// Ducking only starts on the ground; each call while ducked refreshes the 0.1 s timer.
		if(!isAirborne())
		{
            setHeight(duckHeight);
            setWidth(duckWidth);

            duckTimer = 0.1f;
            fireImage.setY(-10);
            if(!ducking)
            {
                ducking = true;
                this.moveBy(0,-((normalHeight - duckHeight)/2));
                setState(2);
            }
		}
	}
	

	public void setSpeedScale(float scale)
	{
		speedScale = scale;
	}
	
	public void launch()
	{
		// Forward speed is 250 times speedScale; a scale of 1.5 gives 375. A new scale only takes
		// effect at the next launch().
		setVelocityX(runSpeed * speedScale );
	}

    public void activateInvincibility()
    {
        // Ten seconds, counted down in onTick.
        setInvincibleTime(10);
    }

    public boolean isHurt()
    {
        return hurt;
    }

    public boolean isDucking()
	{
		return state == 2;
	}

	public void showFire()
	{
		// A flash cannot restart while one is showing; it lasts 0.1 s, and onTick hides it.
		if(flashTime <= 0)
		{
			fireImage.setVisible(true);
			flashTime = 0.1f;
		}
	}
	
}
