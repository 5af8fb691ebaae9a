/*
 * Checks the banner pop-up the home screen opens for the catalog's activity_banner_url. popUp sets
 * that url, starts the home, waits for a dialog holding a web view, and checks that the banner
 * request named store 1 and that the url was loaded. A page on the app's site is answered: its
 * webview.close closes the dialog and reports banner.loadBannerPageSuccess. A page on another host
 * gets no answer, and a load error closes the dialog with nothing reported.
 */
package com.norraria.lelailife.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norraria.lelailife.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The home banner pop-up (HomeShareDialog): the page banner.getHomeActivityBanner names, over the home tab. */
public class HomePopupTest extends WebBase {

	/** The pop-up on screen, once the home has asked for it. */
	private Dialog popUp(String url) throws Exception {
		catalog().addProperty("activity_banner_url", url);
		startMain();
		// The wait also requires the web view, so the dialog returned is the banner pop-up and not
		// some other dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.web_view) != null);
		Dialog popUp = ShadowDialog.getLatestDialog();
		assertTrue(popUp.isShowing());
		assertEquals("1", sent("banner.getHomeActivityBanner").getString("store_id"));
		WebView view = (WebView) popUp.findViewById(R.id.web_view);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		return popUp;
	}

	@Test
	public void theBannerPageShowsOverTheHomeAndItsCloseIsReported() throws Exception {
		String url = "http://h5.shop.example/banner/newyear.html";
		Dialog popUp = popUp(url);
		WebView view = (WebView) popUp.findViewById(R.id.web_view);
		load(view, url);
		// Code 0 in the answer shows the page's message was accepted.
		assertEquals(0, says(view, "webview.close", "{}").getInt("code"));
		assertFalse(popUp.isShowing());
		waitFor(() -> sent("banner.loadBannerPageSuccess") != null);
		assertEquals("1", sent("banner.loadBannerPageSuccess").getString("store_id"));
	}

	@Test
	public void aPageOfAnotherSiteIsNotAnsweredAndAFailedLoadClosesIt() throws Exception {
		String url = "http://127.0.0.1:1/banner.html";
		Dialog popUp = popUp(url);
		WebView view = (WebView) popUp.findViewById(R.id.web_view);
		load(view, url);
		// A null answer means the bridge did not reply to this host's page, and the dialog stays
		// open.
		assertNull(says(view, "webview.close", "{}"));
		assertTrue(popUp.isShowing());
		shadowOf(view).getWebViewClient().onReceivedError(view, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED",
				url);
		assertFalse(popUp.isShowing());
		assertNull(sent("banner.loadBannerPageSuccess"));
	}
}
