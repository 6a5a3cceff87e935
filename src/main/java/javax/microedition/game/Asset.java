/*
 * Marker type for game resources; it declares no members of its own.
 */
package javax.microedition.game;

public interface Asset
{
}
