package com.qualarel.stfcmlibrary.data;

/**
 * Receives the push message text the alarm service fetched from the server.
 */
public interface STGcmInappOperation {

    void getCustomJson(String json);
}
