/*
 * Persists game progress and options (checkpoint, gems, play count, mute, sound and first-launch
 * flags) as key/value pairs in a SecurePreferences store named catmanride, going to the store on
 * each call with nothing cached here.
 */
package elnoren.studio.bikerace;

import elnoren.studio.SecurePreferences;

public class GameSettings {
	private SecurePreferences store;

	/**
	 * These key strings must stay the same, or values saved under them earlier are no longer
	 * found.
	 */
	private String muteKey = "mute";
	private String unlockKey = "unlak";
	private String soundKey = "ulgk";

	public GameSettings() {
		store = new SecurePreferences("catmanride");
	}

	public void saveCheckpoint(int checkpoint) {
		// Keeps the highest checkpoint: with 5 stored, saving 3 is ignored and saving 7 stores 7;
		// an equal value is written again.
		if (getCheckpoint() <= checkpoint)
		store.save("ck", checkpoint);
	}
	public void setSoundEnabled(boolean enabled) {
		store.saveBoolean(soundKey, enabled);
		// Turning sound off also stores false under the unlock key; turning it on leaves that key
		// unchanged.
		if (enabled == false) {
			store.saveBoolean(unlockKey, false);
		}
	}

	public boolean isFirstLaunch() {
		// Defaults to true when nothing is stored, so this reads true until markFirstLaunchDone
		// runs.
		return store.loadBoolean("fp", true);
	}

	public void markFirstLaunchDone() {
		store.saveBoolean("fp", false);
	}

	public void setGems(int gems) {
		store.save("gk", gems);
	}
	public void setMuted(boolean enabled) {
		store.saveBoolean(muteKey, enabled);
	}

	public int getCheckpoint() {
		return store.loadInt("ck", 0);
	}

	public int getGems() {
		return store.loadInt("gk", 0);
	}

	public boolean isMuted() {
		return store.loadBoolean(muteKey, false);
	}

	public int getPlayCount() {
		return store.loadInt("pcn", 0);
	}

	public void incrementPlayCount() {
		// With nothing stored the count reads 0, so the first call stores 1.
		store.save("pcn", getPlayCount() + 1);
	}
}
