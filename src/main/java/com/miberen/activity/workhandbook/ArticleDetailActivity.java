/*
 * Shows one article that arrives as a map from English tag name to text, and builds a label and
 * content TextView pair for each tag in the tag_en_article_childs array. The English array gives
 * the keys to look up, and the Chinese array gives the label shown for each key, so the two are
 * read with the same index. The articleName entry becomes the top title instead of a row, and
 * entries that are missing or blank produce no row. handleSpecialFormat turns on link detection
 * for a few fields before their text is set.
 */
package com.miberen.activity.workhandbook;

import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;

import java.util.HashMap;

public class ArticleDetailActivity extends BaseActivity
{
	@Override
	protected void initialize()
	{
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_main_wrapper_layout_article_detail);

		// 详细的文章内容: 文章为HashMap形式
		// <nodeName, nodeTextContent>
		HashMap<String, String> nodeTextContentMap = null;

		// This is the key HouseholdRegisterActivity uses when it puts the map into the intent. Any
		// other object type only shows a toast and leaves the map null.
		Object object = getIntent().getExtras().get("EK_NODE_TEXT_CONTENT_HASHMAP");

		if (object instanceof HashMap)
			nodeTextContentMap = (HashMap<String, String>) object;
		else 
			Toast.makeText(this, "what this you put in extras!", Toast.LENGTH_SHORT).show();

		// 详细文章内容的子项标签(中文)
		String[] tagChArticleChilds = getResources().getStringArray(
				R.array.tag_ch_article_childs); 
		// 详细文章内容的子项标签(英文)
		String[] tagEnArticleChilds = getResources().getStringArray(
				R.array.tag_en_article_childs); 

		// The Chinese array is indexed with the same i, so it must be at least as long as the
		// English array and in the same order.
		for (int i = 0; i < tagEnArticleChilds.length; i++)
		{
			// 按英文标签从nodeTextContentMap取出文本内容, 中文标签用作显示的标签
			String curEnName = tagEnArticleChilds[i];
			String curChName = tagChArticleChilds[i];

			String textContent = nodeTextContentMap.get(curEnName);

			// The title tag is checked before the null/blank test, so it never becomes a row.
			if (curEnName.equals("articleName"))
			{
				setTopTitle(textContent.trim()); // 设置顶部的标题
			}
			else if (textContent != null
					&& !textContent.trim().equals(""))
			{
				// The views are added to the layout first so that getLayoutParams returns the
				// LinearLayout.LayoutParams the layout generated, which the casts below rely on.
				TextView tvLabelNew = new TextView(this);
				TextView tvContentNew = new TextView(this);

				// 加进布局里
				layout.addView(tvLabelNew);
				layout.addView(tvContentNew);

				// 设置tvLabel的内容并设置布局参数
				tvLabelNew.setText(curChName);
				tvLabelNew.setTextAppearance(this, R.style.label_article_detail);

				LinearLayout.LayoutParams paramsTvLabel = (LinearLayout.LayoutParams) tvLabelNew
						.getLayoutParams();
				paramsTvLabel.width = LinearLayout.LayoutParams.WRAP_CONTENT;
				paramsTvLabel.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				paramsTvLabel.leftMargin = 10;
				paramsTvLabel.rightMargin = 10;
				paramsTvLabel.topMargin = 10;
				paramsTvLabel.bottomMargin = 10;

				tvLabelNew.setLayoutParams(paramsTvLabel);

				// 设置tvContent的内容并设置布局参数
				handleSpecialFormat(tvContentNew, curEnName); // 仅针对某些特殊字段处理, 如设置链接

				// Only these five fields are parsed as HTML. Every other field is shown as plain
				// trimmed text.
				if (curEnName.equals("reportArea")
						|| curEnName.equals("reportCondition")
						|| curEnName.equals("conductAccording")
						|| curEnName.equals("neededCredentials")
						|| curEnName.equals("conductProcedures"))
					tvContentNew.setText(Html.fromHtml(textContent.trim())); // 以HtmlText样式显示
				else
					tvContentNew.setText(textContent.trim());

				tvContentNew.setTextAppearance(this,
						R.style.content_article_detail);

				LinearLayout.LayoutParams paramsTvContent = (LinearLayout.LayoutParams) tvLabelNew
						.getLayoutParams();
				paramsTvContent.width = LinearLayout.LayoutParams.WRAP_CONTENT;
				paramsTvContent.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				paramsTvContent.leftMargin = 10;
				paramsTvContent.rightMargin = 10;

				tvContentNew.setLayoutParams(paramsTvContent);
			}
		}
	}
	
	/**
	 * 针对某些特殊字段处理
	 * @param tvContent
	 * @param tagName
	 */
	private void handleSpecialFormat(TextView tvContent, String tagName)
	{
		// If either argument is null, the view is left unchanged.
		if (tagName == null || tvContent == null)
			return;
		
		// Linkify.ALL makes web addresses, emails, phone numbers and map addresses in the text
		// clickable. The phone branch below sets the same flags.
		if (tagName.equals("onlineApplyFor") || tagName.equals("onlineConsult")) // 设置网上办理, 在线咨询为链接 
		{
			tvContent.setAutoLinkMask(Linkify.ALL);
			tvContent.setFocusable(true);
			tvContent.setClickable(true);
		}
		else if (tagName.equals("consultPhone")) // 设置咨询电话为链接
		{
			tvContent.setAutoLinkMask(Linkify.ALL);
			tvContent.setClickable(true);
			tvContent.setFocusable(true);
		}
	}

	@Override
	protected View getContentView()
	{
		// Supplies the layout that contains ll_main_wrapper_layout_article_detail, which
		// initialize fills with rows.
		return inflateView(R.layout.layout_article_detail, null);
	}

}
