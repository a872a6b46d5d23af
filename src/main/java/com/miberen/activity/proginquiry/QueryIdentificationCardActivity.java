/*
 * Runs a two-step ID-card query form. The get-code button checks that the name is all Chinese
 * characters and that the ID number is 17 digits followed by a digit or X. If both pass, it
 * generates a random code, shows it, and enables the query button. The query button compares the
 * typed code with that stored code. The code field is the only state shared by the two listeners;
 * it stays null until the first valid request, and each new request replaces it.
 */
package com.miberen.activity.proginquiry;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.util.Utils;

import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QueryIdentificationCardActivity extends BaseActivity {
	private EditText edtName;
	private EditText edtIC;
	private EditText edtCode;
	private ImageButton ibQuery;
	private String code;
	private final SecureRandom random = new SecureRandom();

	@Override
	protected void initialize() {
		setTopTitle(R.string.query_identification_card);
		edtName = (EditText) findViewById(R.id.edt_name_layout_query_identification_card);
		edtIC = (EditText) findViewById(R.id.edt_ic_layout_query_identification_card);
		edtCode = (EditText) findViewById(R.id.edt_code_layout_query_identification_card);
		ibQuery = (ImageButton) findViewById(R.id.ib_query_layout_query_identification_card);
		ibQuery.setEnabled(false);
		initBtnListener();
	}

	private void initBtnListener() {
		ImageButton ibGetCode = (ImageButton) findViewById(R.id.ib_get_code_layout_query_identification_card);
		ibGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = edtName.getText().toString();
				String ic = edtIC.getText().toString();
				if (!isName(name)) {
					Utils.showError(QueryIdentificationCardActivity.this, "姓名输入有误!");
				} else if (!isValidIC(ic)) {
					Utils.showError(QueryIdentificationCardActivity.this, "身份证号输入有误!");
				} else {
					// nextInt(100) yields 0 to 99, so the code is one or two digits, for example 7
					// or 42, with no leading zero.
					code = String.valueOf(random.nextInt(100));
					Utils.showError(QueryIdentificationCardActivity.this, "验证码：" + code);
					ibQuery.setEnabled(true);
				}
			}
		});

		ibQuery.setEnabled(false);
		ibQuery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The typed code is trimmed, so " 42 " matches 42, and whitespace-only input is
				// treated as empty.
				String codeTyped = edtCode.getText().toString().trim();
				if (codeTyped.equals("")) {
					Utils.showError(QueryIdentificationCardActivity.this, "请输入验证码!");
					return;
				}
				// The null check covers a comparison made before any code has been issued.
				if (code != null && code.equals(codeTyped)) {
					Utils.showTip(QueryIdentificationCardActivity.this, "OK");
				} else {
					Utils.showError(QueryIdentificationCardActivity.this, "输入验证码有误!");
				}
			}
		});
	}

	/**
	 * Returns true only for a non-empty string in which every char passes Utils.isChinese. The
	 * loop index reaching the array length means no char failed; null or empty input gives false.
	 */
	private boolean isName(String name) {
		boolean isName = false;
		if (name == null || name.equals("")) {
			isName = false;
		} else {
			char[] nameArray = name.toCharArray();
			int i = 0;
			for (; i < nameArray.length; i++) {
				if (!Utils.isChinese(nameArray[i])) {
					isName = false;
					break;
				}
			}
			if (i == nameArray.length) {
				isName = true;
			}
		}
		return isName;
	}

	/**
	 * Requires exactly 18 chars: 17 digits, then a digit, x or X. For example, 12345678901234567X
	 * passes, and a 17-char string fails the length test before the regex runs.
	 */
	private boolean isValidIC(String ic) {
		boolean isValidIC;
		if (ic == null || ic.equals("") || ic.length() != 18) {
			isValidIC = false;
		} else {
			String regExpr = "[0123456789]{17}[0123456789xX]";
			Pattern pattern = Pattern.compile(regExpr);
			Matcher matcher = pattern.matcher(ic);
			if (matcher.matches()) {
				isValidIC = true;
			} else {
				isValidIC = false;
			}
		}
		return isValidIC;
	}

	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_query_identification_card, null);
	}
}
