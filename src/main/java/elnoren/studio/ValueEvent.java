/*
 * Scene2d event carrying one int value that does not bubble to parent actors. reset sets the value
 * to -999 before the base reset.
 */
package elnoren.studio;

import com.badlogic.gdx.scenes.scene2d.Event;

public class ValueEvent extends Event {
	  private int value;
	  public ValueEvent(int value) {
		this.value = value;
		this.setBubbles(false);
	  }

	  public int getValue() {
		return value;
	  }

	  public void setValue(int value) {
		this.value = value;
	  }
	  
	  @Override
	  public void reset() {
		this.value = -999;
	    super.reset();
	  }

}
