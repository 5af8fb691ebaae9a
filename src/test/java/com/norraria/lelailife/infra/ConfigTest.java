/*
 * Checks that core.config is fetched when SplashActivity starts or when getAppConfig is called. It
 * checks that the reply is applied to HomeFactory.appConfig and stored under AppConfig.Config4app,
 * and that the stored ver is sent back in the next request. It also checks that a cart_js url in
 * the config starts DownloadService, which saves the page in the app's files. Replies come from
 * the backend through InfraTest unless a body is put in replies.
 */
package com.norraria.lelailife.infra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norraria.lelailife.AppConfig;
import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.security.MD5Util;
import com.norraria.lelailife.service.DownloadService;
import com.norraria.lelailife.ui.activity.SplashActivity;
import com.norraria.lelailife.util.ValueStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The app config (core.config → HomeFactory.appConfig, config4app) and the cart page download. */
public class ConfigTest extends InfraTest {
	private final NorrariaLifeApplication app = (NorrariaLifeApplication) RuntimeEnvironment.getApplication();

	@Test
	public void configIsAppliedStoredAndReplayedAtTheNextStart() throws Exception {
		// Starting the splash screen sends core.config.
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitFor(() -> !ValueStorage.getString(AppConfig.Config4app, "").isEmpty());
		// The first request carries ver 0, since no config is stored yet.
		assertEquals(0, sent("core.config").getInt("ver"));
		assertEquals("1", HomeFactory.appConfig.getWallet());
		assertEquals("11|21", HomeFactory.appConfig.getOpened_cities());
		// The next start begins with the defaults; the stored config holds even when the reply fails.
		HomeFactory.appConfig = new AppConfig();
		replies.put("core.config", "{\"code\":500,\"msg\":\"服务器繁忙\",\"data\":null}");
		Robolectric.buildActivity(SplashActivity.class).setup();
		// The stored config is applied at once, before the failing reply arrives.
		assertEquals("1", HomeFactory.appConfig.getWallet());
		// The new request sends the stored config's ver, 1.
		waitFor(() -> requests.size() > 0 && sent("core.config").getInt("ver") == 1);
	}

	@Test
	public void aConfigWithoutARequiredKeyIsNotStored() throws Exception {
		// Unlike the config in the cart test, this reply has no share_url.
		replies.put("core.config", "{\"code\":0,\"msg\":\"\",\"data\":{\"csh\":\"4001234567\","
				+ "\"match_distance\":500,\"share_text\":\"快来\",\"ver\":3,\"wallet\":\"1\"}}");
		app.getAppConfig();
		// Even so, csh and match_distance are applied.
		waitFor(() -> "4001234567".equals(HomeFactory.appConfig.getCsh()));
		assertEquals(500, HomeFactory.appConfig.getMatch_distance(), 0);
		// ver and wallet keep their defaults, and nothing is stored.
		assertEquals(0, HomeFactory.appConfig.getVer());
		assertEquals("0", HomeFactory.appConfig.getWallet());
		assertEquals("", ValueStorage.getString(AppConfig.Config4app, ""));
	}

	@Test
	public void aNewCartPageIsDownloadedIntoTheAppFiles() throws Exception {
		// The query is not part of the path, so the server looks up "valid_2.html".
		String url = fileUrl("valid_2.html?v=41");
		files.put("valid_2.html", "<html>cart</html>".getBytes("UTF-8"));
		replies.put("core.config", "{\"code\":0,\"msg\":\"\",\"data\":{\"csh\":\"1\",\"match_distance\":1000,"
				+ "\"share_text\":\"t\",\"share_url\":\"u\",\"ver\":2,\"cart_js\":\"" + url + "\"}}");
		app.getAppConfig();
		waitFor(() -> url.equals(HomeFactory.appConfig.getCart_js()));
		// Applying the config recorded a service start carrying the cart url as js_url.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(url, start.getStringExtra("js_url"));
		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		// The page's file name is the MD5 of the full url, query included.
		final File page = new File(app.getFilesDir(), MD5Util.MD5String(url));
		// 17 bytes is the length of "<html>cart</html>".
		waitFor(() -> page.exists() && page.length() == 17);
		assertEquals("<html>cart</html>", new String(Files.readAllBytes(page.toPath()), "UTF-8"));
		// Once the page is there, the same config downloads nothing (the start and the bind were
		// recorded).
		while (shadowOf(app).getNextStartedService() != null) {
		}
		app.getAppConfig();
		// The second core.config request, after the first of this test.
		waitFor(() -> requests.size() == 2);
		Thread.sleep(200);
		waitFor(() -> true);
		// No new start was recorded after the queue was drained above.
		assertNull(shadowOf(app).getNextStartedService());
	}
}
