/*
 * Replays a text file of inputs against one GameSession; the screen size and the file path come
 * from system properties. Each line is split on whitespace, and its first word picks a GameSession
 * call. pause and resume go to the activity controller, and dialog clicks a button of the latest
 * AlertDialog; each of these is followed by one frame so the game sees it. Blank lines and lines
 * starting with # are skipped, and any other unknown word stops the run with the line as the
 * message. The session is stopped in finally, so saves are deleted even when a line fails.
 */
package com.zalsavel.clientjianhun;

import android.content.DialogInterface;
import android.widget.Button;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Plays the program from a file of inputs, one a line: tap X Y, press X Y, release X Y, back,
 * wait MS, shot NAME, pause, resume (the activity's), dialog yes|no (the open dialog's button). Run it with
 * mvn -q test -Dtest=Driver -Dinputs=FILE [-Dscreen=480x800]
 */
@RunWith(MidletTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Driver {

	@Test
	public void play() throws Exception {
		// With no screen property the size is 480x800; a value like 720x1280 splits into width 720
		// and height 1280.
		String[] size = System.getProperty("screen", "480x800").split("x");
		GameSession game = new GameSession(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		try {
			// The inputs property has no default, so leaving it out makes Paths.get throw
			// NullPointerException before any input is played.
			for (String line : Files.readAllLines(Paths.get(System.getProperty("inputs")))) {
				String[] w = line.trim().split("\\s+");
				switch (w[0]) {
				case "tap": game.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
				case "press": game.press(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
				case "release": game.release(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
				case "back": game.back(); break;
				case "wait": game.waitMs(Long.parseLong(w[1])); break;
				case "shot": game.shot(w[1]); break;
				case "pause": game.controller.pause(); game.frame(); break;
				case "resume": game.controller.resume(); game.frame(); break;
				case "dialog":
					Button button = ShadowAlertDialog.getLatestAlertDialog().getButton(
							w[1].equals("yes") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
					// The button's label is printed so the run's output shows which choice was
					// taken.
					System.out.println("dialog " + button.getText());
					button.performClick();
					game.frame();
					break;
				default: if (!w[0].isEmpty() && !w[0].startsWith("#")) throw new IllegalArgumentException(line);
				}
			}
		} finally {
			game.stop();
		}
	}
}
