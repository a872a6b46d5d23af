/*
 * Shows the mobile police-report menu, a list built from parallel title and summary string arrays.
 * Tapping row 0 starts a one-key alarm and row 1 opens the online report form; both first check
 * the current user's active flag and send inactive users to the login screen. The alarm either
 * counts down in a dialog or asks for confirmation, depending on oneKeyAlarmModeCountDown. Both
 * paths end in the same dispatch: SMS mode when MiberenApplication.MODE is 1, and posted data
 * otherwise.
 */
package com.miberen.activity.reportpolice;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.activity.usercenter.LoginActivity;
import com.miberen.adapter.CustomSimpleListAdapter;
import com.miberen.application.MiberenApplication;
import com.miberen.util.Utils;
import com.miberen.widget.CountDownDialog;

public class MobileReportPoliceActivity extends BaseActivity {

    private ListView listView;
    /**
     * Chooses the alarm confirmation style: true gives the countdown dialog, false gives the
     * yes/no prompt. It is initialised here and not assigned anywhere else in this class.
     */
    private boolean oneKeyAlarmModeCountDown = false;

    @Override
    protected void initialize() {
        setTopTitle(R.string.mobile_report_police);
        listView = (ListView) findViewById(R.id.lv_main_layout_mobile_report_police);
        // Titles and summaries are paired by array index, so the order of these arrays fixes which
        // row is position 0 and which is position 1 in the click switch.
        CustomSimpleListAdapter adapter = new CustomSimpleListAdapter(this,
                R.array.mobile_report_police_title_list,
                R.array.mobile_report_police_summary_list);

        listView.setAdapter(adapter);

        initListViewOnClickListener();

    }

    @Override
    protected View getContentView() {
        return inflateView(R.layout.layout_mobile_report_police, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initListViewOnClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        boolean hasLogin = getAppContext().getCurrentUser().getIsActive();
                        // The return stops an inactive user from reaching either alarm dialog;
                        // they only get the login screen.
                        if (!hasLogin) {
                            gotoActivity(LoginActivity.class);
                            return;
                        }
                        if (oneKeyAlarmModeCountDown) {
                            // Passes 10 as the count, and the text set below goes on either side
                            // of it. Cancelling only shows a tip, while finishing the count
                            // confirms, dismisses the dialog and then fires the alarm.
                            CountDownDialog customDefineDialog = new CountDownDialog(MobileReportPoliceActivity.this, R.style.dialog_no_title, 10,
                                    new CountDownDialog.ICountDownDialogCallback() {
                                        @Override
                                        public void doOnCancelButtonClicked() {
                                            Utils.showTip(MobileReportPoliceActivity.this, "已取消一键报警", Toast.LENGTH_SHORT);
                                        }

                                        @Override
                                        public void doAfterCountDownFinished(Dialog dialog) {
                                            Utils.showTip(MobileReportPoliceActivity.this, "操作成功！", Toast.LENGTH_SHORT);
                                            dialog.dismiss();

                                            // MODE 1 selects the SMS alarm; any other value,
                                            // including 0, selects the data-post alarm.
                                            if (MiberenApplication.MODE == 1) {
                                                getAppContext().onkeyAlarmSMSMode();
                                            } else {
                                                getAppContext().onkeyAlarmPostDataMode();
                                            }
                                        }
                                    });

                            customDefineDialog.setDescriptionLeft("将在");
                            customDefineDialog.setDescriptionRight("秒后，自动一键报警！");

                            customDefineDialog.show();
                        } else {
                            // Confirming dispatches the alarm with the same MODE rule as the
                            // countdown path, and cancelling just dismisses the prompt.
                            Utils.showPromptDialog(MobileReportPoliceActivity.this, "确认一键报警？", "您确定一键报警？请如实报警，谎报警情将承担法律责任！因运营网络原因可能出现延迟，如遇紧急情况，请及时拨打110或到就近派出所报警。", new Utils.IPromptDialogCallback() {
                                @Override
                                public void doOnClickOK(DialogInterface dialog) {
                                    if (MiberenApplication.MODE == 1) {
                                        getAppContext().onkeyAlarmSMSMode();
                                    } else {
                                        getAppContext().onkeyAlarmPostDataMode();
                                    }
                                }

                                @Override
                                public void doOnClickCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                        }

                        break;
                    case 1:
                        // Uses the same active-user check as row 0, but here the user is routed to
                        // either the report form or the login screen.
                        boolean isLoggedIn = getAppContext().getCurrentUser().getIsActive();
                        if (isLoggedIn) {
                            gotoActivity(OnlineReport516.class);
                        } else {
                            gotoActivity(LoginActivity.class);
                        }

                        break;
                    // Rows beyond the first two do nothing when tapped.
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from activities started here are not acted on; only an empty log line is
        // written.
        Utils.log("");
    }
}
