// Stand-in for the Domob SDK's ad reply: the format is not rebuilt, so a reply holds its text and no ad.
package cn.domob.android.ads;

final class AdResponse {

	private final String content;

	private AdResponse(String content) {
		this.content = content;
	}

	static AdResponse parse(String text) {
		return new AdResponse(text);
	}

	String getContent() {
		return content;
	}

	Ad getAd() {
		return null;
	}

	Error getError() {
		return null;
	}

	// No rolling, no intervals.
	Settings getSettings() {
		return new Settings();
	}

	static final class Ad {
		String getId() {
			return null;
		}

		int getWidth() {
			return 0;
		}

		int getHeight() {
			return 0;
		}

		long getCacheSeconds() {
			return 0;
		}
	}

	static final class Error {
		int getCode() {
			return 0;
		}

		String getMessage() {
			return null;
		}
	}

	static final class Settings {
		boolean isRollEnabled() {
			return false;
		}

		int getFirstInterval() {
			return 0;
		}

		int getAllInterval() {
			return 0;
		}
	}
}
