/*
 * Routes result codes from the level-start screen. Code 1 disposes it and returns to the main
 * menu, and 2 disposes it and starts the level. Codes 3, 4 and 5 only send tracker events 2, 3 and
 * 9.
 */
package elnoren.studio.bikerace;

import elnoren.studio.game.IntCallback;

class LevelStartListener implements IntCallback
{

	final RaceGame game;

    LevelStartListener (RaceGame game)
    {
        this.game = game;
    }

    @Override
    public void accept (int result)
    {
    	
    	if(result  == 1)
    	{
    		game.disposeLevelStart();
            game.showIntro();
    	}
    	else if(result == 2)
    	{
    		game.disposeLevelStart();
            game.showLevel();
    	}
    	else if(result == 3)
    	{
    		game.tracker.sendEvent(2);
    	}
    	else if(result == 4)
    	{
    		game.tracker.sendEvent(3);
    	}
    	else if(result == 5)
	    {
    		game.tracker.sendEvent(9);
	    }
    }
}
