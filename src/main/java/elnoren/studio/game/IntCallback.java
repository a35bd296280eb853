/*
 * Single-method callback taking an int, which StageGame uses to deliver a result.
 */
package elnoren.studio.game;

public interface IntCallback {
	void accept(int value);
}
