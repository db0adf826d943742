/*
 * JSONObject row callbacks for a tap with the admin type and for a delete; a long press passes
 * only text.
 */
package com.alsaro.ihtadayt.Interface;

import org.json.JSONObject;

public interface OnSalawatListener {
    void onLongItemClick(String text);
    void onItemClick(JSONObject jsonObject, String admin_type);
    void onDeleteButtonClick(JSONObject jsonObject);

}
