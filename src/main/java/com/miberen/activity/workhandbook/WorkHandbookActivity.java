/*
 * Browses a local work handbook as a tree of BSZNLevel entries: all levels are loaded once into
 * childsCache, and the list shows the children of the current parentID. Tapping a level either
 * drills into its child levels or, for a level with details, replaces the list with detail rows
 * from one of three DAOs. Tapping a detail row opens a matching detail screen. The back key walks
 * up through the same cache, and parentID, childsCache and currentLevel are kept in step by item
 * clicks and back presses. A keyword search bar, a search dialog on the right top-bar button and
 * an FAQ link, with an optional online FAQ request run through WorkHandbookHandler, round out the
 * screen.
 */
package com.miberen.activity.workhandbook;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.activity.base.BaseActivity.DataCallback;
import com.miberen.activity.functional.MyLocationBDActivity;
import com.miberen.adapter.TitleSummaryListAdapter;
import com.miberen.dao.BSZNDetailDao;
import com.miberen.dao.BSZNFLFGDao;
import com.miberen.dao.BSZNLevelDao;
import com.miberen.dao.FLFGDetailDao;
import com.miberen.model.BSZNDetail;
import com.miberen.model.BSZNFLFGDetail;
import com.miberen.model.BSZNLevel;
import com.miberen.model.FLFGDetail;
import com.miberen.util.Constants;
import com.miberen.util.PostDataUtil;
import com.miberen.util.Logger;
import com.miberen.util.Utils;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WorkHandbookActivity extends BaseActivity implements
		DataCallback<List<BSZNLevel>> {

	private ListView listView;
	private TextView tvFaq;
	WorkHandbookHandler handler;
	private ProgressDialog progressDialog;
	/**
	 * Set by the progress dialog's cancel listener and reset by showProgressDilaog; the FAQ worker
	 * thread reads it before and after its request and drops the result once it is true.
	 */
	boolean progressDialogCanceled = false;
	/**
	 * Message codes handled by WorkHandbookHandler.
	 */
	private static final int MSG_GET_FAQ_IDS = 1000;
	private static final int MSG_GOTO_WORK_HANDBOOK_FAQ = 1001;
	private RelativeLayout rlSearchWrapper;
	private EditText edtKeyWord;
	private Dialog searchDia;
	private EditText searchInputText;

	@Override
	protected void initialize() {
		setTopTitle(R.string.work_handbook);
		setRightButtonVisibleOnTopBar(View.VISIBLE);
		setRightButtonTextOnTopBar("机构查找");
		listView = (ListView) findViewById(R.id.lv_main_layout_work_handbook);
		tvFaq = (TextView) findViewById(R.id.tv_faq_layout_work_handbook);
		handler = new WorkHandbookHandler(this);

		rlSearchWrapper = (RelativeLayout) findViewById(R.id.rl_search_bar_wrapper_layout_work_handbook);
		edtKeyWord = (EditText) findViewById(R.id.edt_key_word_layout_work_handbook);
		// The dialog's input field is built in code and must exist before initSearchDialog, which
		// uses it as the dialog view.
		searchInputText = new EditText(WorkHandbookActivity.this);
		searchInputText.setHint("请在此输入您要查询的内容");
		// Without an EK_PARENT_ID extra the screen starts at parent 0, the top level; parentID
		// must be set before initDataOnCreate, which filters by it.
		if (getIntent().getExtras() != null) {
			parentID = getIntent().getExtras().getInt(
					"EK_PARENT_ID", 0);
		} else {
			parentID = 0;
		}
		initDataOnCreate();
		initListViewOnClickListener();
		initProgressDialog();
		initSearchDialog();
	}

	private void initSearchDialog() {
		searchDia = new AlertDialog.Builder(WorkHandbookActivity.this)
				.setView(searchInputText).setTitle("请输入搜索的内容")
				.setNegativeButton("取消", new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						searchDia.dismiss();
					}
				})
				.setPositiveButton("搜索", new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						searchDia.dismiss();
						// Empty input does nothing; otherwise the text goes into the static
						// Constants.SEARCH_WITH_KEY and MyLocationBDActivity is started with a
						// "search" extra.
						if (!searchInputText.getText().toString().equals("")) {
							Constants.SEARCH_WITH_KEY = searchInputText
									.getText().toString();
							Intent i = new Intent(WorkHandbookActivity.this,
									MyLocationBDActivity.class);
							i.putExtra("search", "search");
							startActivity(i);
						}
					}
				}).create();
	}

	private void initProgressDialog() {
		progressDialog = new ProgressDialog(this);
		// Only the back key can cancel this dialog, and cancelling just sets
		// progressDialogCanceled.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				progressDialogCanceled = true;
			}
		});
	}

	/**
	 * Depth in the tree, starting at 1 for the top level.
	 */
	private int currentLevel = 1;

	/**
	 * Drill-down adds one and back subtracts one; the FAQ link and search bar are shown only at
	 * depth 1. For example, tapping a top item gives 2 and hides them, and back returns to 1 and
	 * shows them again.
	 */
	private void refreshCurrentLevel(boolean isIntoChild) {
		if (isIntoChild) {
			currentLevel++;
		} else {
			currentLevel--;
		}
		if (1 == currentLevel) {
			tvFaq.setVisibility(View.VISIBLE);
			rlSearchWrapper.setVisibility(View.VISIBLE);
		} else {
			tvFaq.setVisibility(View.GONE);
			rlSearchWrapper.setVisibility(View.GONE);
		}
	}

	@Override
	protected void handleRightButtonClick(View v) {
		searchDia.show();
	}

	private void initDataOnCreate() {
		BSZNLevelDao dao = new BSZNLevelDao(this);
		// The whole level table is read once here; later navigation filters this cache instead of
		// querying again.
		childsCache = dao.getAll();
		List<BSZNLevel> childs = filterChildsByParentID(parentID, childsCache);

		TitleSummaryListAdapter<BSZNLevel> adapter = new TitleSummaryListAdapter<BSZNLevel>(
				this, childs);
		adapter.setItemViewID(R.layout.layout_simple_list_item_for_work_handbook);
		listView.setAdapter(adapter);

	}

	private void initListViewOnClickListener() {
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter may hold levels or any of three detail types, so the branch is
				// chosen by the row's runtime type.
				Object object = parent.getItemAtPosition(position);
				if (object instanceof BSZNLevel) {
					BSZNLevel child = (BSZNLevel) object;
					// parentID becomes the tapped level before branching, so the back key can find
					// it in childsCache and climb one step.
					parentID = child.getId();
					if (child.hasDetail()) {
						// The level's detail table selects the DAO, and each one is queried by the
						// level's cid.
						switch (child.getDetailTable()) {
						case BSZN:
							BSZNDetailDao bsznDetailDao = new BSZNDetailDao(
									WorkHandbookActivity.this);
							List<BSZNDetail> bsznList = bsznDetailDao
									.getIDNameListByCID(child.getCid());
							TitleSummaryListAdapter<BSZNDetail> adapter = new TitleSummaryListAdapter<BSZNDetail>(
									WorkHandbookActivity.this, bsznList);
							adapter.setItemViewID(R.layout.layout_simple_list_item_for_work_handbook);
							listView.setAdapter(adapter);
							break;
						case FLFG:
							FLFGDetailDao dao = new FLFGDetailDao(
									WorkHandbookActivity.this);
							List<FLFGDetail> flfgList = dao.getXXMCIDList(child
									.getCid());
							TitleSummaryListAdapter<FLFGDetail> flfg_adapter = new TitleSummaryListAdapter<FLFGDetail>(
									WorkHandbookActivity.this, flfgList);
							flfg_adapter
									.setItemViewID(R.layout.layout_simple_list_item_for_work_handbook);
							listView.setAdapter(flfg_adapter);
							break;
						case BSZN_FLFG:
							BSZNFLFGDao detailDao = new BSZNFLFGDao(
									WorkHandbookActivity.this);
							List<BSZNFLFGDetail> detailList = detailDao
									.findByChildID(child.getCid(), true);
							TitleSummaryListAdapter<BSZNFLFGDetail> bsznflfg_adapter = new TitleSummaryListAdapter<BSZNFLFGDetail>(
									WorkHandbookActivity.this, detailList);
							bsznflfg_adapter
									.setItemViewID(R.layout.layout_simple_list_item_for_work_handbook);
							listView.setAdapter(bsznflfg_adapter);
							break;
						default:
							break;
						}
					} else {
						// A level without details lists its cached children instead.
						List<BSZNLevel> list = filterChildsByParentID(parentID,
								childsCache);
						TitleSummaryListAdapter<BSZNLevel> work_handbook_adapter = new TitleSummaryListAdapter<BSZNLevel>(
								WorkHandbookActivity.this, list);
						work_handbook_adapter
								.setItemViewID(R.layout.layout_simple_list_item_for_work_handbook);
						listView.setAdapter(work_handbook_adapter);

					}
					// Depth and title change in both branches, but only for level rows; detail
					// rows open a new screen and leave the list as it is.
					refreshCurrentLevel(true);
					setTopTitle(child.getName());
				} else if (object instanceof BSZNDetail) {
					BSZNDetail bsznDetail = (BSZNDetail) object;
					Intent intent = new Intent();
					intent.setClass(WorkHandbookActivity.this,
							BSZNDetailActivity.class);
					// The detail screen receives only the BSZN id under EK_BSZN_ID.
					intent.putExtra("EK_BSZN_ID", bsznDetail.getBsznid());
					startActivity(intent);
					overridePendingTransition(R.anim.enter_from_right,
							R.anim.stay_here);
				} else if (object instanceof FLFGDetail) {
					FLFGDetail flfgDetail = (FLFGDetail) object;
					Intent intent = new Intent();
					intent.setClass(WorkHandbookActivity.this,
							FLFGDetailActivity.class);
					intent.putExtra("EK_FLFG_ID", flfgDetail.getFlfgid());
					startActivity(intent);
					overridePendingTransition(R.anim.enter_from_right,
							R.anim.stay_here);
				} else if (object instanceof BSZNFLFGDetail) {
					gotoWorkHandbookDetailActivity(object);
				}
			}
		});
	}

	/**
	 * Reloads the full record by id and passes it to BSZNFLFGDetailActivity as a fastjson string
	 * under EK_WORK_HANDBOOK_DETAIL.
	 */
	private void gotoWorkHandbookDetailActivity(Object listitem) {
		if (listitem instanceof BSZNFLFGDetail) {
			BSZNFLFGDetail detail = (BSZNFLFGDetail) listitem;
			ProgressDialog pbIsQuerying = new ProgressDialog(this);
			pbIsQuerying.setCancelable(false);
			pbIsQuerying.setCanceledOnTouchOutside(false);

			BSZNFLFGDao dao = new BSZNFLFGDao(this);
			BSZNFLFGDetail result = dao.findByID(detail.getId());
			String resultJosonStr = JSON.toJSONString(result);

			pbIsQuerying.dismiss();

			Intent intent = new Intent();
			intent.setClass(this, BSZNFLFGDetailActivity.class);
			intent.putExtra("EK_WORK_HANDBOOK_DETAIL", resultJosonStr);
			startActivity(intent);
			overridePendingTransition(R.anim.enter_from_right, R.anim.stay_here);
		}
	}

	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_work_handbook, null);
	}

	/**
	 * Every level, used for drill-down, back navigation and titles; null until initDataOnCreate or
	 * procressData fills it.
	 */
	private List<BSZNLevel> childsCache;

	@Override
	public void procressData(List<BSZNLevel> data, boolean showError) {
		Logger.i("WorkHandbookActivity", "success");
		if (null == childsCache) {
			childsCache = new ArrayList<BSZNLevel>();
			childsCache.addAll(data);
		} else {
			if (data.size() != childsCache.size()) {
				childsCache.clear();
				childsCache.addAll(data);
			}
		}

		List<BSZNLevel> childs = filterChildsByParentID(parentID, data);

		TitleSummaryListAdapter<BSZNLevel> adapter = new TitleSummaryListAdapter<BSZNLevel>(
				this, childs);
		adapter.setItemViewID(R.layout.layout_simple_list_item_for_work_handbook);
		listView.setAdapter(adapter);

	}

	@Override
	public boolean handleBackClick() {
		// Builds a back key-down event so that the top-bar back button takes the same path as the
		// hardware key.
		KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		return onKeyDown(KeyEvent.KEYCODE_BACK , keyEvent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean eventHandled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Below the top, show the siblings of the current parent. Trace: parentID 5 with pid 2
			// makes getBrothersList set parentID to 2 and return the levels with pid 2. The first
			// one's pid, 2, then picks level 2's name as the title, while a pid of 0 restores the
			// default title.
			if (parentID != 0 && childsCache != null) {
				
				List<BSZNLevel> list = getBrothersList();
				TitleSummaryListAdapter<BSZNLevel> adapter = new TitleSummaryListAdapter<BSZNLevel>(
						this, list);
				adapter.setItemViewID(R.layout.layout_simple_list_item_for_work_handbook);
				listView.setAdapter(adapter);
				
				if (list.size() > 0) {
					int pid = list.get(0).getPid();
					if (pid != 0) {
						for (BSZNLevel item : childsCache) {
							if (item.getId() == pid) {
								setTopTitle(item.getName());
								break;
							}
						}
					} else {
						setTopTitle(R.string.work_handbook);
					}
				}
			} else {
				// At the top the activity finishes; either way the event counts as handled and the
				// depth drops by one.
				if (parentID ==0) {
					finish();
				}
			}
			eventHandled = true;
			refreshCurrentLevel(false);
		}
		return eventHandled;
	}

	// Moves parentID one level up and returns the entries of that level
	private List<BSZNLevel> getBrothersList() {
		List<BSZNLevel> result = new ArrayList<BSZNLevel>();
		if (null == childsCache || childsCache.size() == 0) {
			return result;
		}

		if (parentID == 0) {
			finish();
		}

		// If parentID is not found in the cache, pid stays 0, parentID is left unchanged and the
		// top-level entries are returned.
		int pid = 0;
		for (int i = 0; i < childsCache.size(); i++) {
			if (childsCache.get(i).getId() ==parentID) {
				pid = childsCache.get(i).getPid();
				parentID = pid;
				break;
			}
		}

		for (BSZNLevel child : childsCache) {
			if (child.getPid() == pid) {
				result.add(child);
			}
		}
		return result;
	}

	/**
	 * Keeps the non-null entries whose isSonOf accepts the given id; the parameter hides the
	 * parentID field.
	 */
	private List<BSZNLevel> filterChildsByParentID(int parentID,
			List<BSZNLevel> list) {
		List<BSZNLevel> childs = new ArrayList<BSZNLevel>();
		for (BSZNLevel child : list) {
			if (null != child) {
				if (child.isSonOf(parentID)) {
					childs.add(child);
				}
			}
		}
		return childs;
	}

	private void showProgressDilaog() {
		if (progressDialog != null) {
			// The flag is cleared before showing so that an earlier cancel does not suppress a new
			// request.
			progressDialogCanceled = false;
			progressDialog.show();
		}
	}

	private int parentID;

	final void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Chooses the action by view id: the FAQ link or the keyword search button.
	 */
	public void doOnClick(View v) {
		String keyWord;
		switch (v.getId()) {
		case R.id.tv_faq_layout_work_handbook:
			// With needOnlineGetFAQ false, the FAQ link opens WorkHandbookFAQActivity directly
			// without extras; the other branch shows progress and hands MSG_GET_FAQ_IDS to the
			// handler.
			boolean needOnlineGetFAQ = false;
			if (needOnlineGetFAQ) {
				showProgressDilaog();
				handler.handleMessage(Message.obtain(handler,
						MSG_GET_FAQ_IDS));
			} else {
				gotoActivity(WorkHandbookFAQActivity.class);
			}
			break;
		case R.id.btn_search_layout_work_handbook: {
			// The keyword is trimmed, so input of only spaces counts as empty and shows a tip.
			keyWord = edtKeyWord.getText().toString().trim();
			if (keyWord.equals("")) {
				Utils.showTip(this, "请输入关键字！");
			} else {
				boolean foundedData = false;
				// With bsznFLFGInSameTable true, the search counts matches in the combined table
				// only; any match opens SearchWorkHandbookActivity with the keyword, and none
				// shows a tip.
				boolean bsznFLFGInSameTable = true;
				if (bsznFLFGInSameTable) {
					BSZNFLFGDao dao = new BSZNFLFGDao(this);
					List<BSZNFLFGDetail> detailList = dao.findByKeyWord(
							keyWord, true);
					if (detailList.size() > 0) {
						foundedData = true;
					}
				} else {
					FLFGDetailDao flfgDao = new FLFGDetailDao(this);
					List<FLFGDetail> flfgList = flfgDao.getByNameLike(keyWord);
					BSZNDetailDao bsznDao = new BSZNDetailDao(this);
					List<BSZNDetail> bsznList = bsznDao.getByNameLike(keyWord);
					if (flfgList.size() == 0 && bsznList.size() == 0) {
						foundedData = true;
					}
				}

				if (foundedData) {
					Intent intent = new Intent();
					intent.setClass(this, SearchWorkHandbookActivity.class);
					intent.putExtra("EK_KEY_WORD_SERACH_WORK_HANDBOOK",
							keyWord);
					startActivity(intent);
					overridePendingTransition(R.anim.enter_from_right,
							R.anim.stay_here);
				} else {
					Utils.showTip(this, "查找不到相关内容！");
				}
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Holds the activity through a WeakReference and reaches the activity's own fields and handler
	 * through it.
	 */
	static class WorkHandbookHandler extends Handler {
		WeakReference<WorkHandbookActivity> activityRefer;

		private WorkHandbookHandler(WorkHandbookActivity activity) {
			activityRefer = new WeakReference<WorkHandbookActivity>(activity);
		}

		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			// A new thread posts a JSON request whose Function is "Hot". The cancel flag is
			// checked before the request and again after it, and the response string is passed on
			// as obj with MSG_GOTO_WORK_HANDBOOK_FAQ.
			case MSG_GET_FAQ_IDS:
				new Thread(new Runnable() {

					@Override
					public void run() {
						if (!activityRefer.get().progressDialogCanceled) {
							JSONObject requestJson = new JSONObject();
							try {
								requestJson.put("Function", "Hot");
							} catch (Exception e) {
								e.printStackTrace();
							}
							String result = PostDataUtil
									.postData(
											activityRefer.get(),
											null,
											"http://web.service.example/ModuleHandles.ashx?pn=LawGuide",
											requestJson.toString(), false);
							if (!activityRefer.get().progressDialogCanceled) {
								Message message = Message
										.obtain(activityRefer.get().handler,
												MSG_GOTO_WORK_HANDBOOK_FAQ);
								message.obj = result;
								activityRefer.get().handler
										.handleMessage(message);
							}
						}
					}
				}).start();
			case MSG_GOTO_WORK_HANDBOOK_FAQ:
				// The work is posted to the handler, which was created in initialize, so the
				// dialog and screen changes run on that thread.
				activityRefer.get().handler.post(new Runnable() {

					@Override
					public void run() {
						String extra;
						// A non-string or empty obj leaves everything unchanged, including the
						// progress dialog. A response containing the marker text in the check is
						// shown as an error; any other response is passed on raw as
						// EK_WORK_HANDBOOK_FAQ_IDS.
						if (msg.obj instanceof String) {
							extra = (String) msg.obj;
						} else {
							extra = "";
						}
						if (!extra.equals("")) {
							activityRefer.get().dismissProgressDialog();
							if (extra.contains("错误")) {
								Utils.showError(activityRefer.get(), extra);
							} else {
								Intent intent = new Intent();
								intent.setClass(activityRefer.get(),
										WorkHandbookFAQActivity.class);
								intent.putExtra(
										"EK_WORK_HANDBOOK_FAQ_IDS",
										extra);
								activityRefer.get().startActivity(intent);
								activityRefer.get().overridePendingTransition(
										R.anim.enter_from_right,
										R.anim.stay_here);
							}
						}
					}
				});
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Both top-bar overrides only delegate to the base class.
	 */
	@Override
	public void setRightButtonVisibleOnTopBar(int visible) {
		super.setRightButtonVisibleOnTopBar(visible);
	}

	@Override
	public void setRightButtonTextOnTopBar(String value) {
		super.setRightButtonTextOnTopBar(value);
	}
}
