/*
 * Checks the two ways the app starts against the replacement backend. With fresh settings, the
 * splash screen leads to the guide, and the guide's button opens the main screen with five tabs
 * and stores version3.0 as false. With version3.0 already false, the splash screen starts
 * MainActivity directly.
 */
package com.norraria.lelailife;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.norraria.lelailife.ui.activity.AnimationGuideActivity;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.activity.SplashActivity;
import com.norraria.lelailife.util.ValueStorage;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void firstStartShowsTheGuideThenTheTabs() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Waiting until the splash screen finishes runs its main-looper messages before follow
		// reads the intent it started.
		waitFor(() -> splash.isFinishing());
		AnimationGuideActivity guide = follow(splash);
		guide.findViewById(R.id.guide_button).performClick();
		MainActivity main = follow(guide);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.linearlayout_main_tab);
		assertEquals(5, tabs.getChildCount());
		// The default of true makes this check fail if the guide never stored the flag.
		assertFalse(ValueStorage.getBoolean("version3.0", true));
	}

	@Test
	public void laterStartsGoStraightToTheTabs() throws Exception {
		ValueStorage.put("version3.0", false);
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> splash.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
