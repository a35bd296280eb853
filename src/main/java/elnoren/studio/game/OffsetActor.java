/*
 * Scene2d actor that draws an AnimatedSprite at the actor's position plus an offset, and forwards
 * colour, rotation and scale changes to the sprite. On each draw, the horizontal offset is scaled
 * by scaleX, and when the actor is rotated the offset turns with it. The sprite is then drawn with
 * the frame delta and the combined alpha.
 */
package elnoren.studio.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class OffsetActor extends Actor {
	private AnimatedSprite target = null;

	protected float offsetX = 0;
	protected float offsetY = 0;

	public OffsetActor(AnimatedSprite target) {
		setTarget(target);
	}

	private void drawTarget(Batch batch, float parentAlpha) {
		if (target == null)
			return;
		target.setRotation(getRotation());
		// For example, offset (10,0) with scaleX 2 and rotation 90 becomes (0,20), placing the
		// sprite 20 units above the actor.
		if (this.getRotation() != 0 && (this.offsetX != 0 || this.offsetY != 0)) {
			offset.set((offsetX * this.getScaleX()), offsetY);
			offset.rotate(getRotation());
			target.setPosition(this.getX() + offset.x,
					this.getY() + offset.y);
		} else
			target.setPosition(
					this.getX() + (offsetX * this.getScaleX()),
					this.getY() + (offsetY));
		// Uses the global frame delta, so the sprite's animation advances only while this actor is
		// drawn.
		target.drawAnimated(batch, Gdx.graphics.getDeltaTime(), this.getColor().a
				* parentAlpha);
	}

	public void setTarget(AnimatedSprite target) {
		this.target = target;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		drawTarget(batch, parentAlpha);
		super.draw(batch, parentAlpha);
		// drawAnimated left the batch tinted with this actor's alpha. Resetting alpha to
		// parentAlpha keeps later siblings from inheriting it.
		batch.setColor(batch.getColor().r, batch.getColor().g,
				batch.getColor().b, parentAlpha);
	}

	@Override
	public void setColor(float r, float g, float b, float a) {
		if (target != null)
			target.setColor(r, g, b, a);
		super.setColor(r, g, b, a);
	}

	@Override
	public void setColor(Color color) {
		if (target != null)
			target.setColor(color);
		super.setColor(color);
	}

	@Override
	public void setRotation(float degrees) {
		super.setRotation(degrees);
		if (target != null)
			target.setRotation(degrees);
	}

	@Override
	public void setScale(float scaleXY) {
		super.setScale(scaleXY);
		if (target != null)
			target.setScale(scaleXY, scaleXY);
	}

	@Override
	public void setScaleX(float scaleX) {
		super.setScaleX(scaleX);
		if (target != null)
			target.setScale(scaleX, target.getScaleY());
	}

	@Override
	public void setScaleY(float scaleY) {
		super.setScaleY(scaleY);
		if (target != null)
			target.setScale(target.getScaleX(), scaleY);
	}

	/**
	 * Scratch vector reused each draw, so drawing allocates nothing per frame.
	 */
	private Vector2 offset = new Vector2();

}
