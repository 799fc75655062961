/*
 * Holds one debug switch; as a false constant, code under if (IS_DEBUG) is compiled out.
 */
package com.qualarel.adnew;

public class Constants {
  public static final boolean IS_DEBUG=false;
}
