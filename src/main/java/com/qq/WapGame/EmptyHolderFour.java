/*
 * An empty final class: it holds no fields, methods or state.
 */
package com.qq.WapGame;

public final class EmptyHolderFour
{
}
