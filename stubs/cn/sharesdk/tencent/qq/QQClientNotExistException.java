// Stand-in for ShareSDK (cn.sharesdk, not served by Maven Central): the failure of a
// QQ action when the QQ app is not installed (always, here).
package cn.sharesdk.tencent.qq;

public class QQClientNotExistException extends Exception {
}
