/*
 * Acts as the app entry point, tying the platform lifecycle to one static GameScreen. On the first
 * start, startApp creates the screen, starts its worker and registers it with WebNetInterface,
 * with the static started flag as the guard. Every start then shows that screen. pauseApp and
 * onResume pass on to it, and the back key asks for confirmation before quitting. The static
 * instance lets other code open URLs or call shutdown.
 */
package com.zalsavel.clientjianhun;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.tencent.webnet.WebNetInterface;

import javax.microedition.midlet.MIDlet;

public class JianHunMidlet extends MIDlet {
	private static GameScreen engine;
	public static boolean started;
	public static JianHunMidlet instance;

	public JianHunMidlet() {
		instance = this;
	}

	/**
	 * Works through the static instance, so it only works after the constructor has run and before
	 * shutdown clears instance.
	 */
	public static void openUrl(String url) {
		Uri path = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, path);
		intent.setData(path);
		intent.setAction(Intent.ACTION_VIEW);
		instance.startActivity(intent);
	}

	public static void shutdown() {
		try {
			WebNetInterface.a();
			started = false;
			engine = null;
			// Order matters: notifyDestroyed() is called through instance, so instance is cleared only
			// afterwards. Any exception here is printed and swallowed.
			instance.notifyDestroyed();
			instance = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final void startApp() {
		// The game screen is created only on the first start
		if (!started) {
			started = true;
			engine = new GameScreen();
			engine.startWorker();
			WebNetInterface.a(this, engine);
		}
		javax.microedition.lcdui.Display.getInstance(this).showView(engine);
	}

	@Override
	protected final void pauseApp() {
		// Uses engine directly, so it depends on startApp having created it.
		engine.onHide();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true, so the default back handling never runs.
		// Quitting happens only through the dialog's buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setTitle("游戏提示")
					.setMessage("确定退出游戏?")
					.setNegativeButton("返回", new CancelListener(this))
					.setPositiveButton("退出", new ExitListener(this)).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Uses engine, so startApp must already have created it. The screen is reset before the
		// superclass resume.
		WebNetInterface.a(this);
		engine.resetScreen();
		super.onResume();
	}
}
