package com.norraria.lelailife.ui.fragment.tab4main;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norraria.lelailife.R;
import com.norraria.lelailife.factory.HomeFactory;
import com.norraria.lelailife.jsbridge.BridgeHandler;
import com.norraria.lelailife.jsbridge.BridgeWebView;
import com.norraria.lelailife.jsbridge.CallBackFunction;
import com.norraria.lelailife.jsbridge.DefaultHandler;
import com.norraria.lelailife.ui.fragment.NorrariaFragment;
import com.norraria.lelailife.util.WebUtil;

import org.json.JSONException;

import java.util.Locale;

/**
 * 红包页面Fragment
 */
public class RedPacketFragment extends NorrariaFragment {

    private View mView;

    private TextView title;
    private BridgeWebView webView;
    private WebUtil webUtil;
    private CallBackFunction mFunction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_red_packet, null);
        // initView must run before initData, because register uses webView.
        initView();
        initData();
        return mView != null ? mView : super.onCreateView(inflater, container, savedInstanceState);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initView() {
        title = (TextView) mView.findViewById(R.id.textview_activity_title);
        RelativeLayout rl_title = (RelativeLayout) mView.findViewById(R.id.activity_back);
        rl_title.setVisibility(View.GONE);
        webView = (BridgeWebView) mView.findViewById(R.id.web_main_view);
        title.setText(HomeFactory.appConfig.getText());
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(new WebChromeClient() {

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String AcceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String AcceptType) {
                openFileChooser(uploadMsg);
            }
        });

        TextView noNetTv = (TextView) mView.findViewById(R.id.web_no_network_tv);
        // The no-network view is handed to the web view, and tapping it reloads the current page.
        webView.setmErrorView(noNetTv);
        noNetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        // Only an http or https URL on the app's own domain (shop.example) or one of its subdomains is
        // loaded. Anything else shows a toast and leaves the page blank.
        if (!isNorrariaUrl(HomeFactory.appConfig.getUrl())) {
            Toast.makeText(getActivity(), "获取地址失败", Toast.LENGTH_LONG).show();
        } else {
            webView.loadUrl(HomeFactory.appConfig.getUrl());
        }
    }

    /**
     * Returns false for null, for a URL with no scheme or host, for any scheme other than http or
     * https, and for other hosts. "shop.example" and "m.shop.example" pass, while "xshop.example"
     * fails because the suffix check includes the dot.
     */
    private static boolean isNorrariaUrl(String url) {
        if (url == null) return false;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) return false;
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) return false;
        // Locale.US keeps lowercasing independent of the device locale, so "SHOP.EXAMPLE" still
        // matches.
        host = host.toLowerCase(Locale.US);
        return host.equals("shop.example") || host.endsWith(".shop.example");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 刷新当前页面。
     */
    @Override
    public void refreshData() {
        // Before onCreateView has run, webView is null and the refresh is skipped.
        if (webView != null) {
            webView.callHandler("refresh", "", new CallBackFunction() {

                @Override
                public void onCallBack(String data) {

                }
            });
        }
    }

    /**
     * 初始化JS Bridge Entity
     */
    @Override
    public void initData() {

        // The WebUtil is created once and kept across later initData calls.
        if (webUtil == null) {
            webUtil = new WebUtil(getActivity(), null);
        }
        register("");
    }

    /**
     * 注册JAVAscript拦截器
     *
     * @param data
     */
    private void register(String data) {
        // Each "WebViewJavascript" call from a page of the app's site, as shown now, goes to
        // webUtil. mFunction keeps the most recent callback, so an earlier one is overwritten.
        webView.registerHandler("WebViewJavascript", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                mFunction = function;
                // A JSONException from parsing is printed and swallowed, and the page gets no
                // reply from this path.
                try {
                    if (isNorrariaUrl(webView.getUrl())) {
                        webUtil.parseData(data, function);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        webView.callHandler("refresh", "", new CallBackFunction() {

            @Override
            public void onCallBack(String data) {

            }
        });
    }
}
