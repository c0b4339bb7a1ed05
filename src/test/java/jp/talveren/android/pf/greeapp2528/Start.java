package jp.talveren.android.pf.greeapp2528;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, as an example: the activity starts, shows the logo and then the title menu, and what
 * it shows is printed as it goes. Run it with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		Host host = new Host(true);
		host.until("the title menu", 30000, () -> host.task().mCtrl == MainTask.CTRL_TITLE + 4);
		System.out.println("menu music playing: " + (host.activity.mMenuBgm != null && host.activity.mMenuBgm.isPlaying()));
		host.destroy();
	}
}
