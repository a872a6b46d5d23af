/*
 * Searches the work-handbook data by keyword, lists the matches, and opens a detail screen when a
 * row is tapped. initialize builds one of two layouts, chosen by isTabHostMode: a single result
 * list, which is searched at once if the launching Intent carries a keyword, or a TabHost with a
 * laws tab and a procedures tab kept in step with a CustomTabWidget. searchByKeyword fills
 * whichever lists exist, and doOnClick feeds it the trimmed text from the search box. Both tab
 * views share the fields posXDown, posXMoved and isOnlyMoveOneDirection, which turn a one-way
 * horizontal swipe into a tab switch.
 */
package com.miberen.activity.workhandbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.alibaba.fastjson.JSON;
import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.adapter.TitleSummaryListAdapter;
import com.miberen.dao.BSZNDetailDao;
import com.miberen.dao.BSZNFLFGDao;
import com.miberen.dao.FLFGDetailDao;
import com.miberen.interfaces.ICanGetTitle;
import com.miberen.model.BSZNDetail;
import com.miberen.model.BSZNFLFGDetail;
import com.miberen.model.FLFGDetail;
import com.miberen.util.Utils;
import com.miberen.widget.CustomTabWidget;
import com.miberen.widget.TabWidgetItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides BaseActivity's getContentView to supply the layout and initialize to wire views and
 * listeners.
 */
public class SearchWorkHandbookActivity extends BaseActivity {
	
	/**
	 * Shown whenever a search leaves the visible result lists with no rows.
	 */
	private static final String TIP_NOT_FOUND = "未找到任何相关信息！";

	/**
	 * Each tag is used as a TabHost spec tag and as a TabWidgetItem name. doOnItemActived hands an
	 * item's name straight to setCurrentTabByTag, and onTabChanged hands the tag back to the
	 * widget, so the two must stay equal.
	 */
	private static final String TAG_TAB_SPEC_LAWS = "TAG_TAB_SPEC_LAWS";
	private static final String TAG_TAB_SPEC_PROCEDURES = "TAG_TAB_SPEC_PROCEDURES";
	
	/**
	 * False as declared, so initialize takes the single-list branch, and tabHost, customTabWidget,
	 * lvLaws and lvProcedures are never looked up.
	 */
	private boolean isTabHostMode = false;
	
	/**
	 * Swipe state shared by both tab touch listeners. It is reset on ACTION_DOWN, cleared by any
	 * move in the wrong direction, and read on ACTION_UP.
	 */
	private boolean isOnlyMoveOneDirection;
	private float posXDown;
	/**
	 * Written only on ACTION_DOWN, so it always equals posXDown, and every move is measured from
	 * the press point.
	 */
	private float posXMoved;
	
	private View viewTabLaws;
	private View viewTabProcedures;
	
	private EditText edtKeyWord;
	private TabHost tabHost;
	private CustomTabWidget customTabWidget;
	private ListView lvLaws;
	private ListView lvProcedures;
	private ListView lvSearchResult;
	
