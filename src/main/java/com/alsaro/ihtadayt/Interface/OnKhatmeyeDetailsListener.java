package com.alsaro.ihtadayt.Interface;

public interface OnKhatmeyeDetailsListener {
    void onItemClick(String id);
    void onLongItemClick(String s, String id, String name);
}
