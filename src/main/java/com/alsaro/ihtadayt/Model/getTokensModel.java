/*
 * Read-only holder of three strings per row; any field left unfilled stays null.
 */
package com.alsaro.ihtadayt.Model;

/** One row of get_Tokens.php. */
public class getTokensModel {

    private String hejri, app_version, device;

    public String getHejri() {
        return hejri;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getDevice() {
        return device;
    }
}
