/*
 * Hosts a web page in a BridgeWebView that talks to native code through named handlers. Messages
 * from the page reach WebUtil only when the current page is on the app's own domain. Native code
 * in turn calls page handlers to refresh the page, fetch info-dialog text and fetch share data. A
 * receiver registered in onCreate and removed in onDestroy drives the WeChat-login share dialog.
 * Purchase requests keep their parameters in fields, so if a login is needed the purchase is
 * retried with the same values when onActivityResult reports success.
 */
package com.norraria.lelailife.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.broadcastreceiver.NorrariaBaseBroadcastReceiver;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.jsbridge.BridgeHandler;
import com.norraria.lelailife.jsbridge.BridgeWebView;
import com.norraria.lelailife.jsbridge.CallBackFunction;
import com.norraria.lelailife.jsbridge.DefaultHandler;
import com.norraria.lelailife.sdk.share.ShareView;
import com.norraria.lelailife.util.IntentUtil;
import com.norraria.lelailife.util.StringUtil;
import com.norraria.lelailife.util.ToastUtil;
import com.norraria.lelailife.util.WebUtil;
import com.norraria.lelailife.wxapi.WXService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class WebViewActivity extends NorrariaLifeActivity {

    private RelativeLayout back;
    private TextView title;
    private BridgeWebView webView;
    private TextView noNetTv;

    private WebUtil webUtil;
    private CallBackFunction mFunction;
    private String url;

    private View button4Info;
    private View button4Share;
    private Dialog dialog4Info;
    private NorrariaBaseBroadcastReceiver mainBroadcastReceiver;

    private String storeId;
    private String productId;
    private String count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else and paired with the unregister in onDestroy; nulling the
        // field there stops a second unregister.
        registerMainBroadcastReceiver ();

        if ( null != getIntent () ) {
            // url may stay null here; initView checks it with StringUtil.isHttpUrl before loading
            // anything.
            url = getIntent ().getStringExtra ( "url" );
        }
        setContentView(R.layout.fragment_red_packet);
    }

    @Override
    protected void onDestroy () {
        if ( mainBroadcastReceiver != null ) {
            unregisterReceiver ( mainBroadcastReceiver );
            mainBroadcastReceiver = null ;
        }
        super.onDestroy ();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers a resume before initView has assigned the view; on every later
        // resume the page's "refresh" handler is called and its reply is ignored.
        if (webView != null) {
            webView.callHandler ( "refresh" , "" , new CallBackFunction () {
                @Override
                public void onCallBack ( String data ) {

                }
            } );
        }
    }

    @Override
    public void initView() {
        // Hides the inherited right-side view; the info and share buttons start visible until
        // showButton changes them.
        setRightViewState ( View.GONE );

        button4Info = findViewById ( R.id.product_web_info );
        button4Share = findViewById ( R.id.product_web_share );

        button4Info.setOnClickListener (this);
        button4Share.setOnClickListener (this);

        title = (TextView) findViewById(R.id.textview_activity_title);

        webView = (BridgeWebView) findViewById(R.id.web_main_view);
        webView.setTitle ( title );
        webView.setDefaultHandler(new DefaultHandler());

        webView.setWebChromeClient(new WebChromeClient() {
            // openFileChooser is not part of the public WebChromeClient API, so no @Override here
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType, String capture) {

                // The three-argument and two-argument openFileChooser overloads both drop their
                // extra arguments and defer to the one-argument version, which has an empty body.
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType) {

                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            }

        });

        noNetTv = (TextView) findViewById(R.id.web_no_network_tv);
        // The no-network text serves as the web view's error view, and tapping it reloads the
        // current page.
        webView.setmErrorView(noNetTv);
        noNetTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                webView.reload();
            }
        });

        // When StringUtil.isHttpUrl rejects the url (null included), the user gets a toast and the
        // activity finishes without loading anything.
        if (!StringUtil.isHttpUrl(url)) { //非法链接
            ToastUtil.showToast(getApplicationContext(), "非法链接");
            finish ();
        } else {
            // A link ending in ".apk" is handed to the system through a VIEW intent instead of
            // being loaded, and this screen closes.
            if (url.endsWith(".apk")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
                finish ();
            } else {
                if (webUtil == null) {
                    webUtil = new WebUtil (WebViewActivity.this, null);
                }
                // The bridge handler is registered before loadUrl, so it already exists when the
                // page starts sending messages.
                register ("");
                webView.loadUrl(url);

            }

        }
    }

    @Override
    public void initData() {

    }

    private void register (final String arg) {
        // Keeps the latest callback in mFunction and forwards the message to webUtil.parseData
        // only when isOwnDomain accepts the view's current URL; a JSON error is only logged.
        webView.registerHandler("WebViewJavascript", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                mFunction = function ;
                try {
                    //只对接自家域名下的H5页面，外链不处理
                    if ( isOwnDomain ( webView.getUrl () ) ) {
                        webUtil.parseData (data, function);
                    }
                } catch (JSONException e) {
                    e.printStackTrace ();
                }
            }
        });

        webView.callHandler ( "refresh" , "" , new CallBackFunction () {
            @Override
            public void onCallBack ( String data ) {

            }
        } );


    }

    private boolean isOwnDomain ( String link ) {
        // A null or host-less link yields a false result.
        String host = Uri.parse ( link ).getHost ();
        if ( host == null ) {
            return false;
        }
        // Lowercasing with Locale.US keeps case mapping the same on every device locale. A match
        // needs either the exact host or a host ending in the dot-prefixed domain, so a subdomain
        // matches, while a host that only ends in the same letters without the dot does not.
        host = host.toLowerCase ( Locale.US );
        return host.equals ( "shop.example" ) || host.endsWith ( ".shop.example" );
    }

    @Override
    public void	backs (){
        // Back first closes an open share panel, then steps back through the page history, and
        // only when there is no history left falls through to the inherited behaviour.
        if ( shareBack  && (shareView != null) ){  //关闭分享面板
            shareView.destroyView ();
            return ;
        }
        if( webView.canGoBack ()){
            webView.goBack ();
        }else {
            super.backs ();
        }
    }


    /**
     * 显示按钮
     *
     * @param show 0-全部隐藏，1-显示info，2-显示分享，3-全部显示
     */
    public void showButton ( int show ) {
        // Both buttons are hidden first, so each call sets the whole state; for example, show = 2
        // leaves only the share button visible, and 0 or any unknown value hides both.
        button4Info.setVisibility ( View.GONE );
        button4Share.setVisibility ( View.GONE );
        switch ( show ) {
            case 1:
                button4Info.setVisibility ( View.VISIBLE );
                break ;
            case 2:
                button4Share.setVisibility ( View.VISIBLE );
                break ;
            case 3:
                button4Info.setVisibility ( View.VISIBLE );
                button4Share.setVisibility ( View.VISIBLE );
                break ;
            case 0:
            default:

                break ;
        }
    }

    @Override
    public void onClick ( View v ) {
        super.onClick ( v );
        switch ( v.getId () ) {
            // The confirm button inside the info dialog uses this activity as its listener, so its
            // click arrives here and closes the dialog.
            case R.id.dialog_snap_confirm :
                hideInfo ();
                break ;
            case R.id.product_web_info:
                info ();
                break ;
            case R.id.product_web_share:
                share ();
                break ;
        }
    }

    private void info () {
        // The page must reply with JSON whose "cmd" is "webInfo" and whose "data" holds a required
        // "content" field and an optional "title" field. A missing title falls back to "抢购说明", and
        // a missing content throws, so no dialog is shown.
        webView.callHandler("webInfo", "", new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
                try {
                    JSONObject jsonObject = new JSONObject( data );
                    String cmd = jsonObject.getString ( "cmd" ).toString ();
                    if ( "webInfo".equals(cmd) ){
                        JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                        String title = "抢购说明";
                        if ( dataJsonObject.has ( "title" ) ) {
                            title = dataJsonObject.getString ( "title" );
                        }
                        String content = dataJsonObject.getString( "content" );
                        showInfo ( title , content );
                    }

                }catch (Exception e){
                    e.printStackTrace ();
                }
            }
        });
    }
    public void showInfo ( String title , String content ) {
        // Any open dialog is dismissed first, so at most one info dialog is held in dialog4Info.
        hideInfo ();
        dialog4Info = new Dialog ( this , R.style.DialogStyle);
        View view = getLayoutInflater ().inflate (R.layout.dialog_snap_info , null);
        dialog4Info.setContentView ( view );

        TextView text4Title = (TextView)view.findViewById ( R.id.dialog_snap_title );
        text4Title.setText ( title );

        TextView text4Content = (TextView) view.findViewById ( R.id.dialog_snap_content );
        // The content is rendered as HTML, so the page can send markup such as line breaks or bold
        // text.
        text4Content.setText ( Html.fromHtml ( content ) );



        view.findViewById(R.id.dialog_snap_confirm).setOnClickListener ( this );

        dialog4Info.show ();
    }
    private void hideInfo ( ) {
        if ( dialog4Info != null ) {
            dialog4Info.dismiss ();
            dialog4Info = null ;
        }
    }

    private void share () {
        // The reply must have "cmd" equal to "webShareInfo", and its "title", "desc" and "url"
        // fields are all required; "authorize" is optional, and any parse error is only logged.
        webView.callHandler ( "webShareInfo" , "" , new CallBackFunction () {

            @Override
            public void onCallBack ( String data ) {
                try {
                    JSONObject jsonObject = new JSONObject( data );
                    String cmd = jsonObject.getString ( "cmd" ).toString ();
                    if ( "webShareInfo".equals(cmd) ){
                        JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                        String title = dataJsonObject.getString ( "title" );
                        String msg = dataJsonObject.getString( "desc" );
                        String url = dataJsonObject.getString("url");
                        String authorize = null ;
                        if ( dataJsonObject.has ( "authorize" ) ) {
                            authorize = dataJsonObject.getString("authorize");
                        }
                        showShare ( title , msg , url , authorize );
                    }

                }catch (Exception e){
                    e.printStackTrace ();
                }
            }
        });
    }

    private void showShare ( String title , String msg , String url , String authorize ) {
        // The new ShareView is stored in the inherited shareView field, which backs() checks
        // before closing the panel.
        shareView = new ShareView(this, title,msg, url,"","");
        // A WeChat login is requested only when authorize is exactly "1"; a null or any other
        // value leaves it off.
        if (StringUtil.equals("1" , authorize)) {
            shareView.setRequestWXLogin(true);
        }
    }


    /**
     * 抢购接口
     *  参数都要，空值不通过
     */
    public void snapBuy ( String store_id , String product_id , String count ) {
        // The values are stored in fields so that the no-argument snapBuy can rerun them after a
        // login round trip.
        storeId = store_id;
        productId = product_id;
        this.count = count;
        snapBuy();
    }
    public void snapBuy () {
        // An empty store id, product id or count stops the purchase with a toast.
        if (StringUtil.isEmptyString (storeId) || StringUtil.isEmptyString (productId) || StringUtil.isEmptyString (count)) {
            ToastUtil.showToast (getApplicationContext (), "参数错误");
        } else {
            // A missing user or one with id 0 is sent to quick login with request code 10003,
            // which onActivityResult matches in order to retry. A logged-in user goes to the order
            // screen with count converted by StringUtil.str2Int.
            if (UserFactory.currentUser == null || UserFactory.currentUser.getId () == 0) {
                IntentUtil.toQuickLogin (this, 10003);
            } else {
                IntentUtil.hasAddress (this);
                IntentUtil.snap2OrderSubmit (this, storeId, productId, StringUtil.str2Int (count), 1098, "RUSH");
            }
        }

    }

    private void registerMainBroadcastReceiver () {
        mainBroadcastReceiver = new NorrariaBaseBroadcastReceiver () {

            @Override
            public void customAction ( Context context , Intent intent ) {
                super.customAction ( context , intent );
                String action = intent.getAction ();
                // The OAuth-code and user-info broadcasts are acted on only when the class name
                // recorded in ShareView.wxActivityClassName equals this activity's class. The
                // failure broadcast closes the login dialog in every case.
                if ( action.equals ( WXService.WX_OAUTH_CODE ) ) {
                    if ( StringUtil.equals ( ShareView.wxActivityClassName , WebViewActivity.this.getClass ().getName () ) ) {
                        showWXLoginShareDialog ();
                    }
                } else if ( action.equals ( WXService.HAD_WX_USERINFO ) ) {
                    if (StringUtil.equals(ShareView.wxActivityClassName, WebViewActivity.this.getClass().getName())) {
                        disWXLoginShareDialog ();
                        ShareView.shareToWX ( WebViewActivity.this );
                    }
                } else if ( action.equals ( WXService.WX_USERINFO_FAILED ) ) {
                    disWXLoginShareDialog ();
                }

            }

            @Override
            public void noNetworkAction () {
                super.noNetworkAction ();
            }

            @Override
            public void hadNetworkAction () {
                super.hadNetworkAction ();
            }
        };
        IntentFilter filter = new IntentFilter ( WXService.HAD_WX_USERINFO );
        filter.addAction ( WXService.WX_USERINFO_FAILED );
        filter.addAction ( WXService.WX_OAUTH_CODE );
        registerReceiver ( mainBroadcastReceiver , filter );
    }

    /**
     * 打开登入页面回来的处理
     */
    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult ( requestCode , resultCode , data );
        // Only a successful return with request code 10003 reruns snapBuy with the stored values;
        // cancelled logins and other codes do nothing.
        if ( resultCode == RESULT_OK ) {
            switch ( requestCode ) {
                case 10003: //抢购
                    snapBuy ();
                    break ;
            }
        }
    }
}
