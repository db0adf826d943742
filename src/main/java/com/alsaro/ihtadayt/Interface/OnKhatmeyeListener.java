package com.alsaro.ihtadayt.Interface;

import org.json.JSONObject;

public interface OnKhatmeyeListener {
    void onLongItemClick(String id);
    void onItemClick(JSONObject jsonObject, String user_name);
    void onDeleteButtonClick(JSONObject jsonObject);

}
