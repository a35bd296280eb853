// Stand-in for the phone: a landscape 800x480 screen whose GL thread draws the game's frames at 60
// per simulated second, with touch, keys, network, the alarm clock and what the screen shows.
package elnoren.studio.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import elnoren.studio.bikerace.BikeCatmanRideActivity;
import elnoren.studio.bikerace.ConnectivityChecker;
import elnoren.studio.bikerace.LoadingScreen;
import elnoren.studio.bikerace.RaceGame;
import elnoren.studio.entity.Entity;
import elnoren.studio.game.StageGame;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class Phone {
	private static final Duration FRAME = Duration.ofNanos(1_000_000_000L / 60);

	public final ActivityController<BikeCatmanRideActivity> game;
	public final AndroidGraphics graphics;
	private final GL10 gl10;
	private final Context context;
	/** An activity the game started in front of itself, such as the privacy screen. */
	public ActivityController<? extends Activity> front;
	private int toastsShown;
	private long touchDownTime;
	private int pageFrames;

	public static Phone launch() {
		ShadowLog.stream = System.out;
		// The phone plays every clip the game hands its media player. All of the game's music loops,
		// so each clip is taken to last a day: Robolectric's player floods its looper with events
		// when a short clip loops for long.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(86_400_000, 0));
		return new Phone();
	}

	private Phone() {
		game = Robolectric.buildActivity(BikeCatmanRideActivity.class).setup();
		context = game.get().getApplicationContext();
		graphics = (AndroidGraphics) Gdx.graphics;
		gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				(proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);
		try {
			Method setupGL = AndroidGraphics.class.getDeclaredMethod("setupGL", GL10.class);
			setupGL.setAccessible(true);
			setupGL.invoke(graphics, gl10);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		graphics.onSurfaceChanged(gl10, 800, 480);
	}

	/** One frame: the clock moves on 1/60 s, the activity's messages run, then the game draws. */
	public void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(FRAME);
		if (game.get().isFinishing())
			return;
		graphics.onDrawFrame(gl10);
		shadowOf(Looper.getMainLooper()).idle();
		followActivities();
	}

	/** Draws frames for the given simulated seconds; while assets load, frames also take real time. */
	public void waitSeconds(double seconds) {
		for (int i = (int) Math.round(seconds * 60); i > 0; i--) {
			if (screen() instanceof LoadingScreen)
				sleep(15);
			frame();
		}
	}

	/** Draws frames until the loading screen has gone, at most 60 real seconds. */
	public void waitForLoading() {
		for (int i = 0; i < 4000 && screen() instanceof LoadingScreen; i++) {
			sleep(15);
			frame();
		}
	}

	public Object screen() {
		return ((Game) Gdx.app.getApplicationListener()).getScreen();
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN)
			touchDownTime = now;
		MotionEvent event = MotionEvent.obtain(touchDownTime, now, action, x, y, 0);
		inFront().dispatchTouchEvent(event);
		event.recycle();
	}

	/** The view that takes input: the game's, or the window of an activity in front of it. */
	private View inFront() {
		return front != null ? front.get().getWindow().getDecorView() : graphics.getView();
	}

	public void tap(float x, float y) {
		hold(x, y, 0);
	}

	/** A touch held for the given simulated seconds; y counts down from the top. */
	public void hold(float x, float y, double seconds) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame();
		waitSeconds(seconds);
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	public void key(int keyCode, double seconds) {
		keyEvent(KeyEvent.ACTION_DOWN, keyCode);
		frame();
		waitSeconds(seconds);
		keyEvent(KeyEvent.ACTION_UP, keyCode);
		frame();
	}

	public void keyEvent(int action, int keyCode) {
		inFront().dispatchKeyEvent(new KeyEvent(action, keyCode));
	}

	/** Home: Android pauses and stops the activity; the game hears pause in a frame drawn then. */
	public void background() {
		game.pause().stop();
	}

	public void foreground() {
		game.restart().resume();
		frame();
	}

	public void network(boolean on) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Fires the next scheduled alarm and delivers its broadcast. */
	public void fireAlarm() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts what the game asked Android to start, finishes what closed, and loads web pages. */
	private void followActivities() {
		Intent next = shadowOf(game.get()).getNextStartedActivity();
		if (next != null && next.getComponent() != null) {
			System.out.println("[phone] started " + next.getComponent().getShortClassName());
			game.pause();
			front = Robolectric.buildActivity(activityClass(next), next).setup();
			game.stop();
		} else if (next != null) {
			System.out.println("[phone] started " + next.getAction() + " " + next.getData());
		}
		if (front != null && front.get().isFinishing()) {
			front.pause().stop().destroy();
			front = null;
			game.restart().resume();
		}
		if (front != null) {
			// A page takes half a second to load, or fails to when the network is off.
			WebView web = front.get().findViewById(elnoren.studio.bikerace.R.id.webView1);
			ShadowWebView shadow = shadowOf(web);
			String url = shadow.getLastLoadedUrl();
			if (url != null && !url.equals(web.getTag())) {
				web.setTag(url);
				pageFrames = 30;
			} else if (url != null && --pageFrames == 0) {
				if (url.startsWith("file:///android_asset/") || ConnectivityChecker.getInstance(context).isOnline(context))
					shadow.getWebViewClient().onPageFinished(web, url);
				else
					shadow.getWebViewClient().onReceivedError(web, -2, "net::ERR_INTERNET_DISCONNECTED", url);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** What the phone shows now, as text. */
	public String show() {
		StringBuilder out = new StringBuilder();
		if (game.get().isFinishing()) {
			return out.append("app: exited\n").toString();
		}
		Activity top = front != null ? front.get() : game.get();
		out.append("activity: ").append(top.getClass().getSimpleName()).append('\n');
		if (front != null) {
			out.append("web page: ").append(shadowOf((WebView) top.findViewById(elnoren.studio.bikerace.R.id.webView1))
					.getLastLoadedUrl()).append('\n');
			android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
			out.append("please-wait dialog: ").append(dialog != null && dialog.isShowing() ? "showing" : "none").append('\n');
		}
		Object screen = screen();
		out.append("screen: ").append(screen == null ? "none" : screen.getClass().getSimpleName()).append('\n');
		if (screen instanceof StageGame) {
			for (String name : new String[] {"backStage", "stage", "topStage"}) {
				Stage stage = (Stage) field(StageGame.class, screen, name);
				Map<String, Integer> seen = new LinkedHashMap<>();
				collect(stage.getRoot(), visibleArea(stage, name.equals("stage")), seen);
				out.append(name).append(": ");
				seen.forEach((k, n) -> out.append(k).append(n > 1 ? " x" + n : "").append(", "));
				out.append('\n');
			}
		}
		View banner = (View) field(BikeCatmanRideActivity.class, game.get(), "adView");
		out.append("banner: ").append(banner != null && banner.getVisibility() == View.VISIBLE ? "visible" : "hidden")
				.append('\n');
		if (ShadowToast.shownToastCount() > toastsShown)
			out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		toastsShown = ShadowToast.shownToastCount();
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(notifications).getAllNotifications())
			out.append("notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" / ")
					.append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
		return out.toString();
	}

	private static Rectangle visibleArea(Stage stage, boolean followsCamera) {
		if (!followsCamera)
			return new Rectangle(0, 0, stage.getWidth(), stage.getHeight());
		com.badlogic.gdx.graphics.OrthographicCamera camera = (com.badlogic.gdx.graphics.OrthographicCamera) stage.getCamera();
		float w = camera.viewportWidth * camera.zoom, h = camera.viewportHeight * camera.zoom;
		return new Rectangle(camera.position.x - w / 2, camera.position.y - h / 2, w, h);
	}

	/** Visible labels' texts and images' atlas region names that lie on the screen, in draw order. */
	private static void collect(Actor actor, Rectangle area, Map<String, Integer> seen) {
		if (!actor.isVisible() || actor.getColor().a == 0)
			return;
		String what = null;
		if (actor instanceof Label)
			what = "\"" + ((Label) actor).getText() + "\"";
		else if (actor instanceof Image && onScreen(actor, area))
			what = regionName((Image) actor);
		else if (actor instanceof Entity && onScreen(actor, area))
			what = actor.getClass().getSimpleName();
		if (what != null)
			seen.merge(what, 1, Integer::sum);
		if (actor instanceof Group)
			for (Actor child : ((Group) actor).getChildren())
				collect(child, area, seen);
	}

	private static boolean onScreen(Actor actor, Rectangle area) {
		// An entity's x and y are its centre; other actors' are their lower left corner.
		float half = actor instanceof Entity ? 0.5f : 0;
		Vector2 corner = actor.localToStageCoordinates(new Vector2(-half * actor.getWidth(), -half * actor.getHeight()));
		return area.overlaps(new Rectangle(corner.x, corner.y, Math.max(actor.getWidth(), 1), Math.max(actor.getHeight(), 1)));
	}

	private static String regionName(Image image) {
		TextureRegion region = null;
		if (image.getDrawable() instanceof TextureRegionDrawable)
			region = ((TextureRegionDrawable) image.getDrawable()).getRegion();
		else if (image.getDrawable() instanceof NinePatchDrawable) {
			NinePatch patch = ((NinePatchDrawable) image.getDrawable()).getPatch();
			float[] vertices = (float[]) field(NinePatch.class, patch, "vertices");
			float u = vertices[3], v = vertices[4];
			for (AtlasRegion r : RaceGame.atlas.getRegions())
				if (r.getTexture() == patch.getTexture() && u >= r.getU() && u <= r.getU2() && v >= Math.min(r.getV(), r.getV2())
						&& v <= Math.max(r.getV(), r.getV2()))
					return r.name;
		}
		if (region instanceof AtlasRegion)
			return ((AtlasRegion) region).name;
		if (region != null && region.getTexture().getTextureData() instanceof FileTextureData)
			return ((FileTextureData) region.getTexture().getTextureData()).getFileHandle().path();
		return "image";
	}

	private static Object field(Class<?> type, Object owner, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static final Map<String, Integer> KEYS = Map.of("A", KeyEvent.KEYCODE_A, "S", KeyEvent.KEYCODE_S, "L",
			KeyEvent.KEYCODE_L, "P", KeyEvent.KEYCODE_P, "BACK", KeyEvent.KEYCODE_BACK, "ESCAPE", KeyEvent.KEYCODE_ESCAPE);

	/**
	 * Runs one input line: tap X Y | hold X Y S | key K | hold-key K S | wait S | background |
	 * foreground | network on|off | alarm | show. Lines starting with # are comments.
	 */
	public void run(String line) {
		String[] w = line.trim().split("\\s+");
		if (w[0].isEmpty() || w[0].startsWith("#"))
			return;
		System.out.println("> " + line.trim());
		switch (w[0]) {
		case "tap": tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
		case "hold": hold(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3])); break;
		case "key": key(KEYS.get(w[1].toUpperCase()), 0); break;
		case "hold-key": key(KEYS.get(w[1].toUpperCase()), Float.parseFloat(w[2])); break;
		case "wait": waitSeconds(Float.parseFloat(w[1])); break;
		case "background": background(); break;
		case "foreground": foreground(); break;
		case "network": network(w[1].equals("on")); break;
		case "alarm": fireAlarm(); break;
		case "show": System.out.print(show()); break;
		default: throw new IllegalArgumentException("unknown input: " + line);
		}
	}

	public void runFile(File input) throws java.io.IOException {
		for (String line : Files.readAllLines(input.toPath()))
			run(line);
	}
}
