package com.tencent.webnet;

/**
 * Stand-in for the listener interface of the SMS-billing and game-centre SDK, which is not
 * available: only the callbacks the game implements.
 */
public interface WebNetEvent {

	/** The outcome of a billing SMS sent through WebNetInterface.a(int, String). */
	boolean SendSMSCB(int code, String text);

	boolean SyncMicBlogCB(int code, String text);
}
