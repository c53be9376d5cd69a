/*
 * Identifies a CacheBean by a string key derived from its identity hash and class, and passes only
 * that key through a Parcel rather than the object itself. setViewData computes the key, and
 * writeToParcel and the Parcel constructor carry that single string across.
 */
package ctrip.business.login.model;

import android.os.Parcel;
import android.os.Parcelable;

import ctrip.business.base.cachebean.CacheBean;

public class CtripPageExchangeModel implements Parcelable {

	public CtripPageExchangeModel() {}

	public String key;

	/**
	 * The key is hashCode, then "#", then the class name. For example, a bean whose hashCode is
	 * 12345 and whose class is a.B gives "12345#a.B". A null argument leaves the previous key
	 * unchanged.
	 */
	public void setViewData(CacheBean data) {
		if (data != null) {
			key = data.hashCode() + "#" + data.getClass().getName();
		}
	}

	/**
	 * Reads the single string that writeToParcel writes, so the two must stay in step.
	 */
	public CtripPageExchangeModel(Parcel source) {
		key = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(key);
	}

	public static final Parcelable.Creator<CtripPageExchangeModel> CREATOR = new Parcelable.Creator<CtripPageExchangeModel>()
	{

		@Override
		public CtripPageExchangeModel[] newArray(int size) {
			return new CtripPageExchangeModel[size];
		}

		@Override
		public CtripPageExchangeModel createFromParcel(Parcel source) {
			return new CtripPageExchangeModel(source);
		}
	};

}
