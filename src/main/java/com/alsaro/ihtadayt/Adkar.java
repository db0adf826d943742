/*
 * Holds a douaa text with its times text; equals and hashCode look at the douaa text alone,
 * ignoring the times.
 */
package com.alsaro.ihtadayt;

public class Adkar {
    private String mDouaa;
    private String mTimes;

    //Constructor
    public Adkar(String Douaa, String Times) {
        mDouaa = Douaa;
        mTimes = Times;
    }
    //Getters


    public String getDouaa() {
        return mDouaa;
    }
    
    public String getTimes() {
        return mTimes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
       if (!(o instanceof Adkar))return false;
       Adkar other = (Adkar) o;
        // When mDouaa is null this yields false, so such an entry equals only itself via the
        // identity check above.
        return (mDouaa == null || !mDouaa.equals(other.mDouaa)) ? false: true;
    }

    @Override
    public int hashCode() {
        return mDouaa != null ? mDouaa.hashCode() : 0;
    }
}
