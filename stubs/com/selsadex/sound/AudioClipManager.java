/*
 * Stand-in for the maker's framework class com.selsadex.sound.AudioClipManager, written from this
 * project's callers.
 */
package com.selsadex.sound;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/** Plays short sounds by index; stays quiet where a sound or an audio device is missing. */
public class AudioClipManager {
  private Clip[] clips = new Clip[0];

  /** Loads the sounds named in names, separated by sep, as resources beside the class c. */
  public void loadSounds(final Class c, final String names, final char sep) {
    final String[] list = names.split(java.util.regex.Pattern.quote(String.valueOf(sep)));
    final Clip[] loaded = new Clip[list.length];
    for (int i = 0; i < list.length; i++) {
      final URL url = c.getResource(list[i]);
      if (url == null) {
        continue;
      }
      try (InputStream in = new BufferedInputStream(url.openStream())) {
        final Clip clip = AudioSystem.getClip();
        clip.open(AudioSystem.getAudioInputStream(in));
        loaded[i] = clip;
      } catch (Exception | LinkageError e) {
        // no audio device, or not a sound: this one stays quiet
      }
    }
    clips = loaded;
  }

  public void play(final int id) {
    final Clip[] clips = this.clips;
    if (id >= 0 && id < clips.length && clips[id] != null) {
      clips[id].stop();
      clips[id].setFramePosition(0);
      clips[id].start();
    }
  }

  public void release() {
    for (Clip clip : clips) {
      if (clip != null) {
        clip.close();
      }
    }
    clips = new Clip[0];
  }
}
