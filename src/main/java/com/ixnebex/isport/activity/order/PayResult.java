/*
 * Splits a raw payment result on ';' and keeps the braced values of the resultStatus and result
 * parts. Other parts, such as memo, are ignored, and a null or empty input leaves both fields
 * null.
 */
package com.ixnebex.isport.activity.order;

import android.text.TextUtils;

/**
 * 支付宝支付结果，原文形如 resultStatus={9000};result={...};memo={...}
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}

		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus={")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result={")) {
				result = getValue(resultParam, "result");
			}
		}
	}

	/**
	 * 取 key={value} 中花括号内的值
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Takes everything from just after "key={" up to the last '}' in the part, so
		// "resultStatus={9000}" gives "9000".
		return content.substring(prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
