/*
 * Static Android helpers with no shared state. They build view intents, make time-stamped ids with
 * random digits, and hash a device identifier through DigestFactory's default MD5 HexDigester.
 * They also parse ints with a fallback, turn Chinese characters into pinyin, add to a counter kept
 * in PreferenceStore, hide the soft keyboard and check connectivity. Each method stands alone, so
 * they can be called in any order.
 */
package com.obberex.haocheedai.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obberex.haocheedai.common.url.DigestFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 公用方法
 */
public final class AppUtils {

	/**
	 * 生成Intent
	 */
	public static Intent buildViewIntent(String url) {

		// Stays null when url is null or empty, so callers must check before starting an activity
		// with it.
		Intent intent = null;
		if (!TextUtils.isEmpty(url)) {
			intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
		}
		return intent;
	}

	@SuppressLint("SimpleDateFormat")
	public static String generateTimestampId() {

		// Fourteen digits, year down to seconds, plus the eight random digits make a 22-character
		// id; two calls in the same second differ only in the random part.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String dateString = sdf.format(new Date());
		String random = generateRandomDigits();
		return dateString + random;
	}

	private static String generateRandomDigits(){
		
		// Each digit is 0 to 9 and is appended as a character, so leading zeros are kept and the
		// result is always exactly eight digits.
		Random random = new Random();
		StringBuffer digits = new StringBuffer();
		for(int i = 0 ; i < 8 ; i ++) {
			int digit = random.nextInt(10);
			digits.append(digit);
		}
		LogUtil.logError("getRandom = " + digits);
		return digits.toString();
	}

	public static String getEncodedDeviceId(Context context) {

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String uid = tm.getDeviceId();
		String prefix = "android";

		// cannot get device id for some reason.
		if (uid == null) {
			// The serial is used only when the telephony id is null.
			uid = Build.SERIAL;
		}

		// The hashed text is "android" followed by the id, so the result is always a 32-character
		// lowercase MD5 hex string.
		prefix += uid;

		return DigestFactory.createDefaultDigester().hashToHex(prefix);
	}

	public static boolean isNullOrEmpty(String str) {
		// Only null and "" count as empty; a whitespace-only string returns false.
		if (str == null || str.equals("")) {
			return true;
		}
		return false;
	}

	public static int getDefaultRowHeightPx(Context context) {

		float density = context.getResources().getDisplayMetrics().density;
		// Converts 40dp to pixels, rounding to nearest: density 1.33 gives 53.2 + 0.5 = 53.7,
		// truncated to 53.
		return (int) (40.0f * density + 0.50f);
	}

	public static int parseIntOrDefault(String str) {

		// -1 comes back for null, non-numeric or out-of-range input, as well as for a parsed "-1".
		int value = -1;
		try {
			value = Integer.parseInt(str);
		} catch (Exception e) {
			LogUtil.logError(e.getMessage());
		}
		return value;
	}

	public static String toPinyin(String input) {

		if (isNullOrEmpty(input))
			return "";

		char[] chars = input.toCharArray();
		String[] pinyinArray;
		// Lowercase, no tone marks, and ü written as v.
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		String result = "";
		
		try {
			for (char ch : chars) {
				// Only characters in the range 4E00 to 9FA5 are converted; everything else is
				// copied unchanged, so "车a1" becomes "chea1".
				if (Character.toString(ch).matches("[\\u4E00-\\u9FA5]+")) {
					pinyinArray = PinyinHelper.toHanyuPinyinStringArray(ch, format);
					// For characters with several readings, only the first reading pinyin4j
					// returns is used.
					result += pinyinArray[0];
				} else
					result += Character.toString(ch);
			}
			return result;
		} catch (BadHanyuPinyinOutputFormatCombination e1) {
			e1.printStackTrace();
		}
		
		return result;
	}

	public static void addToStoredCount(Context context, String countChange){
		
		try {
			// If either value fails to parse, the exception is caught and the stored count is left
			// as it was; stored "3" with change "-1" becomes "2".
			int storedCount = Integer.parseInt(PreferenceStore.getInstance(context).getPromotionCnt());
			int countAdded = Integer.parseInt(countChange);
			int newCount = storedCount + countAdded;
			PreferenceStore.getInstance(context).setPromotionCnt(String.valueOf(newCount));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收起键盘
	 */
	public static void hideSoftKeyboard(View view, Context context) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetworkConnected(final Context context) {
		// A null context reports true, so callers behave as if online.
		if (context == null)
			return true;
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			// Any network in the connected state is enough; a null or empty array gives false.
			NetworkInfo[] ni = cm.getAllNetworkInfo();
			if (ni != null) {
				for (int i = 0; i < ni.length; i++) {
					if (ni[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
