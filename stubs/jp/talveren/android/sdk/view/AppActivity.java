/*
 * STAND-IN for the social platform SDK's activity (not rebuilt here): an Activity that sets up
 * the SDK stand-in and shows the mood (status) text in a plain dialog.
 */
package jp.talveren.android.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;

import jp.talveren.android.sdk.Gree;

public class AppActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Gree.initialize(this);
	}

	/** Shows the text (simple HTML) that the player may post as a mood. */
	public void showMoodDialog(String text, boolean withLink) {
		new AlertDialog.Builder(this)
				.setMessage(Html.fromHtml(text))
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
