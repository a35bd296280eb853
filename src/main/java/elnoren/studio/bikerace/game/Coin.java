package elnoren.studio.bikerace.game;

import elnoren.studio.bikerace.RaceGame;
import elnoren.studio.game.AnimatedSprite;
import elnoren.studio.game.OffsetActor;
import elnoren.studio.entity.CameraFollower;
import elnoren.studio.entity.Entity;

/**
 * All coins copy their animation frame from one shared template coin so they spin in step.
 */
public class Coin extends Entity{

	private AnimatedSprite sprite;
	private GameScreen owner;
	private CameraFollower camera;
	private static Coin template;
	private boolean collected = false;

	public Coin(GameScreen owner, CameraFollower camera){
		this(owner, camera, false);
	}
	
	public Coin(GameScreen owner, CameraFollower camera, boolean isTemplate) {
		
		setTransform(false);
		this.owner = owner;
		this.camera = camera;

		sprite = new AnimatedSprite(RaceGame.getRegion("coin"), 36, 36);
		kinematic = true;
		paused = true;
		addActor(new OffsetActor(sprite));
		
		if(isTemplate){
			makeTemplate();
		}
	
		
		// The first coin built creates the template; the template's own constructor sees template
		// already set by makeTemplate, which stops the recursion.
		if(template == null){
			spawnTemplate();
		}
		
		setRadius(18);
	}
	
	private void spawnTemplate(){
		
		Coin template = new Coin(owner, camera, true);
		template.makeTemplate();
		owner.addBody(template);
	}
	
	public static void removeTemplate(GameScreen owner){
	
		if(template != null){
			owner.deactivateBody(template);
			template = null;
		}
	}
	
	// Hidden, never-expiring coin whose animation frame the other coins follow
	private void makeTemplate(){
		
		// Marking the template collected keeps it out of the frame-copy and off-screen checks in
		// onTick.
		collected = true;
		sprite.setFps(20);
		sprite.playRange(0, 5, true);
		template = this;
		alwaysVisible = true;
		timeAlive = Float.MAX_VALUE;
		solid = true;
		paused = true;
		kinematic = true;
		// Alpha 0 keeps the template invisible while it stays alive.
		setColor(1, 1, 1, 0);
	}
	
	@Override
	public void onTick(float delta){
		
		super.onTick(delta);
		
		if(!collected){
			// Relies on a template existing; after removeTemplate clears it, this dereferences null.
			sprite.setCurrentIndex(template.sprite.getCurrentIndex());
			// Event 1 fires once the coin has scrolled fully past the camera's left edge.
			if(getRight() < camera.getLeft()){
				sendEvent(1);
			}
		}
	}
}
