/*
 * Pairs a beacon UUID with its beacons and lets them travel in a Parcel, which is how
 * MyBeaconService receives them in an intent extra.
 */
package com.dalbetro.beacon;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalbetro.model.Beacon;

import java.util.ArrayList;
import java.util.List;

public class MyBeaconRegion implements Parcelable {

	public String uuid;
	public List<Beacon> beacons;

	public MyBeaconRegion(String uuid, List<Beacon> beacons) {
		this.uuid = uuid;
		this.beacons = beacons;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uuid);
		dest.writeTypedList(beacons);
	}

	public static final Parcelable.Creator<MyBeaconRegion> CREATOR = new Parcelable.Creator<MyBeaconRegion>() {
		@Override
		public MyBeaconRegion createFromParcel(Parcel in) {
			return new MyBeaconRegion(in);
		}

		@Override
		public MyBeaconRegion[] newArray(int size) {
			return new MyBeaconRegion[size];
		}
	};

	/**
	 * Reads the fields in the order writeToParcel wrote them: uuid, then the list. The beacons
	 * field is always null here, so a fresh list is made for readTypedList to fill.
	 */
	public MyBeaconRegion(Parcel source) {
		this.uuid = source.readString();
		if (this.beacons == null) {
			this.beacons = new ArrayList<Beacon>();
		}
		source.readTypedList(this.beacons, Beacon.CREATOR);
	}
}
