/*
 * Stores splash ads and their image records in two tables reached through the ResourceCache
 * singleton: one holds ad rows and the other maps image aliases to creative ids.
 * insertOrUpdateSplashAd writes an ad, and querySplashCacheAd reads the first ad row back. Image
 * records are added by alias and then looked up by alias or by creative id to find their local
 * location. String values placed in where clauses are escaped with DatabaseUtils.sqlEscapeString,
 * and cursors are closed on the normal return paths.
 */
package cn.domob.android.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

final class SplashAdCacheDao {

	private static Logger logger = new Logger(SplashAdCacheDao.class.getSimpleName());

	/**
	 * 删除指定 id 的广告
	 * 
	 * @param context
	 * @param adId
	 */
	protected static void deleteSplashAd(Context context, String adId) {
		ResourceCache cache = ResourceCache.getInstance(context);
		// Finding no matching row is not treated as an error. Only a positive count of deleted
		// rows is logged.
		int deletedRows = cache.delete(
				"domob_splash_ad_cache_res",
				"_ad_id" + "=" + DatabaseUtils.sqlEscapeString(adId));
		if(deletedRows>0){
		    logger.info("delete "+adId+" ad succuss");
		}

	}

	/**
	 * save the img alias with its creative id
	 * 
	 * @param creativeFlag
	 *            the splash img alias
	 * @param creativeId
	 *            the creative id of the img
	 */
	protected static void saveImageCacheRecord(Context context,
			String creativeFlag, String creativeId) {
		ResourceCache cache = ResourceCache.getInstance(context);
		// The location column is not part of these values, and no check is made for an existing
		// row with the same alias.
		ContentValues values = new ContentValues();
		values.put("alias", creativeFlag);
		values.put("creative_id", creativeId);
		cache.insert("domob_splash_img_cache_res", values);
	}

