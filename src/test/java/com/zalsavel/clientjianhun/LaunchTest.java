/*
 * Starts the program on a 480x800 screen and checks that accepting music at the prompt reaches the
 * title with the music Player started. field is the reflection helper the other tests import to
 * read private fields declared on an object's own class.
 */
package com.zalsavel.clientjianhun;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(MidletTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

	private GameSession game;

	@After
	public void stop() throws Exception {
		game.stop();
	}

	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void startReachesTheTitleMenuWithMusic() throws Exception {
		game = new GameSession(480, 800);
		// Splash, then the music prompt: its left soft key turns music on.
		game.waitForState(1);
		game.tap(30, 780);
		game.waitForState(2);
		// The musicPlayer object keeps the javax.microedition.media.Player in its own private
		// player field, so two reflective reads reach it.
		Object player = field(field(GameScreen.instance, "musicPlayer"), "player");
		assertEquals(javax.microedition.media.Player.STARTED, ((javax.microedition.media.Player) player).getState());
	}
}
