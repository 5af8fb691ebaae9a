// Stand-in for ShareSDK (cn.sharesdk, not served by Maven Central): a place to share
// to. No platform's app or account is available here, so share() sends nothing and tells the
// listener, on the main looper, that it failed (with the platform's reason).
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

	public static final int SHARE_WEBPAGE = 4;
	/** The action code passed to the listener for a share. */
	private static final int ACTION_SHARE = 9;

	/** What to share; nothing is sent, so nothing is kept. */
	public static class ShareParams {

		public void setImagePath(String imagePath) {
		}

		public void setTitle(String title) {
		}

		public void setText(String text) {
		}

		public void setUrl(String url) {
		}

		public void setShareType(int shareType) {
		}
	}

	private PlatformActionListener listener;

	public abstract String getName();

	/** Why a share to this platform fails here. */
	protected Throwable unavailable() {
		return new IllegalStateException(getName() + " is not available");
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		final PlatformActionListener target = listener;
		if (target == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onError(Platform.this, ACTION_SHARE, unavailable());
			}
		});
	}
}
