/*
 * Stores integers in libGDX Preferences together with a save timestamp and an MD5 checksum, and on
 * load recomputes the checksum to notice values changed outside this class. Each int key becomes
 * three preference keys, made by appending one-letter suffixes for value, time and checksum.
 * Booleans are stored plainly under the key itself. When loadInt finds a mismatch, it writes the
 * default back through the checksummed path.
 */
package elnoren.studio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class SecurePreferences implements ChecksumProvider {
	private Preferences prefs;
	private String checksumSuffix="e";
	private String timeSuffix="w";
	private String valueSuffix="q";

	public SecurePreferences(String appName) {
		prefs = Gdx.app.getPreferences(appName);
	}

	/**
	 * Secure saving of an integer value
	 */
	private void saveEntry(String key, int value) {
		String valueKey = key+valueSuffix;
		String tKey = key+timeSuffix;
		String sKey = key+checksumSuffix;
		value *= 17; //stored value is scaled, loadInt divides it back

		long now = new Date().getTime();
		// The checksum covers the scaled value and the timestamp, so loadInt accepts the entry
		// only if both read back unchanged.
		String checksum = computeChecksum(value,now);
		prefs.putInteger(valueKey,value);
		prefs.putLong(tKey, now);
		prefs.putString(sKey, checksum);
		prefs.flush();
	}

	public static String md5(String input) {
        String md5 = null;

        if(null == input) return null;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");

            digest.update(input.getBytes(), 0, input.length());

            md5 = new BigInteger(1, digest.digest()).toString(16);

        } catch (NoSuchAlgorithmException e) {
           e.printStackTrace();
        }
        return md5;
    }

	@Override
	public String computeChecksum(int value, long time) {
		// Hashes the decimal text of value plus time minus a fixed offset, computed as a long. For
		// example, scaled value 34 saved at time 2000000 hashes the string "765911".
		return md5(String.valueOf((value + time - 1234123)));
	}

	public void save(String key, int value) {
		saveEntry(key, value);
	}

	public void saveBoolean(String key, boolean value) {
		prefs.putBoolean(key,value);
		prefs.flush();
	}

	public int loadInt(String key, int defaultValue) {
		String valueKey = key+valueSuffix;
		String tKey = key+timeSuffix;
		String sKey = key+checksumSuffix;
		int value = prefs.getInteger(valueKey);
		long savedTime = prefs.getLong(tKey);
		String checksum = computeChecksum(value, savedTime);
		String savedChecksum = prefs.getString(sKey);
		if (checksum.equals(savedChecksum)) {
			// Undoes the ×17 scaling applied in saveEntry, so a stored 85 returns 5.
			value /= 17;
			return value;
		}
		else {
			// A key that fails the check, including one never saved, is rewritten with the
			// default, so the next load of that key matches.
			save(key,defaultValue);
			return defaultValue;
		}
	}

	public boolean loadBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key,defaultValue);
	}
}
