/*
 * Sends report data to the upload.example handler in three stages. UpAddress posts the address and
 * stores the server's reply in ServiceReturnData.BASE_ID. UpString then posts phone, car and GPS
 * fields together with that BASE_ID, and UpLoadPic uploads four photos one after another.
 * DisplayText passes each photo result to the given Handler, which updates OnlineReport's upload
 * dialog. The static progress and ok counters are shared by those posted runnables and track one
 * batch of four.
 */
package com.elredor.Utils;

import android.os.Handler;
import android.util.Log;

import com.miberen.util.GPSService;
import com.elredor.Data.ServiceReturnData;
import com.elredor.Data.Step01Data;
import com.elredor.Data.Step02And03Data;
import com.elredor.OnlineReport.OnlineReport;

import org.json.JSONObject;

public class UpLoadFunctions {
    private static String upResult = "";
    /**
     * Counts non-empty results in the current batch; UpLoadPic resets it and DisplayText ends the
     * batch at 4.
     */
    private static int progress = 0;
    /**
     * Counts batch results equal to "success", "nofile" or "success_no_file"; reset only after the
     * fourth result.
     */
    private static int ok = 0;

    /**
     * 上传第一步拍摄基本信息
     */
    public static void UpString(final Handler handler) {
        JSONObject jo = new JSONObject();
        try {

            jo.put("Processtype", "");
            jo.put("ID", ServiceReturnData.BASE_ID);
            jo.put("GPS_JD", GPSService.GPS_JD.toString());
            jo.put("GPS_WD", GPSService.GPS_WD.toString());
            jo.put("Phone_A", Step01Data.PHONE_NUMBER);
            jo.put("Phone_B", Step01Data.PHONE_NUMBER_OTHER);
            jo.put("CarOther", Step01Data.CAR_NUMBER2);
            jo.put("CarMine", Step01Data.CAR_NUMBER);

            // On failure a toast is shown at once, and the error dialog is posted through handler
            // so it runs on the handler's thread.
            PostDataUtilForElreDor.postData("https://upload.example/ModuleHandles.ashx?pn=KckpInfo",
                    jo.toString(), new PostDataUtilForElreDor.IShowScuccessCallback() {

                        @Override
                        public void doAfterShowSuccess(String result) {
                            OnlineReport.baseMesToastSucc.show();
                        }

                        @Override
                        public void doAfterShowErro(String result) {
                            OnlineReport.baseMesToastErro.show();
                            handler.post(new Runnable() {

                                @Override
                                public void run() {
                                    OnlineReport.dialogUpErroBaseMes.show();
                                }
                            });
                        }
                    });
        } catch (Exception e) {

            // An exception from the puts, such as toString() on a null GPS value, stops here
            // before postData, so nothing is sent.
            e.printStackTrace();

        }

    }

    public static void UpAddress() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("Lsh", ServiceReturnData.BASE_MESSAGE);
            jo.put("Address", Step01Data.ADDRESS);
            jo.put("Processtype", "InsertInfo");
        } catch (Exception e) {

        }
        // postData's reply becomes BASE_ID, which UpString sends as "ID"; exceptions from the puts
        // above are ignored, so the post still goes out.
        ServiceReturnData.BASE_ID = PostDataUtilForElreDor.postData("https://upload.example/ModuleHandles.ashx?pn=KckpInfo", jo.toString());

    }




    /**
     * 上传各图片
     * @param handler
     */
    public static void UpLoadPic(final Handler handler) {
        // Resets the batch count; the four uploads run on the calling thread in turn, and only the
        // display step goes through handler.
        progress = 0;
        ServiceReturnData.FIRST_PIC101 = UpPic(Step02And03Data.STEP02_PICTURE01,
                "https://upload.example/ModuleHandles.ashx?pn=KckpImage&LSH=" + ServiceReturnData.BASE_MESSAGE + "&BH=pic101");
        DisplayText(handler, ServiceReturnData.FIRST_PIC101);
        ServiceReturnData.FIRST_PIC102 = UpPic(Step02And03Data.STEP02_PICTURE02,
                "https://upload.example/ModuleHandles.ashx?pn=KckpImage&LSH=" + ServiceReturnData.BASE_MESSAGE + "&BH=pic102");
        DisplayText(handler, ServiceReturnData.FIRST_PIC102);
        ServiceReturnData.FIRST_PIC201 = UpPic(Step02And03Data.STEP03_PICTURE01,
                "https://upload.example/ModuleHandles.ashx?pn=KckpImage&LSH=" + ServiceReturnData.BASE_MESSAGE + "&BH=pic201");
        DisplayText(handler, ServiceReturnData.FIRST_PIC201);
        ServiceReturnData.FIRST_PIC202 = UpPic(Step02And03Data.STEP03_PICTURE02,
                "https://upload.example/ModuleHandles.ashx?pn=KckpImage&LSH=" + ServiceReturnData.BASE_MESSAGE + "&BH=pic202");
        DisplayText(handler, ServiceReturnData.FIRST_PIC202);
    }

    private static String UpPic(String filePath, String URL) {
        String res = "";
        // A null path returns "nofile" without calling UploadFile, because new File(null) would
        // throw; DisplayText counts "nofile" as a success.
        if (filePath == null) {
            res = "nofile";
        } else {
            // The listener is static in UploadFile, so each call replaces the previous one; it
            // only logs once per chunk written.
            UploadFile.setOnUpLoading(new UploadFile.OnUpLoading() {

                @Override
                public void upDateProgressBar() {
                    Log.i("villean", "1");
                }
            });
            res = UploadFile.uploadFile(filePath, URL);
        }
        return res;
    }

    public static void DisplayText(final Handler handler, final String text) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // A Handler runs posted runnables in posting order, so results are counted in
                // upload order; an empty text does not count toward the four.
                if (!text.equals("")) {//判断，是否发送成功
                    progress = progress + 1;
                    upResult += "\n" + text;

                    OnlineReport.uploadDialog.setMessage("正在上传第 " + progress + " 张图片...\n不要强行退出程序，请耐心等待。");
                    OnlineReport.uploadDialog.setProgress(progress);

                    if (progress == 4) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        OnlineReport.uploadDialog.dismiss();
                    }
                    if (text.equals("success") || text.equals("nofile") || text.equals("success_no_file"))
                        ok = ok + 1;//成功数+1
                    // Example: "success", "nofile", "success_no_file" and one error string give ok
                    // = 3 at progress 4, so dialogUpErro shows; ok is cleared in both branches.
                    if (progress == 4) {
                        if (ok == 4) {//四张全部成功
                            OnlineReport.dialog.show();
                            ok = 0;
                        } else {
                            OnlineReport.dialogUpErro.show();
                            ok = 0;
                        }

                    }
                }
            }
        });
    }
}
