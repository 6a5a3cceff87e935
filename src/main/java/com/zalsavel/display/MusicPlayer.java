/*
 * Plays one of a fixed set of looping MIDI tracks through a single Player, mapping each known path
 * to a resource id by position in two parallel arrays. play replaces the current player with a
 * prepared one without starting it, so callers follow play with start. release tears the player
 * down, leaving none until play is called again.
 */
package com.zalsavel.display;

import com.zalsavel.clientjianhun.R;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer
{
  private Player player;
  private static String[] midiPaths = new String[]{"/fengmian.mid", "/jianzong.mid", "/qitayewai.mid", "/shandong.mid", "/zhandou.mid"};
  private static int[] midiResIds = new int[]{R.raw.fengmian, R.raw.jianzong, R.raw.qitayewai, R.raw.shandong, R.raw.zhandou};
  public String currentName;

  public MusicPlayer(String name)
  {
    this.play(name);
  }

  /**
   * Exact match only; an unknown path gives -1, which play still passes to createPlayer.
   */
  private static int findResourceId(String path)
  {
    for (int i = 0; i < midiPaths.length; i++)
    {
      if (path.compareTo(midiPaths[i]) == 0)
      {
        System.out.println("file = " + midiPaths[i]);
        return midiResIds[i];
      }
    }
    return -1;
  }

  public final void start()
  {
    if (this.player != null)
    {
      try
      {
        this.player.start();
      }
      catch (Exception ex)
      {
        GfxUtil.printError(ex);
      }
    }
  }

  /**
   * Expects a player to exist, which mute and release check first; VolumeControl levels run from 0
   * to 100.
   */
  public final void setVolume(int vol)
  {
    VolumeControl vc = (VolumeControl)this.player.getControl("VolumeControl");
    if (vc != null)
      vc.setLevel(vol);
  }

  public final void play(String fileName)
  {
    System.out.println("Load music: " + fileName);
    // Set before loading, so it names the requested track even if loading fails.
    this.currentName = fileName;

    if (this.player != null)
    {
      try
      {
        if (this.player.getState() == Player.STARTED)
          this.player.stop();

        this.player.deallocate();
      }
      catch (Exception ex)
      {
        GfxUtil.printError(ex);
      }
    }

    try
    {
      int resId = findResourceId(fileName);
      System.out.println("id = " + resId);
      this.player = Manager.createPlayer(resId);
      this.player.realize();
      this.player.prefetch();
      // A loop count of -1 repeats the track indefinitely.
      this.player.setLoopCount(-1);
    }
    catch (Exception ex)
    {
      GfxUtil.printError(ex);
    }
  }

  public final void release()
  {
    if (this.player != null)
    {
      try
      {
        this.setVolume(0);
        if (this.player.getState() == Player.STARTED)
          this.player.stop();

        this.player.deallocate();
        this.player.close();
        this.player = null;
      }
      catch (Exception ex)
      {
        GfxUtil.printError(ex);
      }
    }
  }

  public final void mute()
  {
    if (this.player != null)
    {
      try
      {
        this.setVolume(0);
      }
      catch (Exception ex)
      {
        GfxUtil.printError(ex);
      }
    }
  }
}
