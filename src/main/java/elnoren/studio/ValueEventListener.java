/*
 * Passes ValueEvents to the overridable onValue hook along with the event's target actor and marks
 * them handled. Other events return false.
 */
package elnoren.studio;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;

public class ValueEventListener implements EventListener {

	protected void onValue(int value, Actor origin) {
		
	}

	@Override
	public boolean handle(Event event) {
		if (event instanceof ValueEvent) {
			onValue(((ValueEvent) event).getValue(), event.getTarget());
			return true;
		}
		return false;
	}

}
