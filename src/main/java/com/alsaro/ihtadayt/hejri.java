package com.alsaro.ihtadayt;

import java.util.Objects;

/**
 * Value holder for an id, a text and its times. The three-argument constructor leaves the Ramadan
 * id null. Two entries are equal when all four values are.
 */
public class hejri {
    private int id;
    private String mDouaa;
    private String mTimes;
    private String mRamadanId;
    public hejri(int id, String mDouaa, String mTimes) {
        this.id = id;
        this.mDouaa = mDouaa;
        this.mTimes = mTimes;

    }
    public hejri(int id, String mDouaa, String mTimes,String rId) {
        this.id = id;
        this.mDouaa = mDouaa;
        this.mTimes = mTimes;
        this.mRamadanId = rId;

    }
    public String getRamadanId() {
        return mRamadanId;
    }
    public int getId() {
        return id;
    }
    public String getDouaa() {
        return mDouaa;
    }
    public String getTimes() {
        return mTimes;
    }
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof hejri)) return false;
        hejri h = (hejri) o;
        return id == h.id && Objects.equals(mDouaa, h.mDouaa) && Objects.equals(mTimes, h.mTimes) && Objects.equals(mRamadanId, h.mRamadanId);
    }
    @Override
    public int hashCode() {
        return Objects.hash(id, mDouaa, mTimes, mRamadanId);
    }
}
