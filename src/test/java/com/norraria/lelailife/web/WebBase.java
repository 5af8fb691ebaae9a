package com.norraria.lelailife.web;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norraria.lelailife.R;
import com.norraria.lelailife.infra.InfraTest;
import com.norraria.lelailife.ui.activity.MainActivity;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers of the web tests. The host's WebView loads nothing and runs no script, so a test plays
 * the WebView and its page: it tells the view's client what a load did, and sends and answers
 * bridge messages through the JavascriptInterface "NorrariaBridgeNative" as the page's bridge
 * script does. Sending is InfraTest's says; the requests the app posts are recorded there too.
 */
public abstract class WebBase extends InfraTest {
	protected static void tab(MainActivity main, int position) {
		((ViewGroup) main.findViewById(R.id.linearlayout_main_tab)).getChildAt(position).performClick();
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view loads url: a history entry, then the client hears the page start and finish. */
	protected static void load(WebView view, String url) {
		shadowOf(view).pushEntryToHistory(url);
		WebViewClient client = shadowOf(view).getWebViewClient();
		client.onPageStarted(view, url, null);
		client.onPageFinished(view, url);
		idle();
	}

	/** Whether the app's last call into the page was to its handler. */
	protected static boolean called(WebView view, String handler) {
		String js = shadowOf(view).getLastEvaluatedJavascript();
		return js != null && js.startsWith("window.NorrariaJSBridge._handleMessage(\"" + handler + "\"");
	}

	/** The page's handler answers the app's last call to it with reply. */
	protected static void answer(WebView view, String handler, String reply) throws Exception {
		Matcher call = Pattern.compile("_handleMessage\\(\"" + handler + "\",\"[^\"]*\",\"(java_cb_\\d+)\"\\)")
				.matcher(String.valueOf(shadowOf(view).getLastEvaluatedJavascript()));
		if (!call.find()) {
			throw new AssertionError("the app did not call " + handler);
		}
		bridge(view, "response").invoke(shadowOf(view).getJavascriptInterface("NorrariaBridgeNative"),
				call.group(1), reply);
		idle();
	}

	private static Method bridge(WebView view, String name) {
		for (Method method : shadowOf(view).getJavascriptInterface("NorrariaBridgeNative").getClass().getMethods()) {
			if (method.getName().equals(name)) {
				method.setAccessible(true);
				return method;
			}
		}
		throw new AssertionError(name);
	}
}