	/**
	 * 将单个的SplashAd的内容保存到缓存数据库内：
	 * 表中已有记录则更新，否则插入
	 * 
	 * @param context
	 * @param ad
	 *            广告
	 */
	protected static boolean insertOrUpdateSplashAd(Context context, SplashAd ad) {
		// Invalid ads are rejected before any database work, so a blank id, content or type, or an
		// unset alive time, makes the method return false.
		if (!ad.isValid()) {
			logger.error("SplashAd validate failed, ignoring the insert");
			return false;
		}
		ResourceCache cache = ResourceCache.getInstance(context);
		ContentValues values = new ContentValues();
		boolean result = false;
		values.put("_ad_id", ad.getAdId());
		values.put("_ad_content", ad.getContent());
		values.put("_ad_alive_time", ad.getAliveTime());
		values.put("_enter_db_time", ad.getEnterDbTime());
		values.put("_ad_type", ad.getAdType());
		Cursor cursor = null;
		try {
			// The null selection matches every row, so any existing ad row, not only one with this
			// ad id, sends the flow to update.
			cursor = cache.query("domob_splash_ad_cache_res", null);
			if ((cursor != null) && (cursor.getCount() > 0)) {
			    logger.debug("one column ad is already in cache, so just update it");
				// A null where clause rewrites every row. For example, if the table holds ad A and
				// ad B is saved, the row for A now carries B's values. A count of zero rows still
				// counts as success.
				int row = cache.update("domob_splash_ad_cache_res", values, null);
				if (row >= 0) {
					result = true;

				}
			} else { // not in the table, then we need to insert
			    logger.debug("no ad is in the cache, so need to be inserted");
				if (cache.insert("domob_splash_ad_cache_res", values)) {
					result = true;
				}
			}

		} catch (Exception e) {
			logger.info(e);
			logger.error("error occured in insertOrUpdate function");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 查询SplashAd表，返回第一条缓存的SplashAd，如果没有则返回null
	 * 
	 * @param context
	 * @return
	 */

	protected static SplashAd querySplashCacheAd(Context context) {
		SplashAd adItem = null;
		ResourceCache cache = ResourceCache.getInstance(context);
		Cursor availableAd = null;
		try {
			// get the available splash ad
			availableAd = cache.query("domob_splash_ad_cache_res", null);

			// A null or empty cursor leaves adItem null, which is the "no cached ad" result.
			if (availableAd == null || availableAd.getCount() <= 0) {
				logger.debug("no such type ad in cache");
			} else {
				logger.debug("There are " + availableAd.getCount() + " available cached splash  ad");
				// Only the first row is read, and any further rows are ignored.
				availableAd.moveToFirst();
				adItem = new SplashAd();
				// Columns are read under the same names that insertOrUpdateSplashAd writes. A
				// missing column throws and is caught below.
				adItem.setAdId(availableAd.getString(availableAd.getColumnIndexOrThrow("_ad_id")));
				adItem.setContent(availableAd.getString(availableAd.getColumnIndexOrThrow("_ad_content")));
				adItem.setAliveTime(availableAd.getLong(availableAd.getColumnIndexOrThrow("_ad_alive_time")));
				adItem.setEnterDbTime(availableAd.getLong(availableAd.getColumnIndexOrThrow("_enter_db_time")));
				adItem.setAdType(availableAd.getString(availableAd.getColumnIndexOrThrow("_ad_type")));
				logger.debug("succeed to get a SplashAd");
			}

		} catch (Exception e) {
			logger.info(e);
			logger.error("error occured in getSplashCacheAd");

		} finally {
			if (availableAd != null) {
				availableAd.close();
			}
		}
		return adItem;
	}

	/**
	 * 根据creativeId确定所有资源是否都已经有本地缓存
	 * 
	 * @param context
	 * @param creativeId
	 *            the creative id of the img
	 * @return
	 */
	protected static boolean areResourcesCached(Context context, String creativeId) {

		ResourceCache cache = ResourceCache.getInstance(context);
		Cursor cached = cache.query("domob_splash_img_cache_res",
				"creative_id" + "=" + DatabaseUtils.sqlEscapeString(creativeId));
		// A creative with no recorded resources counts as not cached.
		if (cached == null || cached.getCount() == 0) {
			logger.info("There is no resource in DB with creativeID = " + creativeId);
			if (cached != null) cached.close();
			return false;
		}
		int number = cached.getCount();
		logger.info("There are " + number + " resources in DB with creativeID = " + creativeId);
		// Every row must have a non-null location. For example, with three rows where the second
		// has a null location, the method returns false after checking two rows.
		for (int i = 0; i < number; i++) {
			cached.moveToPosition(i);
			int locationColIndex = cached.getColumnIndexOrThrow("location");
			int aliasColIndex = cached.getColumnIndexOrThrow("alias");
			String location = cached.getString(locationColIndex);
			String alias = cached.getString(aliasColIndex);
			if (location == null) {
				logger.error("Local location of resource " + alias + " is null.");
				cached.close();
				return false;
			} else {
				logger.info("Local location of resource " + alias + " is " + location);
			}
		}
		cached.close();
		return true;
	}

	/**
	 * get the local location of the img by its alias
	 * 
	 * @param context
	 * @param creativeAlias
	 *            the cretive ailas of the img to be displayed
	 * @return
	 */

	protected static String getImageLocation(Context context,
			String creativeAlias) {

		ResourceCache cache = ResourceCache.getInstance(context);
		Cursor cached = cache.query("domob_splash_img_cache_res",
				"alias" + "= " + DatabaseUtils.sqlEscapeString(creativeAlias));
		// A missing alias gives null. When several rows share an alias, the first row's location
		// is used, and that location may itself be null.
		if (cached == null || cached.getCount() <= 0) { // not found, return null
			if (cached != null) cached.close();
			return null;
		} else {
			cached.moveToFirst();
			int locationColIndex = cached
					.getColumnIndexOrThrow("location");
			String localUrl = cached.getString(locationColIndex);
			cached.close();
			return localUrl;
		}

	}
	/**
	 * judge if the alias of the img is cached
	 * @param context
	 * @param alias: the creativeAlias of this img
	 * @return
	 */
	protected static boolean hasImageAlias(Context context, String alias) {

		ResourceCache cache = ResourceCache.getInstance(context);
		Cursor cached = cache.query("domob_splash_img_cache_res",
				"alias" + "= " + DatabaseUtils.sqlEscapeString(alias));
		
		// Only the presence of an alias row is checked, whatever its location holds.
		if (cached == null || cached.getCount() <= 0) { // not found, return false
		    if(cached!=null){
		        cached.close();
		    }
			return false;
		} else {
		    cached.close();
			return true;
		}
	}

}
