/*
 * Handles the quit dialog's negative button: onClick does nothing, so the dialog just closes and
 * play goes on.
 */
package com.zalsavel.clientjianhun;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
	private JianHunMidlet midlet;

	CancelListener(JianHunMidlet midlet) {
		this.midlet = midlet;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
