package javax.microedition.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameStateFactoryTest {

	@Test
	public void createMakesADefaultStateWithTheId() {
		GameState state = GameStateFactory.create(7);
		assertTrue(state instanceof DefaultGameState);
		assertEquals(7, state.id);
	}
}
