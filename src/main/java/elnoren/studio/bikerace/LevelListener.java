/*
 * Maps result codes from the play screen to actions on RaceGame. Code 1 disposes the play screen,
 * opens the level-start screen and sends event 8. Codes 2 and 3 only send events 5 and 4. Code 4
 * starts looping the intro music and 5 stops it; any other code does nothing.
 */
package elnoren.studio.bikerace;

import elnoren.studio.game.IntCallback;

class LevelListener implements IntCallback{

    final RaceGame game;
    LevelListener (RaceGame game)
    {
        this.game = game;
    }

     @Override
    public void accept (int result)
    {
        if(result == 1)
        {
             game.disposePlay();
             game.showLevelStart();
            game.tracker.sendEvent(8);
        }
        else if(result == 2)
        {
            game.tracker.sendEvent(5);
        }
        else if(result == 3)
        {
           game.tracker.sendEvent(4);
        }
        else if(result == 4)
	    {
            RaceGame.sound.playMusic("intro.ogg", true);
	    }
        else if(result == 5)
	    {
            RaceGame.sound.stopMusic("intro.ogg");
	    }
    }
}
