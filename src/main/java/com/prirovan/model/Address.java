package com.prirovan.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * An address picked on the map. It travels back to the caller as the "address" extra.
 */
public class Address implements Parcelable {
    private String line2;
    private String street;
    private String landmark;
    private String city;
    private String pinCode;
    private double latitude;
    private double longitude;
    private String type;
    private String source;

    public Address() {
    }

    protected Address(Parcel in) {
        line2 = in.readString();
        street = in.readString();
        landmark = in.readString();
        city = in.readString();
        pinCode = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        type = in.readString();
        source = in.readString();
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(line2);
        dest.writeString(street);
        dest.writeString(landmark);
        dest.writeString(city);
        dest.writeString(pinCode);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(type);
        dest.writeString(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The joined address lines when there are any; otherwise street, landmark and city joined by
     * commas, skipping empty parts.
     */
    public String getAddressString() {
        if (!TextUtils.isEmpty(line2))
            return line2;
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{street, landmark, city}) {
            if (!TextUtils.isEmpty(part)) {
                if (sb.length() > 0)
                    sb.append(", ");
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return getAddressString();
    }
}
