// Stand-in for ShareSDK (cn.sharesdk, not served by Maven Central): the failure of a
// WeChat action when the WeChat app is not installed (always, here).
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
}
