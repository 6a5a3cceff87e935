/*
 * An unchecked exception, so encoding calls need no throws clause for it.
 */
package com.qq.taf.jce;

/**
 * Thrown when a value of a type the encoder or the displayer does not know is given to them.
 */
public class JceEncodeException extends RuntimeException
{
  public JceEncodeException(String message)
  {
    super(message);
  }
}
