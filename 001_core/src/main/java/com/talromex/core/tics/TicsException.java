/*
 * A checked exception whose message always starts with "Tics exception: ".
 */
package com.talromex.core.tics;

public class TicsException extends Exception
{
  public TicsException(String errorMessage)
  {
    super("Tics exception: " + errorMessage);
  }
}
