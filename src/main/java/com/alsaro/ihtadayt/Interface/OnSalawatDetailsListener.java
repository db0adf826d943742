/*
 * Tap and long-press callbacks, both passing the row as a JSONObject.
 */
package com.alsaro.ihtadayt.Interface;

import org.json.JSONObject;

public interface OnSalawatDetailsListener {
    void onLongItemClick(JSONObject jsonObject);
    void onItemClick(JSONObject jsonObject);

}
