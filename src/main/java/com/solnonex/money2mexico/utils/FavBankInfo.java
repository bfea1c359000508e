/*
 * Pairs a favorite bank's name with one slab rate, kept as a float for ordering and as text for
 * display, and can be written to and read back from a Parcel.
 */
package com.solnonex.money2mexico.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A favorite bank with the rate of the slab that holds the favorite amount. Ordered by rate.
 */
public class FavBankInfo implements Parcelable, Comparable<FavBankInfo> {

	private final String favBankName;
	private final float slabRate;
	private final String slabRateString;

	public FavBankInfo(String favBankName, float slabRate, String slabRateString) {
		this.favBankName = favBankName;
		this.slabRate = slabRate;
		this.slabRateString = slabRateString;
	}

	public String getFavBankName() {
		return favBankName;
	}

	public String getSlabRateString() {
		return slabRateString;
	}

	@Override
	public int compareTo(FavBankInfo other) {
		// Sorts in ascending order of rate, so 18.066 comes before 18.167; a caller that wants the
		// highest rate first must reverse the order.
		return Float.compare(slabRate, other.slabRate);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes string, float, string; createFromParcel must read back in the same order or the
		// fields come out shifted.
		dest.writeString(favBankName);
		dest.writeFloat(slabRate);
		dest.writeString(slabRateString);
	}

	public static final Parcelable.Creator<FavBankInfo> CREATOR = new Parcelable.Creator<FavBankInfo>() {
		@Override
		public FavBankInfo createFromParcel(Parcel in) {
			return new FavBankInfo(in.readString(), in.readFloat(), in.readString());
		}

		@Override
		public FavBankInfo[] newArray(int size) {
			return new FavBankInfo[size];
		}
	};
}
