/*
 * Shows the details of one record read from the JSON text in ServiceReturnData.RECORD_JSONITEM.
 * Ten TextViews are filled directly from keys of that object. The address arrives as a code and is
 * turned into display text through two string-array resources. Those arrays are read into parallel
 * lists, so the code and its text share the same index.
 */
package com.elredor.OnlineReport;

import android.view.View;
import android.widget.TextView;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.util.Utils;
import com.elredor.Data.ServiceReturnData;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 毫秒快处的查询记录详情
 */

public class RecordBySer extends BaseActivity {

    private TextView elreDor_record_LSH, elreDor_record_Auditresult,
            elreDor_record_Auditstatus, elreDor_record_address,
            elreDor_record_Na, elreDor_record_Nb, elreDor_record_phoneA,
            elreDor_record_phoneB, elreDor_record_Audittime,
            elreDor_record_AuditUpTime;

    /**
     * addressNumber and addressText are parallel: the code at index i corresponds to the text at
     * index i.
     */
    private ArrayList<String> addressNumber;
    private ArrayList<String> addressText;
    private String[] addresssArray;
    private String[] addressIndex;

    @Override
    protected void initialize() {
        setTopTitle("查询结果");
        elreDor_record_LSH = (TextView) findViewById(R.id.elreDor_record_LSH);
        elreDor_record_Audittime = (TextView) findViewById(R.id.elreDor_record_AuditTime);
        elreDor_record_Auditresult = (TextView) findViewById(R.id.elreDor_record_Auditresult);
        elreDor_record_Auditstatus = (TextView) findViewById(R.id.elreDor_record_AuditStates);
        elreDor_record_address = (TextView) findViewById(R.id.elreDor_record_address);
        elreDor_record_Na = (TextView) findViewById(R.id.elreDor_record_Na);
        elreDor_record_Nb = (TextView) findViewById(R.id.elreDor_record_Nb);
        elreDor_record_phoneA = (TextView) findViewById(R.id.elreDor_record_phoneA);
        elreDor_record_phoneB = (TextView) findViewById(R.id.elreDor_record_phoneB);
        elreDor_record_AuditUpTime = (TextView) findViewById(R.id.elreDor_record_AuditUpTime);

        addressNumber = new ArrayList<String>();
        addressText = new ArrayList<String>();

        addressIndex = getResources().getStringArray(R.array.Address_index);
        addresssArray = getResources().getStringArray(R.array.Address);

        // The loop length comes from Address_index, so the Address array must have at least as
        // many entries. If it has fewer, an index exception is thrown here, before any field is
        // filled.
        for (int i = 0; i < addressIndex.length; i++) {
            addressNumber.add(addressIndex[i]);
            addressText.add(addresssArray[i]);
        }

        try {
            // The record is the JSON text ElreDorRecordList or the result service stored in
            // RECORD_JSONITEM. Any missing key stops filling at that field and shows the network
            // error message, leaving later fields blank.
            JSONObject json = new JSONObject(
                    ServiceReturnData.RECORD_JSONITEM);
            elreDor_record_LSH.setText(json.getString("Title"));
            // An address code found in neither list gives null. TextView shows null text as empty.
            elreDor_record_address.setText(showNumberToText(json.getString("KCKPAddress")));
            elreDor_record_Na.setText(json.getString("KCKPLPNa"));
            elreDor_record_Nb.setText(json.getString("KCKPLPNb"));
            elreDor_record_phoneA.setText(json.getString("KCKPPhonea"));
            elreDor_record_phoneB.setText(json.getString("KCKPPhoneb"));
            elreDor_record_Auditstatus.setText(json
                    .getString("KCKPAuditstatus"));
            elreDor_record_Auditresult.setText(json
                    .getString("KCKPAuditresult"));
            elreDor_record_AuditUpTime.setText(json.getString("KCKPUpTime"));
            elreDor_record_Audittime.setText(json.getString("KCKPAudittime"));
        } catch (Exception e) {
            // Every exception in the block shows this message, including malformed or incomplete
            // JSON that has nothing to do with the network.
            Utils.showError(this, "网络错误，请检查网络稍后再试！");
        }
    }

    /**
     * Linear scan that returns the text at the first index whose code equals the argument.
     * Duplicate codes therefore resolve to the earliest entry. For example, a code matching
     * addressIndex[2] returns Address[2].
     */
    private String showNumberToText(String number) {
        for (int i = 0; i < addressNumber.size(); i++) {
            if (addressNumber.get(i).equals(number))
                return addressText.get(i);
        }
        return null;
    }
    
    @Override
    protected View getContentView() {
        return inflateView(R.layout.layout_elredor_record_dialog, null);
    }
    
}
