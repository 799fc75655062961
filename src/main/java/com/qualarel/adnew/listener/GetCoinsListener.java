/*
 * Callback reporting coins earned together with an entry code, plus a dialog click.
 */
package com.qualarel.adnew.listener;

public interface GetCoinsListener {
  public void onCoinsGeted(int coins,int entry);
  public void onDialogClicked();
}
