/*
 * A gauge of four stacked bars that widen going up. Each bar is an "on" image drawn over an "off"
 * image. setFill shows the "on" images for the filled share and hides the rest, leaving the "off"
 * images visible.
 */
package elnoren.studio.bikerace.game;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

import elnoren.studio.bikerace.RaceGame;

public class GaugeBar extends Group
{

	private Array<Image> offImages = new Array<Image>();
	private Array<Image> onImages = new Array<Image>();	
	
	public GaugeBar()
	{
		setTransform(false);

        NinePatch on = new NinePatch(RaceGame.getRegion("gauge_on"), 5, 5, 2, 2);
        NinePatch off = new NinePatch(RaceGame.getRegion("gauge_off"), 5, 5, 2, 2);
		
		// Bar i is 12 + 8i wide and sits 10i up: widths 12, 20, 28 and 36 at y 0, 10, 20 and 30,
		// each centred on x = 0.
		for(int i = 0; i < 4; i++)
		{
			Image img = new Image(off);	
			img.setWidth(i * 8 + 12);
			img.setY(i*10);
			img.setX(-img.getWidth()/2);
			offImages.add(img);
			addActor(img);
			
			// Each "on" image is added after its "off" image, so it draws on top.
			img = new Image(on);	
			img.setWidth(i * 8 + 12);
			img.setY(i*10);
			img.setX(-img.getWidth()/2);
			onImages.add(img);
			addActor(img);
		}
		
	}
	
	public void setFill(float percent)
	{
		if(percent > 1)percent=1;
		// With four bars, s = 0.25, and bar i is lit when i * s < percent. For 0.6, bars 0, 1 and
		// 2 (0, 0.25, 0.5) light up and bar 3 (0.75) does not. Values above 1 are clamped, and 0
		// or less lights none.
		float s = 1/(float)onImages.size;
		
		for(int i = 0;i<onImages.size; i++)
		{
			if(i * s < percent)
				onImages.get(i).setVisible(true);
			else onImages.get(i).setVisible(false);
		}
	}
	
}
