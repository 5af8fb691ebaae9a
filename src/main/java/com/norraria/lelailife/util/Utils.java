/*
 * Static helpers sharing only the distance constants: reading the app's manifest meta-data,
 * version and asset files, parsing scheme links, hiding the keyboard, validating phone numbers and
 * tags, estimating distances, detecting a carrier proxy and building app-store intents. The
 * scheme-link methods turn a URI's query into a key/value map and pick a target screen by
 * substring tests on the path. fromWetResult starts the Activity itself, fromWeb returns the
 * Intent for the caller, and parserUri only returns the map. Web addresses skip the map:
 * fromWetResult hands them to IntentUtil.toWeb and fromWeb to WebViewActivity.
 */
package com.norraria.lelailife.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.topic.TopicNewActivity;
import com.norraria.lelailife.ui.activity.MerchantDetailsActivity;
import com.norraria.lelailife.ui.activity.ProductDetailsActivity;
import com.norraria.lelailife.ui.activity.ShopDetailActivity;
import com.norraria.lelailife.ui.activity.WebViewActivity;
import com.norraria.lelailife.ui.activity.order.OrderDetailsActivity;
import com.norraria.lelailife.ui.activity.wallet.ExchangeCodeActivity;
import com.tendcloud.tenddata.TCAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpHost;
import org.apache.http.util.EncodingUtils;

public class Utils {
    /**
     * Constants used by GetShortDistance; DEF_PI180 converts degrees to radians and DEF_R is in
     * metres.
     */
    static double DEF_PI = 3.14159265359; // PI
    static double DEF_2PI = 6.28318530712; // 2*PI
    static double DEF_PI180 = 0.01745329252; // PI/180.0
    static double DEF_R = 6370693.5; // radius of earth

    /**
     * Reads a string entry from the app manifest's meta-data; returns null for a null argument, a
     * missing package, no meta-data bundle or an absent key, and swallows NameNotFoundException.
     */
    public static String getMetaValue(Context context, String metaKey) {
        Bundle metaData = null;
        String apiKey = null;
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                apiKey = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return apiKey;
    }

