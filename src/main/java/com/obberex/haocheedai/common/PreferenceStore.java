/*
 * Stores login and session values in one private SharedPreferences file named after the app
 * package. A single instance is created on the first getInstance call and reused. Each setter
 * writes one key and commits it at once, and each getter returns a fixed default when its key is
 * absent.
 */
package com.obberex.haocheedai.common;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore {

	private Context context;

	private SharedPreferences prefs;

	private String packageName = "";

	/**
	 * Built by the first getInstance call; the context given then is the one kept from that point
	 * on.
	 */
	private static PreferenceStore instance = null;

	private PreferenceStore(Context context) {
		this.context = context;
		this.packageName = this.context.getPackageName();
		this.prefs = this.context.getSharedPreferences(packageName,
				Context.MODE_PRIVATE);
	}
	/**
	 * Later calls ignore their context argument and return the existing instance.
	 */
	public static PreferenceStore getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceStore(context);
		}
		return instance;
	}
	public final String getUserName() {
		return this.prefs.getString("userName", "");
	}
	/**
	 * Always returns true; the boolean from commit is not passed on.
	 */
	public final boolean setUseType(int type) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("useType", type);
		editor.commit();
		return true;
	}

	/**
	 * Pattern for the string setters below: a null argument writes nothing and returns false.
	 * Otherwise the value is committed to disk before the method returns true, which blocks the
	 * calling thread for the write.
	 */
	public final boolean setUserName(String userName) {
		boolean flag = false;
		if (userName != null) {
			SharedPreferences.Editor editor = this.prefs.edit();
			editor.putString("userName", userName);
			editor.commit();
			flag = true;
		}
		return flag;
	}

	public final boolean setLoginFlag(boolean flag) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putBoolean("loginFlag", flag);
		editor.commit();
		return true;
	}

	/**
	 * Defaults to false when the flag has never been saved.
	 */
	public final boolean isLoginFlag() {
		return this.prefs.getBoolean("loginFlag", false);
	}

	/**
	 * updateTime and lastTime are separate keys; writing one does not change the other.
	 */
	public final String getUpdateTime() {
		return this.prefs.getString("updateTime", "");
	}

	public final boolean setUpdateTime(String updateTime) {
		boolean flag = false;
		if (updateTime != null) {
			SharedPreferences.Editor editor = this.prefs.edit();
			editor.putString("updateTime", updateTime);
			editor.commit();
			flag = true;
		}
		return flag;
	}

	public final String getOrganization() {
		return this.prefs.getString("organization", "");
	}

	public final boolean setOrganization(String organization) {
		boolean flag = false;
		if (organization != null) {
			SharedPreferences.Editor editor = this.prefs.edit();
			editor.putString("organization", organization);
			editor.commit();
			flag = true;
		}
		return flag;
	}

	public final String getDcode() {
		return this.prefs.getString("dcode", "");
	}

	public final boolean setDcode(String dcode) {
		boolean flag = false;
		if (dcode != null) {
			SharedPreferences.Editor editor = this.prefs.edit();
			editor.putString("dcode", dcode);
			editor.commit();
			flag = true;
		}
		return flag;
	}

	public final String getAk() {
		return this.prefs.getString("ak", "");
	}

	public final boolean setAk(String ak) {
		boolean flag = false;
		if (ak != null) {
			SharedPreferences.Editor editor = this.prefs.edit();
			editor.putString("ak", ak);
			editor.commit();
			flag = true;
		}
		return flag;
	}

	/**
	 * getDistributor and getDistributorLogo read different keys; the logo key holds whatever path
	 * string setDistributorLogo was given.
	 */
	public final String getDistributor() {
		return this.prefs.getString("distributor", "");
	}

	public final boolean setDistributor(String distributor) {
		boolean flag = false;
		if (distributor != null) {
			SharedPreferences.Editor editor = this.prefs.edit();
			editor.putString("distributor", distributor);
			editor.commit();
			flag = true;
		}
		return flag;
	}

	public final String getDistributorLogo() {
		return this.prefs.getString("distributorLogo", "");
	}
	
	public final boolean setDistributorLogo(String filePath) {
		boolean flag = false;
		if (filePath != null) {
			SharedPreferences.Editor editor = this.prefs.edit();
			editor.putString("distributorLogo", filePath);
			editor.commit();
			flag = true;
		}
		return flag;
	}

	/**
	 * Returns 0 when setUseType has never run.
	 */
	public final int getUseType() {
		return this.prefs.getInt("useType", 0);
	}

	/**
	 * The key is spelled lastCusTomer, and getLastCustomer reads the same spelling, so the two
	 * must change together.
	 */
	public final boolean setLastCustomer(String customerId) {
		boolean flag = false;
		if (customerId != null) {
			SharedPreferences.Editor editor = this.prefs.edit();
			editor.putString("lastCusTomer", customerId);
			editor.commit();
			flag = true;
		}
		return flag;
	}

	public final String getLastCustomer() {
		return this.prefs.getString("lastCusTomer", "");
	}

	public final boolean setLastPromotion(String promotionStr) {
		boolean flag = false;
		if (promotionStr != null) {
			SharedPreferences.Editor editor = this.prefs.edit();
			editor.putString("lastPromotion", promotionStr);
			editor.commit();
			flag = true;
		}
		return flag;
	}

	public final String getLastPromotion() {
		return this.prefs.getString("lastPromotion", "");
	}

	/**
	 * Counts are stored as strings, not integers, and their getters default to "0" rather than "".
	 */
	public final boolean setCustomerCnt(String customer_cnt) {
		boolean flag = false;
		if (customer_cnt != null) {
			SharedPreferences.Editor editor = this.prefs.edit();
			editor.putString("customer_cnt", customer_cnt);
			editor.commit();
			flag = true;
		}
		return flag;
	}
	public final boolean setPromotionCnt(String promotion_cnt) {
		boolean flag = false;
		if (promotion_cnt != null) {
			SharedPreferences.Editor editor = this.prefs.edit();
			editor.putString("promotion_cnt", promotion_cnt);
			editor.commit();
			flag = true;
		}
		return flag;
	}
	public final String getPromotionCnt() {
		return this.prefs.getString("promotion_cnt", "0");
	}
	public final String getCustomerCnt() {
		return this.prefs.getString("customer_cnt", "0");
	}
	public final boolean setPromotionResponse(String promotionResponse) {
		boolean flag = false;
		if (promotionResponse != null) {
			SharedPreferences.Editor editor = this.prefs.edit();
			editor.putString("promotionResponse", promotionResponse);
			editor.commit();
			flag = true;
		}
		return flag;
	}
	public final String getPromotionResponse() {
		return this.prefs.getString("promotionResponse", "");
	}
	/**
	 * Follows the same null rule as the other string setters; getLastTime returns "" until this
	 * has stored a value.
	 */
	public final boolean  setLastTime(String lastTime){
	    boolean flag = false;
        if (lastTime != null) {
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putString("lastTime", lastTime);
            editor.commit();
            flag = true;
        }
        return flag;
	}
	public final String getLastTime(){
	    return this.prefs.getString("lastTime","");
	}
}
