package javax.microedition.game;

/**
 * A game state that GameStateFactory makes, known by its id.
 */
public abstract class GameState
{
	public final int id;

	protected GameState(int id)
	{
		this.id = id;
	}
}
