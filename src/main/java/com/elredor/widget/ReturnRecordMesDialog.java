/*
 * Activity with no layout of its own: on creation it stops RequestRPResultService, has the
 * application ring, and shows an alert carrying the serial number read from
 * ServiceReturnData.BASE_MESSAGE. Choosing "查看" starts RecordBySer; either button dismisses the
 * alert and finishes this activity.
 */
package com.elredor.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.miberen.application.MiberenApplication;
import com.elredor.Data.ServiceReturnData;
import com.elredor.OnlineReport.RecordBySer;
import com.elredor.OnlineReport.RequestRPResultService;

public class ReturnRecordMesDialog extends Activity {
	/**
	 * Kept as a field so both button listeners can dismiss the alert built after them.
	 */
	private Dialog dialogToDisRlt;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();        
        intent.setClass(ReturnRecordMesDialog.this, RequestRPResultService.class);
        stopService(intent);
        dialogToDisRlt=new AlertDialog.Builder(this)
        .setTitle("快处快赔")
        .setMessage("您有一条审核结果  流水号："+ServiceReturnData.BASE_MESSAGE+"，是否查看？")
        .setPositiveButton("查看", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog,int which) {
            	Intent intent = new Intent(ReturnRecordMesDialog.this,RecordBySer.class);
            	startActivity(intent);
            	// Dismissing before finish keeps the alert window from outliving its finished
            	// activity.
            	dialogToDisRlt.dismiss();
            	finish();
            }
        })
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog,int which) {
            	dialogToDisRlt.dismiss();
            	finish();
            }
        })
        .create();
        MiberenApplication appState = ((MiberenApplication) getApplication());
        appState.ring();
        dialogToDisRlt.show();
    }

}
