package com.tencent.webnet;

import android.app.Activity;

/**
 * Stand-in for the SMS-billing and game-centre SDK, which is not available: it registers the
 * game's listener and answers unpaid. Billing is not available, so the pre-check refuses and no
 * purchase is ever reported as made. Game-centre pages, score and achievement reports do nothing
 * the game can see. Only a test's own call to setPaid(true) makes sends report back as sent.
 */
public final class WebNetInterface {

	private static WebNetEvent listener;
	private static boolean paid;

	private WebNetInterface() {
	}

	/** For tests only: whether billing answers as paid. */
	public static void setPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	/** Start: registers the listener that SendSMSCB reaches. */
	public static void a(Activity activity, WebNetEvent event) {
		listener = event;
	}

	/** The activity resumed. */
	public static void a(Activity activity) {
	}

	/** Exit. */
	public static void a() {
		listener = null;
	}

	/** Opens game-centre page n. */
	public static void a(Activity activity, int page) {
	}

	/** The billing pre-check for one billing point. */
	public static PreSMSReturn b(int point) {
		PreSMSReturn r = new PreSMSReturn();
		r.a = paid;
		r.b = paid ? "\u8ba1\u8d39\u70b9 " + point : "";
		return r;
	}

	/** Sends the billing SMS of a billing point; only a paid answer reports back. */
	public static void a(int point, String data) {
		if (paid && listener != null) listener.SendSMSCB(0, data);
	}

	/** A score report to a leaderboard. */
	public static void a(int board, int score, String label) {
	}

	/** An achievement report. */
	public static void a(int achievement) {
	}
}
