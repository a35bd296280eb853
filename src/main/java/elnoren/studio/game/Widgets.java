/*
 * Static helpers for scene2d UI. One builds a Label from a font and colour. The other warms a Pool
 * by obtaining count objects and then freeing them all, so later obtain calls reuse them, up to
 * the pool's maximum.
 */
package elnoren.studio.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Pool;

public class Widgets {
	public static Label createLabel(String str, BitmapFont font, Color color) {
		Label.LabelStyle style = new Label.LabelStyle();
		style.font = font;
		style.fontColor = color;
		return new Label(str, style);
	}

	@SuppressWarnings( { "unchecked", "rawtypes" })
	public static void preallocate(int count, Pool pool) {
		// All objects are obtained before any is freed, so each is a distinct object rather than
		// one reused repeatedly.
		Object temp[] = new Object[count];
		for (int i = 0; i < temp.length; i++)
			temp[i] = pool.obtain();
		for (Object o : temp)
			pool.free(o);
	}
}
