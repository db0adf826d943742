/*
 * Mirrors a reply nested three levels deep: the reply holds data, data holds timings, and timings
 * holds the day's times as strings. TimingsBean is also used by allTimingsModel, so any change to
 * it affects both replies.
 */
package com.alsaro.ihtadayt.Model;

/** Reply of the timingsByAddress endpoint: {"data":{"timings":{"Fajr":...}}}. */
public class timingsModel {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private TimingsBean timings;

        public TimingsBean getTimings() {
            return timings;
        }
    }

    public static class TimingsBean {
        /**
         * The capitalised names match the reply's keys, as in the "Fajr" example above.
         */
        private String Fajr, Sunrise, Dhuhr, Maghrib, Imsak, Midnight;

        public String getFajr() {
            return Fajr;
        }

        public String getSunrise() {
            return Sunrise;
        }

        public String getDhuhr() {
            return Dhuhr;
        }

        public String getMaghrib() {
            return Maghrib;
        }

        public String getImsak() {
            return Imsak;
        }

        public String getMidnight() {
            return Midnight;
        }
    }
}
