package elnoren.studio.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import elnoren.studio.game.StageGame;

/** This class is a managed scene loader and rendering 'loop'. Bodies are only ticked if they are visible, or near to the view.
 * <p>
 * Use {@link #scheduleScene(float, String)}, to queue a scene change with the first parameter being delay in seconds. 
 * The game world will overide {@link #onSceneLoad(String)} to allow you to specify what objects it will need to process
 * Use {@link #addBodyToGroup(Entity, Group)} to add an entity to the world.
 */
public class GameWorld extends StageGame {
	
	public static boolean debugMode = false;
	private Array<Entity> bodies; //all bodies in the world
	private Array<Entity> removalQueue; //these are sprites/entities to be removed once a frame is over
	
	protected Group parentGroup = stage.getRoot();
	protected Vector2 gravity;
	private String pendingScene;
	private ContactResolver resolver; 
	private boolean paused = false;
	/**
	 * A value of -1 or less means no scene change is pending; a positive value counts down in
	 * seconds.
	 */
	private float delayTimer = -1;
	protected Vector2 tempPosition = new Vector2();
	protected Vector2 tempVelocity = new Vector2();
	private Rectangle visibleArea = new Rectangle();
	/** Moves the stage camera after the followed body **/
	public CameraFollower cameraFollower = new CameraFollower(camera);
	
	public GameWorld() {
		super();
		this.bodies = new Array<Entity>();
		this.removalQueue = new Array<Entity>();
		// Gravity points down in y-up world units, and is applied through addForce scaled by the
		// frame delta.
		this.gravity = new Vector2(0,-1000);
		this.resolver = new ContactResolver(this);
		// Clearing the entity pool before loading a scene keeps pooled entities from one world out
		// of the next.
		Entity.clearEventPool();
		loadPendingScene(); //call any pending scene loads
	}
	
	public static float distanceSquared(float x1, float y1, float x2, float y2){
		float xx = x2-x1;
		float yy = y2-y1;
		return xx*xx+yy*yy;
	}
	
	//Removes the queued bodies from the body list
	private void flushRemovals(){
		for (int i = 0; i < removalQueue.size; ++i){
			Entity e = removalQueue.get(i);
			bodies.removeValue(e,true);
		}
		removalQueue.clear();
	}

    private void markBodiesDirty(){
        for (int i = 0; i < bodies.size; ++i){
            Entity body = bodies.get(i);
            body.needsInitialRefresh = true;
        }
    }

    private void collideWithNeighbors(Entity body){
        // A body that has no collected neighbors is tested against every resolver body.
        Array<Entity> others = body.neighbors.size > 0 ? body.neighbors : resolver.getBodies();
        int count = others.size;
        for(int j = 0; j< count; j++){
            Entity other = others.get(j);
            if (other.collidesWith(body)) onCollide(body,other,0);
        }
    }
	
	/**
	 * Called when a scene scheduled with {@link #scheduleScene(float, String)} is loaded
	 * @param name
	 */
	protected void onSceneLoad(String name){
		//implement me
	}
	
	protected void onCollide(Entity first, Entity other, float delta){ 
		//Implement me
	}
	
	@Override
	protected void onUpdate(float delta){ 
		//Implement me
	}

	
	public void scheduleScene(float delay, String name){
		this.pendingScene = name;
		this.delayTimer = delay;
	}
	
	public void addBody(Entity e){
		addBodyToGroup(e,null);
	}
	
	/** Collects the resolver's bodies within r units of the given entity
	 */
	public void collectNear(Entity first, float r, Array<Entity> neighbors){
		neighbors.clear();
		Array<Entity> others = resolver.getBodies();
		for (int i =0; i < others.size; i++){
			Entity other = others.get(i);
			// This is a box test around first's x and y with margin r, not a circular distance
			// test.
			if (other.getLeft() - first.getX() <= r && first.getX() - other.getRight() <= r
					&& first.getY() - other.getTop() <= r && other.getBottom() - first.getY() <= r) {
				neighbors.add(other);
			}
		}
	}
	
	/**
	 * add an entity to the body list and to the given group, or the stage if none is given
	 */
	public void addBodyToGroup(Entity e, Group parent){
		// Re-adding a body that is queued for removal cancels the removal, so it survives the next
		// flush.
		if (removalQueue.contains(e,true))removalQueue.removeValue(e,true);
		if (!bodies.contains(e,true))bodies.add(e);
        if (parent != null) parent.addActor(e);
        else if (parentGroup == null) stage.addActor(e);
        else parentGroup.addActor(e);
        e.setWorld(this);
        e.needsInitialRefresh = true;
	}
	


    public void addBodyFlagged(Entity e, boolean disabled){
        addFlaggedBody(e,disabled,null);
    }

    public void addFlaggedBody(Entity e, boolean disabled, Group parent){
        resolver.addBody(e,disabled,parent);
        // Changing the resolver's bodies flags every world body for a fresh refresh.
        markBodiesDirty();
    }

    public boolean isFreeAt(float x, float y){
        return !(resolver.containsPoint(x,y));
    }
	
