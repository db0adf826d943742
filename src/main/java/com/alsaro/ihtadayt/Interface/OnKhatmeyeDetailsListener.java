/*
 * A tap passes only the juz number; a long press also passes the user tag and name.
 */
package com.alsaro.ihtadayt.Interface;

public interface OnKhatmeyeDetailsListener {
    void onItemClick(String juzNumber);
    void onLongItemClick(String juzNumber, String userTag, String username);
}
