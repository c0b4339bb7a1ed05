/*
 * Holds app-wide flags and limits, plus a static reference to the running activity that other
 * classes use to reach its renderer, as GLTextWS does for textures.
 */
package jp.talveren.android.pf.greeapp2528;

/** 定数集 */
public final class Global {
    public static OpenGLActivity mParent;
    public static final boolean	SAVE_DATA_COMPLETE 	= false;
    public static final boolean	SAVE_DATA_RANDOM 	= false;
    public static final boolean	LOCAL_LOG			= false;
    public static final boolean	LITE				= false;
    public static final boolean DRAW_FPS			= false;
    public static final int		POINT_MAX			= 99999;
    public static boolean		isEmurator			= false;

        /**
         * リソースIDアクセス用のインターフェイスが記述された定数。
         */
        public static class r
        {
                public static final R.attr attr = new R.attr();
                public static final R.color color = new R.color();
                public static final R.dimen dimen = new R.dimen();
                public static final R.drawable drawable = new R.drawable();
                public static final R.integer integer = new R.integer();
                public static final R.layout layout = new R.layout();
                public static final R.raw raw = new R.raw();
                public static final R.string string = new R.string();
        }
}
