package javax.microedition.game;

/**
 * The state GameStateFactory makes in its alternate mode.
 */
public final class AlternateGameState extends GameState
{
	public AlternateGameState(int id)
	{
		super(id);
	}
}
