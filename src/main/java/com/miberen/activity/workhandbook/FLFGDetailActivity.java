/*
 * Loads one law record through FLFGDetailDao, using the ID in the EK_FLFG_ID extra. It walks
 * FLFGDetail.FIELDS_NAME_IN_DB by reflection, taking labels from FIELDS_NAME_IN_CHINESE at the
 * same index. XXMC sets the top title, and CID and FLFGID are skipped. Unlike the guide page, rows
 * with empty values are added but hidden, and the selectTV flag switches the remaining rows from
 * HTML to plain text once the 服务对象分类 field turns out to be empty. The build is posted to a Handler
 * and runs after initialize returns.
 */
package com.miberen.activity.workhandbook;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.dao.FLFGDetailDao;
import com.miberen.model.FLFGDetail;
import com.miberen.util.Utils;

import java.lang.reflect.Field;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class FLFGDetailActivity extends BaseActivity 
{
	private Handler handler;
	
	/**
	 * This becomes true when the 服务对象分类 value is empty and is never reset. From then on, that
	 * field and every later field in the loop are set as raw text instead of parsed HTML.
	 */
	private boolean selectTV = false;
	
	@Override
	protected void initialize()
	{
		handler = new Handler();
		handler.post(new Runnable()
		{
			
			@Override
			public void run()
			{				
				LinearLayout layout = (LinearLayout) findViewById(R.id.ll_main_wrapper_layout_article_detail);

				// 获取FLFGID
				String flfgid = getIntent().getExtras().getString("EK_FLFG_ID");
				
				// 查询相应条目
				FLFGDetailDao dao = new FLFGDetailDao(FLFGDetailActivity.this);
				// A null result shows an error, finishes the activity, and returns before any rows
				// are built.
				FLFGDetail detail = dao.getByID(flfgid);
				
				if (detail == null)
				{
					Utils.showError(FLFGDetailActivity.this, "查询失败！");
					FLFGDetailActivity.this.finish();
					return;
				}
				
				Class<?> cls = null;
				try
				{
					cls = Class.forName("com.miberen.model.FLFGDetail");
				}
				catch (ClassNotFoundException e)
				{
					Utils.showError(FLFGDetailActivity.this, "找不到: FLFGDetail");
					FLFGDetailActivity.this.finish();
				}
				
				// FIELDS_NAME_IN_DB and FIELDS_NAME_IN_CHINESE are read with the same index, so
				// they must stay parallel.
				for (int i = 0; i < FLFGDetail.FIELDS_NAME_IN_DB.length; i++)
				{
					String fieldNameInDB = FLFGDetail.FIELDS_NAME_IN_DB[i];
					
					// 忽略掉不需要显示的信息
					if (fieldNameInDB.equals("CID")
							|| fieldNameInDB.equals("FLFGID"))
						continue;
					
					// 因为Java中的成员变量是小写的, 所以需要下面这句
					// 获取类中的相应成员变量
					Field field;
					try
					{
						// For example, XXMC maps to field xxmc. This lowercased name is also what
						// is passed to handleSpecialFormat.
						String currentFieldName = fieldNameInDB.toLowerCase(Locale.getDefault());
						field = cls.getDeclaredField(currentFieldName);
						field.setAccessible(true); // 打开相应的访问权限("暴力"反射)
						
						try
						{							
							String label = FLFGDetail.FIELDS_NAME_IN_CHINESE[i];
							String value = "";
							
							// A null field value leaves value as "", which the empty checks below
							// then act on.
							Object object = field.get(detail);
							
							if(object != null) // i.e. 如果该信息有值(不为null)
							{
								value = field.get(detail).toString();
							}
							
							if (fieldNameInDB.equals("XXMC")) // 设置顶部的标题
							{
								setTopTitle(value);
							}
							else
							{
								TextView tvLabelNew = new TextView(FLFGDetailActivity.this);
								TextView tvContentNew = new TextView(FLFGDetailActivity.this);

								// 加进布局里
								layout.addView(tvLabelNew);
								layout.addView(tvContentNew);

								// 设置tvLabel的内容并设置布局参数
								tvLabelNew.setText(label);
								tvLabelNew.setTextAppearance(FLFGDetailActivity.this, R.style.label_article_detail);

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
								handleSpecialFormat(tvContentNew, currentFieldName); // 仅针对某些特殊字段处理, 如设置链接
								
								//如果"服务对象分类"值为空, 则之后的内容直接显示
								if (label.equals("服务对象分类") && value.equals(""))
								{
									selectTV = true;
								}
								
								if (selectTV)
								{
									tvContentNew.setText(value);
								}
								else
								{
									tvContentNew.setText(Html.fromHtml(value)); // 以HtmlText样式显示
								}
								
								//如果值为空，就不显示该条目
								if(value.equals(""))
								{
									tvLabelNew.setVisibility(View.GONE);
									tvContentNew.setVisibility(View.GONE);
								}
								
								tvContentNew.setTextAppearance(FLFGDetailActivity.this, R.style.content_article_detail);
								LinearLayout.LayoutParams paramsTvContent = (LinearLayout.LayoutParams) tvLabelNew
										.getLayoutParams();
								paramsTvContent.width = LinearLayout.LayoutParams.WRAP_CONTENT;
								paramsTvContent.height = LinearLayout.LayoutParams.WRAP_CONTENT;
								paramsTvContent.leftMargin = 10;
								paramsTvContent.rightMargin = 10;

								tvContentNew.setLayoutParams(paramsTvContent);
							}							
												
						}
						catch (IllegalArgumentException e)
						{
							e.printStackTrace();
						}
						catch (IllegalAccessException e)
						{
							e.printStackTrace();
						}
						
					}
					catch (NoSuchFieldException e)
					{
						e.printStackTrace();
					}
										
				}
			}
		});		
	}
	
	/**
	 * 针对某些特殊字段处理
	 * @param tvContent
	 * @param tagNameInLowerCase
	 */
	private void handleSpecialFormat(TextView tvContent, String tagNameInLowerCase)
	{
		if (tagNameInLowerCase == null || tvContent == null)
			return;
		
		// Only these two lowercased field names get auto-linking; the flags are set before setText
		// so the links apply.
		if (tagNameInLowerCase.equals("onlineapplyfor") || tagNameInLowerCase.equals("onlineconsult")) // 设置网上办理, 在线咨询为链接 
		{
			tvContent.setAutoLinkMask(Linkify.ALL);
			tvContent.setFocusable(true);
			tvContent.setClickable(true);
		}
	}
	

	@Override
	protected View getContentView()
	{
		// Rows are added to ll_main_wrapper_layout_article_detail inside this layout.
		return inflateView(R.layout.layout_article_detail, null);
	}
	
}
