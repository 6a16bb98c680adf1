package cn.solvodor.weather.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import cn.solvodor.weather.common.Constants;

/**
 * A country (region level 1), a state (2) or a city (3) of the region lists, or the current city
 * with all three levels filled in.
 */
public class CountryRegion implements Parcelable {

	/**
	 * 1 country, 2 state, 3 city; a list entry fills only its own level's code and names, plus the
	 * woeid for a city.
	 */
	private int regionLevel;
	private String countryCode;
	private String countryName;
	private String countryNameEn;
	private String stateCode;
	private String stateName;
	private String stateNameEn;
	private String cityCode;
	private String cityName;
	private String cityNameEn;
	private String woeid;

	public CountryRegion() {
	}

	/**
	 * Reads must follow writeToParcel exactly: the level, then the ten strings in the same order.
	 */
	private CountryRegion(Parcel in) {
		regionLevel = in.readInt();
		countryCode = in.readString();
		countryName = in.readString();
		countryNameEn = in.readString();
		stateCode = in.readString();
		stateName = in.readString();
		stateNameEn = in.readString();
		cityCode = in.readString();
		cityName = in.readString();
		cityNameEn = in.readString();
		woeid = in.readString();
	}

	/**
	 * The name of the entry's own level, in English when Constants.IS_EN is set.
	 */
	public String getTitle() {
		// Any level other than 1 or 2, including an unset 0, gives the city name; null if that
		// name was never filled in.
		switch (regionLevel) {
		case 1:
			return Constants.IS_EN ? countryNameEn : countryName;
		case 2:
			return Constants.IS_EN ? stateNameEn : stateName;
		default:
			return Constants.IS_EN ? cityNameEn : cityName;
		}
	}

	public int getRegionLevel() {
		return regionLevel;
	}

	public void setRegionLevel(int regionLevel) {
		this.regionLevel = regionLevel;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCountryNameEn() {
		return countryNameEn;
	}

	public void setCountryNameEn(String countryNameEn) {
		this.countryNameEn = countryNameEn;
	}

	public String getStateCode() {
		return stateCode;
	}

	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getStateNameEn() {
		return stateNameEn;
	}

	public void setStateNameEn(String stateNameEn) {
		this.stateNameEn = stateNameEn;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityNameEn() {
		return cityNameEn;
	}

	public void setCityNameEn(String cityNameEn) {
		this.cityNameEn = cityNameEn;
	}

	public String getWoeid() {
		return woeid;
	}

	public void setWoeid(String woeid) {
		this.woeid = woeid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this order in step with the Parcel constructor.
		dest.writeInt(regionLevel);
		dest.writeString(countryCode);
		dest.writeString(countryName);
		dest.writeString(countryNameEn);
		dest.writeString(stateCode);
		dest.writeString(stateName);
		dest.writeString(stateNameEn);
		dest.writeString(cityCode);
		dest.writeString(cityName);
		dest.writeString(cityNameEn);
		dest.writeString(woeid);
	}

	/**
	 * Needed to carry the chosen list as a parcelable extra and read it back.
	 */
	public static final Parcelable.Creator<CountryRegion> CREATOR = new Parcelable.Creator<CountryRegion>() {
		@Override
		public CountryRegion createFromParcel(Parcel in) {
			return new CountryRegion(in);
		}

		@Override
		public CountryRegion[] newArray(int size) {
			return new CountryRegion[size];
		}
	};
}
