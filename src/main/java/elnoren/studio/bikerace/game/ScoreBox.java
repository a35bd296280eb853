/*
 * A counter widget made of a stretchable background 42 units high, a right-aligned number label in
 * the medium font, and an optional icon on the left. Subclasses extend it through onCreated. That
 * hook runs after the label exists but before the icon field is set and before the icon image is
 * added.
 */
package elnoren.studio.bikerace.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import elnoren.studio.bikerace.RaceGame;
import elnoren.studio.game.Widgets;

public class ScoreBox extends Group
{
	protected Label label;
	protected String icon;
	
	public ScoreBox(String icon)
	{
		this(icon, 0);
	}
	
	public ScoreBox(String icon,int width)
	{
		setTransform(false);
		
		Image box = new Image(new NinePatch(RaceGame.getRegion("counter_bg"), 11, 11, 11, 11));
		// A width of 0 selects the default of 145.
		box.setWidth(width == 0 ? 145 : width);
		box.setHeight(42);
		this.addActor(box);
		
		this.setSize(box.getWidth(), box.getHeight());
		
		label = Widgets.createLabel("",RaceGame.mediumFont, new Color(0x08306df8));
		label.setAlignment(Align.right);
		label.setWidth(100);
		this.addActor(label);
		
		// The label is 100 wide and ends 16 units in from the right edge, so with the default
		// width of 145 it starts at x = 29.
		label.setX(getWidth() - label.getWidth() - 16);
		label.setY((getHeight() - label.getHeight())/2);
		
		onCreated();
		this.icon = icon;
		
		// A null icon leaves the left side empty.
		if(icon != null)
		{
			Image im = RaceGame.createImage(icon);
			this.addActor(im);			
			im.setX(7);
			im.setY((getHeight() - im.getHeight())/2);
		}
		
	}
	
	protected void onCreated()
	{
		
	}
	
	public void setValue(int value)
	{
		label.setText(""+value);
	}

}
