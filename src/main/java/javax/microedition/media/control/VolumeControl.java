/*
 * Holds one player's level, clamped to 0..100, and pushes every change to that Player, which
 * applies it now or when it next loads its track.
 */
package javax.microedition.media.control;

import javax.microedition.media.Player;

/**
 * The loudness of one player, 0 (silent) to 100.
 */
public final class VolumeControl {

	private final Player player;
	private int level = 100;

	public VolumeControl(Player player) {
		this.player = player;
	}

	public final int setLevel(int level) {
		// Clamps before storing and returns the stored value, so 150 becomes 100 and -5 becomes 0.
		this.level = Math.max(0, Math.min(100, level));
		player.setLevel(this.level);
		return this.level;
	}

	public final int getLevel() {
		return level;
	}
}
