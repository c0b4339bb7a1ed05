/*
 * Holds one city's name, numeric code, latitude, longitude and a rank byte. Equality and hashing
 * both use only mCode, so two cities with equal codes match as keys in hash sets and maps.
 */
package jp.talveren.android.pf.greeapp2528;

public class City {
	public String mName;			// 都市名
	public int mCode;				// City Code
	public float mLat;				// 緯度
	public float mLng;				// 経度
	public byte mRank;

	public City(){
	}
	public City(int code, String name){
		this();
		mCode = code;
		mName = name;
	}
	public City(int code, String name, float lat, float lng){
		this(code, name);
		mLat = lat;
		mLng = lng;
	}

	@Override
	public boolean equals(Object o){
        // Any other field may differ and the objects still compare equal.
        if(o instanceof City && ((City)o).mCode == mCode)
		{
			return(true);
		}
		else{
			return(false);
		}
	}

	@Override
	public int hashCode(){
		return mCode;
	}
}
