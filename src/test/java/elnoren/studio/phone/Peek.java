/*
 * Gives tests a launched, loaded game and reflective access to private fields and methods anywhere
 * up a class's superclass chain. get, set and call wrap every reflective failure in
 * IllegalStateException. Fields are looked up by name only. soundsPlayed and music reach into the
 * AudioManager's asset manager and Robolectric's shadows, so they depend on those private field
 * names.
 */
package elnoren.studio.phone;

import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.badlogic.gdx.audio.Sound;

import elnoren.studio.bikerace.RaceGame;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.shadows.ShadowLog;

/** Test helpers: a loaded game, private state, played sounds and logged lines. */
public final class Peek {

	private Peek() {
	}

	/** The game launched as Android starts it, past its loading screen. */
	public static Phone loadedGame() {
		Phone phone = Phone.launch();
		// waitForLoading gives up after its frame cap, so the returned phone may still be loading.
		phone.waitForLoading();
		return phone;
	}

	/** The game past its menus: Play, then Start. */
	public static Phone levelStarted() {
		Phone phone = loadedGame();
		// (400, 240) is the centre of the phone's 800 by 480 screen; both menu buttons are
		// expected there.
		phone.tap(400, 240);
		phone.tap(400, 240);
		return phone;
	}

	/**
	 * Takes the first field with that name, walking up from the runtime class, so a subclass field
	 * hides a superclass field of the same name.
	 */
	public static Object get(Object owner, String name) {
		try {
			return field(owner.getClass(), name).get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void set(Object owner, String name, Object value) {
		try {
			field(owner.getClass(), name).set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Object call(Object owner, String name, Object... args) {
		// Matches by name and argument count only. If two overloads take the same number of
		// arguments, whichever getDeclaredMethods lists first wins, and that order is not fixed.
		// Exceptions thrown by the method itself also come back wrapped in IllegalStateException.
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass())
			for (Method m : type.getDeclaredMethods())
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					try {
						m.setAccessible(true);
						return m.invoke(owner, args);
					} catch (ReflectiveOperationException e) {
						throw new IllegalStateException(e);
					}
				}
		// Reached only when no class in the chain declares a matching method.
		throw new IllegalArgumentException(name);
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		for (; type != null; type = type.getSuperclass())
			for (Field f : type.getDeclaredFields())
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f;
				}
		throw new NoSuchFieldException(name);
	}

	/** How many sounds the phone has played so far (all of the game's sounds share one pool). */
	public static int soundsPlayed() {
		// click.mp3 only serves to reach the shared pool, whose shadow's playedSounds list grows
		// by one for each play.
		Sound sound = ((com.badlogic.gdx.assets.AssetManager) get(RaceGame.sound, "assets")).get("sounds/click.mp3",
				Sound.class);
		return ((java.util.List<?>) get(shadowOf((SoundPool) get(sound, "soundPool")), "playedSounds")).size();
	}

	public static com.badlogic.gdx.audio.Music music(String file) {
		return ((com.badlogic.gdx.assets.AssetManager) get(RaceGame.sound, "assets")).get(file,
				com.badlogic.gdx.audio.Music.class);
	}

	public static boolean logged(String tag, String text) {
		// True if any message for the tag contains text as a substring.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
	}
}
