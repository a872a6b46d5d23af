/*
 * Shows a paged list of announcement titles from a server, with pull-down refresh, load-more
 * paging and tap-to-open detail. Each request runs on a new thread and posts its result back
 * through handler, so listItemsAll, itemId and the adapter are changed on the main thread. A row's
 * index in listItemsAll also finds its ID in itemId, since both are filled together. whichPage,
 * pageCount and refreshCount decide whether another page is fetched and whether a late response is
 * still wanted.
 */
package com.miberen.newnotice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.util.Utils;
import com.elredor.Utils.PostDataUtilForElreDor;
import com.elredor.widget.ElreDorServeListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新公告
 * 
 */
public class NewNoticeActivity extends BaseActivity {
	private Handler handler;
	private ElreDorServeListAdapter recordAdapter;
	private MyListView listView;
	private List<Map<String, Object>> listItemsAll;
	private JSONArray jsonArray;
	/**
	 * IDs in the same order as the rows of listItemsAll; an item click looks up its ID here.
	 */
	private ArrayList<String> itemId;
	/**
	 * Holds the raw GetPage response; load-more only proceeds while this string is all digits.
	 */
	private String pageCount = "1"; //默认页数
	private int whichPage = 1; //当前要下载第几页
	/**
	 * Raised by every pull-down refresh; a load started before the latest refresh adds no rows.
	 */
	private int refreshCount = 0;

	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_news_message, null);
	}
	

	@Override
	protected void initialize() {
		setTopTitle(R.string.new_notice);

		handler = new Handler();
		listView = (MyListView) findViewById(R.id.elredor_record_list);
		listItemsAll = new ArrayList<Map<String,Object>>();
		recordAdapter = new ElreDorServeListAdapter(this, listItemsAll);
		listView.setAdapter(recordAdapter);
		// Results come back through handler.post, which runs after initialize returns, so itemId,
		// created just below, already exists when addListItem fills it.
		getDataFrofSer(); //获取新公告列表
		itemId = new ArrayList<String>();
		
		//响应刷新、加载更多
		listView.setOnRefreshListener(new MyListView.OnRefreshLoadingListener() {
			
			//下拉刷新
			@Override
			public void onRefresh() {
				// Rows and IDs are cleared together and the adapter is told at once, so the list
				// shows empty while page 1 reloads.
				listItemsAll.clear();
				itemId.clear();
				recordAdapter.notifyDataSetChanged();
				// Bumping refreshCount makes any pending load drop its rows; whichPage goes back
				// to 1 so the next load-more asks for page 2.
				refreshCount++;
				whichPage = 1;
				getDataFrofSer();
				
				//延迟1.5秒后结束刷新
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// Ends the refresh animation after a fixed 1.5 s, whether or not the
						// reload has returned.
						listView.onRefreshComplete();
						Utils.showError(NewNoticeActivity.this, "刷新成功");
					}
				}, 1500);
			}
			
			//加载更多
			@Override
			public void onLoadMore() {
				// Example: with pageCount "3", whichPage goes from 1 to 2 to 3 over two loads; at
				// 3 the check fails and the footer is hidden instead.
				if(pageCount.matches("\\d+") && Integer.valueOf(pageCount) > whichPage){
					whichPage++;
					// Snapshot of refreshCount; if a refresh happens before this response arrives
					// the counts differ and its rows are dropped.
					final int refreshAt = refreshCount;
					
					//后台加载下一页
					new Thread(){
						@Override
						public void run() {
							JSONObject json = new JSONObject();
							try {
								json.put("pagenum", whichPage);
								json.put("processtype", "Title");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							final String news = PostDataUtilForElreDor.postData("http://notice.example/ModuleHandles.ashx?pn=Announcement", json.toString());
							//刷新界面
							handler.post(new Runnable(){
								public void run() {
									if (refreshAt == refreshCount) {
										addListItem(news);
									}
									// Runs even when the rows were dropped, so the load-more state
									// always ends.
									disPlayText();
									listView.onLoadMoreComplete(false);
								}
							});
						}
					}.start();
					
				}else{
					//没有更多页时隐藏加载更多
					handler.post(dismissFoot);
					
				}
			}
		});
		
		//点击查看详细公告
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				new Thread(){
					@Override
					public void run() {
						JSONObject json = new JSONObject();
						try {
							// Click positions are one ahead of itemId indices, so position 1 reads
							// itemId index 0.
							json.put("ID", itemId.get(position-1));
							json.put("processtype", "GetInfo");
						} catch (Exception e) {
							
						}
						String content = PostDataUtilForElreDor.postData("http://notice.example/ModuleHandles.ashx?pn=Announcement", json.toString());
						try {
							// Any failure in parsing Title, Content or Createdate lands in the
							// empty catch below, and no detail screen opens.
							JSONObject contentJson = new JSONObject(content);
							goToShow(contentJson.get("Title").toString(), contentJson.get("Content").toString(), contentJson.get("Createdate").toString());
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									
								}
							});
						} catch (Exception e) {
						}
					}
				}.start();
			}
		});
		
	}
	
	//跳转到详细公告显示页面
	public void goToShow(final String title, final String content, final String time) {
		// Called from a worker thread, so the activity start is posted to the main thread; the
		// bundle keys match those NoticeDetailActivity reads.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(NewNoticeActivity.this, NoticeDetailActivity.class);
				Bundle bundle = new Bundle();
				try {
					bundle.putString("Title", title);
					bundle.putString("Content", content);
					bundle.putString("Createdate", time);
				} catch (Exception e) {
				}
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.enter_from_right, R.anim.stay_here);
			}
		});

	}
	

	// 不显示下拉加载更多标志
	private Runnable dismissFoot = new Runnable() {
		
		@Override
		public void run() {
			listView.goneFootView();
		}
	};

	
	//从服务器下载记录数据
	public void getDataFrofSer() {
		final int refreshAt = refreshCount;
		new Thread() {
			public void run() {
				JSONObject getPageJson = new JSONObject();
				try {
					getPageJson.put("processtype", "GetPage");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The GetPage response is stored as-is before page 1 is fetched, giving load-more
				// a page count to test.
				pageCount = PostDataUtilForElreDor.postData("http://notice.example/ModuleHandles.ashx?pn=Announcement", getPageJson.toString());
				JSONObject json = new JSONObject();
				try {
					json.put("processtype", "Title");
					// Always page 1, matching whichPage after initialize or a refresh.
					json.put("pagenum", 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				final String news = PostDataUtilForElreDor.postData("http://notice.example/ModuleHandles.ashx?pn=Announcement", json.toString());
				//刷新界面
				handler.post(new Runnable(){
					public void run() {
						if (refreshAt == refreshCount) {
							addListItem(news);
						}
						disPlayText();
					};
				});
			};
		}.start();
	}
	
	//将新数据添加到adapter中
	public void addListItem(String newData){
		try {
			// Expects a JSON array of objects with TITLE and ID; any exception stops the loop and
			// keeps the rows added before it.
			jsonArray = new JSONArray(newData);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = (JSONObject) jsonArray.get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("Title", json.get("TITLE"));
				listItemsAll.add(map);
				itemId.add(json.get("ID").toString());
			}

		} catch (Exception e) {
		}
	}

	//更新显示
	public void disPlayText() {
		recordAdapter.notifyDataSetChanged();
	}
}
