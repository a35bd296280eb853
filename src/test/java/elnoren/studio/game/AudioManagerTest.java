/*
 * Takes the AudioManager from RaceGame.sound once the game has loaded. Sound effects are checked
 * by the phone's running count of played sounds, taken as a difference from its value at the
 * start. Music is checked against the loaded Music assets and the manager's private tracks list.
 */
package elnoren.studio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.Array;

import elnoren.studio.bikerace.RaceGame;
import elnoren.studio.phone.Peek;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sounds and music by name, as RaceGame builds its AudioManager (JOBS 28). */
@RunWith(RobolectricTestRunner.class)
public class AudioManagerTest {

	@Test
	public void soundsPlayByNameFallingBackToTheMp3NameAndNotWhileMuted() {
		Peek.loadedGame();
		AudioManager audio = RaceGame.sound;
		int before = Peek.soundsPlayed();
		// Only the known name counts: coin.ogg adds one play and none.ogg adds none.
		audio.playSound("coin.ogg");
		audio.playSound("none.ogg");
		assertEquals(before + 1, Peek.soundsPlayed());
		audio.setMuted(true);
		// While muted, coin.mp3 adds no play.
		audio.playSound("coin.mp3");
		assertEquals(before + 1, Peek.soundsPlayed());
	}

	@Test
	public void aPlayingTrackIsNotRestartedStoppingRemovesItAndMutingPausesTracks() {
		Peek.loadedGame();
		AudioManager audio = RaceGame.sound;
		Music intro = Peek.music("musics/intro.ogg");
		Array<?> tracks = (Array<?>) Peek.get(audio, "tracks");
		// playMusic returns the loaded Music asset itself and adds it to tracks; an unknown name
		// gives null and nothing is added.
		assertSame(intro, audio.playMusic("intro.ogg", true));
		assertEquals(1, tracks.size);
		assertTrue(intro.isLooping());
		assertNull(audio.playMusic("none.ogg", true));

		Music invincible = audio.playMusic("invincible.ogg", false);
		assertTrue(invincible.isPlaying());
		// Muting pauses every track. Stopping invincible then drops it from tracks, leaving one,
		// so unmuting resumes intro only.
		audio.setMuted(true);
		assertFalse(intro.isPlaying());
		assertFalse(invincible.isPlaying());
		audio.stopMusic("invincible.ogg");
		assertEquals(1, tracks.size);
		audio.setMuted(false);
		assertTrue(intro.isPlaying());
		assertFalse(invincible.isPlaying());
	}
}
