/*
 * Robolectric tests that walk the business-guide screens as a user would, and check the DAOs
 * beneath them. Static helpers read each list row's shown text, tap rows through the adapter, read
 * the shared title bar, and gather visible texts in layout order. They also follow the Intent one
 * activity started by building the target activity with it. The UI tests cover the root list,
 * drilling down levels, the back button, keyword search, the FAQ, the office-search dialog and the
 * detail screens. The later tests call BSZNLevel and the DAOs directly on a bare Activity context
 * with no screen set up, and toast checks read only ShadowToast's latest toast.
 */
package com.miberen.activity.workhandbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miberen.R;
import com.miberen.activity.functional.MyLocationBDActivity;
import com.miberen.dao.BSZNDetailDao;
import com.miberen.dao.BSZNFLFGDao;
import com.miberen.dao.BSZNLevelDao;
import com.miberen.dao.BusinessguideDao;
import com.miberen.dao.FLFGDetailDao;
import com.miberen.interfaces.ICanGetTitle;
import com.miberen.model.BSZNFLFGDetail;
import com.miberen.model.BSZNLevel;
import com.miberen.model.BusinessGuideArticleInfo;
import com.miberen.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkHandbookTest {

	/**
	 * Returns each row's text in adapter order, as the list shows it: a model implementing
	 * ICanGetTitle gives getCustomTitle() and anything else gives toString(). Assertions can then
	 * compare plain strings instead of model objects; an empty adapter gives an empty list.
	 */
	private static List<String> items(ListView lv) {
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < lv.getCount(); i++) {
			Object o = lv.getItemAtPosition(i);
			r.add(o instanceof ICanGetTitle ? ((ICanGetTitle) o).getCustomTitle() : o.toString());
		}
		return r;
	}

	private static void click(ListView lv, int pos) {
		// Builds a fresh row view through the adapter and passes it, with the position and row id,
		// to performItemClick, which calls the list's OnItemClickListener as a tap would. pos must
		// be below getCount(), because getView is asked for that row.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getItemIdAtPosition(pos));
	}

	/**
	 * Every screen tested here shares the wrapper title bar, so this one lookup reads the title of
	 * any of them.
	 */
	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_title_layout_wrapper)).getText().toString();
	}

	/**
	 * Depth-first walk that appends the text of each visible TextView in child order; EditText and
	 * Button are TextViews too, so they count. Only the TextView branch checks visibility, so a
	 * hidden ViewGroup is still walked. Tests read a value as t.get(t.indexOf(label) + 1), which
	 * relies on each label being followed by its value; if the label is absent, indexOf gives -1
	 * and that lookup reads the first text.
	 */
	private static List<String> texts(View v, List<String> out) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	/**
	 * getNextStartedActivity pops the Intent, so a second call sees the one started after it, and
	 * with nothing started i is null and getComponent() throws. setup() runs the full
	 * create/start/resume path with the same Intent, so extras reach the new screen as they would
	 * on a device.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private static void back(Activity a) {
		a.findViewById(R.id.ib_back_layout_wrapper).performClick();
	}

	@Test
	public void browseTreeWalksBackAndOpensEntry() {
		// The root level shows three categories. Clicking the first is expected to replace the
		// rows of the same ListView in place rather than start an activity, and the FAQ link is
		// expected to hide below the root.
		WorkHandbookActivity a = Robolectric.buildActivity(WorkHandbookActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.lv_main_layout_work_handbook);
		assertEquals(Arrays.asList("户政管理", "交通管理", "出入境管理"), items(lv));
		click(lv, 0);
		assertEquals(Arrays.asList("户口迁移", "居民身份证", "户籍登记"), items(lv));
		assertEquals(View.GONE, a.findViewById(R.id.tv_faq_layout_work_handbook).getVisibility());
		// Row 2 (户籍登记) and then its row 0 lead to the leaf 出生登记, whose rows are entries; the title
		// follows the level just entered.
		click(lv, 2);
		click(lv, 0);
		assertEquals("出生登记", title(a));
		assertEquals(Arrays.asList("出生登记须知"), items(lv));
		// Each back press is expected to climb one level and restore both that level's title and
		// its rows: from the leaf, three presses return to the root title 办事指南, where the FAQ link
		// shows again.
		back(a);
		assertEquals("户籍登记", title(a));
		assertEquals(Arrays.asList("出生登记"), items(lv));
		back(a);
		back(a);
		assertEquals("办事指南", title(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_faq_layout_work_handbook).getVisibility());
		// 出入境管理 lies directly under the root, so one click lists its entries. Clicking an entry
		// starts BSZNFLFGDetailActivity instead of changing the list.
		click(lv, 2);
		assertEquals(Arrays.asList("护照申请须知", "港澳通行证申请须知"), items(lv));
		click(lv, 0);
		BSZNFLFGDetailActivity d = next(a, BSZNFLFGDetailActivity.class);
		assertEquals("护照申请须知", title(d));
		assertTrue(((TextView) d.findViewById(R.id.tv_content_layout_work_handbook_detail)).getText().toString()
				.contains("出入境接待大厅"));
		// This clicks the list screen's back button, not the detail's. At the 出入境管理 level the
		// first press only returns to the root; the second press, at the root, finishes the
		// activity.
		back(a);
		assertFalse(a.isFinishing());
		back(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void keywordSearchFromRootAndAgain() {
		WorkHandbookActivity a = Robolectric.buildActivity(WorkHandbookActivity.class).setup().get();
		EditText kw = a.findViewById(R.id.edt_key_word_layout_work_handbook);
		View btn = a.findViewById(R.id.btn_search_layout_work_handbook);
		// Whitespace-only input is expected to count as empty and give the prompt toast. A word
		// with no match gives a not-found toast and starts nothing, and the spaces around " 身份证 "
		// must not stop it from matching.
		kw.setText("  ");
		btn.performClick();
		assertEquals("请输入关键字！", ShadowToast.getTextOfLatestToast());
		kw.setText("火星");
		btn.performClick();
		assertEquals("查找不到相关内容！", ShadowToast.getTextOfLatestToast());
		// After the not-found case nothing may have been started; otherwise next() below would pop
		// the wrong Intent.
		assertNull(shadowOf(a).getNextStartedActivity());
		kw.setText(" 身份证 ");
		btn.performClick();
		SearchWorkHandbookActivity s = next(a, SearchWorkHandbookActivity.class);
		ListView lv = s.findViewById(R.id.lv_search_result_layout_search_work_handbook);
		assertEquals(Arrays.asList("居民身份证申领须知", "临时居民身份证须知", "身份证丢失了怎么办？"), items(lv));

		// The result screen searches again in place. An empty keyword prompts, and no match leaves
		// the same ListView with 0 rows and a toast whose text differs from the root screen's. A
		// match refills lv, whose first row opens the detail screen.
		EditText kw2 = s.findViewById(R.id.edt_key_word_layout_search_work_handbook);
		View btn2 = s.findViewById(R.id.btn_search_layout_search_work_handbook);
		kw2.setText("");
		btn2.performClick();
		assertEquals("请输入关键字！", ShadowToast.getTextOfLatestToast());
		kw2.setText("火星");
		btn2.performClick();
		assertEquals("未找到任何相关信息！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, lv.getCount());
		kw2.setText("驾驶证");
		btn2.performClick();
		click(lv, 0);
		assertEquals("驾驶证换证须知", title(next(s, BSZNFLFGDetailActivity.class)));
	}

	@Test
	public void faqListsItsThreeEntries() {
		WorkHandbookActivity a = Robolectric.buildActivity(WorkHandbookActivity.class).setup().get();
		// The FAQ link on the root starts WorkHandbookFAQActivity. Row 1 opens its question in the
		// same detail screen that guide entries use, with the answer text in the content view.
		a.findViewById(R.id.tv_faq_layout_work_handbook).performClick();
		WorkHandbookFAQActivity f = next(a, WorkHandbookFAQActivity.class);
		assertEquals("常见问题", title(f));
		ListView lv = f.findViewById(R.id.lv_faq_layout_work_handbook_faq);
		assertEquals(Arrays.asList("身份证丢失了怎么办？", "驾驶证过期了怎么办？", "户口迁移要多长时间？"), items(lv));
		click(lv, 1);
		BSZNFLFGDetailActivity d = next(f, BSZNFLFGDetailActivity.class);
		assertEquals("驾驶证过期了怎么办？", title(d));
		assertTrue(((TextView) d.findViewById(R.id.tv_content_layout_work_handbook_detail)).getText().toString()
				.contains("车管所换证"));
	}

	@Test
	public void officeSearchHandsKeywordToMap() {
		WorkHandbookActivity a = Robolectric.buildActivity(WorkHandbookActivity.class).setup().get();
		// btn_right opens an AlertDialog. Pressing OK with the input left empty is expected to
		// start nothing; idling the main looper first runs any work the click posted.
		a.findViewById(R.id.btn_right_layout_wrapper).performClick();
		AlertDialog dia = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dia.isShowing());
		dia.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(a).getNextStartedActivity());
		a.findViewById(R.id.btn_right_layout_wrapper).performClick();
		// The test keeps the first dialog reference for the second click, so it relies on the
		// activity showing that same dialog again. The EditText is the first child of the dialog's
		// custom view.
		EditText input = (EditText) ((ViewGroup) dia.findViewById(android.R.id.custom)).getChildAt(0);
		input.setText("派出所");
		dia.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(MyLocationBDActivity.class.getName(), i.getComponent().getClassName());
		// The keyword reaches MyLocationBDActivity through the static Constants.SEARCH_WITH_KEY,
		// not through the Intent, which only carries the "search" extra.
		assertEquals("search", i.getStringExtra("search"));
		assertEquals("派出所", Constants.SEARCH_WITH_KEY);
	}

	@Test
	public void bsznAndFlfgDetailsShowFieldsAndRejectDeletedRows() {
		// Each detail screen gets its row id from an Intent extra. Idling the main looper lets
		// anything posted during setup finish before the title and the label/value pairs are read.
		Activity b = Robolectric.buildActivity(BSZNDetailActivity.class,
				new Intent().putExtra("EK_BSZN_ID", "bszn-001")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("户口迁入", title(b));
		List<String> t = texts(b.findViewById(R.id.ll_main_wrapper_layout_article_detail), new ArrayList<String>());
		assertEquals("户籍窗口", t.get(t.indexOf("办理地点") + 1));
		assertEquals("户口登记条例", t.get(t.indexOf("办理依据") + 1));

		Activity f = Robolectric.buildActivity(FLFGDetailActivity.class,
				new Intent().putExtra("EK_FLFG_ID", "flfg-001")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("户口登记条例", title(f));
		t = texts(f.findViewById(R.id.ll_main_wrapper_layout_article_detail), new ArrayList<String>());
		assertEquals("公民", t.get(t.indexOf("服务对象分类") + 1));
		assertEquals("户政科", t.get(t.indexOf("责任部门") + 1));

		// reset() clears earlier toasts so the check sees only this screen's toast. The ids
		// bszn-003 and flfg-003 are expected to be rejected as deleted rows: the screen shows the
		// failure toast and finishes itself.
		ShadowToast.reset();
		b = Robolectric.buildActivity(BSZNDetailActivity.class, new Intent().putExtra("EK_BSZN_ID", "bszn-003")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("查询失败！", ShadowToast.getTextOfLatestToast());
		assertTrue(b.isFinishing());
		ShadowToast.reset();
		f = Robolectric.buildActivity(FLFGDetailActivity.class, new Intent().putExtra("EK_FLFG_ID", "flfg-003")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("查询失败！", ShadowToast.getTextOfLatestToast());
		assertTrue(f.isFinishing());
	}

	@Test
	public void lawsFromCategoryToDetail() {
		LawCatagoryActivity c = Robolectric.buildActivity(LawCatagoryActivity.class).setup().get();
		// The category list has no id of its own here; it is read as the first child of
		// ll_content_wrapper.
		ListView lv = (ListView) ((ViewGroup) c.findViewById(R.id.ll_content_wrapper)).getChildAt(0);
		assertEquals("治安法规", items(lv).get(0));
		click(lv, 0);
		LawsListActivity l = next(c, LawsListActivity.class);
		assertEquals("治安法规", title(l));
		ListView laws = l.findViewById(R.id.lv_laws_list);
		assertEquals("典当管理办法", items(laws).get(1));
		// Law row 0 is expected to start nothing, while row 1 opens LawDetailActivity showing the
		// law's name and full text.
		click(laws, 0);
		assertNull(shadowOf(l).getNextStartedActivity());
		click(laws, 1);
		LawDetailActivity d = next(l, LawDetailActivity.class);
		assertEquals("典当管理办法", ((TextView) d.findViewById(R.id.tv_law_name)).getText().toString());
		assertTrue(((TextView) d.findViewById(R.id.tv_law_content)).getText().toString().contains("《典当管理办法》"));
	}

	@Test
	public void householdRegisterArticleShowsLabelledParts() {
		HouseholdRegisterActivity h = Robolectric.buildActivity(HouseholdRegisterActivity.class).setup().get();
		ListView lv = h.findViewById(R.id.lv_main_layout_household_register);
		assertEquals(Arrays.asList("出生登记", "迁入登记", "身份证补领"), items(lv));
		click(lv, 0);
		ArticleDetailActivity d = next(h, ArticleDetailActivity.class);
		assertEquals("出生登记", title(d));
		ViewGroup ll = d.findViewById(R.id.ll_main_wrapper_layout_article_detail);
		List<String> t = texts(ll, new ArrayList<String>());
		// The procedure text is expected with its line breaks kept as "\n". 在线咨询 is expected to be
		// absent from the visible texts.
		assertEquals("户口所在地派出所", t.get(t.indexOf("办理区域") + 1));
		assertEquals("1. 提交材料\n2. 民警审核\n3. 当场办结", t.get(t.indexOf("办理程序") + 1));
		assertFalse(t.contains("在线咨询"));
		// The label's index in t is used as a child index of ll. This holds only while every child
		// before it is a visible TextView, because texts skips hidden views and getChildAt does
		// not.
		TextView phone = (TextView) ll.getChildAt(t.indexOf("咨询电话") + 1);
		assertEquals("0531-00000000", phone.getText().toString());
		// A non-zero auto-link mask means the phone number is turned into a link.
		assertTrue(phone.getAutoLinkMask() != 0);
	}

	@Test
	public void levelRuleLeafListsEntriesContainerHasChildren() {
		// A cid of -1 is expected to mean no detail, and 0 to mean detail.
		BSZNLevel l = new BSZNLevel();
		l.setCid(-1);
		assertFalse(l.hasDetail());
		l.setCid(0);
		assertTrue(l.hasDetail());
		// Each pair is {id, flag}: flag 1 expects DetailTableName.BSZN_FLFG and flag 0 expects
		// UNKNOWN. So ids 3 and 24 are expected to map to the FLFG table, and ids 2 and 25 are
		// not.
		int[][] idTable = { { 2, 0 }, { 3, 1 }, { 24, 1 }, { 25, 0 } };
		for (int[] c : idTable) {
			l.setId(c[0]);
			assertEquals(c[1] == 1 ? BSZNLevel.DetailTableName.BSZN_FLFG : BSZNLevel.DetailTableName.UNKNOWN,
					l.getDetailTable());
		}
		Activity a = Robolectric.buildActivity(Activity.class).get();
		List<BSZNLevel> all = new BSZNLevelDao(a).getAll();
		BSZNFLFGDao dao = new BSZNFLFGDao(a);
		// Over every stored level: a level with detail must point at BSZN_FLFG and find at least
		// one entry under its cid. A level without detail must be the parent of some other level,
		// so no branch of the tree leads nowhere.
		for (BSZNLevel level : all) {
			if (level.hasDetail()) {
				assertEquals(level.getName(), BSZNLevel.DetailTableName.BSZN_FLFG, level.getDetailTable());
				assertFalse(level.getName(), dao.findByChildID(level.getCid(), true).isEmpty());
			} else {
				boolean hasChild = false;
				for (BSZNLevel c : all) {
					hasChild |= c.isSonOf(level.getId());
				}
				assertTrue(level.getName(), hasChild);
			}
		}
	}

	@Test
	public void hasDeletedHidesDeletedRowsFromLists() {
		Activity a = Robolectric.buildActivity(Activity.class).get();
		// Category 105 is expected to list only bszn-002. With 107's single entry and no match for
		// 旧交通, this checks that rows flagged deleted are left out of every list query.
		assertEquals(1, new BSZNDetailDao(a).getIDNameListByCID(105).size());
		assertEquals("bszn-002", new BSZNDetailDao(a).getIDNameListByCID(105).get(0).getBsznid());
		assertEquals(1, new FLFGDetailDao(a).getXXMCIDList(107).size());
		assertEquals(0, new FLFGDetailDao(a).getByNameLike("旧交通").size());
	}

	@Test
	public void keywordWithQuoteIsMatchedLiterally() {
		Activity a = Robolectric.buildActivity(Activity.class).get();
		for (boolean lite : new boolean[] { true, false }) {
			// The keyword begins with a single quote, and both values of the lite flag must match
			// it as a literal character. Each must find exactly the one title that contains '检验.
			List<BSZNFLFGDetail> r = new BSZNFLFGDao(a).findByKeyWord("'检验", lite);
			assertEquals(1, r.size());
			assertEquals("机动车'检验合格标志'申领须知", r.get(0).getTitle());
		}
	}

	@Test
	public void articleListWriteReplacesStoredArticles() {
		BusinessguideDao dao = new BusinessguideDao(Robolectric.buildActivity(Activity.class).get());
		List<BusinessGuideArticleInfo> list = new ArrayList<BusinessGuideArticleInfo>();
		for (int id = 1; id <= 2; id++) {
			BusinessGuideArticleInfo info = new BusinessGuideArticleInfo();
			info.setId(id);
			info.setParentId(1);
			info.setTitle("须知" + id);
			info.setMeunLevel(2);
			list.add(info);
		}
		// Two articles are written, then a list holding only the second. The count falling from 2
		// to 1 shows that a write replaces the stored articles rather than adding to them. The
		// query uses "1" and "2", the parent id and menu level set above.
		dao.writeArticleInfoList(list, 0);
		assertEquals(2, dao.getBusinessGuideListById("1", "2").size());
		dao.writeArticleInfoList(list.subList(1, 2), 0);
		assertEquals(1, dao.getBusinessGuideListById("1", "2").size());
		assertEquals("须知2", dao.getBusinessGuideListById("1", "2").get(0).getTitle());
	}

	@Test
	public void lawContentIsReadByID() {
		FLFGDetailDao dao = new FLFGDetailDao(Robolectric.buildActivity(Activity.class).get());
		// Content comes back as stored HTML, and an unknown id gives an empty string rather than
		// null.
		assertEquals("<p>户口登记条例全文。</p>", dao.getContentByID("flfg-001"));
		assertEquals("", dao.getContentByID("flfg-999"));
	}
}
