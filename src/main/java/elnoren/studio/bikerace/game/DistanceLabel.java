/*
 * Score box that shows the value as meters, centered in its width; for example, 250 becomes "250
 * m".
 */
package elnoren.studio.bikerace.game;

import com.badlogic.gdx.utils.Align;

public class DistanceLabel extends ScoreBox {

	public DistanceLabel(){
		super(null);
		
		label.setAlignment(Align.center);
		label.setX((getWidth() - label.getWidth()) / 2);
		
		setValue(0);
	}

	@Override
	public void setValue(int value) {
		
		label.setText(value + " m");
	}

	
}
