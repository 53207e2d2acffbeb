package com.ixdenor.analytics.mobile.inm.a.b;

/**
 * The argument is never read, so null is accepted too.
 */
public final class a_2
{
  // Exceptions passed here are ignored.
  public static void a(Exception e)
  {
  }
}
