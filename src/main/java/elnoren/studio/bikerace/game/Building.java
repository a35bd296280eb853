/*
 * Pooled building entity made of a stretchable nine-patch body centred on the entity origin plus
 * rows of window images drawn from one static pool shared by all buildings. Callers size the
 * building first and then call layoutWindows, which reads the height. Reset hands every window
 * back to the shared pool and clears the populated flag so the building can be reused.
 */
package elnoren.studio.bikerace.game;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pool.Poolable;

import elnoren.studio.bikerace.RaceGame;
import elnoren.studio.game.Widgets;
import elnoren.studio.entity.Entity;

/**
 * A game entity that represents a building.
 */
public class Building extends Entity implements Poolable {

	/**
	 * Static, so windows freed by one building are reused by any other; preallocateWindows and
	 * clearWindowPool both act on this single pool.
	 */
	private static Pool<Image> windowPool = new WindowPool();

	private boolean populated = false;
	private Image buildingImage;
	private Array<Image> windowImages = new Array<Image>();
	private float windowHeight;
	private float windowWidth;

	/**
	 * Preallocates the windows.
	 */
	public static void preallocateWindows() {
		Widgets.preallocate(200, windowPool);
	}

	/**
	 * Clears the window pool.
	 */
	public static void clearWindowPool() {
		windowPool.clear();
	}

	public Building() {
		setTransform(false);

		// The four numbers are the left, right, top and bottom borders that stay unstretched when
		// setSize resizes the image.
		buildingImage = new Image(new NinePatch(RaceGame.atlas.findRegion("building"), 28, 30, 62, 11));
		addActor(buildingImage);

		AtlasRegion windowRegion = RaceGame.atlas.findRegion("window");
		windowHeight = windowRegion.originalHeight;
		windowWidth = windowRegion.originalHeight;
	}

	public void layoutWindows(int numCols) {
		// Each row takes a window height plus a 25 gap; with a 40 high window and height 300, (300
		// - 45) / 65 is about 3.9, rounded up to 4 rows, and a height of 45 or less gives no rows.
		int windowRows = (int) Math.ceil((getHeight() - 45) / (windowHeight + 25));

		for (int j = 0; j < windowRows; j++) {
			for (int i = 0; i < numCols; i++) {
				// Rows are placed down from the top: the top row (j = windowRows - 1) sits
				// windowHeight + 65 below the top edge and each lower row is 65 further down; with
				// the numbers above, y runs 45, -20, -85, -150.
				float windowY = getHeight() / 2 - (windowHeight + 25) * (windowRows - j - 1) - windowHeight - 65;
				// x is measured from the centre, so column 0 starts 50 in from the left edge and
				// each further column is one window width plus 25 to the right.
				float windowX = 50 + ((windowWidth + 25) * i - getWidth() / 2);

				// Each call adds windows to any already laid out; only reset returns them to the
				// pool.
				Image windowImage = windowPool.obtain();
				addActor(windowImage);
				windowImage.setPosition(windowX, windowY);
				windowImages.add(windowImage);
			}
		}
	}

	public boolean isPopulated() {
		return populated;
	}

	public void markPopulated() {
		populated = true;
	}

	@Override
	public void reset() {
		populated = false;

		for (int i = 0; i < windowImages.size; i++) {
			windowImages.get(i).remove();
			windowPool.free(windowImages.get(i));
		}
		// The list is emptied only after the loop, since the loop reads it by index.
		windowImages.clear();
	}

	@Override
	public void setSize(float width, float height) {
		// buildingImage is null until the constructor assigns it, so earlier calls only size the
		// entity itself; afterwards the body is resized and re-centred on the origin.
		if (buildingImage != null) {
			buildingImage.setSize(width, height);
			buildingImage.setX(-buildingImage.getWidth() / 2);
			buildingImage.setY(-buildingImage.getHeight() / 2);
		}

		super.setSize(width, height);
	}

}
