/*
 * Pooled group that shows a caption with an optional bullet or gem icon and drifts it upward. It
 * asks the owner to remove it through removeLabel once its time runs out. reset hides both icons
 * and restores the lifetime, and the constructor also calls it.
 */
package elnoren.studio.bikerace.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool.Poolable;

import elnoren.studio.bikerace.RaceGame;
import elnoren.studio.game.Widgets;

public class FloatingText extends Group implements Poolable{
	
	private Label label = Widgets.createLabel(" ", RaceGame.mediumFont, new Color(0x08306DF8));
	private GameScreen owner;
	private float timeLeft;
	private Image bulletIcon;
	private Image gemIcon;

	
	public FloatingText(GameScreen owner){
		
		setTransform(false);
		this.owner = owner;
		
		label.setWidth(200);
		setWidth(label.getWidth());
		
		addActor(label);
		label.setAlignment(Align.left);
		
		bulletIcon = RaceGame.createImage("bullet_icon");
		gemIcon = RaceGame.createImage("gem");
		addActor(bulletIcon);
		addActor(gemIcon);
		
		// Both icons sit 60 units left of the label, centered vertically against its height.
		gemIcon.setX(-60);
		gemIcon.setY((label.getHeight() - gemIcon.getHeight()) / 2);
		bulletIcon.setX(-60);
		bulletIcon.setY((label.getHeight() - bulletIcon.getHeight()) / 2);
		
		reset();
	}
	
	public void showReward(String caption, int reward){
		
		label.setText(caption);
		// Reward 2 shows the bullet icon and 1 the gem; any other value leaves the icons as they
		// were, which is hidden after reset.
		if(reward == 2){
			bulletIcon.setVisible(true);
			gemIcon.setVisible(false);
		}else if(reward == 1){
			bulletIcon.setVisible(false);
			gemIcon.setVisible(true);
		}
	}
	
	@Override
	public void act(float delta) {
		
		timeLeft -= delta;
		// With 0.7 seconds of life at 100 units per second, the text rises about 70 units before
		// removal.
		if(timeLeft < 0)
			owner.removeLabel(this);
		
		moveBy(0, 100 * delta);
		
		super.act(delta);
	}

	@Override
	public void reset() {

		bulletIcon.setVisible(false);
		gemIcon.setVisible(false);
		timeLeft = .7f;
	}
}
