/*
 * Restricts a decimal text field while the user types. After each change it fixes a leading dot
 * and extra leading zeros, then removes digits beyond beforeDot integer places or afterDot
 * fraction places.
 */
package com.example.zhubaojie.mall.adapter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * EditText 监听器
 */

public class DecimalEditWatcher implements TextWatcher {

	private int beforeDot;
	private int afterDot;

	public DecimalEditWatcher(int beforeDot, int afterDot) {

		this.beforeDot = beforeDot;
		this.afterDot = afterDot;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		judge(s);
	}

	/**
	 * 限制整数位和小数位的长度，-1 表示不限制
	 *
	 * @param editable 输入的内容
	 */
	private void judge(Editable editable) {

		// 输入的字符
		String content = editable.toString();
		// 小数点的位置
		int pointPos = content.indexOf(".");

		// 小数点出现在首字符
		if (pointPos == 0) {

			// Every branch makes at most one edit and returns. Editing the Editable re-runs
			// afterTextChanged, so any remaining rules are applied on the next pass.
			editable.insert(0, "0");
			return;
		}

		if (content.equals("00")) {

			editable.delete(1, 2);
			return;
		}

		if (content.startsWith("0")) {

			// && binds before ||, so "05" loses its zero, "01.2" becomes "1.2", and "0.5" is kept.
			if (content.length() > 1 && pointPos == -1 || pointPos > 1) {

				editable.delete(0, 1);
				return;
			}
		}

		// 整数部分
		if (beforeDot == -1 && pointPos < 0) {

			return;
		}

		if (beforeDot != -1 && pointPos < 0) {

			if (content.length() > beforeDot) {

				// Integer length is checked only when there is no dot. With beforeDot 3, "1234"
				// becomes "123".
				editable.delete(beforeDot, beforeDot + 1);
			}
			return;
		}

		// 小数部分
		int linePos = content.length() - pointPos - 1;
		if (afterDot != -1 && linePos > afterDot) {

			// With afterDot 2, "1.234" has pointPos 1 and linePos 3, so the character at index 4
			// is deleted, giving "1.23".
			editable.delete(pointPos + afterDot + 1, pointPos + afterDot + 2);
		}
	}
}
