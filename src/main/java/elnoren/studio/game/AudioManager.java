/*
 * Plays music and sounds from an AssetManager by file name, under separate music and sound
 * directories. When the given name is not loaded, it falls back to the same base name with an .mp3
 * extension. Each started music is recorded as a MusicTrack with its looping flag, so muting stops
 * every recorded track and unmuting restarts them. stopMusic stops one track and drops its record.
 * Assets must already be loaded, because nothing here queues loading.
 */
package elnoren.studio.game;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;

public class AudioManager {
  private boolean musicMuted;
  private boolean soundMuted;

  private Array<MusicTrack> tracks = new Array<>();

  private String soundDir, musicDir;
  private AssetManager assets;

  public AudioManager(AssetManager assets, String soundDir, String musicDir) {
    this.soundDir = soundDir;
    this.musicDir = musicDir;
    this.assets = assets;
  }

  private String toMp3Name(String name) {
    // Cuts at the first dot, so "intro.ogg" and "a.b.ogg" become "intro.mp3" and "a.mp3". A name
    // without a dot makes substring throw.
    return name.substring(0, name.indexOf(".")) + ".mp3";
  }

  public Music playMusic(String name, boolean loop) {
    // A name already recorded, either directly or as its mp3 variant, returns the existing Music
    // without restarting it or changing its looping.
    for (MusicTrack track: tracks)
      if (track.name.equals(name))
        return assets.get(musicDir + "/" + name, Music.class);
      else {
        String mp3name = toMp3Name(name);
        if (track.name.equals(mp3name))
          return assets.get(musicDir + "/" + mp3name, Music.class);
      }

    // Returns null when neither the name nor its mp3 variant is loaded. While music is muted, the
    // track is still recorded but not started, so unmuting plays it later.
    Music music = null;
    if (assets.isLoaded(musicDir + "/" + name, Music.class)) {
      music = assets.get(musicDir + "/" + name, Music.class);
      tracks.add(new MusicTrack(name, loop));
      if (!musicMuted) {
        music.setLooping(loop);
        music.play();
      }
    } else {
      String mp3name = toMp3Name(name);
      if (assets.isLoaded(musicDir + "/" + mp3name, Music.class)) {
        music = assets.get(musicDir + "/" + mp3name, Music.class);
        // Records the mp3 name, which matches the path that stopMusic and setMusicMuted build.
        tracks.add(new MusicTrack(mp3name, loop));
        if (!musicMuted) {
          music.setLooping(loop);
          music.play();
        }
      }
    }
    return music;
  }

  public void stopMusic(String name) {
    Music music;

    if (assets.isLoaded(musicDir + "/" + name, Music.class))
      music = assets.get(musicDir + "/" + name, Music.class);
    else {
      // name now holds the mp3 variant, so the track search below matches what playMusic recorded.
      name = toMp3Name(name);
      if (assets.isLoaded(musicDir + "/" + name, Music.class))
        music = assets.get(musicDir + "/" + name, Music.class);
      else
        return;
    }

    if (music != null) {
      music.stop();

      MusicTrack curTrack = null;
      for (MusicTrack track : tracks) {
        if (track.name.equals(name)) {
          curTrack = track;
          break;
        }
      }

      if (curTrack != null) {
        tracks.removeValue(curTrack, true);
      }
    }
  }

  public void setMuted(boolean muted) {
    setMusicMuted(muted);
    setSoundMuted(muted);
  }

  public void playSound(String name) {
    if (!soundMuted) {
      if (assets.isLoaded(soundDir + "/" + name, Sound.class))
        assets.get(soundDir + "/" + name, Sound.class).play();
      else {
        name = toMp3Name(name);
        if (assets.isLoaded(soundDir + "/" + name, Sound.class))
          assets.get(soundDir + "/" + name, Sound.class).play();
      }
    }
  }

  public void setMusicMuted(boolean muted) {
    // Acts only on a real change, so repeated calls do not restart tracks.
    if (muted != musicMuted) {
      musicMuted = muted;

      for (MusicTrack track : tracks) {
        if (musicMuted)
          assets.get(musicDir + "/" + track.name, Music.class).stop();
        else {
          Music music = assets.get(musicDir + "/" + track.name, Music.class);
          music.setLooping(track.looping);
          music.play();
        }
      }
    }
  }

  public void setSoundMuted(boolean muted) {
    // Affects later playSound calls only.
    soundMuted = muted;
  }
}
