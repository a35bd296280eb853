/*
 * Screen and input processor that runs three scene2d stages sharing one ExtendViewport and camera:
 * backStage for the background, stage for game content and topStage for overlay UI. Rendering and
 * touch handling briefly reset the shared camera to the stage centre at zoom 1 for backStage and
 * topStage. They restore the saved position and zoom for stage, so only the main stage scrolls and
 * zooms. Touches go to topStage first. setSize must precede construction. A countdown set by
 * scheduleChange fires onDelayElapsed with the stored screen name.
 */
package elnoren.studio.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Game with scene2d stage involved.
 */
public class StageGame implements InputProcessor, Screen {
	//Base resolution of the viewport used by all stages
	public static int width = 0;
	public static int height = 0;


	/**
	 * Must be called before creating (at least) first instance
	 */
	public static void setSize(int width, int height) {
		StageGame.width = width;
		StageGame.height = height;
	}


	/**
	 * Seconds left before onDelayElapsed fires; zero means nothing is pending.
	 */
	private float delay = 0;
	private String nextScreen;
	/**
	 * Must be set through setResultHandler before notifyResult is called.
	 */
	private IntCallback listener;
	private Viewport viewport;

	/**
	 * Main stage, top stage and "back" stage, on which background is drawn
	 */
	protected Stage stage, topStage, backStage;
	protected OrthographicCamera camera;

	/**
	 * Override this to account time
	 */
	protected void onUpdate(float delta) {

	}

	public StageGame() {
		if (width == 0 || height == 0)
			throw new IllegalArgumentException("StageGame size not defined yet");
		viewport = new ExtendViewport(width, height);
		stage = new Stage(viewport);
		topStage = new Stage(viewport);
		backStage = new Stage(viewport);
		// All stages share this camera through the one viewport, which is why render and the touch
		// handlers save and restore its state.
		camera = (OrthographicCamera) stage.getCamera();
	}

	public void notifyResult(int result) {
		listener.accept(result);
	}

	public void addToStage(Actor actor) {
		stage.addActor(actor);
	}

	/**
	 * Scales the actor to cover the given area, keeping its aspect ratio, and optionally centers it
	 */
	protected void fitActor(Actor actor, float areaWidth, float areaHeight, boolean centerX, boolean centerY) {
		float scale;
		// Picks the larger scale so the actor covers the whole area. For example, a 400x100 actor
		// in a 200x200 area is relatively wider, so scale = 200/100 = 2, giving 800x200.
		if (actor.getWidth() / actor.getHeight() > areaWidth / areaHeight)
			scale = areaHeight / actor.getHeight();
		else
			scale = areaWidth / actor.getWidth();
		actor.setWidth(actor.getWidth() * scale);
		actor.setHeight(scale * actor.getHeight());
		// Centering uses the full stage size, not areaWidth/areaHeight.
		if (centerX)
			actor.setX((getStageWidth() - actor.getWidth()) / 2.0f);
		if (centerY)
			actor.setY((getStageHeight() - actor.getHeight()) / 2.0f);
	}

	/**
	 * Centers the actor horizontally on the stage.
	 * @param roundToPixel true to snap the centered x position to a whole number
	 */
	protected void alignActorX(Actor actor, boolean roundToPixel) {
		if (roundToPixel) {
			actor.setX((int) ((getStageWidth() - actor.getWidth()) / 2f));
		} else {
			centerHorizontally(actor);
		}
	}

	protected void addToBackStage(Actor actor, boolean expandable, boolean background) {
		backStage.addActor(actor);
		// expandable and background are passed on as the centerX and centerY flags.
		fitToScreen(actor, expandable, background);
	}

	protected void onDelayElapsed(String screen) {
	}

	public void scheduleChange(String screen, float delay) {
		this.nextScreen = screen;
		this.delay = delay;
	}

	public void setResultHandler(IntCallback handler) {
		this.listener = handler;
	}

	/**
	 * Maps world x into viewport coordinates. For example, with the camera at x 500, zoom 2 and
	 * viewport width 800, world 700 maps to 100+400 = 500.
	 */
	protected float toScreenX(float worldX) {
		return (worldX - camera.position.x) / camera.zoom
				+ (camera.viewportWidth / 2);
	}

	protected void addToTopStage(Actor actor) {
		topStage.addActor(actor);
	}

	protected void fitToScreen(Actor actor, boolean expandable, boolean background) {
		fitActor(actor, getStageWidth(), getStageHeight(), expandable, background);
	}

	public float getStageHeight() {
		return stage.getHeight();
	}

	protected float toScreenY(float worldY) {
		return (worldY - camera.position.y) / camera.zoom
				+ (camera.viewportHeight / 2);
	}

	protected void centerHorizontally(Actor actor) {
		actor.setX((getStageWidth() - actor.getWidth()) / 2f);
	}

	public float getStageWidth() {
		return stage.getWidth();
	}

	/**
	 * Treats units as millimetres (units*0.1 gives centimetres) and multiplies by the device's
	 * pixels per centimetre. It then divides by the viewport's fit scale, returning a truncated
	 * length in base-resolution units. For example, 10 units at 100 ppc with scale 2 gives 50.
	 */
	protected int unitsToPixels(float units) {
		float deviceDpi = Gdx.graphics.getPpcX();
	    Viewport ext = topStage.getViewport();
	    float w = ext.getScreenWidth();
	    float h = ext.getScreenHeight();
	    float screenScale;
	    float sw = width;
	    float sh = height;
	    // Takes the limiting dimension's ratio. For example, a 1920x1080 screen with an 800x480
	    // base gives 1.78 > 1.67, so scale = 1080/480 = 2.25.
	    if ((w / h) > (sw / sh))
	    	screenScale = h / sh;//height derives autoscale value
	    else
	    	screenScale = w / sw;//width derives autoscale value
	    float screenCMs = (float) (units * 0.1);
	    float screenPixels = screenCMs * deviceDpi;
	    float result = screenPixels/screenScale;
	    return (int)result;
	}

