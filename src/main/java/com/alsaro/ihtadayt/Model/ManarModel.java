/*
 * Holds one day's dates and prayer times as ready-made strings with getters only. Nothing here
 * parses or checks them, and any field left unfilled is null.
 */
package com.alsaro.ihtadayt.Model;

/** Reply of get_manar_times.php: the day's dates and prayer times as display strings. */
public class ManarModel {

    private String hijriDate, gregorianDate, fajr, sunrise, dhuhr, maghrib, imsak, midnight;

    public String getHijriDate() {
        return hijriDate;
    }

    public String getGregorianDate() {
        return gregorianDate;
    }

    public String getFajr() {
        return fajr;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getDhuhr() {
        return dhuhr;
    }

    public String getMaghrib() {
        return maghrib;
    }

    public String getImsak() {
        return imsak;
    }

    public String getMidnight() {
        return midnight;
    }
}
