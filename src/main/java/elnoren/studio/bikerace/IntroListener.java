/*
 * Handles results from the main menu screen. Result 1 disposes the menu and opens the level-start
 * screen, result 2 only sends tracker event 10, and any other value is ignored.
 */
package elnoren.studio.bikerace;

import elnoren.studio.game.IntCallback;

class IntroListener implements IntCallback {

    final RaceGame game;

    IntroListener (RaceGame game)
    {
        this.game = game;
    }

    @Override
    public void accept (int result)
    {
    	if(result == 1)
	    {
             game.disposeIntro();
             game.showLevelStart();
        }
    	else if(result == 2)
	    {
    		game.tracker.sendEvent(10);
	    }
    }
}
