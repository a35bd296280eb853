/*
 * Pooled pickup entity drawn as a block with one of four icon overlays stacked on it. The
 * constructor builds every overlay once, reset hides them all and clears the type, and showBonus
 * reveals the overlay matching the requested type. Items are therefore meant to be freshly
 * obtained or reset before showBonus is called.
 */
package elnoren.studio.bikerace.game;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Pool.Poolable;

import elnoren.studio.bikerace.RaceGame;
import elnoren.studio.entity.Entity;

public class BonusItem extends Entity implements Poolable {
	public static int ammoBonusType = 2;
	public static int coinBonusType = 1;
	public static int gemBonusType = 4;
	public static int invincibleBonusType = 3;

	/**
	 * 0 matches none of the four type constants, so a reset item reports no bonus.
	 */
	private int bonusType = 0;
	private Image blockImage;
	private Image coinImage;
	private Image bulletImage;
	private Image invincibleImage;
	private Image gemImage;

	public BonusItem() {
		setTransform(false);
		setSize(50, 50);
		blockImage = new Image(RaceGame.atlas.findRegion("block"));
		addActor(blockImage);
		// Offsetting by half the size centres each image on the entity's origin; every overlay
		// below is placed the same way.
		blockImage.setPosition(-blockImage.getWidth() / 2, -blockImage.getHeight() / 2);

		coinImage = RaceGame.createImage("coin_bonus");
		addActor(coinImage);
		coinImage.setPosition(-coinImage.getWidth() / 2, -coinImage.getHeight() / 2);

		bulletImage = RaceGame.createImage("bullet_bonus");
		addActor(bulletImage);
		bulletImage.setPosition(-bulletImage.getWidth() / 2, -bulletImage.getHeight() / 2);

		invincibleImage = RaceGame.createImage("invincible_bonus");
		addActor(invincibleImage);
		invincibleImage.setPosition(-invincibleImage.getWidth() / 2, -invincibleImage.getHeight() / 2);

		gemImage = RaceGame.createImage("gem_bonus");
		addActor(gemImage);
		gemImage.setPosition(-gemImage.getWidth() / 2, -gemImage.getHeight() / 2);

		// Leaves a new item hidden and typeless, the same state that freeing it to a pool produces
		// through reset.
		reset();
	}

	/**
	 * Show the bonus of the given type.
	 */
	public void showBonus(int type) {
		bonusType = type;
		// Each check only makes its own overlay visible and none hides the others, so showBonus
		// relies on reset having hidden them; a type outside 1 to 4 is stored but shows nothing
		// beyond the block.
		if (type == coinBonusType) {
			coinImage.setVisible(true);
		}
		if (type == ammoBonusType) {
			bulletImage.setVisible(true);
		}
		if (type == invincibleBonusType) {
			invincibleImage.setVisible(true);
		}
		if (type == gemBonusType) {
			gemImage.setVisible(true);
		}
	}

	/**
	 * Returns the bonus type represented by this item.
	 */
	public int getBonusType() {
		return bonusType;
	}

	@Override
	public void reset() {
		coinImage.setVisible(false);
		bulletImage.setVisible(false);
		invincibleImage.setVisible(false);
		gemImage.setVisible(false);
		bonusType = 0;
	}
}
