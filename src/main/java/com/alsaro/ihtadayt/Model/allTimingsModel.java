/*
 * Wraps a list of per-day entries, each pairing a timingsModel.TimingsBean with a DateBean, so
 * daily and monthly replies share one timings type. The timestamp is kept as a String and must be
 * parsed before any date arithmetic.
 */
package com.alsaro.ihtadayt.Model;

import java.util.List;

/** Reply of the calendarByAddress endpoint: one DataBean per day of the month. */
public class allTimingsModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private timingsModel.TimingsBean timings;
        private DateBean date;

        public timingsModel.TimingsBean getTimings() {
            return timings;
        }

        public DateBean getDate() {
            return date;
        }
    }

    public static class DateBean {
        private String timestamp;

        public String getTimestamp() {
            return timestamp;
        }
    }
}
