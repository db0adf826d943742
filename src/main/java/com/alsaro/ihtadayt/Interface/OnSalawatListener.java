package com.alsaro.ihtadayt.Interface;

import org.json.JSONObject;

public interface OnSalawatListener {
    void onLongItemClick(String title);
    void onItemClick(JSONObject jsonObject, String user_name);
    void onDeleteButtonClick(JSONObject jsonObject);

}
