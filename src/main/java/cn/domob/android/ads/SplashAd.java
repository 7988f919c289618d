/*
 * Holds one cached splash ad's id, content, alive time, database entry time and type, and checks
 * that the required fields were filled before the ad is stored.
 */
package cn.domob.android.ads;

/**
 * 数据结构，保存一条开屏广告的缓存数据
 * 
 */
class SplashAd {
	private static Logger logger = new Logger(SplashAd.class.getSimpleName());
	private String adId = "";
	private String content = "";
	/**
	 * Long.MAX_VALUE marks an alive time that was never set, and isValid rejects it.
	 */
	private long aliveTime = Long.MAX_VALUE;
	private long enterDbTime = -1;
	private String adType = "";

	public final String getAdId() {
		return adId;
	}

	public final void setAliveTime(long expire) {
		this.aliveTime = expire;
	}

	public final String getContent() {
		return content;
	}

	public final long getEnterDbTime() {
		return enterDbTime;
	}

	public final void setAdId(String entityId) {
		this.adId = entityId;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final void setEnterDbTime(long enterDbTime) {
		this.enterDbTime = enterDbTime;
	}
	public final void setAdType(String type) {
		this.adType = type;
	}

	public final long getAliveTime() {
		return aliveTime;
	}

	/**
	 * @return the adType
	 */
	public final String getAdType() {
		return adType;
	}

	protected final boolean isValid() {
		logger.debug("id=" + adId + " content=" + content + " adExpire="
				+ aliveTime + " adType=" + adType);
		// Strings made only of whitespace count as empty, so an id of "  " fails. The entry time
		// is not checked, so -1 still passes.
		if (adId.trim().equals("") || content.trim().equals("")
				|| (aliveTime == Long.MAX_VALUE) || adType.trim().equals("")) {
			return false;
		}
		return true;
	}

}
