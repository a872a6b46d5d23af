/*
 * Polls a server every five seconds for the outcome of one case, identified by the "Lsh" extra of
 * the start intent. A background thread posts a JSON body holding that key to a history endpoint,
 * then sleeps and repeats while the volatile control flag is true. A non-empty reply delivered
 * through the error callback is stored in ServiceReturnData.RECORD_JSONITEM. Work then moves to
 * the main thread through the handler: the result dialog opens, the service stops and the loop is
 * switched off. The binder lets bound clients append strings to a synchronized vector.
 */
package com.elredor.OnlineReport;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.elredor.Data.ServiceReturnData;
import com.elredor.Utils.PostDataUtilForElreDor;
import com.elredor.widget.ReturnRecordMesDialog;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮询快处处理结果的Service
 */

public class RequestRPResultService extends Service {

    /**
     * Set by each start command before polling begins. The thread reads this field on every pass,
     * so a later start command changes what all running loops ask for.
     */
    private String Lsh;

    /**
     * 向服务器请求结果的间隔（毫秒）
     */
    private int requestTime = 5 * 1000;
    /**
     * Services are built on the main thread, so this Handler is bound to the main looper and the
     * runnables posted to it run there.
     */
    private Handler handler = new Handler();

    private ServiceBinder serviceBinder = new ServiceBinder();

    /**
     * 请求结果数组
     */
    private Vector<String> list = new Vector<String>();

    /**
     * The loop runs while this is true. It is cleared on the main thread when the result dialog
     * is opened or the service is destroyed, so the worker may still make one more request.
     */
    private volatile boolean control = true;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle bundle = intent.getExtras();
        Lsh = bundle.getString("Lsh");
        // Each start command launches another polling thread; all of them share this service's
        // fields.
        startForResult();
        // 进程被杀后重启时重新送来原 intent（含 Lsh），而不是 null
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return serviceBinder;
    }

    public class ServiceBinder extends Binder {

        public void addListItem(String LshItem) {
            list.add(LshItem);
        }

        public void stopForResult() {
        }
    }

    public void startForResult() {
        new Thread() {
            @Override
            public void run() {
                while (control) {
                    // A fresh request body is built on every pass. Phone is always sent empty, so
                    // the query is keyed by LSH alone.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("LSH", Lsh);
                        json.put("Phone", "");
                        PostDataUtilForElreDor.postData(
                                "https://web.example/ModuleHandles.ashx?pn=KckpHistory",
                                json.toString(),
                                new PostDataUtilForElreDor.IShowScuccessCallback() {
                                    // Nothing is done with this callback; a result is acted on
                                    // only through doAfterShowErro.
                                    @Override
                                    public void doAfterShowSuccess(
                                            String strResult) {

                                    }

                                    @Override
                                    public void doAfterShowErro(String strResult) {
                                        if (strResult.equals("")) return; // a failed request is no result
                                        ServiceReturnData.RECORD_JSONITEM = strResult;
                                        handler.post(new Runnable() {
                                            public void run() {
                                                Intent i = new Intent();
                                                i.setClass(
                                                        RequestRPResultService.this,
                                                        ReturnRecordMesDialog.class);
                                                // NEW_TASK is required to start an activity from a
                                                // Service context rather than an Activity.
                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(i);
                                                RequestRPResultService.this
                                                        .stopSelf();
                                                control = false;
                                            }
                                        });
                                    }
                                });
                    } catch (JSONException e) {
                    }
                    try {
                        // Sleeping 5000 ms sets the polling interval. An interrupt is ignored and
                        // the loop simply checks control again.
                        Thread.sleep(requestTime);
                    } catch (Exception e) {

                    }
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag ends the loop only after the current request and sleep finish.
        control = false;
    }
}
