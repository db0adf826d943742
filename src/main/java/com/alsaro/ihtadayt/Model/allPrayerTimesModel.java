/*
 * Plain holder for six time values kept as strings, each with its own getter and setter. Nothing
 * here parses, trims or checks the text, so a caller gets back exactly the string it stored, and
 * null for any value never set.
 */
package com.alsaro.ihtadayt.Model;

public class allPrayerTimesModel {

    private String Imsek,MidNight,Fajr,Sunrise,Dhuhr,Maghrib;

    public String getImsek() {
        return Imsek;
    }

    public void setImsek(String imsek) {
        Imsek = imsek;
    }

    public String getFajr() {
        return Fajr;
    }

    public void setFajr(String fajr) {
        Fajr = fajr;
    }

    public String getSunrise() {
        return Sunrise;
    }

    public void setSunrise(String sunrise) {
        Sunrise = sunrise;
    }

    public String getDhuhr() {
        return Dhuhr;
    }

    public void setDhuhr(String dhuhr) {
        Dhuhr = dhuhr;
    }

    public String getMaghrib() {
        return Maghrib;
    }

    public void setMaghrib(String maghrib) {
        Maghrib = maghrib;
    }

    public String getMidNight() {
        return MidNight;
    }

    public void setMidNight(String midNight) {
        MidNight = midNight;
    }
}
