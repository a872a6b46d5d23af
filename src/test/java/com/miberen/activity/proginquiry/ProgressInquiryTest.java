/*
 * Robolectric tests cover two progress-inquiry screens: looking up by serial number, which opens a
 * detail screen, and looking up by ID card, which checks name, ID number and a verification code.
 * Each validation result arrives as a toast, so every step reads the latest toast.
 */
package com.miberen.activity.proginquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miberen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProgressInquiryTest {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void serialNumberOpensProgressDetail() {
		QueryProgressActivity a = Robolectric.buildActivity(QueryProgressActivity.class).setup().get();
		a.findViewById(R.id.ib_query_layout_query_progress).performClick();
		// An empty serial is rejected with a toast and starts no activity.
		assertEquals("请输入流水号!", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edt_code_layout_query_progress, "202405200001");
		a.findViewById(R.id.ib_query_layout_query_progress).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ProgressDetailActivity.class.getName(), next.getComponent().getClassName());
		ProgressDetailActivity d = Robolectric.buildActivity(ProgressDetailActivity.class, next).setup().get();
		assertEquals("12345", text(d, R.id.tv_code_value_layout_progress_detail));
		assertEquals("审核中", text(d, R.id.tv_progress_value_layout_progress_detail));
	}

	@Test
	public void idCardNeedsChineseNameEighteenCharIdAndTheCode() {
		QueryIdentificationCardActivity a = Robolectric.buildActivity(QueryIdentificationCardActivity.class).setup().get();
		View getCode = a.findViewById(R.id.ib_get_code_layout_query_identification_card);
		View query = a.findViewById(R.id.ib_query_layout_query_identification_card);
		// The query button stays disabled until a code has been issued.
		assertFalse(query.isEnabled());
		// Both an empty name and a name mixing Chinese and Latin letters are rejected.
		for (String name : new String[] { "", "张San" }) {
			type(a, R.id.edt_name_layout_query_identification_card, name);
			getCode.performClick();
			assertEquals("姓名输入有误!", ShadowToast.getTextOfLatestToast());
		}
		type(a, R.id.edt_name_layout_query_identification_card, "张三");
		// These are rejected: 17 digits, an X before the last place, and a letter other than X at
		// the end. The 18-character ID ending in lowercase x below is accepted.
		for (String id : new String[] { "37010219900101123", "3701021990010112X3", "37010219900101123Y" }) {
			type(a, R.id.edt_ic_layout_query_identification_card, id);
			getCode.performClick();
			assertEquals("身份证号输入有误!", ShadowToast.getTextOfLatestToast());
		}
		assertFalse(query.isEnabled());
		type(a, R.id.edt_ic_layout_query_identification_card, "37010219900101123x");
		getCode.performClick();
		// The toast shows the code after a prefix. Removing the prefix leaves one or two digits,
		// and issuing the code enables the query button.
		String code = ShadowToast.getTextOfLatestToast().replace("验证码：", "");
		assertTrue(code.matches("\\d{1,2}") && query.isEnabled());

		query.performClick();
		assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
		// An extra trailing digit is wrong, while a leading space is accepted, so the typed code
		// is trimmed before it is compared.
		type(a, R.id.edt_code_layout_query_identification_card, code + "1");
		query.performClick();
		assertEquals("输入验证码有误!", ShadowToast.getTextOfLatestToast());
		type(a, R.id.edt_code_layout_query_identification_card, " " + code);
		query.performClick();
		assertEquals("OK", ShadowToast.getTextOfLatestToast());
	}
}
