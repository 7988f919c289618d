/*
 * Holds SDK settings in static fields that the package reads through the protected getters. The
 * application ID is taken at most once per process, and an ID already saved to a file wins over
 * the argument. Age, gender and the embedded-browser flag are plain setters with no checks; the
 * flag defaults to true.
 */
package com.brabeto.android.ads;

import I.I_2;

import android.content.Context;

/**
 * AdManager是广告SDK的一个设置类。可以通过该类设置访问广告的相关参数。
 */
public class AdManager {

	/**
	 * Male, to be used in setUserGender().
	 * 
	 * @see #setUserGender(String)
	 */
	public static final String USER_GENDER_MALE = "male";

	/**
	 * Female, to be used in setUserGender().
	 * 
	 * @see #setUserGender(String)
	 */
	public static final String USER_GENDER_FEMALE = "female";

	private static String applicationId;
	private static String userAge;
	private static String userGender;
	private static boolean embedBrowserEnable = true;

	private AdManager() {
	}

	/**
	 * 返回已设置的应用ID。
	 * 
	 * @return applicationId
	 * 
	 * @see #setApplicationId(Context, String)
	 */
	protected static final String getApplicationId() {
		return applicationId;
	}

	protected final static String getUserAge() {
		return userAge;
	}

	protected final static String getUserGender() {
		return userGender;
	}

	protected static final boolean isEmbedBrowserEnable() {
		return embedBrowserEnable;
	}

	/**
	 * 设置应用ID。若文件中已保存过ID则使用已保存的ID，否则把传入的ID保存到文件。
	 * 
	 * @param applicationId
	 *            16位的应用ID
	 */
	public static final void setApplicationId(Context context,
			final String applicationId) {
		//仅当ID为16位且尚未设置时才进行设置
		if (applicationId != null && applicationId.length() == 16
				&& AdManager.applicationId == null) {
			
			// When a file from an earlier run exists, its contents become the ID and the
			// 16-character argument is neither used nor saved; otherwise the argument is written
			// and kept.
			byte[] applicationIdBuffer = FileStorage.read(context, //读取已保存的ID
					I_2.I(436));
			if (applicationIdBuffer != null) {
				AdManager.applicationId = new String(applicationIdBuffer);
			} else {
				FileStorage.write(context, I_2.I(436),
						applicationId.getBytes());
				AdManager.applicationId = applicationId;
			}
		}
	}

	public final static void setEmbedBrowserEnable(boolean enable) {
		AdManager.embedBrowserEnable = enable;
	}

	public static final void setUserAge(final String age) {
		userAge = age;
	}

	public static final void setUserGender(final String gender) {
		userGender = gender;
	}
}
