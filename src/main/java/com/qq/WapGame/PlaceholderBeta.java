/*
 * An empty final class with only a public no-argument constructor.
 */
package com.qq.WapGame;

public final class PlaceholderBeta
{
  public PlaceholderBeta()
  {
  }
}
