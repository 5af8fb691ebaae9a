// Stand-in for the JPush SDK (cn.jpush.android.api, not served by Maven Central): would hear the
// outcome of setAliasAndTags; the stand-in never calls it.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
