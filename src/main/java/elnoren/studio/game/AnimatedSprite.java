/*
 * Draws one cell of a grid-split sprite sheet at a time: either a fixed frame, or a timed sequence
 * of frame indices advanced by the delta given to drawAnimated. A null sequence means fixed mode.
 * play and playRange enter sequence mode, and setCurrentIndex leaves it. FrameListeners hear each
 * frame change and the end of a non-looping sequence. Drawing is centred on the sprite position
 * and uses its scale and rotation.
 */
package elnoren.studio.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

public class AnimatedSprite extends Sprite {
	protected int fps = 30;
	public boolean paused = false;
	/**
	 * Seconds played in the current sequence. The frame slot is elapsed times fps, and play resets
	 * it to zero.
	 */
	protected float elapsed = 0;
	public int frameWidth;
	public int frameHeight;
	private int currentIndex;
	protected Array<FrameListener> listeners;

	private int tileWidth;
	private int tileHeight;
	protected int[] sequence;//!it's only images sequence, don't mix up with Animation object

	protected TextureRegion currentFrame;
	protected boolean looping;

	protected TextureRegion[] frames;

	public AnimatedSprite() {
		super();
		paused = false;
		fps = 30;
		elapsed = 0;
	}

	public AnimatedSprite(TextureRegion region, int frameWidth, int frameHeight) {
		// The on-screen size is scaled by the shared unitScale, while the tile size stays in
		// texture pixels for splitting. For example, 64-pixel tiles with unitScale 0.5 draw at 32.
		this.frameWidth = (int) (frameWidth * unitScale);
		this.frameHeight = (int) (frameHeight * unitScale);
		this.tileWidth = frameWidth;
		this.tileHeight = frameHeight;
		// frames must exist before setCurrentIndex, which indexes into them.
		this.splitFrames(region);
		this.setCurrentIndex(0);
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int value) {
		sequence = null;//stop running sequence
		// value must lie in 0..frames.length-1, or the array access throws.
		this.currentFrame = frames[value];
		currentIndex = value;
		if (listeners != null) {
			for (int i = 0; i < listeners.size; i++)
				listeners.get(i).onFrameChanged(value);
		}
	}

	/**
	 * Play image sequence from start to end index
	 */
	public void playRange(int start, int end, boolean looping) {
		// The range is inclusive and needs end >= start. For example, start 3 and end 6 gives
		// {3,4,5,6}.
		int[] sequence = new int[end - start + 1];
		int index = 0;
		while (start <= end) {
			sequence[index] = start;
			start++;
			index++;
		}
		play(sequence, looping);

	}

	public void drawAnimated(Batch batch, float delta, float alpha) {
		batch.setColor(1, 1, 1, alpha);
		// Shifting by half a frame makes getX/getY the frame centre, and the half-size origin
		// makes rotation and scale pivot there.
		float drawX = this.getX() - frameWidth / 2.0f;
		float drawY = this.getY() - frameHeight / 2.0f;
		if (sequence == null)
			batch.draw(this.currentFrame, drawX, drawY, frameWidth / 2, frameHeight / 2, frameWidth, frameHeight, this.getScaleX(),
                    this.getScaleY(), this.getRotation());
		else {
			// While paused, elapsed stays fixed and the same frame is redrawn each call.
			float step = (paused) ? 0 : delta;
			elapsed += step;
			int index = (int) (elapsed * fps);
			// Reaching the last slot triggers the end or wrap check. A non-looping sequence ends
			// as soon as its last frame is reached, drawing it once.
			if (index >= sequence.length - 1) {
				if (looping) {
					if (fps > 0) {
						// Wraps by the full duration length/fps, so a looping sequence still shows
						// its last frame until that time passes. For example, with 4 frames at 10
						// fps, 0.45 s wraps to 0.05 s, which is frame 0.
						elapsed %= sequence.length / (float) fps;
						index = (int) (elapsed * fps);
					}
				} else {
					// Clearing sequence makes later draws show this last frame in fixed mode.
					currentFrame = frames[sequence[sequence.length - 1]];
					sequence = null;
					batch.draw(currentFrame, drawX, drawY, frameWidth / 2, frameHeight / 2, frameWidth, frameHeight,
							this.getScaleX(), this.getScaleY(), this.getRotation());
					if (listeners != null) {
						for (int i = 0; i < listeners.size; i++)
							listeners.get(i).onAnimationEnd();
					}
					return;//end of non-looping animation
				}
			}
			currentFrame = frames[sequence[index]];
			if (currentFrame != null) {
				batch.draw(currentFrame, drawX, drawY, frameWidth / 2, frameHeight / 2, frameWidth, frameHeight, this.getScaleX(),
						this.getScaleY(), this.getRotation());
			}
			// Listeners hear only when the shown index differs from the previous one, and they are
			// called before currentIndex is updated.
			if (listeners != null) {
				for (int i = 0; i < listeners.size; i++)
					if (sequence[index] != currentIndex)
						listeners.get(i).onFrameChanged(sequence[index]);
			}
			currentIndex = sequence[index];
		}
	}

	public void splitFrames(TextureRegion animation) {
		// Only whole tiles count, and frame i sits at column i%cols, row i/cols. For example, a
		// 200x100 region with 64x64 tiles gives 3 columns, 1 row and 3 frames.
		int cols = animation.getRegionWidth() / this.tileWidth;
		int rows = animation.getRegionHeight() / this.tileHeight;
		int length = cols * rows;
		this.frames = new TextureRegion[length];
		for (int i = 0; i < (length); i++)
			frames[i] = new TextureRegion(animation, (this.tileWidth * (i % cols)), this.tileHeight * (i / cols), this.tileWidth,
					this.tileHeight);
	}

	public void addListener(FrameListener listener) {
		if (listeners == null)
			listeners = new Array<FrameListener>();
		listeners.add(listener);
	}

	/**
	 * Keeps the given array by reference and restarts timing from zero.
	 */
	public void play(int[] frames, boolean looping) {
		elapsed = 0;
		sequence = frames;
		this.looping = looping;
	}

	public void setFps(int value) {
		fps = value;
	}

	/**
	 * Applied to frame size only in the constructor, so changing it later does not resize existing
	 * sprites.
	 */
	public static float unitScale = 1;
}
