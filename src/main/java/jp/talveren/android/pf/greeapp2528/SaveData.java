/*
 * Holds the app's master data for countries, capitals, UN members with their regions, and heritage
 * sites, along with the player's saved settings and progress. The constructor reads tab-separated
 * raw resources into these lists, sizes the two progress arrays from them and resets all state.
 * readFile and saveFile move the settings, the collected UN and heritage codes and two best scores
 * to and from a private app file as key-tab-value lines, with the keys taken from string
 * resources. The progress arrays are filled from index 0, and the value 0 marks the first free
 * slot; the add, isGet, save and read methods all rely on this rule.
 */
package jp.talveren.android.pf.greeapp2528;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class SaveData {
    private static final String TAG = "SaveData";

    /**
     * These are the values stored in mScreenRotate; initData picks portrait.
     */
    public static final byte SC_ROTATE_PORTRATE = 1;
    public static final byte SC_ROTATE_LANDSCAPE = 2;

    /**
     * This is the highest region number loadUNList accepts: mCountryRegion gets
     * COUNTRY_REGION_MAX+1 = 21 buckets, so regions 0 through 20 index it directly.
     */
    public static final int COUNTRY_REGION_MAX = 20;

    public byte mGlobeTex;
    public boolean mbSound;
    public byte mScreenRotate;
    public List<Country> mCountryList = null;
    public List<Country> mAllCountryList = null;
    public List<Short> mUNList = null;
    public List<Heritage> mHeritageList = null;
    /**
     * 0 marks an empty slot in mGetUN and mGetHeritage, so a real code of 0 would look like a free
     * slot and could not be told apart from one.
     */
    public static final short GETUN_NONE = 0;
    public static final short GETHERITAGE_NONE = 0;
    /**
     * Collected codes are packed from index 0 in the order they were added, and every slot after
     * the first 0 is unused. The length is fixed in the constructor as one slot per UN member and
     * per heritage site.
     */
    public short[] mGetUN;
    public short[] mGetHeritage;
    public int mCapitalBest;
    public int mHeritageBest;

    /**
     * Holds one list of UN country codes per region number, indexed by that number and filled by
     * loadUNList.
     */
    List<Short>[] mCountryRegion;


    public Context mContext;
    public Resources mRes;
    public String mSaveFileName;

    /**
     * Sets no fields, so the context, lists and arrays stay null until something assigns them.
     */
    public SaveData() {
    }

    /** 生成処理 */
    public SaveData(Context context, String save_file_name )
    {
        mContext = context;
        mRes = mContext.getResources();
        mSaveFileName = save_file_name;

        //各マスターデータのロード
        loadAllCountry();
        // The order matters: mUNList and mHeritageList must exist before the progress arrays below
        // are sized from them. A malformed resource throws a RuntimeException out of the
        // constructor.
        loadCities();
        loadUNList();
        loadHeritageList();

        // One slot per entry means adding each entry once fits exactly; any add beyond that finds
        // no free slot and is dropped.
        mGetUN = new short[mUNList.size()];
        mGetHeritage = new short[mHeritageList.size()];
        // Runs after the arrays are allocated, because initSaveData loops over them.
        initData();
    }

    /** データ初期化 */
    public void initData()
    {
        // Default settings; readFile calls initData again before it parses, so keys missing from
        // the file end up with these values.
        mGlobeTex = Sphere.TEX_MAP;
        mbSound = true;
        mScreenRotate = SC_ROTATE_PORTRATE;

        initSaveData();
    }


    /** Save対応データ初期化 */
    public void initSaveData()
    {
        int ii;

        // Writing GETUN_NONE into every slot makes the whole array free, so addUN starts again at
        // index 0.
        for (ii=0; ii<mGetUN.length; ii++)
        {
            mGetUN[ii] = GETUN_NONE;
        }
        for (ii=0; ii<mGetHeritage.length; ii++)
        {
            mGetHeritage[ii] = GETHERITAGE_NONE;
        }
        mCapitalBest = 0;
        mHeritageBest = 0;
    }



    /** ファイル読み出し */
    public void readFile()
    {
        FileInputStream fis = null;
        BufferedReader reader = null;
        try {
            // openFileInput throws when no save file exists yet. The catch below swallows that
            // before initData runs, so every field keeps its current value.
            fis = mContext.openFileInput(mSaveFileName);
            reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"), 256);

            // 最初に初期化
            initData();

            // Defaults were restored just above, so keys absent from the file keep their defaults
            // and the UN and heritage entries are appended to emptied arrays.
            while (reader.ready()) {
                String str = reader.readLine();
                if ( str != null
                  && str.length() != 0 && str.charAt(0) != ';' ) {
                    // Empty lines and lines starting with ';' are skipped. A run of tabs counts as
                    // one separator, so "key\t\t5" splits into ["key","5"].
                    String[] data_str = str.split("\t+");
                    // Unknown keys are ignored. A key with no value makes data_str[1] throw; like
                    // a non-numeric value, this silently ends the whole read through the catch and
                    // keeps what was parsed up to that point.
                    if ( data_str[0].equals(mContext.getString(R.string.sv_globe_tex)) ) {
                        // parseInt followed by a byte cast keeps the low 8 bits, so "300" is
                        // stored as 44.
                        mGlobeTex = (byte)Integer.parseInt(data_str[1]);
                    }
                    else if ( data_str[0].equals(mContext.getString(R.string.sv_sound)) ) {
                        // Only the exact text "true" turns sound on; "TRUE" or any other value
                        // turns it off.
                        if ( data_str[1].equals("true") ) {
                            mbSound = true;
                        }
                        else {
                            mbSound = false;
                        }
                    }
                    else if ( data_str[0].equals(mContext.getString(R.string.sv_screen_rotate)) ) {
                        mScreenRotate = (byte)Integer.parseInt(data_str[1]);
                    }
                    else if ( data_str[0].equals(mContext.getString(R.string.sv_un)) ) {
                        // The short cast keeps 16 bits, so 70000 becomes 4464. Entries go through
                        // addUN in file order, so a code repeated in the file fills two slots.
                        addUN( (short)Integer.parseInt(data_str[1]) );
                    }
                    else if ( data_str[0].equals(mContext.getString(R.string.sv_heritage)) ) {
                        addHeritage( (short)Integer.parseInt(data_str[1]) );
                    }
                    else if ( data_str[0].equals(mContext.getString(R.string.sv_capital_best)) ) {
                        mCapitalBest = Integer.parseInt(data_str[1]);
                    }
                    else if ( data_str[0].equals(mContext.getString(R.string.sv_heritage_best)) ) {
                        mHeritageBest = Integer.parseInt(data_str[1]);
                    }
                }
            }
        }
        catch (Exception e) { ; }
        finally {
            if (reader != null) {
                try { reader.close(); } catch( IOException e ) {;}
            }
            if (fis != null) {
                try { fis.close(); } catch( IOException e ) {;}
            }
        }
    }


    /** ファイル書き出し */
    public void saveFile()
    {
        OutputStream fos = null;
        PrintWriter pw = null;
        try {
            // MODE_PRIVATE replaces whatever the file held before with the lines written below.
            fos = mContext.openFileOutput(mSaveFileName, Context.MODE_PRIVATE);
            pw = new PrintWriter(new OutputStreamWriter(fos, "UTF-8"));

            // Each line is key, tab, value in decimal text, which matches what readFile splits and
            // parses.
            pw.append(mContext.getString(R.string.sv_globe_tex)+"\t"+String.valueOf(mGlobeTex)+'\n');
            pw.append(mContext.getString(R.string.sv_sound)+"\t"+String.valueOf(mbSound)+'\n');
            pw.append(mContext.getString(R.string.sv_screen_rotate)+"\t"+String.valueOf(mScreenRotate)+'\n');
            // Writing stops at the first empty slot because the add methods pack codes from the
            // front, so no code is ever stored after a free slot.
            for (int ii=0; ii<mGetUN.length; ii++)
            {
                if ( mGetUN[ii] == GETUN_NONE )
                {
                    break;
                }
                else
                {
                    pw.append(mContext.getString(R.string.sv_un)+"\t"+String.valueOf(mGetUN[ii])+'\n');
                }
            }
            for (int ii=0; ii<mGetHeritage.length; ii++)
            {
                if ( mGetHeritage[ii] == GETHERITAGE_NONE )
                {
                    break;
                }
                else
                {
                    pw.append(mContext.getString(R.string.sv_heritage)+"\t"+String.valueOf(mGetHeritage[ii])+'\n');
                }
            }
            pw.append(mContext.getString(R.string.sv_capital_best)+"\t"+String.valueOf(mCapitalBest)+'\n');
            pw.append(mContext.getString(R.string.sv_heritage_best)+"\t"+String.valueOf(mHeritageBest)+'\n');
            // PrintWriter keeps write errors to itself; checkError flushes and reports them.
            if (pw.checkError()) throw new IOException(mSaveFileName);
        }
        catch (Exception e) { throw new RuntimeException(e); }
        finally {
            // Any failure, including the checkError one, reaches the caller as a RuntimeException
            // after this block closes the streams. Closing pw also closes fos, and closing fos a
            // second time has no effect.
            if (pw != null) {
                pw.close();
            }
            if (fos != null) {
                try { fos.close(); } catch( IOException e ) {;}
            }
        }
    }


    /** UN加盟国取得 */
    public void addUN(short code)
    {
        // Stores the code in the first free slot: with [5,9,0,0], addUN(7) gives [5,9,7,0]. There
        // is no duplicate check, and when every slot is taken the code is dropped without any
        // signal.
        for ( int ii=0; ii<mGetUN.length; ii++ )
        {
            if ( mGetUN[ii] == GETUN_NONE )
            {
                mGetUN[ii] = code;
                break;
            }
        }
    }

    /** UN取得済みか */
    public boolean isGetUN( short code )
    {
        boolean ret = false;
        // The scan stops at the first free slot, since nothing after it is used. isGetUN(0)
        // returns true whenever a free slot remains, because that slot equals 0.
        for (int ii=0; ii<mGetUN.length; ii++)
        {
            if (mGetUN[ii] == code)
            {
                ret = true;
                break;
            }
            else if ( mGetUN[ii] == GETUN_NONE )
            {
                break;
            }
        }

        return ret;
    }

    /** UN加盟国か */
    public boolean isUN( short code )
    {
        // The short is autoboxed to Short, so indexOf compares by value against the loaded codes.
        // Only membership matters here; the position found is not used.
        int index = mUNList.indexOf(code);
        if (index >= 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /** world heritage取得 */
    public void addHeritage(short code)
    {
        // Uses the same first-free-slot rule as addUN, with no duplicate check and a silent drop
        // when the array is full.
        for ( int ii=0; ii<mGetHeritage.length; ii++ )
        {
            if ( mGetHeritage[ii] == GETHERITAGE_NONE )
            {
                mGetHeritage[ii] = code;
                break;
            }
        }
    }

    /** heritage取得済みか */
    public boolean isGetHeritage( short code )
    {
        boolean ret = false;
        // Scans only up to the first free slot, as isGetUN does, so isGetHeritage(0) returns true
        // while any slot is free.
        for (int ii=0; ii<mGetHeritage.length; ii++)
        {
            if (mGetHeritage[ii] == code)
            {
                ret = true;
                break;
            }
            else if ( mGetHeritage[ii] == GETHERITAGE_NONE )
            {
                break;
            }
        }

        return ret;
    }




    /** UN加盟国リストロード */
    public void loadUNList()
    {
        InputStreamReader isr = null;
        BufferedReader reader = null;
        Resources res = mContext.getResources();
        List<Short> list = new ArrayList<Short>();

        // The buckets are rebuilt on every call, so loading twice does not add codes to the
        // previous lists.
        mCountryRegion = new List[COUNTRY_REGION_MAX+1];
        for ( int ii=0; ii<mCountryRegion.length; ++ii )
        {
            mCountryRegion[ii] = new ArrayList<Short>();
        }

        try {
            isr = new InputStreamReader(res.openRawResource(R.raw.un));
            reader = new BufferedReader(isr, 256);
            while (reader.ready()) {
                String str = reader.readLine();
                if ( str != null
                  && str.length() != 0 
                  && str.charAt(0) != ';' ) {
                    String[] data_str = str.split("\t+");
                    if ( data_str.length >= 2 )
                    {
                    	// Each line holds a country code, a tab and a region number. The region
                    	// indexes mCountryRegion directly, so a value outside 0..20 throws and the
                    	// constructor fails with a RuntimeException.
                    	short countryCode = (short)Integer.parseInt(data_str[0]);
                        int region = Integer.parseInt(data_str[1]);
                        
                        // mUNList keeps file order, and its size later sets the length of mGetUN.
                        list.add(countryCode);
                        mCountryRegion[region].add(countryCode);
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (reader != null) {
                try { reader.close(); } catch( IOException e ) {;}
            }
            if (isr != null) {
                try { isr.close(); } catch( IOException e ) {;}
            }
        }

        // The field is assigned only after the whole file has parsed, so on failure it stays as it
        // was.
        mUNList = list;
    }


    /** World Heritageリストロード */
    public void loadHeritageList()
    {
        InputStreamReader isr = null;
        BufferedReader reader = null;
        Resources res = mContext.getResources();
        List<Heritage> list = new ArrayList<Heritage>();

        try {
            isr = new InputStreamReader(res.openRawResource(R.raw.heritage_position));
            reader = new BufferedReader(isr, 256);
            while (reader.ready()) {
                String str = reader.readLine();
                if ( str != null
                  && str.length() != 0 
                  && str.charAt(0) != ';' ) {
                    String[] data_str = str.split("\t+");
                    if ( data_str.length >= 5 ) {
                        // A position line needs at least five fields: two integers, two floats and
                        // a rank narrowed to a byte. Lines with fewer fields are skipped.
                        Heritage h = new Heritage(Integer.parseInt(data_str[0]), Integer.parseInt(data_str[1]), Float.parseFloat(data_str[2]), Float.parseFloat(data_str[3]));
                        h.mRank = (byte)Integer.parseInt(data_str[4]);
                        // 画像の著作権表記（オプション）
                        if ( data_str.length >= 6 && data_str[5].length() > 0 ) {
                            h.mPicCopyright = data_str[5];
                        }
                        list.add(h);
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (reader != null) {
                try { reader.close(); } catch( IOException e ) {;}
            }
            if (isr != null) {
                try { isr.close(); } catch( IOException e ) {;}
            }
        }

        // Must be set before the second pass, which looks up its entries in this list.
        mHeritageList = list;

        // ヘリテージの名前とコメントを取得
        try {
            // The second resource adds names, as code, tab, name and an optional comment. The isr
            // and reader variables are reused because the first pass has already closed them.
            isr = new InputStreamReader(res.openRawResource(R.raw.heritage));
            reader = new BufferedReader(isr, 256);
            while (reader.ready()) {
                String str = reader.readLine();
                if ( str != null
                  && str.length() != 0 
                  && str.charAt(0) != ';' ) {
                    String[] data_str = str.split("\t+");
                    if ( data_str.length > 1 ) {
                        // A probe object that carries only the code is passed to indexOf, so the
                        // match goes through Heritage's equals. Codes with no entry from the
                        // position file are ignored, so a site needs a position line to receive a
                        // name.
                        Heritage h = new Heritage();
                        h.mCode = Integer.parseInt(data_str[0]);
                        int index = mHeritageList.indexOf(h);
                        if ( index >= 0 ) {
                            h = mHeritageList.get(index);
                            h.mName = data_str[1];
                            if ( data_str.length > 2 ) {
                                // Unlike country comments, the comment is stored as written, with
                                // no "\n" conversion.
                                h.mComment = data_str[2];
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (reader != null) {
                try { reader.close(); } catch( IOException e ) {;}
            }
            if (isr != null) {
                try { isr.close(); } catch( IOException e ) {;}
            }
        }
    }


    /** ヘルプ読み出し */
    public String loadHelp()
    {
        InputStreamReader isr = null;
        BufferedReader reader = null;
        String ret = "";

        try {
            isr = new InputStreamReader(mRes.openRawResource(R.raw.help_text));
            reader = new BufferedReader(isr, 256);
            // Every line is kept, including empty ones and those starting with ';', and each gets
            // a "\n" appended; nothing is parsed.
            while (reader.ready()) {
                String str = reader.readLine();
                if ( str == null ) {
                    str = "";
                }
                ret += (str+"\n");
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (reader != null) {
                try { reader.close(); } catch( IOException e ) {;}
            }
            if (isr != null) {
                try { isr.close(); } catch( IOException e ) {;}
            }
        }

        return ret;
    }


    /** 首都読み出し */
    private void loadCities()
    {
        InputStreamReader isr = null;
        BufferedReader reader = null;
        List<Country> list = new ArrayList<Country>();

        try {
            isr = new InputStreamReader(mRes.openRawResource(R.raw.country));
            reader = new BufferedReader(isr, 256);
            while (reader.ready()) {
                String str = reader.readLine();
                if ( str != null
                  && str.length() != 0 
                  && str.charAt(0) != ';' ) {
                    String[] data_str = str.split("\t+");

                    // 国コード\t国名\t首都名\tコメント（オプション）
                    if ( data_str.length >= 3 ) {
                        // Each line holds the country code, country name, capital name and an
                        // optional comment. Lines with fewer than three fields are skipped.
                        Country c = new Country((short)Integer.parseInt(data_str[0]), data_str[1], data_str[2]);
                        if ( data_str.length >= 4 ) {
                            // The regex "\\\\n" matches a backslash followed by n in the file
                            // text, so a comment written as A\nB becomes two lines, A and B.
                            c.mComment = data_str[3].replaceAll("\\\\n", "\n");
                        }
                        else {
                            c.mComment = "";
                        }
                        list.add(c);            
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (reader != null) {
                try { reader.close(); } catch( IOException e ) {;}
            }
            if (isr != null) {
                try { isr.close(); } catch( IOException e ) {;}
            }
        }

        // Must be set before the capital pass below, which looks up countries in this list.
        mCountryList = list;


        // 首都の緯度経度を取得
        try {
            isr = new InputStreamReader(mRes.openRawResource(R.raw.capital_position));
            reader = new BufferedReader(isr, 256);
            while (reader.ready()) {
                String str = reader.readLine();
                if ( str != null
                  && str.length() != 0 
                  && str.charAt(0) != ';' ) {
                    String[] data_str = str.split("\t+");

                    // 国コード\t緯度\t経度\tランク（オプション）
                    if ( data_str.length >= 3 ) {
                        // Each line holds a code, latitude, longitude and an optional rank. A
                        // probe holding only the code finds the country through Country's equals,
                        // and codes missing from mCountryList are skipped.
                        Country c = new Country();
                        c.mCode = (short)Integer.parseInt(data_str[0]);
                        int index = mCountryList.indexOf(c);
                        if ( index >= 0 ) {
                            c = mCountryList.get(index);
                            c.mCapital.mLat = Float.parseFloat(data_str[1]);
                            c.mCapital.mLng = Float.parseFloat(data_str[2]);
                            if ( data_str.length >= 4 ) {
                                // ランク取得
                                c.mCapital.mRank = (byte)Integer.parseInt(data_str[3]);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (reader != null) {
                try { reader.close(); } catch( IOException e ) {;}
            }
            if (isr != null) {
                try { isr.close(); } catch( IOException e ) {;}
            }
        }
    }


    /** 全加盟国マスター読み出し */
    private void loadAllCountry()
    {
        InputStreamReader isr = null;
        BufferedReader reader = null;
        List<Country> list = new ArrayList<Country>();

        try {
            isr = new InputStreamReader(mRes.openRawResource(R.raw.all_country));
            reader = new BufferedReader(isr, 256);
            while (reader.ready()) {
                String str = reader.readLine();
                if ( str != null
                  && str.length() != 0 
                  && str.charAt(0) != ';' ) {
                    String[] data_str = str.split("\t+");

                    // 国コード\t国名
                    if ( data_str.length >= 2 ) {
                        // Each line holds a code and a name. This list is kept apart from
                        // mCountryList, which is built from the country resource in loadCities.
                        list.add(new Country((short)Integer.parseInt(data_str[0]), data_str[1]));
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (reader != null) {
                try { reader.close(); } catch( IOException e ) {;}
            }
            if (isr != null) {
                try { isr.close(); } catch( IOException e ) {;}
            }
        }

        mAllCountryList = list;
    }

};
