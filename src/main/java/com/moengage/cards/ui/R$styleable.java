/*
 * Exposes one styleable attribute-reference array as a shared static constant.
 */
package com.moengage.cards.ui;

public abstract class R$styleable {

  public static final int[] MoEUnClickedIndicator = new int[] {2130969405};
}
