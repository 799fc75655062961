/*
 * Listener that receives an integer progress value each time it changes.
 */
package com.qualarel.zphoto.interfaces;

public interface OnProgressChangeListener {

    public void onProgressChange(int progress);

}
