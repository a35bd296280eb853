/*
 * Callbacks from AnimatedSprite on each frame change and at the end of a non-looping sequence.
 */
package elnoren.studio.game;

public interface FrameListener {
	void onAnimationEnd();

	void onFrameChanged(int newIndex);
}