	protected void centerActor(Actor actor) {
		centerHorizontally(actor);
		centerVertically(actor);
	}

	@Override
	public void dispose() {
		stage.dispose();
		topStage.dispose();
		backStage.dispose();
	}

	public void renderStages(float delta) {
		// Clears to white, since the components clamp to 1. It acts only topStage and draws stage
		// and topStage without render's camera swaps, and backStage is not drawn.
		Gdx.gl.glClearColor(255, 255, 255, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		topStage.act(delta);
		stage.draw();
		topStage.draw();
	}

	protected void centerVertically(Actor actor) {
		actor.setY((getStageHeight() - actor.getHeight()) / 2f);
	}

	protected void tickDelay(float delta) {
		if (delay > 0) {
			delay -= delta;
			if (delay <= 0) {
				delay = 0;
				// Fires once, when the countdown crosses zero. A delay of zero or less never
				// fires.
				onDelayElapsed(nextScreen);
			}
		}
	}

	public void removeActor(Actor actor) {
		actor.remove();
	}

	protected void removeFromStage(Actor actor) {
		actor.remove();
	}

	@Override
	public void hide() {
		// Detaches all input, and show reattaches this screen.
		Gdx.input.setInputProcessor(null);

	}

	@Override
	public boolean keyDown(int keycode) {
		// Both stages get every key event, and the event is always reported handled.
		topStage.keyDown(keycode);
		stage.keyDown(keycode);
		return true;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		topStage.keyUp(keycode);
		stage.keyUp(keycode);
		return true;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public void pause() {

	}

	@Override
	public void render(float delta) {
		// Runs the update hook, acts both stages, ticks the countdown, then draws. backStage is
		// drawn but never acted.
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		onUpdate(delta);
		stage.act(delta);
		topStage.act(delta);
		tickDelay(delta);
		float camX = camera.position.x;
		float camY = camera.position.y;
		float zoom = camera.zoom;
		// backStage draws with the camera centred at zoom 1, so backgrounds stay fixed while the
		// game camera moves.
		camera.position.x = getStageWidth() / 2f;
		camera.position.y = getStageHeight() / 2f;
		camera.zoom = 1f;

		backStage.draw();
		camera.position.x = camX;
		camera.position.y = camY;
		camera.zoom = zoom;
		// The game stage draws with the saved camera state.
		stage.draw();
		camera.position.x = getStageWidth() / 2f;
		camera.position.y = getStageHeight() / 2f;
		camera.zoom = 1f;
		topStage.draw();
		camera.position.x = camX;
		camera.position.y = camY;
		camera.zoom = zoom;
		// Leaves the camera matrices matching the game state between frames.
		camera.update();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void resume() {

	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(this);

	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		float camX = camera.position.x;
		float camY = camera.position.y;
		float zoom = camera.zoom;
		camera.position.x = getStageWidth() / 2f;
		camera.position.y = getStageHeight() / 2f;
		camera.zoom = 1f;
		// update is needed because stage input unprojects screen coordinates through the camera
		// matrices.
		camera.update();
		boolean gotInput = topStage.touchDown(screenX, screenY, pointer, button);

		if (gotInput) {
			camera.position.x = camX;
			camera.position.y = camY;
			camera.zoom = zoom;
			camera.update();
			return true;
		}
		camera.position.x = camX;
		camera.position.y = camY;
		camera.zoom = zoom;
		camera.update();
		// Touches that topStage did not handle go to stage with the game camera, and the result is
		// false whatever stage returns.
		stage.touchDown(screenX, screenY, pointer, button);
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		float camX = camera.position.x;
		float camY = camera.position.y;
		float zoom = camera.zoom;
		camera.position.x = getStageWidth() / 2f;
		camera.position.y = getStageHeight() / 2f;
		camera.zoom = 1f;
		camera.update();
		boolean gotInput = topStage.touchDragged(screenX, screenY, pointer);

		if (gotInput) {
			camera.position.x = camX;
			camera.position.y = camY;
			camera.zoom = zoom;
			camera.update();
			return true;
		}
		camera.position.x = camX;
		camera.position.y = camY;
		camera.zoom = zoom;
		camera.update();
		stage.touchDragged(screenX, screenY, pointer);
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		float camX = camera.position.x;
		float camY = camera.position.y;
		float zoom = camera.zoom;
		camera.position.x = getStageWidth() / 2f;
		camera.position.y = getStageHeight() / 2f;
		camera.zoom = 1f;
		camera.update();
		boolean gotInput = topStage.touchUp(screenX, screenY, pointer, button);
		// Unlike touchDown, a touchUp handled by topStage still reaches stage, so both stages see
		// every release.
		if (gotInput) {
			camera.position.x = camX;
			camera.position.y = camY;
			camera.zoom = zoom;
			camera.update();
		}
		camera.position.x = camX;
		camera.position.y = camY;
		camera.zoom = zoom;
		camera.update();
		stage.touchUp(screenX, screenY, pointer, button);
		return false;
	}

}
