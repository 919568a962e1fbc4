/*
 * Interface with three void callbacks taking a flag, one int, or two ints.
 */
package com.meizu.cloud.pushsdk.c.b;

public abstract interface f
{
  public abstract void a(boolean flag);

  public abstract void a(int value);

  public abstract void bdpdqbp(int first, int second);
}
