/*
 * A hold button made of two images that ToggleListener swaps on touch. isPressed is true only
 * while a touch is held down, and the button does not stay pressed after release.
 */
package elnoren.studio.bikerace.game;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import elnoren.studio.bikerace.RaceGame;

public class ToggleButton extends Group
{
	Image normalImage;
	Image pressedImage;
	
	boolean pressed;
	
	public ToggleButton(String normalImageId,String pressedImageId,float minSize)
	{
		setTransform(false);
		normalImage = RaceGame.createImage(normalImageId);
		pressedImage = RaceGame.createImage(pressedImageId);
		
		// Only the normal image's height is checked against minSize, and both images are then
		// resized to the same minSize square.
		if(normalImage.getHeight() < minSize)
		{
			normalImage.setSize(minSize, minSize);
			pressedImage.setSize(minSize, minSize);
		}
		
		// The pressed image is added first, so the normal image draws above it.
		this.addActor(pressedImage);
		this.addActor(normalImage);
		
		// The group takes the pressed image's size.
		setSize(pressedImage.getWidth(), pressedImage.getHeight());
		
		normalImage.setVisible(true);
		pressedImage.setVisible(false);

        this.addListener(new ToggleListener(this));
	}
	
	public boolean isPressed()
	{
		return pressed;
	}
	

}
