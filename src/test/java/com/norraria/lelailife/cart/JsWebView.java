package com.norraria.lelailife.cart;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The JavaScript engine of a WebView, which the host lacks: Rhino runs the scripts of the local
 * pages a WebView loads (file: URLs, read from that file) and what the app then evaluates
 * (evaluateJavascript, "javascript:" URLs), with a minimal window and document and the app's
 * JavascriptInterface objects. As in a WebView, both run later on the main looper, and a page
 * load tells the client onPageStarted, runs the page's scripts, then tells it onPageFinished.
 * Results of evaluations are not handed back (the app asks for none). Other URLs are left to
 * Robolectric's WebView, which loads nothing.
 */
@Implements(WebView.class)
public class JsWebView extends ShadowWebView {
	private static final String SHIM = "var window = this; var document = {listeners: {}, addEventListener:"
			+ " function (name, f) { (this.listeners[name] = this.listeners[name] || []).push(f); }, createEvent:"
			+ " function () { return {initEvent: function (name) { this.type = name; }}; }, dispatchEvent: function (e)"
			+ " { var l = this.listeners[e.type] || []; for (var i = 0; i < l.length; i++) { l[i](e); } return true; }};";
	private static final Pattern SCRIPT = Pattern.compile("<script[^>]*>(.*?)</script>", Pattern.DOTALL);

	@RealObject
	private WebView real;
	private final Map<String, Object> interfaces = new LinkedHashMap<String, Object>();
	private final Handler main = new Handler(Looper.getMainLooper());
	/** The global object of the current page; a blank page's until one has loaded. */
	private ScriptableObject window;

	@Override
	@Implementation
	protected void addJavascriptInterface(Object object, String name) {
		super.addJavascriptInterface(object, name);
		interfaces.put(name, object);
	}

	@Override
	@Implementation
	protected void loadUrl(final String url) {
		super.loadUrl(url);
		if (url.startsWith("javascript:")) {
			evaluateJavascript(url.substring("javascript:".length()), null);
		} else if (url.startsWith("file:")) {
			main.post(() -> loadPage(url));
		}
	}

	@Override
	@Implementation
	protected void evaluateJavascript(final String script, final ValueCallback<String> callback) {
		super.evaluateJavascript(script, callback);
		main.post(() -> run(script));
	}

	private void loadPage(String url) {
		WebViewClient client = getWebViewClient() == null ? new WebViewClient() : getWebViewClient();
		client.onPageStarted(real, url, null);
		window = null;
		try {
			Matcher scripts = SCRIPT.matcher(new String(Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath()),
					StandardCharsets.UTF_8));
			while (scripts.find()) {
				run(scripts.group(1));
			}
		} catch (IOException e) {
			client.onReceivedError(real, WebViewClient.ERROR_FILE_NOT_FOUND, e.toString(), url);
		}
		client.onPageFinished(real, url);
	}

	private Object run(String script) {
		Context cx = Context.enter();
		try {
			cx.setOptimizationLevel(-1);
			if (window == null) {
				window = cx.initStandardObjects();
				for (Map.Entry<String, Object> each : interfaces.entrySet()) {
					window.put(each.getKey(), window, bridge(each.getValue()));
				}
				cx.evaluateString(window, SHIM, "shim", 1, null);
			}
			return cx.evaluateString(window, script, String.valueOf(real.getUrl()), 1, null);
		} finally {
			Context.exit();
		}
	}

	/** The page's view of a JavascriptInterface object: its annotated methods. */
	private static Scriptable bridge(final Object target) {
		NativeObject object = new NativeObject();
		for (final Method method : target.getClass().getDeclaredMethods()) {
			if (method.isAnnotationPresent(JavascriptInterface.class)) {
				method.setAccessible(true);
				object.put(method.getName(), object, new BaseFunction() {
					@Override
					public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
						Class<?>[] types = method.getParameterTypes();
						Object[] values = new Object[types.length];
						for (int i = 0; i < types.length; i++) {
							values[i] = i < args.length ? Context.jsToJava(args[i], types[i]) : null;
						}
						try {
							return Context.javaToJS(method.invoke(target, values), scope);
						} catch (ReflectiveOperationException e) {
							throw Context.throwAsScriptRuntimeEx(e);
						}
					}
				});
			}
		}
		return object;
	}
}
