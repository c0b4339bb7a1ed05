/*
 * Holds a country's code, name, comment and capital city. Equality and hashing use only mCode, so
 * equal-coded countries collide as keys.
 */
package jp.talveren.android.pf.greeapp2528;

public class Country {
		public short mCode;				// Country Code
		public String mName;			// 国名
		public City mCapital;			// 首都
		public String mComment;
		public static final int CITY_CODE_OFSET = 1000;

		public Country(){
			mCapital = new City();
		}
		/**
		 * Unlike the other constructors, this one does not chain to the no-argument one, so it
		 * never assigns mCapital.
		 */
		public Country(short code, String name){
			mCode = code;
			mName = name;
		}
		public Country(short code, String name, String capital_name){
			this();
			mCode = code;
			mName = name;
			// The capital gets a city code derived from the country code, for example country 81
			// gives city 81000. The short is widened to int first, so even 32767 gives 32767000
			// without overflow.
			mCapital.mCode = code * CITY_CODE_OFSET;
			mCapital.mName = capital_name;
		}
		public Country(short code, String name, String capital_name, float captial_lat, float captial_lng){
			this(code, name, capital_name);
			mCapital.mLat = captial_lat;
			mCapital.mLng = captial_lng;
		}

		@Override
		public boolean equals(Object o){
            if(o instanceof Country && ((Country)o).mCode == mCode)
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
