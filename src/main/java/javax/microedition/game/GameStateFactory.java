/*
 * Creates a GameState for an id: mode 0 gives DefaultGameState, mode 1 AlternateGameState, and any
 * other mode gives null.
 */
package javax.microedition.game;

public final class GameStateFactory
{
	private static int mode = 0;

	public static GameState create(int id)
	{
		if (mode == 0)
			return new DefaultGameState(id);
		if (mode == 1)
			return new AlternateGameState(id);
		return null;
	}
}
