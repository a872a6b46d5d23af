/*
 * Shows a list of frequently asked questions and opens a detail screen when a row is tapped.
 * initialize sets the title, looks up the ListView, attaches the click listener and then fills the
 * list, so lvFAQ must be assigned before either helper runs. initFAQ builds the rows in one of two
 * ways. One reads three fixed records through BSZNFLFGDao. The other reads ID lists passed in the
 * launching Intent, and constructInClause turns them into SQL IN clauses for the two detail DAOs.
 * Both hand the rows to TitleSummaryListAdapter with the FAQ item layout, and the listener picks
 * the target activity from the runtime type of the tapped row.
 */
package com.miberen.activity.workhandbook;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 常见问题列表
 */
public class WorkHandbookFAQActivity extends BaseActivity {

    private ListView lvFAQ;

    @Override
    protected View getContentView() {
        return inflateView(R.layout.layout_work_handbook_faq, null);
    }

    @Override
    protected void initialize() {
        setTopTitle(R.string.work_hand_book_faq);
        lvFAQ = (ListView) findViewById(R.id.lv_faq_layout_work_handbook_faq);
        initListViewListener();
        initFAQ();
    }

    /**
     * 初始化常见问题列表 
     */
    private void initFAQ() {
        // The flag is a local constant set to false, so the list comes from the local records
        // below; the else branch would read IDs from the Intent instead.
        boolean needOnlineObtainFAQ = false;
        if (!needOnlineObtainFAQ) {
            // 常见问题写在本地
            List<BSZNFLFGDetail> detailList = new ArrayList<BSZNFLFGDetail>();
            BSZNFLFGDao dao = new BSZNFLFGDao(this);
            // Each of the three fixed IDs is looked up separately and a null result is left out,
            // so the list holds zero to three rows, kept in the order 708, 1236, 1237.
            BSZNFLFGDetail detail = dao.findByID("708");
            if (detail != null) {
                detailList.add(detail);
            }
            detail = dao.findByID("1236");
            if (detail != null) {
                detailList.add(detail);
            }
            detail = dao.findByID("1237");
            if (detail != null) {
                detailList.add(detail);
            }
            TitleSummaryListAdapter<BSZNFLFGDetail> adapter = new TitleSummaryListAdapter<BSZNFLFGDetail>(this, detailList);
            // setItemViewID only switches layouts if the FAQ item layout contains both the title
            // and summary views; otherwise the adapter keeps its default row layout.
            adapter.setItemViewID(R.layout.layout_simple_list_item_for_work_handbook_faq);
            lvFAQ.setAdapter(adapter);
        } else {
            // 从上一个界面获取常见问题所在的法律法规和办事指南的ID
            String extra = getIntent().getExtras().getString("EK_WORK_HANDBOOK_FAQ_IDS");
            JSONArray bsznArray = null;
            JSONArray flfgArray = null;
            try {
                JSONObject jsonObj = new JSONObject(extra);
                // getJSONArray throws when a key is missing. If the BSZN key parses but the FLFG
                // key fails, bsznArray is kept and flfgArray stays null. A string that is not
                // valid JSON leaves both null and the list empty.
                bsznArray = jsonObj.getJSONArray("KEY_BSZN_FAQ_IDS");
                flfgArray = jsonObj.getJSONArray("KEY_FLFG_FAQ_IDS");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 利用ID去法律法规和办事指南数据库中查询常见问题
            List<ICanGetTitle> faqList = new ArrayList<ICanGetTitle>();
            // Only a non-empty array triggers a query, since an empty one would give an empty IN
            // list. The clause built here reads like " BSZNID  in ('12', '34')" and is passed to
            // the DAO as its where clause.
            if (bsznArray != null && bsznArray.length() > 0) {
                StringBuffer buffer = new StringBuffer();
                buffer.append(" ");
                buffer.append("BSZNID");
                buffer.append(" ");
                buffer.append(constructInClause(bsznArray));
                BSZNDetailDao dao = new BSZNDetailDao(this);
                List<BSZNDetail> list = dao.getByWhereClause(buffer.toString());
                // Office-guide rows are added before regulation rows, and that is the order the
                // list shows.
                faqList.addAll(list);
            }
            if (flfgArray != null && flfgArray.length() > 0) {
                StringBuffer buffer = new StringBuffer();
                buffer.append(" ");
                buffer.append("FLFGID");
                buffer.append(" ");
                buffer.append(constructInClause(flfgArray));
                FLFGDetailDao dao = new FLFGDetailDao(this);
                List<FLFGDetail> list = dao.getByWhereClause(buffer.toString());
                faqList.addAll(list);
            }
            // 初始化列表
            TitleSummaryListAdapter<ICanGetTitle> adapter = new TitleSummaryListAdapter<ICanGetTitle>(this, faqList);
            adapter.setItemViewID(R.layout.layout_simple_list_item_for_work_handbook_faq);
            lvFAQ.setAdapter(adapter);
        }
    }

    /**
     * 为ListView设置一些监听器 
     */
    private void initListViewListener() {
        lvFAQ.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's getItem, which for
                // TitleSummaryListAdapter is the data object itself, so the instanceof checks
                // below choose the detail screen.
                Object object = parent.getItemAtPosition(position);
                if (object instanceof BSZNDetail) {// 点击了办事指南详细
                    BSZNDetail detail = (BSZNDetail) object;
                    Intent intent = new Intent();
                    intent.setClass(WorkHandbookFAQActivity.this, BSZNDetailActivity.class);
                    intent.putExtra("EK_BSZN_ID", detail.getBsznid());
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.stay_here);
                } else if (object instanceof FLFGDetail) {// 点击了法律法规详细
                    FLFGDetail detail = (FLFGDetail) object;
                    Intent intent = new Intent();
                    intent.setClass(WorkHandbookFAQActivity.this, FLFGDetailActivity.class);
                    intent.putExtra("EK_FLFG_ID", detail.getFlfgid());
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.stay_here);
                } else if (object instanceof BSZNFLFGDetail) {// 点击了常见问题
                    if (object instanceof BSZNFLFGDetail) {
                        BSZNFLFGDetail detail = (BSZNFLFGDetail) object;
                        // Unlike the two branches above, which pass only an ID, this one
                        // serializes the whole record to JSON with fastjson and sends the string
                        // under EK_WORK_HANDBOOK_DETAIL.
                        String resultJosonStr = JSON.toJSONString(detail);
                        Intent intent = new Intent();
                        intent.setClass(WorkHandbookFAQActivity.this, BSZNFLFGDetailActivity.class);
                        intent.putExtra("EK_WORK_HANDBOOK_DETAIL", resultJosonStr);
                        startActivity(intent);
                        overridePendingTransition(R.anim.enter_from_right, R.anim.stay_here);
                    }
                }
            }

        });
    }

    /**
     * Builds an SQL IN list from the array. Each element is trimmed, has its single quotes doubled
     * and is wrapped in single quotes, with ", " between elements. For example [" 12 ", "a'b"]
     * becomes " in ('12', 'a''b')". If an element cannot be read as a string, its two quotes are
     * still written with nothing between them.
     */
    private String constructInClause(JSONArray someList) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(" in ");
        buffer.append("(");
        for (int i = 0; i < someList.length(); i++) {
            buffer.append("'");
            try {
                // 转义单引号,防止SQL注入
                buffer.append(someList.getString(i).trim().replace("'", "''"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            buffer.append("'");
            // The separator is skipped after the last element, so the list closes with ) and no
            // trailing comma.
            if (i != someList.length() - 1) {
                buffer.append(", ");
            }
        }
        buffer.append(")");
        return buffer.toString();
    }

}
