package com.prirovan.model.documents;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Holds the "enach" and "manualnach" objects. Either one is null when its key is absent.
 */
public class NachDocument implements Serializable {
    @SerializedName("enach")
    private eNach eNach;
    /**
     * Each field shares its name with its type. In expressions the name resolves to the field, and
     * in type positions it resolves to the class.
     */
    @SerializedName("manualnach")
    private mNach mNach;

    /**
     * Gets e nach.
     *
     * @return the e nach
     */
    public eNach geteNach() {
        return eNach;
    }

    /**
     * Sets e nach.
     *
     * @param eNach the e nach
     */
    public void seteNach(eNach eNach) {
        this.eNach = eNach;
    }

    /**
     * Gets m nach.
     *
     * @return the m nach
     */
    public mNach getmNach() {
        return mNach;
    }

    /**
     * Sets m nach.
     *
     * @param mNach the m nach
     */
    public void setmNach(mNach mNach) {
        this.mNach = mNach;
    }
}
