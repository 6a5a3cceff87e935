/*
 * Holds one mutable on/off flag for sound, read and set directly.
 */
package com.zalsavel.clientjianhun;

public final class SoundFlag {
	public boolean enabled;
}
