/*
 * Checks how GameSettings stores values in the "catmanride" preferences. An int is written as
 * seventeen times its value under one key, next to a long under a second key and a checksum string
 * under a third. A changed value or checksum reads back as the default 0, and that 0 is written
 * back. The checkpoint only accepts values larger than the stored one.
 */
package elnoren.studio.bikerace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import elnoren.studio.SecurePreferences;
import elnoren.studio.phone.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stored settings over SecurePreferences (JOBS 27). */
@RunWith(RobolectricTestRunner.class)
public class GameSettingsTest {
	private GameSettings settings;
	private Preferences prefs;

	@Before
	public void launch() {
		Phone.launch();
		settings = new GameSettings();
		prefs = Gdx.app.getPreferences("catmanride");
	}

	@Test
	public void anIntIsStoredScaledWithItsTimeAndChecksum() {
		settings.setGems(7);
		assertEquals(7 * 17, prefs.getInteger("gkq"));
		// The expected checksum is rebuilt from the scaled value and the stored gkw long through a
		// separately built SecurePreferences.
		assertEquals(new SecurePreferences("x").computeChecksum(7 * 17, prefs.getLong("gkw")), prefs.getString("gke"));
		assertEquals(7, settings.getGems());
	}

	@Test
	public void aChangedOrMissingValueReadsAsTheDefaultWhichIsThenSaved() {
		settings.setGems(7);
		// 8 * 17 is still a multiple of 17 but no longer matches the checksum, so it reads as 0
		// and 0 replaces the stored value.
		prefs.putInteger("gkq", 8 * 17).flush();
		assertEquals(0, settings.getGems());
		assertEquals(0, prefs.getInteger("gkq"));
		assertEquals(0, settings.getGems());

		settings.setGems(7);
		// Changing only the checksum string is enough to make the stored 7 read as 0.
		prefs.putString("gke", "0").flush();
		assertEquals(0, settings.getGems());

		// An unset checkpoint reads as 0, and that read also stores a checksum under cke.
		assertEquals(0, settings.getCheckpoint());
		assertNotEquals("", prefs.getString("cke"));
	}

	@Test
	public void theCheckpointOnlyMovesForward() {
		settings.saveCheckpoint(5);
		settings.saveCheckpoint(3);
		assertEquals(5, settings.getCheckpoint());
		settings.saveCheckpoint(9);
		assertEquals(9, settings.getCheckpoint());
	}
}