	@Override
	protected void initialize() {
		setTopTitle(R.string.search_work_handbook);
		edtKeyWord = findViewById(R.id.edt_key_word_layout_search_work_handbook);
		
		// Both tab views are inflated before initTabHost. The content factory returns viewTabLaws
		// or viewTabProcedures, and these would still be null if inflated later.
		if(isTabHostMode) {
			tabHost = findViewById(R.id.tabhost_layout_search_work_handbook);
			tabHost.setup();
			customTabWidget = findViewById(R.id.custom_tab_widget_layout_search_work_handbook);
			initCustomTabWidgetListener();
			initViewTabLaws();
			initViewTabProcedures();
			initTabHost();
			initCustomTabWidget();
		} else {
			lvSearchResult = findViewById(R.id.lv_search_result_layout_search_work_handbook);
			initSearchResultListener();
			//获取Intent传递进来的Extras
			Bundle bundle = getIntent().getExtras();
			// The keyword extra is optional. If it is absent, null or empty, no search runs and
			// the list stays empty until the search button is used.
			if(bundle!=null) {
				String keyWord = bundle.getString("EK_KEY_WORD_SERACH_WORK_HANDBOOK");
				if(keyWord!=null && (!keyWord.equals(""))) {
					searchByKeyword(keyWord);
				}
			}
		}
	}
	
	
	private void initSearchResultListener() {
		lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's type depends on which search branch filled the adapter, and each type
				// opens its own detail activity. BSZNDetail and FLFGDetail rows pass only an id
				// extra.
				Object obj = parent.getItemAtPosition(position);
				if(obj instanceof BSZNDetail) {
					BSZNDetail info = (BSZNDetail)obj;
					//跳转至BSZNDetailActivity
					Intent intent = new Intent();
					intent.putExtra("EK_BSZN_ID", info.getBsznid());
					intent.setClass(SearchWorkHandbookActivity.this, BSZNDetailActivity.class);
					startActivity(intent);
					//开始跳转动画
					overridePendingTransition(R.anim.enter_from_right,R.anim.stay_here);
				} else if(obj instanceof FLFGDetail) {
					FLFGDetail info = (FLFGDetail)obj;
					//跳转至FLFGDetailActivity
					Intent intent = new Intent();
					intent.putExtra("EK_FLFG_ID", info.getFlfgid());
					intent.setClass(SearchWorkHandbookActivity.this, FLFGDetailActivity.class);
					startActivity(intent);
					//开始跳转动画
					overridePendingTransition(R.anim.enter_from_right,R.anim.stay_here);
				} else if(obj instanceof BSZNFLFGDetail) {
					if(obj instanceof BSZNFLFGDetail) {
						BSZNFLFGDetail bsznflfgDetail = (BSZNFLFGDetail)obj;
						// The record is fetched again by id, and it is that fetched object, not
						// the row object, that fastjson serializes into the extra.
						BSZNFLFGDao flfgDao = new BSZNFLFGDao(SearchWorkHandbookActivity.this); 
						BSZNFLFGDetail tempBSZNFLFGDetail = flfgDao.findByID(bsznflfgDetail.getId());
						//将BSZNFLFGDetail对象序列化为Json字符串
						String resultJosonStr = JSON.toJSONString(tempBSZNFLFGDetail);
						//跳转至BSZNFLFGDetailActivity
						Intent intent = new Intent();
						intent.setClass(SearchWorkHandbookActivity.this, BSZNFLFGDetailActivity.class);
						intent.putExtra("EK_WORK_HANDBOOK_DETAIL", resultJosonStr);
						startActivity(intent);
						//开始跳转动画
						overridePendingTransition(R.anim.enter_from_right,R.anim.stay_here);
					}
				}
			}
			
		});
	}
	
	private void initCustomTabWidgetListener() {
		customTabWidget.setListener(new CustomTabWidget.ICustomTabWidgetListener() {

			@Override
			public void doOnItemActived(TabWidgetItem item) {
				// Switches only when the tag differs. Because item names are tab tags, an item
				// named anything other than a spec tag would not match a tab.
				String currentTag = tabHost.getCurrentTabTag();
				String tagWantActive = item.getName();
				if(!currentTag.equals(tagWantActive)) {
					tabHost.setCurrentTabByTag(tagWantActive);
				}
			}
			
		});
		
	}

	private void initCustomTabWidget() {
		List<TabWidgetItem> items = new ArrayList<TabWidgetItem>();
		
		TabWidgetItem itemLaws = new TabWidgetItem(this);
		itemLaws.setText("法规", R.style.style_text_tab_widget_layout_search_work_handbook);
		itemLaws.setName(TAG_TAB_SPEC_LAWS);
		items.add(itemLaws);
		
		TabWidgetItem itemProcedures = new TabWidgetItem(this);
		itemProcedures.setText("手续", R.style.style_text_tab_widget_layout_search_work_handbook);
		itemProcedures.setName(TAG_TAB_SPEC_PROCEDURES);
		items.add(itemProcedures);
		
		customTabWidget.addTabWidgetItem(items);
		// Index 0 is the laws item, since it was added first.
		customTabWidget.setActive(0);
		
	}

	private void initTabHost() {
		//初始化TabHost内容
		initTabHostContent();
		//初始化监听器
		initTabHostChangedListener();
	}

	private void initTabHostContent() {
		// One factory serves both specs by dispatching on the tag. Any other tag yields null
		// content.
		TabHost.TabContentFactory factory = new TabHost.TabContentFactory() {

			@Override
			public View createTabContent(String tag) {
				View result = null;
				if(tag.equals(TAG_TAB_SPEC_LAWS)) {
					result = viewTabLaws;
				} else if (tag.equals(TAG_TAB_SPEC_PROCEDURES)) {
					result = viewTabProcedures;
				}
				return result;

			}
			
		};
		
		TabHost.TabSpec specLaws = tabHost.newTabSpec(TAG_TAB_SPEC_LAWS);
		specLaws.setContent(factory);
		specLaws.setIndicator(TAG_TAB_SPEC_LAWS);
		tabHost.addTab(specLaws);
		
		TabHost.TabSpec specProcedures = tabHost.newTabSpec(TAG_TAB_SPEC_PROCEDURES);
		specProcedures.setContent(factory);
		specProcedures.setIndicator(TAG_TAB_SPEC_PROCEDURES);
		specLaws.setIndicator(TAG_TAB_SPEC_PROCEDURES);
		
		tabHost.addTab(specProcedures);
		
	}

	
	/**
	 * 初始化ViewTabLaws
	 */
	private void initViewTabLaws() {
		if(viewTabLaws == null) {
			// Inflated only once. The null check makes a repeated call do nothing, so the
			// listeners are never attached twice.
			viewTabLaws = inflateView(R.layout.layout_search_result_laws, null);
			lvLaws = viewTabLaws.findViewById(R.id.lv_laws_layout_search_result_laws);
			lvLaws.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Object obj = parent.getItemAtPosition(position);
					if(obj instanceof FLFGDetail) {
						FLFGDetail info = (FLFGDetail)obj;
						//跳转至FLFGDetailActivity
						Intent intent = new Intent();
						intent.putExtra("EK_FLFG_ID", info.getFlfgid());
						intent.setClass(SearchWorkHandbookActivity.this, FLFGDetailActivity.class);
						startActivity(intent);
						//开始跳转动画
						overridePendingTransition(R.anim.enter_from_right,R.anim.stay_here);
					}
				}
				
			});
			
			viewTabLaws.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Example: down at x=200, moves to 190 and 170, up at 160. Every move stays
					// left of 200, the flag stays true, and delX is 40, which exceeds 15, so the
					// procedures tab opens. A single move at x>=200 clears the flag.
					switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						posXDown = event.getX();
						posXMoved = event.getX();
						isOnlyMoveOneDirection = true;
						break;
					case MotionEvent.ACTION_MOVE:
						if((event.getX() - posXMoved ) < 0) {
							
						} else {
							isOnlyMoveOneDirection = false;
						}
						break;
					case MotionEvent.ACTION_UP:
						// Distance is taken from the press point to the release point, whatever
						// path lies between.
						float delX = Math.abs(event.getX() - posXDown);
						if (isOnlyMoveOneDirection && (delX > 15)) {
							tabHost.setCurrentTabByTag(TAG_TAB_SPEC_PROCEDURES);
						}
						break;
					default:
						break;
					}
					// Returning true consumes every touch event that reaches this view, not just
					// swipes.
					return true;
				}
			}); 
			
		}
	}
	
	/**
	 * 初始化ViewTabProcedures
	 */
	private void initViewTabProcedures() {
		if(viewTabProcedures == null) {
			viewTabProcedures = inflateView(R.layout.layout_search_result_procedures, null);
			lvProcedures = viewTabProcedures.findViewById(R.id.lv_procedures_layout_search_result_procedures);
			lvProcedures.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Object obj = parent.getItemAtPosition(position);
					if(obj instanceof BSZNDetail) {
						BSZNDetail info = (BSZNDetail)obj;
						//跳转至BSZNDetailActivity
						Intent intent = new Intent();
						intent.putExtra("EK_BSZN_ID", info.getBsznid());
						intent.setClass(SearchWorkHandbookActivity.this, BSZNDetailActivity.class);
						startActivity(intent);
						//开始跳转动画
						overridePendingTransition(R.anim.enter_from_right,R.anim.stay_here);
					}
				}
				
			});
			
			viewTabProcedures.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						posXDown = event.getX();
						posXMoved = event.getX();
						isOnlyMoveOneDirection = true;
						break;
					case MotionEvent.ACTION_MOVE:
						// Mirror of the laws tab: only moves strictly to the right of the press
						// point keep the flag, and a completed swipe opens the laws tab.
						if((event.getX() - posXMoved ) > 0) {
							
						} else {
							isOnlyMoveOneDirection = false;
						}
						break;
					case MotionEvent.ACTION_UP:
						float delX = Math.abs(event.getX() - posXDown);
						if (isOnlyMoveOneDirection && (delX > 15)) {
							tabHost.setCurrentTabByTag(TAG_TAB_SPEC_LAWS);
						}
						break;
					default:
						break;
					}
					return true;
				}
			}); 
			
		}
	}
	
	private void initTabHostChangedListener() {
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabTag) {
				// Keeps the widget highlight in line with the tab, whether the tab changed by a
				// swipe or by a widget tap.
				customTabWidget.setActive(tabTag);
			}
			
		});
	}

	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_search_work_handbook, null);
	}

	public void searchByKeyword(String keyWord) {
		//判断搜索的数据是否存放在同一个表中
		boolean bsznFLFGInSameTable = true;
		
		if(bsznFLFGInSameTable) {
			BSZNFLFGDao bszngldao = new BSZNFLFGDao(SearchWorkHandbookActivity.this);
			List<BSZNFLFGDetail> resultList = bszngldao.findByKeyWord(keyWord, false);
			
			TitleSummaryListAdapter<BSZNFLFGDetail> adapter = new TitleSummaryListAdapter<BSZNFLFGDetail>(
					SearchWorkHandbookActivity.this, 
					resultList);
			
			// The custom row layout is set only for the combined query. The other adapters use
			// whatever layout TitleSummaryListAdapter defaults to.
			adapter.setItemViewID(R.layout.layout_simple_list_item_for_work_handbook);
			
			lvSearchResult.setAdapter(adapter);
			
			// After setAdapter, the list count is the adapter's size, so an empty query result
			// shows the tip.
			if(lvSearchResult.getCount() == 0) {
				Utils.showTip(this, TIP_NOT_FOUND);
			}
			
		} else {
			FLFGDetailDao flfgdao = new FLFGDetailDao(this);
			List<FLFGDetail> flfgList = flfgdao.getByNameLike(keyWord);
			BSZNDetailDao bszndao = new BSZNDetailDao(this);
			List<BSZNDetail> bsznList = bszndao.getByNameLike(keyWord);
			
			if(!isTabHostMode) {
				//将两个查询结果放在一个List中
				List<ICanGetTitle> resultList = new ArrayList<ICanGetTitle>();
				// Procedure results are added before law results, so they appear first in the
				// merged list.
				for(BSZNDetail item : bsznList) {
					resultList.add(item);
				}
				for(FLFGDetail item : flfgList) {
					resultList.add(item);
				}
				
				TitleSummaryListAdapter<ICanGetTitle> adapter = new TitleSummaryListAdapter<ICanGetTitle>(
						SearchWorkHandbookActivity.this, 
						resultList);
				
				lvSearchResult.setAdapter(adapter);
				
				if(lvSearchResult.getCount() == 0) {
					Utils.showTip(this, TIP_NOT_FOUND);
				}
				
			} else {
				TitleSummaryListAdapter<FLFGDetail> adapterLaws = new TitleSummaryListAdapter<FLFGDetail>(
						context, 
						flfgList);
				
				TitleSummaryListAdapter<BSZNDetail> adapterProcedures = new TitleSummaryListAdapter<BSZNDetail>(
						context, 
						bsznList);
				
				// In tab mode each list gets its own typed adapter, matching the single type its
				// click listener handles.
				lvLaws.setAdapter(adapterLaws);
				lvProcedures.setAdapter(adapterProcedures);
				
				if(lvProcedures.getCount() == lvProcedures.getCount() && lvProcedures.getCount() == 0) {
					Utils.showTip(this, TIP_NOT_FOUND);
				}
			}
		}

	}
	
	public void doOnClick(View view) {
		// Only the search button is handled, and any other id falls through.
		switch(view.getId()) {
		case R.id.btn_search_layout_search_work_handbook:
			// Trimming makes whitespace-only input count as empty, so it shows the prompt instead
			// of searching.
			String keyWord = edtKeyWord.getText().toString().trim();
			if(keyWord.equals("")) {
				Utils.showTip(this, "请输入关键字！");
			} else {
				searchByKeyword(keyWord);
			}
			break;
		default:
			break;
		}
	}

}
