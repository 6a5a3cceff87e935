package com.tencent.webnet;

/**
 * Stand-in for the SDK's answer to a billing pre-check: a says whether the billing point can be
 * bought, b is the text to show with it.
 */
public final class PreSMSReturn {
	public boolean a;
	public String b;
}
