/*
 * Wraps one android.media.MediaPlayer behind the J2ME player states. The MediaPlayer is created
 * lazily in realize and released in deallocate. The state constants are ordered, so realize and
 * prefetch only move the state forward with a less-than check. start goes through prefetch, so a
 * MediaPlayer always exists before it plays. The loop flag and the VolumeControl level live on
 * this object and are reapplied whenever a new MediaPlayer is created.
 */
package javax.microedition.media;

import android.media.MediaPlayer;

import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.ActivityMIDletBridge;

/**
 * A player of one raw resource over android.media.MediaPlayer, with the J2ME states.
 */
public final class Player {

	public static final int UNREALIZED = 100;
	public static final int REALIZED = 200;
	public static final int PREFETCHED = 300;
	public static final int STARTED = 400;
	/**
	 * CLOSED is the lowest value, but realize throws on it before any forward-only check runs, so
	 * prefetch and start cannot reopen a closed player.
	 */
	public static final int CLOSED = 0;

	private final int resId;
	private MediaPlayer media;
	private int state = UNREALIZED;
	private boolean looping;
	private final VolumeControl volume = new VolumeControl(this);

	Player(int resId) {
		this.resId = resId;
	}

	public final int getState() {
		return state;
	}

	public final void realize() {
		if (state == CLOSED) throw new IllegalStateException("closed");
		if (media == null) {
			media = MediaPlayer.create(ActivityMIDletBridge.instance, resId);
			// MediaPlayer.create returns null when the resource cannot be opened; throwing here
			// keeps start from calling into a null media.
			if (media == null) throw new IllegalStateException("no track " + resId);
			media.setLooping(looping);
			// Applies a level that was set while no MediaPlayer existed; for example, a level of
			// 40 set before realize becomes a gain of 0.4 here.
			setLevel(volume.getLevel());
		}
		if (state < REALIZED) state = REALIZED;
	}

	public final void prefetch() {
		realize();
		if (state < PREFETCHED) state = PREFETCHED;
	}

	/**
	 * -1 plays for ever, as background music does.
	 */
	public final void setLoopCount(int count) {
		// Any count other than -1, including 1 or 3, turns looping off, so the track plays once
		// per start.
		looping = count == -1;
		if (media != null) media.setLooping(looping);
	}

	public final void start() {
		prefetch();
		media.start();
		state = STARTED;
	}

	public final void stop() {
		if (state == STARTED) {
			media.pause();
			state = PREFETCHED;
		}
	}

	public final void deallocate() {
		stop();
		if (media != null) {
			media.release();
			media = null;
		}
		// A player that is already closed stays CLOSED, so deallocate after close leaves the state
		// alone; close itself sets CLOSED only after deallocate returns.
		if (state != CLOSED) state = UNREALIZED;
	}

	public final void close() {
		deallocate();
		state = CLOSED;
	}

	public final Object getControl(String type) {
		return "VolumeControl".equals(type) ? volume : null;
	}

	/**
	 * Applied at once when playing, and again whenever the track is loaded.
	 */
	public final void setLevel(int level) {
		// Maps 0..100 onto MediaPlayer's 0.0..1.0 gain on both channels, so 50 gives 0.5f; with no
		// MediaPlayer yet, nothing happens here.
		if (media != null) media.setVolume(level / 100f, level / 100f);
	}
}
