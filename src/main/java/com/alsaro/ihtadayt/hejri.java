package com.alsaro.ihtadayt;

/**
 * Value holder for an id, a text and its times. The three-argument constructor leaves the Ramadan
 * id null.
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
}
