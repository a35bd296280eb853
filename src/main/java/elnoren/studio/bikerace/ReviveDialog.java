/*
 * Panel built on FailedPanel, constructed with 470, that offers to continue a run: it shows the
 * distance reached, a gem image, a revive button and a quit button. Callers set gemCount and the
 * distance text before showing it. Quit fires ValueEvent 0 at once through ReviveQuitListener,
 * while a revive with gems sets reviveRequested and hides the panel, and onHidden turns that flag
 * into ValueEvent 1.
 */
package elnoren.studio.bikerace;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import elnoren.studio.ValueEvent;
import elnoren.studio.game.Widgets;

public class ReviveDialog extends FailedPanel {

	private Label distanceLabel;
	Image gemImage;
	ImageButton reviveButton;
	/**
	 * Read by ReviveButtonListener; it is zero until setGemCount is called, so a revive is refused
	 * by default.
	 */
	int gemCount;
	/**
	 * Set only by a successful revive click and cleared in onHidden, so hiding the panel any other
	 * way fires nothing.
	 */
	boolean reviveRequested = false;
	
	public ReviveDialog() {
		super(470);
		
		Image title = RaceGame.createImage("out/distance");
		addActor(title);
		title.setX((getWidth() - title.getWidth()) / 2);
		// Layout runs from the top down: the title sits 60 below the top edge, and each later
		// element is placed a fixed gap below the previous one's Y, so moving the title moves the
		// label, gem image and revive button with it; only quit is at a fixed 20.
		title.setY(getHeight() - title.getHeight() - 60); 

		distanceLabel = Widgets.createLabel("", RaceGame.largeFont, new Color(0x072b62ff));
		// A fixed width of 400 with centre alignment keeps text of any length centred, because the
		// label's X is computed from that width.
		distanceLabel.setWidth(400);
		distanceLabel.setAlignment(Align.center);
		addActor(distanceLabel);
		distanceLabel.setX((getWidth() - distanceLabel.getWidth()) / 2); 
		distanceLabel.setY(title.getY() - distanceLabel.getHeight() - 40); 
		
		ImageButton quitButton = RaceGame.createImageButton("out/quit_btn", "out/quit_btn_down");
		addActor(quitButton);
		quitButton.setX((getWidth() - quitButton.getWidth()) / 2);
		quitButton.setY(20);
		// The quit button uses ReviveQuitListener, which fires ValueEvent 0.
		quitButton.addListener(new ReviveQuitListener(this));

		gemImage = RaceGame.createImage("out/gem_continue");
		addActor(gemImage);
		gemImage.setX((getWidth() - gemImage.getWidth()) / 2);
		gemImage.setY(distanceLabel.getY() - gemImage.getHeight() - 50); 

		reviveButton = RaceGame.createImageButton("out/revive_btn", "out/revive_btn_down");
		addActor(reviveButton);
		reviveButton.setX((getWidth() - reviveButton.getWidth()) / 2);
		reviveButton.setY(gemImage.getY() - reviveButton.getHeight() - 10);
		
		// The revive button uses ReviveButtonListener, which needs gemCount above zero to revive.
		reviveButton.addListener(new ReviveButtonListener(this));
	}

	@Override
	protected void onHidden() {
		
		if (reviveRequested) {
			// The flag is cleared before firing, so a later hide does not report a second revive.
			reviveRequested = false;
			fire(new ValueEvent(1));
		}
	}

	public void setGemCount(int gem) {
		this.gemCount = gem;
	}
	
	public void setDistance(int distance) {
		// Example: 1250 gives the text "1250 m".
		distanceLabel.setText(distance + " m");
	}

}
