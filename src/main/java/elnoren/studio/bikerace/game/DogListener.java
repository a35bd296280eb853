package elnoren.studio.bikerace.game;

import elnoren.studio.bikerace.RaceGame;
import elnoren.studio.game.FrameListener;

/**
 * Clears the dog's animating flag when an animation ends and turns shot frames into events and
 * sounds.
 */
class DogListener implements FrameListener{
	
	final Dog dog;
	
	DogListener(Dog dog){
		this.dog = dog;
	}
	
	@Override
	public void onAnimationEnd(){
	
		dog.animating = false;
	}
		
	@Override
	public void onFrameChanged(int index) {
		
		// Frame 1 sends event 11 and frame 7 sends event 12, each with the fire sound.
		if(index == 1){ // 1st shot
			dog.sendEvent(11);
			RaceGame.sound.playSound("fire.ogg");
		}else if(index == 7){ // 2nd shot
			dog.sendEvent(12);
			RaceGame.sound.playSound("fire.ogg");
		}
	}

}
