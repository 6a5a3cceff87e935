package javax.microedition.game;

/**
 * The state GameStateFactory makes in its default mode.
 */
public final class DefaultGameState extends GameState
{
	public DefaultGameState(int id)
	{
		super(id);
	}
}
