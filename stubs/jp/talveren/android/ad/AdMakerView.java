/*
 * STAND-IN for the ad network's banner view (not rebuilt here): a plain strip with a word on it,
 * in the place where the banner would show.
 */
package jp.talveren.android.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdMakerView extends TextView {
	public AdMakerView(Context context) {
		super(context);
		setText("AD");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
	}
}