    /**
     * 获取本地文件内容
     */
    public static String getFromAssets(String fileName) {
        String Result = "";
        InputStream in = null;
        // Sizes the buffer from available() and reads once, then decodes the bytes as UTF-8; any
        // exception leaves the result as an empty string.
        try {
            in = NorrariaLifeApplication.appContext.getResources()
                    .getAssets().open(fileName);
            // 获取文件的字节数
            int lenght = in.available();
            // 创建byte数组
            byte[] buffer = new byte[lenght];
            // 将文件中的数据读到byte数组中
            in.read(buffer);
            Result = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return Result;
    }

    /**
     * 解析lesales协议的外链
     *
     * @param uri(包括参数部分)外链
     * @return uri中参数对应的hash表
     */
    public static HashMap<String, String> parserUri(Uri uri) {
        // 用hash表保存参数
        HashMap<String, String> parameters = new HashMap<String, String>();
        // The last path segment is stored under "method", so a query key named method overwrites
        // it.
        parameters.put("method", uri.getLastPathSegment());
        String strQuery = uri.getQuery();
        if (strQuery == null) {
            strQuery = "";
        }
        String[] paras = strQuery.split("&");
        for (String eachPara : paras) {
            if (eachPara.length() > 0 && eachPara.indexOf("=") == -1) {
                return null;
            }
            String[] item = eachPara.split("=");
            if (item.length == 2) {
                parameters.put(item[0], item[1]);
            }
        }
        return parameters;
    }

    /**
     * 获取当前app的版本号
     */
    public static String getCurrentVersion(Context mContext) {
        PackageInfo info;
        try {
            info = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            if (info != null) {
                // Returns the integer versionCode as text; null if the package can't be found.
                return String.valueOf(info.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        return null;
    }

    /**
     * 获取当前app的版本名称
     */
    public static String getCurrentVersionName(Context mContext) {
        PackageInfo info;
        try {
            info = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0);
            if (info != null) {
                // String.valueOf turns a null versionName into the text "null" instead of
                // returning null.
                return String.valueOf(info.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }
        return null;
    }

    /**
     * 根据微站的结果进行界面跳转
     *
     * @param path
     */
    public static void fromWetResult(Activity context, String path) {
        // Delegates with an empty fromWhere, which only the topic/list route passes on.
        fromWetResult(context, path, "");
    }

    public static void fromWetResult(Activity context, String path,
                                     String fromWhere) {
        if (context == null || StringUtil.isEmptyString(path)) {
            return;
        }
        if (path.startsWith("http")) {
            IntentUtil.toWeb(context, path);
        } else if (path.startsWith("www.")) {
            IntentUtil.toWeb(context, "http://" + path);
        } else {
            Uri uri = Uri.parse(path);
            if (uri != null) {
                // 用hash表保存参数
                HashMap<String, String> parameters = new HashMap<String, String>();
                String strQuery = uri.getQuery();
                if (strQuery == null) {
                    strQuery = "";
                }
                String[] paras = strQuery.split("&");
                for (String eachPara : paras) {
                    // Unlike parserUri and fromWeb, pairs without '=' are skipped rather than
                    // aborting, and "?" is stripped from values.
                    if (eachPara.indexOf("=") == -1) {
                        continue;
                    }
                    String[] item = eachPara.split("=");
                    if (item.length == 2) {
                        parameters.put(item[0], item[1].replace("?", ""));
                        // 微站栏目置换设置的时候通过lsid，做兼容问题
                        if (item[0].equals("lsid")) {
                            // lsid is mirrored to sid, so whichever of sid and lsid comes later in
                            // the query decides the store id.
                            parameters.put("sid", item[1].replace("?", ""));
                        }
                    }
                }

                Intent intentTo = null;
                // Routes by substring tests on the whole path in this order, first match wins;
                // e.g. a path containing both prod/info and code opens the product page, and a
                // path matching none starts nothing.
                if (uri != null) {
                    // 列表页
                    if (path.contains("prod/list")) {
                        TCAgent.onEvent(context, "进入商品列表", "SchemeUrl");
                        intentTo = new Intent(context, ShopDetailActivity.class);
                        intentTo.putExtra(HttpStringConstant.StoreId,
                                StringUtil.str2Int(parameters.get("sid")));

                        // Category and market flag are added only when present in the query.
                        if (parameters.get("cid") != null) {
                            intentTo.putExtra(HttpStringConstant.CategoryId,
                                    StringUtil.str2Int(parameters.get("cid")));
                        }
                        if (parameters.get("t") != null) {
                            intentTo.putExtra(HttpStringConstant.Is_Market,
                                    parameters.get("t"));
                        }
                        intentTo.putExtra(HttpStringConstant.StoreName, "店铺详情");
                    }
                    // 商品
                    else if (path.contains("prod/info")) {
                        intentTo = new Intent(context,
                                ProductDetailsActivity.class);
                        intentTo.putExtra(HttpStringConstant.StoreId,
                                StringUtil.str2Int(parameters.get("sid")));
                        intentTo.putExtra(HttpStringConstant.ProductId,
                                StringUtil.str2Int(parameters.get("pid")));
                        intentTo.putExtra(HttpStringConstant.ProductName, "商品详情");

                    }

                    // 店铺
                    else if (path.contains("shop/info")) {
                        intentTo = new Intent(context,
                                MerchantDetailsActivity.class);
                        TCAgent.onEvent(context, "进入商品详情", "SchemeUrl");
                        intentTo.putExtra(HttpStringConstant.StoreId,
                                StringUtil.str2Int(parameters.get("sid")));
                    }
                    // 订单详情
                    else if (path.contains("order/info")) {
                        intentTo = new Intent(context,
                                OrderDetailsActivity.class);

                        // order_id is passed as the raw string, unlike the store and product ids,
                        // which go through StringUtil.str2Int.
                        intentTo.putExtra("order_id", parameters.get("oid"));
                        TCAgent.onEvent(context, "进入订单详情", "SchemeUrl");
                    }
                    // 兑换码
                    else if (path.contains("code")) {
                        intentTo = new Intent(context,
                                ExchangeCodeActivity.class);
                        intentTo.putExtra("CODE", parameters.get("rc"));
                    }
                    // 主题详情
                    else if (path.contains("topic/list")) {
                        intentTo = new Intent(context, TopicNewActivity.class);
                        intentTo.putExtra(TopicNewActivity.STORE_ID,
                                parameters.get("sid"));
                        intentTo.putExtra(TopicNewActivity.EVENT_ID,
                                parameters.get("eid"));
                        // 是否是从我的主题中进入 为了反馈立即刷新
                        intentTo.putExtra("FROM_WHERE", fromWhere);
                        if (parameters.containsKey("no_topic")) {
                            intentTo.putExtra(TopicNewActivity.NO_TOPIC,
                                    parameters.get("no_topic"));
                        }
                    }
                }
                if (intentTo != null) {
                    context.startActivity(intentTo);
                }
            }
        }
    }

    /**
     * 微站跳转application内
     *
     * @return
     */
    public static Intent fromWeb(Context context, Intent data) {
        // data must be non-null; an intent with no data URI yields null.
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        Intent intentTo = null;
        String uriStr = uri.toString();
        if (uriStr.startsWith("http")) {
            intentTo = new Intent(context, WebViewActivity.class);
            intentTo.putExtra("url", uriStr);
        } else if (uriStr.startsWith("www.")) {
            intentTo = new Intent(context, WebViewActivity.class);
            intentTo.putExtra("url", uriStr);
        } else {
            // 用hash表保存参数
            HashMap<String, String> parameters = new HashMap<String, String>();
            String strQuery = uri.getQuery();
            if (strQuery == null) {
                strQuery = "";
            }
            String[] paras = strQuery.split("&");
            for (String eachPara : paras) {
                // Any segment without '=' makes the method return null; since a missing query
                // becomes "" and splits into one empty segment, a scheme URI without a query also
                // returns null.
                if (eachPara.indexOf("=") == -1) {
                    return null;
                }
                String[] item = eachPara.split("=");
                // Pairs with extra '=' keep only the first two parts, e.g. a=b=c stores a=b; only
                // the lsid copy has "?" removed.
                if (item.length >= 2) {
                    parameters.put(item[0], item[1]);
                    // 微站栏目置换设置的时候通过lsid，做兼容问题
                    if (item[0].equals("lsid")) {
                        parameters.put("sid", item[1].replace("?", ""));
                    }
                }
            }
            // Same route order as fromWetResult, but the Intent is returned for the caller to
            // start instead of being launched here, and the list page gets a different title.
            if (uri != null) {
                // 列表页

                if (uriStr.contains("prod/list")) {
                    // 统计事件
                    TCAgent.onEvent(context, "进入商品列表", "SchemeUrl");
                    intentTo = new Intent(context, ShopDetailActivity.class);
                    // 存在的参数都添加进来
                    intentTo.putExtra(HttpStringConstant.StoreId,
                            StringUtil.str2Int(parameters.get("sid")));

                    if (parameters.get("cid") != null) {
                        intentTo.putExtra(HttpStringConstant.CategoryId,
                                StringUtil.str2Int(parameters.get("cid")));
                    }
                    if (parameters.get("t") != null) {
                        intentTo.putExtra(HttpStringConstant.Is_Market,
                                parameters.get("t"));
                    }
                    intentTo.putExtra(HttpStringConstant.StoreName, "商品");
                }
                // 商品
                else if (uriStr.contains("prod/info")) {
                    intentTo = new Intent(context, ProductDetailsActivity.class);
                    intentTo.putExtra(HttpStringConstant.StoreId,
                            StringUtil.str2Int(parameters.get("sid")));
                    intentTo.putExtra(HttpStringConstant.ProductId,
                            StringUtil.str2Int(parameters.get("pid")));
                    intentTo.putExtra(HttpStringConstant.ProductName, "商品详情");
                }

                // 店铺
                else if (uriStr.contains("shop/info")) {
                    intentTo = new Intent(context, MerchantDetailsActivity.class);
                    TCAgent.onEvent(context, "进入商品详情", "SchemeUrl");
                    intentTo.putExtra(HttpStringConstant.StoreId,
                            StringUtil.str2Int(parameters.get("sid")));
                }
                // 订单详情
                else if (uriStr.contains("order/info")) {
                    intentTo = new Intent(context, OrderDetailsActivity.class);

                    intentTo.putExtra("order_id", parameters.get("oid"));
                    TCAgent.onEvent(context, "进入订单详情", "SchemeUrl");
                }
                // 兑换码
                else if (uriStr.contains("code")) {
                    intentTo = new Intent(context, ExchangeCodeActivity.class);
                    intentTo.putExtra("CODE", parameters.get("rc"));
                }
                // 主题详情
                else if (uriStr.contains("topic/list")) {
                    intentTo = new Intent(context, TopicNewActivity.class);
                    intentTo.putExtra(TopicNewActivity.STORE_ID,
                            parameters.get("sid"));
                    intentTo.putExtra(TopicNewActivity.EVENT_ID,
                            parameters.get("eid"));
                    if (parameters.containsKey("no_topic")) {
                        intentTo.putExtra(TopicNewActivity.NO_TOPIC,
                                parameters.get("no_topic"));
                    }
                }
            }
            if (intentTo != null) {
                // Every non-null result carries is_scheme=true, the WebViewActivity ones included.
                intentTo.putExtra("is_scheme", true);
            }
        }
        return intentTo;
    }

    /**
     * 隐藏键盘
     */
    public static void closeSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing happens if the input method is inactive or no view has focus, since the window
        // token comes from the focused view.
        if (inputMethodManager.isActive()) {
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        currentFocus.getWindowToken(), 0);
            }
        }
    }

    /**
     * 校验是否为手机号
     */
    public static boolean checkMobile(String mobile) {
        // Eleven digits: 1, then 3x, 5x or 8x with 54 and 84 excluded, then eight more; e.g.
        // 13812345678 matches, 14712345678 does not. The ^ and $ anchors make find() act as a full
        // match.
        String regex = "^1(3[0-9]|5[012356789]|8[012356789])\\d{8}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(mobile);
        return m.find();
    }

    /**
     * 二点间的距离，单位为米
     *
     * @param ew1 经度1
     * @param ns1 纬度1
     * @param ew2 经度2
     * @param ns2 纬度2
     * @return 距离(单位：米)
     */
    public static double GetShortDistance(double ew1, double ns1, double ew2,
                                          double ns2) {
        // Equirectangular approximation: degrees become radians, then the longitude and latitude
        // differences are treated as the straight legs of a right triangle.
        ew1 = ew1 * DEF_PI180;
        ns1 = ns1 * DEF_PI180;
        ew2 = ew2 * DEF_PI180;
        ns2 = ns2 * DEF_PI180;

        // 经度差值
        double dew = ew1 - ew2;
        // 若跨东西经
        if (dew > DEF_PI) {
            // Wraps across the 180° meridian; e.g. longitudes 179 and -179 give 358°, folded to
            // 2°. The sign is lost, but the leg is squared anyway.
            dew = DEF_2PI - dew;
        } else if (dew < -DEF_PI) {
            dew = DEF_2PI + dew;
        }
        // The east-west leg is scaled by the cosine of the first point's latitude only; e.g.
        // longitude 0, latitude 0 to longitude 0, latitude 1 gives dy ≈ 111,190 m and dx = 0.
        double dx = DEF_R * Math.cos(ns1) * dew; // 东西方向长度(在纬度圈上的投影长度)
        double dy = DEF_R * (ns1 - ns2); // 南北纬度方向长度
        // 勾股定理求斜边长
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 检测代理
     */
    public static HttpHost detectProxy(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = conMan.getActiveNetworkInfo();
        // Only an available mobile-type connection is checked; Wi-Fi or no network returns null,
        // as does a mobile one with no default proxy host.
        if (netinfo != null && netinfo.isAvailable()
                && netinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            String proxyHost = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            if (proxyHost != null) {
                return new HttpHost(proxyHost, port, "http");
            }
        }
        return null;
    }

    /**
     * Create a Intent to market for download the specified application.
     */
    public static Intent getIntent(Context context) {
        final String packageName = context.getPackageName();
        Uri uri = Uri.parse("market://details?id=" + packageName);

        Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);

        return gotoMarket;
    }

    /**
     * Start an activity viewing the given uri.
     */
    public static void start(Context context, String path) {

        Uri uri = Uri.parse(path);

        Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets a non-Activity context start the view.
        gotoMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(gotoMarket);
    }

    /**
     * Note the sense: true means no activity resolves the intent, e.g. no store app for
     * getIntent's market link, and false means at least one does.
     */
    public static boolean judge(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.GET_INTENT_FILTERS);
        // list为空表示没有安装应用市场
        if (list == null || list.size() <= 0) {
            return true;
        }

        return false;
    }

    // tag 和 alias 校验
    public static boolean isValidTagAndAlias(String s) {
        // 一-龥 is the CJK unified ideograph range; with {0,} the empty string is also valid, and
        // '-' last in the class is a literal hyphen.
        Pattern p = Pattern.compile("^[一-龥0-9a-zA-Z_-]{0,}$");
        Matcher m = p.matcher(s);
        return m.matches();
    }

}
