/*
 * Loads one guide record through BSZNDetailDao, using the ID in the EK_BSZN_ID extra, and lays it
 * out as label and content rows. The record's fields are read by reflection: each column name in
 * BSZNDetail.FIELDS_ARRAY_DB is lowercased to find the matching declared field, and
 * FIELDS_ARRAY_CH_NAME gives the label at the same index. The SWMC column sets the top title, CID
 * and BSZNID are skipped, and every other column becomes a row whose text is parsed as HTML. The
 * whole build is posted to a Handler, so it runs in a later message-loop pass instead of inside
 * initialize.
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
import com.miberen.dao.BSZNDetailDao;
import com.miberen.model.BSZNDetail;
import com.miberen.util.Utils;

import java.lang.reflect.Field;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class BSZNDetailActivity extends BaseActivity 
{
	/**
	 * Bound to the thread that runs initialize; it is used only to post the build task.
	 */
	private Handler handler;
		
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

				// 获取BSZNID
				String bsznid = getIntent().getExtras().getString("EK_BSZN_ID");
				
				// 查询相应条目
				BSZNDetailDao dao = new BSZNDetailDao(BSZNDetailActivity.this);
				// A null result shows an error and finishes the activity, and the return stops
				// before any row is built.
				BSZNDetail detail = dao.getByID(bsznid);
				
				if (detail == null)
				{
					Utils.showError(BSZNDetailActivity.this, "查询失败！");
					BSZNDetailActivity.this.finish();
					return;
				}
				
				Class<?> cls = null;
				try
				{
					cls = Class.forName("com.miberen.model.BSZNDetail");
				}
				catch (ClassNotFoundException e)
				{
					Utils.showError(BSZNDetailActivity.this, "找不到: BSZNDetail");
					BSZNDetailActivity.this.finish();
				}
				
				// FIELDS_ARRAY_DB and FIELDS_ARRAY_CH_NAME are read with the same index, so they
				// must stay parallel.
				for (int i = 0; i < BSZNDetail.FIELDS_ARRAY_DB.length; i++)
				{
					String fieldNameInDB = BSZNDetail.FIELDS_ARRAY_DB[i];
					
					// 忽略掉不需要显示的信息
					if (fieldNameInDB.equals("CID")
							|| fieldNameInDB.equals("BSZNID"))
						continue;
					
					// 因为Java中的成员变量是小写的, 所以需要下面这句
					// 获取类中的相应成员变量
					Field field;
					try
					{
						// For example, column ONLINEAPPLYFOR maps to field onlineapplyfor. This
						// lowercased name is also what handleSpecialFormat compares against.
						String currentFieldName = fieldNameInDB.toLowerCase(Locale.getDefault());
						// If a column has no matching field, NoSuchFieldException is printed and
						// the loop moves on to the next column.
						field = cls.getDeclaredField(currentFieldName);
						field.setAccessible(true); // 打开相应的访问权限("暴力"反射)
						
						try
						{							
							String label = BSZNDetail.FIELDS_ARRAY_CH_NAME[i];
							String value = "";
							
							// A null field value leaves value as the empty string, so the row is
							// still added, with empty content.
							Object object = field.get(detail);
							
							if(object != null) // i.e. 如果该信息有值(不为null)
							{
								value = field.get(detail).toString();
							}
							
							if (fieldNameInDB.equals("SWMC")) // 设置顶部的标题
							{
								setTopTitle(value);
							}
							else
							{
								TextView tvLabelNew = new TextView(BSZNDetailActivity.this);
								TextView tvContentNew = new TextView(BSZNDetailActivity.this);

								// 加进布局里
								layout.addView(tvLabelNew);
								layout.addView(tvContentNew);

								// 设置tvLabel的内容并设置布局参数
								tvLabelNew.setText(label);
								tvLabelNew.setTextAppearance(BSZNDetailActivity.this, R.style.label_article_detail);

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
								
								// Every non-title row is parsed as HTML, unlike
								// ArticleDetailActivity, which parses only a few fields.
								tvContentNew.setText(Html.fromHtml(value)); // 以HtmlText样式显示
								tvContentNew.setTextAppearance(BSZNDetailActivity.this, R.style.content_article_detail);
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
		
		// The caller passes the lowercased field name, so the comparison uses lowercase. Only
		// these two fields get auto-linking.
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
		// This is the same layout as ArticleDetailActivity, so rows go into the same wrapper
		// LinearLayout.
		return inflateView(R.layout.layout_article_detail, null);
	}

	

}
