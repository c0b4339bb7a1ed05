/*
 * Plain record of one heritage entry, with its code, country code, coordinates, rank and text.
 */
package jp.talveren.android.pf.greeapp2528;

public class Heritage
{
	public int mCode;
	public int mCountryCode;
	public float mLat;
	public float mLng;
	public byte mRank;
	public String			mName		= "";
	public String			mPicCopyright = "";
	public String 			mComment	= "";
	public Heritage()
	{
		
	}
	public Heritage( int code, int country_code, float lat, float lng )
	{
		this();
		mCode = code;
		mCountryCode = country_code;
		mLat = lat;
		mLng = lng;
	}
	
	/**
	 * Identity depends only on mCode, so entries with equal codes match in hash sets and maps.
	 */
	@Override
	public boolean equals( Object o )
	{
		return o instanceof Heritage && ( ( Heritage )o ).mCode == mCode;
	}
	
	@Override
	public int hashCode()
	{
		return mCode;
	}
	
}
