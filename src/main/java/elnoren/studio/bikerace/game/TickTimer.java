/*
 * Spreads awarded ticks over time through GameScreen.awardTick. addCount queues ticks and zeroes
 * the wait, so the next update awards one at once. Each further tick follows 0.1 s later:
 * addCount(3) gives ticks at about 0, 0.1 and 0.2 s.
 */
package elnoren.studio.bikerace.game;

public class TickTimer
{
	private float timeLeft;
	private int count = 0;
	private GameScreen screen;
 	
	public TickTimer(GameScreen screen)
	{
		this.screen = screen;
	}
	
	public void update(float delta)
	{
		// Nothing happens while count is 0.
		if( count > 0 && timeLeft>=0)
		{
			timeLeft -= delta;
			if(timeLeft <= 0)
			{
				timeLeft = .1f;
				
				screen.awardTick();
				
				count -= 1;
			}
		}
	}
	
	public void addCount(int v)
	{
		count+= v;
		timeLeft = 0;
	}

}
