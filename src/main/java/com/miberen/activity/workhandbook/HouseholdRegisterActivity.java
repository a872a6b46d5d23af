/*
 * Lists household-register articles read from household_register.xml through HouseholdRegisterXML.
 * When a row is tapped, it copies the chosen article's child nodes into a map and opens
 * ArticleDetailActivity with it. The row text is read back from the tapped view and used as the
 * key into getArticleMap, so article names must be unique to resolve to one article. Only children
 * whose tag is in tag_en_article_childs are copied; this is the same array ArticleDetailActivity
 * reads its keys from.
 */
package com.miberen.activity.workhandbook;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.util.HouseholdRegisterXML;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HouseholdRegisterActivity extends BaseActivity
{
	private ListView listView;
	/**
	 * Kept as a field because the click listener needs getArticleMap after initialize returns.
	 */
	private HouseholdRegisterXML xml;

	@Override
	protected void initialize()
	{
		setTopTitle(R.string.household_register); // 设置头部标题
		listView = (ListView) findViewById(R.id.lv_main_layout_household_register);

		xml = new HouseholdRegisterXML(this, "household_register.xml");
		List<String> articleList = xml.getArticleNameList();

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.layout_simple_list_item_1,
				R.id.tv_title_layout_simple_list_item_1, articleList);
		listView.setAdapter(adapter);

		initListViewOnItemClickListener();
	}

	private void initListViewOnItemClickListener()
	{
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// 根据articleMap取出对应的node, 其中articleName为节点唯一标识
				TextView tvName = (TextView) view
						.findViewById(R.id.tv_title_layout_simple_list_item_1);
				// This is the map's node for the trimmed title; its parent is taken as the article
				// element whose children are read below.
				Node articleNode = xml.getArticleMap()
						.get(tvName.getText().toString().trim()).getParentNode();

				// 将节点的所需子节点名及其对应文本内容放入HashMap并传递给详细页面
				// <nodeName, nodeTextContent>
				HashMap<String, String> nodeTextContextMap = new HashMap<String, String>();
				String[] tagEnArticleChilds = getResources().getStringArray(
						R.array.tag_en_article_childs); // 详细文章内容的子项标签(英文)
				// The array is copied into a list only so contains can be used in the filter.
				List<String> wantedTagList = new ArrayList<String>();
				for (int i = 0; i < tagEnArticleChilds.length; i++)
					wantedTagList.add(tagEnArticleChilds[i]);

				NodeList articleNodeChilds = articleNode.getChildNodes();
				for (int i = 0; i < articleNodeChilds.getLength(); i++)
				{
					Node currentNode = articleNodeChilds.item(i);
					// getTextContent includes the text of every descendant. If a tag repeats, put
					// keeps only the last occurrence.
					if (wantedTagList.contains(currentNode.getNodeName())) // 忽略掉其他无关的项, 即需要详细显示的是wantedTagList中的项
						nodeTextContextMap.put(currentNode.getNodeName(), currentNode.getTextContent());
				}

				// 发起跳转
				Intent intent = new Intent();
				// HashMap is Serializable, so it can travel as an extra. ArticleDetailActivity
				// reads it back under the same key.
				intent.putExtra("EK_NODE_TEXT_CONTENT_HASHMAP",
						nodeTextContextMap);
				intent.setClass(HouseholdRegisterActivity.this,
						ArticleDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected View getContentView()
	{
		return inflateView(R.layout.layout_household_register, null);
	}

}
