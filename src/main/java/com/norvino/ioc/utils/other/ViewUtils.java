/*
 * Helpers that put strings into text views and read them back without failing on null. The setText
 * overloads choose between the value and an empty or fallback string, then hand the result to
 * objView. objView strips "null" through notNullText and URL-decodes the text, either as
 * already-encoded input or with each percent sign escaped first. The setTextBefore, setTextAfter
 * and setTextBetween methods join strings without decoding, and getViewValue returns trimmed text
 * or an empty string.
 */
package com.norvino.ioc.utils.other;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ViewUtils {
	/**
	 * 解决字段为“null”，默认为“”的方法
	 * 
	 * @param value
	 * @return
	 */
	public static String notNullText(String value) {
		String response = "";
		if (value == null || "".equals(value)) {
			response = "";
		} else {
			// Every occurrence of "null" is removed, not only a value that equals it: "null" gives
			// "" but "nullable" gives "able".
			response = value.replace("null", "");
		}
		return response;
	}

	public static void setText(Object obj, String value) {
		if (value != null && !"".equals(value)) {
			objView(obj, value, false);
		} else {
			objView(obj, "", false);
		}
	}

	public static void setText(Object obj, String value, boolean isEncoder) {
		if (value != null && !"".equals(value)) {
			objView(obj, value, isEncoder);
		} else {
			objView(obj, "", isEncoder);
		}
	}

	/**
	 * The fallback string is used when value is null or empty; a null fallback still ends up as ""
	 * because objView passes it through notNullText.
	 */
	public static void setText(Object obj, String value, String string) {
		if (value != null && !"".equals(value)) {
			objView(obj, value, false);
		} else {
			objView(obj, string, false);
		}
	}

	public static void setText(Object obj, String value, String string,
			boolean isEncoder) {
		if (value != null && !"".equals(value)) {
			objView(obj, value, isEncoder);
		} else {
			objView(obj, string, isEncoder);
		}
	}

	/**
	 * With isEncoder false, each "%" becomes "%25" before decoding so that percent signs are shown
	 * as written: "50%" becomes "50%25", which decodes back to "50%".
	 */
	public static void objView(Object obj, String value, boolean isEncoder) {
		try {
			if (obj instanceof TextView) {
				// URLDecoder also turns "+" into a space in both branches, so "a+b" shows as "a
				// b"; with isEncoder true, a malformed escape such as "%zz" throws
				// IllegalArgumentException, which the catch below does not handle.
				if (isEncoder) {
					((TextView) (obj)).setText(URLDecoder.decode(
							notNullText(value), "utf-8")); // 已经转换过了，不用再转一次
				} else {
					((TextView) (obj)).setText(URLDecoder.decode(notNullText(
							value).replaceAll("%", "%25"), "utf-8"));
				}
			} else if (obj instanceof EditText) {
				if (isEncoder) {
					((EditText) (obj)).setText(URLDecoder.decode(
							notNullText(value), "utf-8")); // 已经转换过了，不用再转一次
				} else {
					((EditText) (obj)).setText(URLDecoder
							.decode(notNullText(value).replaceAll("%", "%25"), "utf-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	public static void setTextBefore(Object obj, String appen, String string) {
		if (obj instanceof TextView) {
			((TextView) (obj)).setText(appen + notNullText(string));
		} else if (obj instanceof EditText) {
			((EditText) (obj)).setText(appen + notNullText(string));
		}
	}

	public static void setTextAfter(Object obj, String string, String appen) {
		if (obj instanceof TextView) {
			((TextView) (obj)).setText(notNullText(string) + appen);
		} else if (obj instanceof EditText) {
			((EditText) (obj)).setText(notNullText(string) + appen);
		}
	}

	public static void setTextBetween(Object obj, String before, String string,
			String after) {
		if (obj instanceof TextView) {
			((TextView) (obj)).setText(before + notNullText(string) + after);
		} else if (obj instanceof EditText) {
			((EditText) (obj)).setText(before + notNullText(string) + after);
		}
	}

	public static String getViewValue(Object obj) {
		String string = "";
		if (obj instanceof TextView) {
			// The text is trimmed, so leading and trailing whitespace typed by the user is
			// dropped.
			string = ((TextView) (obj)).getText().toString().trim();
		} else if (obj instanceof EditText) {
			string = ((EditText) (obj)).getText().toString().trim();
		}
		return string;
	}

	/**
	 * 判断字符串是否为空，为空则返回空字符串
	 * 
	 * @param string
	 * @return
	 */
	public static String getViewValue(String string) {

		if (TextUtils.isEmpty(string)) {
			return "";
		} else {
			return string;
		}
	}
}
