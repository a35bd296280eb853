package elnoren.studio;

//How to compute the checksum stored alongside a saved value
public interface ChecksumProvider {
	/**
	 * Must be deterministic, since loadInt recomputes it and compares the string.
	 */
	String computeChecksum(int val, long time);
}
