package com.zalsavel.clientjianhun;

import android.content.DialogInterface;

final class ExitListener implements DialogInterface.OnClickListener {
	private JianHunMidlet midlet;

	ExitListener(JianHunMidlet midlet) {
		this.midlet = midlet;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Clearing started makes the next startApp() build a fresh GameScreen.
		JianHunMidlet.started = false;
	}
}
