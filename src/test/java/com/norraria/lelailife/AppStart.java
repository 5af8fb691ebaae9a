package com.norraria.lelailife;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.norraria.lelailife.ui.activity.AnimationGuideActivity;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README: mvn -q test -Dtest=AppStart): the replacement backend, the Application from
 * the manifest, the launcher activity followed to MainActivity, and what the home tab shows saved
 * as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor(() -> splash.isFinishing());
		AnimationGuideActivity guide = follow(splash);
		guide.findViewById(R.id.guide_button).performClick();
		final MainActivity main = follow(guide);
		waitFor(() -> shown(main.findViewById(R.id.index_events)));
		View root = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
