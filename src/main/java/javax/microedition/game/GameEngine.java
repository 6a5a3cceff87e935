/*
 * Turns a resource name into a loaded Asset for the game.
 */
package javax.microedition.game;

public interface GameEngine
{
	Asset load(String name);
}
