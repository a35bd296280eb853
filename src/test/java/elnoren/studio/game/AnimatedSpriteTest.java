/*
 * Draws a coin AnimatedSprite cut from the loaded atlas and advances it only through drawAnimated,
 * while recording what its FrameListener hears. A looping range, a one-shot index list and a
 * chosen frame play in turn on one sprite, so each step starts from the state the previous one
 * left. The last part changes the static unitScale and restores it in finally so later code sees
 * 1.
 */
package elnoren.studio.game;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import elnoren.studio.bikerace.RaceGame;
import elnoren.studio.phone.Peek;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Frame sequences as the rider, coins and dogs play them. */
@RunWith(RobolectricTestRunner.class)
public class AnimatedSpriteTest {

	@Test
	public void sequencesStepLoopEndAndAreCancelledByAChosenFrameAndTilesAreCutUnscaled() {
		Peek.loadedGame();
		SpriteBatch batch = new SpriteBatch();
		batch.begin();
		AnimatedSprite coin = new AnimatedSprite(RaceGame.getRegion("coin"), 36, 36);
		assertEquals(6, coin.frames.length);
		List<String> heard = new ArrayList<>();
		coin.addListener(new FrameListener() {
			@Override
			public void onAnimationEnd() {
				heard.add("end");
			}

			@Override
			public void onFrameChanged(int newIndex) {
				heard.add("" + newIndex);
			}
		});
		coin.setFps(20);
		// At 20 fps, 0.1 s is 2 frames and gives index 2; a further 0.22 s makes 6.4 frames in
		// all, which wraps to index 0 of six.
		coin.playRange(0, 5, true);
		coin.drawAnimated(batch, 0.1f, 1);
		assertEquals(2, coin.getCurrentIndex());
		coin.drawAnimated(batch, 0.22f, 1);
		assertEquals(0, coin.getCurrentIndex());

		// After two 0.06 s draws of the list {1, 3}, heard holds 2, 0 and end in that order, and
		// the sprite rests on frames[3], the list's last entry.
		coin.play(new int[] {1, 3}, false);
		coin.drawAnimated(batch, 0.06f, 1);
		coin.drawAnimated(batch, 0.06f, 1);
		assertEquals(List.of("2", "0", "end"), heard);
		assertEquals(coin.frames[3], coin.currentFrame);

		coin.playRange(0, 5, true);
		// Choosing a frame stops the looping range, so 0.1 s of drawing leaves the index at 4.
		coin.setCurrentIndex(4);
		coin.drawAnimated(batch, 0.1f, 1);
		assertEquals(4, coin.getCurrentIndex());
		batch.end();

		// With unitScale 2, frameWidth doubles to 72, but tiles are still cut 36 pixels wide from
		// the region, so there are still six frames.
		AnimatedSprite.unitScale = 2;
		try {
			AnimatedSprite large = new AnimatedSprite(RaceGame.getRegion("coin"), 36, 36);
			assertEquals(6, large.frames.length);
			assertEquals(36, large.frames[5].getRegionWidth());
			assertEquals(72, large.frameWidth);
		} finally {
			AnimatedSprite.unitScale = 1;
		}
	}
}
