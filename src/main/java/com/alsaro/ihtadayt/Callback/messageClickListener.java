/*
 * Single callback that hands over only the admin id of a clicked entry.
 */
package com.alsaro.ihtadayt.Callback;

public interface messageClickListener {
    void onClickItem(String adminId);
}
