/*
 * An Asset that maps an integer state to another integer result.
 */
package javax.microedition.game.lookup;

import javax.microedition.game.Asset;

public interface Lookup extends Asset
{
	public abstract int find(int state);
}
