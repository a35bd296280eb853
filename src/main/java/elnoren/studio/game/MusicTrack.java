/*
 * Holds a started music file name and its looping flag, for AudioManager's mute and stop handling.
 */
package elnoren.studio.game;

class MusicTrack {
  public MusicTrack(String name, boolean looping) {
    this.name = name;
    this.looping = looping;
  }

  public String name;
  public boolean looping;
}
