/*
 * Callbacks that follow an incentivized ad through fetch, availability, showing, clicks, audio and
 * hiding.
 */
package com.qualarel.adnew.listener;

public interface IncentivizedListener {
  public void onFailedToShow();
  public void onAvailable();
  public void onFailedToFetch();
  public void onClick();
  public void onShow();
  public void onHide();
  public void onAudioStarted();
  public void onAudioFinished();
}
