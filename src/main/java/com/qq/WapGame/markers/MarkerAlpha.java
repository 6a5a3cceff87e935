/*
 * An empty interface declaring no methods, constants or supertypes.
 */
package com.qq.WapGame.markers;

public interface MarkerAlpha
{
}