	/**
	 * Returns whether the body lies within the view rectangle extended by multiples of the view size.
	 */
	public boolean isNearView(Entity body, Rectangle rect){
		// The margin grows with timeAlive, so at timeAlive 0 only bodies overlapping the view
		// count, and at 1 the view is widened by one full view width and height on each side.
		return (body.getLeft() - (rect.x + rect.width) <= rect.width * body.timeAlive && 
				 rect.x - body.getRight() <= rect.width * body.timeAlive &&
				 body.getBottom() - (rect.y + rect.height) <= rect.height * body.timeAlive &&
				  rect.y - body.getTop() <= rect.height  * body.timeAlive);
	}

	
	/**
	 * Queues the body for removal and detaches it from the stage.
	 */
	public void deactivateBody(Entity e){
		// Removal from the body list waits until the next frame's flush, so iteration during
		// render is not disturbed.
		removalQueue.add(e);
		e.onReset();
		if (e.hasParent()) removeActor(e);
	}

    public void removeBody(Entity body){
        resolver.removeBody(body);
        markBodiesDirty();
    }

	@Override
	public void dispose(){
		super.dispose();
		for (Entity e : bodies){
			e.onReset();
		}
	}
	
	public void resumeSimulation(){
		this.paused = false;
	}

	@Override
	public void renderStages(float delta){
		Gdx.gl.glClearColor( 255, 255, 255, 1 );
		Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT );
		if (!(paused))topStage.act(delta);
		float savedLeft = cameraFollower.getLeft();
		float savedBottom = cameraFollower.getBottom();
		float zoom = camera.zoom;
		camera.zoom = 1;
		cameraFollower.setLeft(0);
		cameraFollower.setBottom(0);
		backStage.draw();
		camera.zoom = zoom;
		cameraFollower.setLeft(savedLeft);
		cameraFollower.setBottom(savedBottom);
		stage.draw();
		camera.zoom=1;
		cameraFollower.setLeft(0);
		cameraFollower.setBottom(0);
		topStage.draw();
		camera.zoom=zoom;
		cameraFollower.setLeft(savedLeft);
		cameraFollower.setBottom(savedBottom);
	}
	
	
	public void cancelScheduledScene(){
		// A Float.MAX_VALUE delay with a null name keeps the countdown from reaching zero in
		// practice, and loading a null scene calls no onSceneLoad.
		scheduleScene(Float.MAX_VALUE,null);
	}
	
	public void loadPendingScene(){
		this.delayTimer = -1;
		if (pendingScene != null) onSceneLoad(pendingScene);
		pendingScene = null;
		resumeSimulation();
	}
	
	@Override
	public void render(float delta) {
        // Capping delta at 0.1 s limits how far a body can move in one tick after a frame stall,
        // which keeps push-out loops short.
        if (delta > 0.1f) delta = 0.1f;

		visibleArea.width = cameraFollower.getVisibleWidth();
		visibleArea.height = cameraFollower.getVisibleHeight();
		visibleArea.x = cameraFollower.getLeft();
		visibleArea.y = cameraFollower.getBottom();

		//Do any pending removals before we continue updating a step.
		flushRemovals();
		
		// While a scene change is counting down, the stages are drawn but bodies are not
		// simulated.
		if (delayTimer > 0){
			delayTimer-=delta;
			if (delayTimer <= 0) loadPendingScene();
			
			//Just draw the stages
			renderStages(delta);
			tickDelay(delta);
			
			//Do not update the rest of the world until the scene is loaded
			return;
		}
		cameraFollower.update(delta);
		Gdx.gl.glClearColor( 0, 0, 0, 0 );
		Gdx.gl.glClear( GL20.GL_COLOR_BUFFER_BIT );

		onUpdate(delta);
		
		stage.act(delta);
		topStage.act(delta);

		tickDelay(delta);

		// Size is taken before updating, so bodies added during this frame are processed from the
		// next frame on.
		int size = bodies.size;

		//Update the bodies
		resolver.updateVisible(delta, bodies, visibleArea);
		for (int i = 0; i < size; i++){
			Entity e = bodies.get(i);

			if (!(e.isVisible())) continue;
			
			if (isNearView(e,visibleArea)){

				e.forceCulled = false;
				//Apply force of gravity to entities before we process their movement
				if (!e.kinematic)e.addForce(gravity, delta);

				e.onTick(delta);
				//Push in the update of the entity
				e.update(delta);
				
				//Solid bodies are not checked for collisions
				if (e.solid) continue;

                if (e.dirty){
                    collideWithNeighbors(e);
                }else {
                    //Respond to movement against the resolver's bodies
                    if (!e.paused) resolver.resolveMovement(e, delta);
                }



				// Starting at i + 1 tests each pair of bodies once, with the lower index always
				// passed first to onCollide.
				for(int j = i + 1; j< size; j++){
					Entity e2 = bodies.get(j);
					if (!e2.solid && !e2.forceCulled){
						if (!e2.isVisible())continue;
						if (e.collidesWith(e2)){
							onCollide(e,e2,delta);
						}		
					}
				}
			}
			else {
				e.forceCulled = true;
				e.onStep();
			}
		}
		//Render layers by each camera
		float savedLeft = cameraFollower.getLeft();
		float savedBottom = cameraFollower.getBottom();
		float zoom = camera.zoom;
		// The back and top stages are drawn with the camera at the origin and zoom 1, so they stay
		// fixed on screen; only the main stage uses the live camera position and zoom.
		camera.zoom = 1;
		cameraFollower.setLeft(0);
		cameraFollower.setBottom(0);

		backStage.draw();
		camera.zoom = zoom;
		cameraFollower.setLeft(savedLeft);
		cameraFollower.setBottom(savedBottom);
		stage.draw();
		camera.zoom=1;
		cameraFollower.setLeft(0);
		cameraFollower.setBottom(0);
		topStage.draw();
		camera.zoom=zoom;
		cameraFollower.setLeft(savedLeft);
		cameraFollower.setBottom(savedBottom);
	}

}
