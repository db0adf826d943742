/*
 * Holds six boxed Integer values, each with a getter and setter. Because the fields are Integer
 * rather than int, each one starts as null, and unboxing an unset value into an int throws a
 * NullPointerException.
 */
package com.alsaro.ihtadayt.Model;

public class timeDiff {

    /**
     * These fields are package-private, so code in the same package can read or change them
     * without the accessors.
     */
    Integer nimsek,nmaghrib,nfajr,nsunrise,nmidnight,nduhur;

    public Integer getNimsek() {
        return nimsek;
    }

    public void setNimsek(Integer nimsek) {
        this.nimsek = nimsek;
    }

    public Integer getNmidnight() {
        return nmidnight;
    }

    public void setNmidnight(Integer nmidnight) {
        this.nmidnight = nmidnight;
    }

    public Integer getNfajr() {
        return nfajr;
    }

    public void setNfajr(Integer nfajr) {
        this.nfajr = nfajr;
    }

    public Integer getNsunrise() {
        return nsunrise;
    }

    public void setNsunrise(Integer nsunrise) {
        this.nsunrise = nsunrise;
    }

    public Integer getNmaghrib() {
        return nmaghrib;
    }

    public void setNmaghrib(Integer nmaghrib) {
        this.nmaghrib = nmaghrib;
    }

    public Integer getNduhur() {
        return nduhur;
    }

    public void setNduhur(Integer nduhur) {
        this.nduhur = nduhur;
    }
}
