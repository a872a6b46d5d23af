/*
 * Runs a shake screen: when the user shakes the phone hard enough, it opens MyLocationBDActivity
 * with the chosen category. onCreate builds a login prompt, shown when the current user is not
 * active, and a search dialog that stores its text in Constants.SEARCH_WITH_KEY before opening the
 * same activity. The category label opens a popup list sized from measured text bounds, and a pick
 * there updates selectToDisplay, which the shake handler sends as an extra. The accelerometer
 * listener is registered in onResume and removed in onPause and onStop. A rightward fling
 * snapshots the content into the static bitmap and starts ShakeListActivity, which reads that
 * bitmap and the static widths.
 */
package com.miberen.activity.functional;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miberen.R;
import com.miberen.activity.usercenter.LoginActivity;
import com.miberen.application.MiberenApplication;
import com.miberen.util.Constants;
import com.miberen.util.Utils;

public class ShakeActivity extends Activity implements SensorEventListener, GestureDetector.OnGestureListener, View.OnTouchListener{ 
    //定义loginDialog，显示登陆提示框
    private Dialog loginDialog;
    //定义searchDialog显示搜索框
    private Dialog searchDia;
    //定义searchInputText
    private EditText searchInputText;
    private  Button ib_back_layout_wrapper;
    private Button ib_search_layout_wrapper;
    private SensorManager mSensorManager = null;
    private Vibrator mVibrator = null;
    /**
     * Compared with the scaled speed computed in onSensorChanged; a larger value needs a harder
     * shake.
     */
    private static final long THRESHOLD = 4000;// 灵敏度，调这个变量就可调整灵敏度
    /**
     * Minimum gap in milliseconds between two processed accelerometer samples; events arriving
     * sooner are dropped.
     */
    private static final int UPDATE_INTERNAL = 100;// 数据采集间隔时间
    /**
     * -1 means nothing processed yet, so the first sample always passes the interval check and
     * seeds previousValues.
     */
    private long previousUpdateTime = -1;
    /**
     * -1 lets the first shake through without waiting for the 3000 ms cool-down.
     */
    private long previousShakeTime =  -1;
    /**
     * Last processed x, y, z readings; they start at zero, so the first processed sample is
     * measured against zero.
     */
    private float previousValues[] = new float[3];
    private static final int MARGIN_LEFT_RIGHT = 15;
    private static final int MARGIN_TOP_BOTTOM = 15;
    private String[] title;
    /**
     * Snapshot of contentLayout drawn in init; it is static so ShakeListActivity can show it as
     * its sliding cover.
     */
    public  static Bitmap bitmap;
    /**
     * Category text sent with the shake jump; set from the label at the end of onCreate and on
     * each popup pick.
     */
    private String selectToDisplay;
    public  LinearLayout contentLayout;
    private PopupWindow popupWindow;
    /**
     * Set in init before ShakeListActivity starts, which slides its cover by window_width minus
     * button_width.
     */
    public static int button_width,window_width;
    private int x,y;
    private TextView tvCatagory ;
    private ListView listView;
    /**
     * Widest and tallest text bounds among the titles, measured in onCreate; they size the popup
     * list.
     */
    private int textMaxWidth = 0;
    private int textMaxHeight = 0;
    private GestureDetector gestureDetector;
    /**
     * Both dialogs are built before the login check so either can be shown later; the remaining
     * setup runs even while the login prompt is up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shake);
        //根据KnowallApplication中的变量值，判断用户是否登陆，若没有登陆，提示用户
        loginDialog = new AlertDialog.Builder(this)
        .setMessage("使用本功能需要登录。")
        .setTitle("提示")
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            // Cancelling also closes this screen, since the feature is not usable without login.
            public void onClick(DialogInterface dialog, int which) {
                loginDialog.dismiss();
                finish();
            }
        })
        .setPositiveButton("登录", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Opens the login page and finishes this screen so it is not left behind the login
                // page.
                loginDialog.dismiss();
                //启动登陆页面
                Intent intent = new Intent(ShakeActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }).create();
        // Kept as a field so the search button's handler can read the typed text.
        searchInputText = new EditText(this);
        searchInputText.setHint("请在此输入您要查询的内容");
        searchDia = new AlertDialog.Builder(this)
        .setView(searchInputText)
        .setTitle("请输入搜索的内容")
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                searchDia.dismiss();
            }
        })
        .setPositiveButton("搜索", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                searchDia.dismiss();
                // Empty input only closes the dialog; any other text is stored globally and the
                // map screen is opened with the extra "search".
                if(!searchInputText.getText().toString().equals("")){
                    Constants.SEARCH_WITH_KEY = searchInputText.getText().toString();
                    Intent intent = new Intent(ShakeActivity.this,MyLocationBDActivity.class);                  
                    intent.putExtra("search", "search");
                    startActivity(intent);
                }
            }
        }).create();
        MiberenApplication appContext = (MiberenApplication) getApplication();
        if (!appContext.getCurrentUser().getIsActive()) {
            loginDialog.show();
        }
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // A quarter of the display width in pixels, e.g. 180 on a 720-pixel display.
        x = this.getWindowManager().getDefaultDisplay().getWidth() / 4;
        title = Constants.NEARBY_ARRAY;
        LayoutInflater inflater = LayoutInflater.from(this);
        // The row layout is inflated only for its TextPaint, so measurements use the same font as
        // the popup rows.
        View viewWrapper = inflater.inflate(R.layout.layout_shake_catagory_item, null);
        TextView tvText = (TextView)viewWrapper.findViewById(R.id.tv_text);
        TextPaint tp = tvText.getPaint();
        // Keeps the largest width and height over all titles; with an empty array both stay 0.
        for (int i = 0; i < title.length; i++) {
            Rect bound = new Rect();
            tp.getTextBounds(title[i], 0,  title[i].length(), bound);
            if (bound.width() > this.textMaxWidth)
                this.textMaxWidth = bound.width();
            if (bound.height() > this.textMaxHeight)
                this.textMaxHeight = bound.height();
        }
        tvCatagory = (TextView) findViewById(R.id.tv_catagory_layout_shake); 
        tvCatagory.setText("身边的派出所");
        y = tvCatagory.getTop();
        tvCatagory.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                showPopWindows(x, y);
            }
        });
        //set back button
        ib_back_layout_wrapper =(Button)this.findViewById(R.id.ib_back_layout_wrapper);
        ib_back_layout_wrapper.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ShakeActivity.this.finish();
                // Plays the exit animation for this screen as it finishes; 0 means no animation
                // for the screen beneath.
                ShakeActivity.this.overridePendingTransition(0, R.anim.exit_from_right); 
            }
        });
        //search
        ib_search_layout_wrapper=(Button)this.findViewById(R.id.ib_search_layout_wrapper);
        ib_search_layout_wrapper.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                searchDia.show();
            }
        });
        // The detector reports to this activity's gesture callbacks; contentLayout's touches reach
        // it through onTouch.
        gestureDetector = new GestureDetector(this);
        contentLayout = (LinearLayout)findViewById(R.id.inner_content);
        contentLayout.setOnTouchListener(this);
        
            // Seeds the shake payload with the default label text so a shake before any pick still
            // sends a category.
            this.selectToDisplay = tvCatagory.getText().toString().trim();
        
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        
        // Feeds the gesture detector, which drives the fling callbacks below.
        return gestureDetector.onTouchEvent(event);
    }
    private void stopShakeListenerService() {
        mSensorManager.unregisterListener(this);
    }

    /**
     * SENSOR_DELAY_FASTEST delivers events as often as the device allows; onSensorChanged
     * throttles them with UPDATE_INTERNAL.
     */
    private void startShakeListenerService() {
        mSensorManager.registerListener(this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Listening only while resumed keeps shakes from firing while another screen is in front.
        startShakeListenerService();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopShakeListenerService();
    }

    @Override
    protected void onStop()
    {
        stopShakeListenerService();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            long timeDeltaFromPreviousUpdate = System.currentTimeMillis() - previousUpdateTime;
            // Samples within 100 ms of the last processed one are skipped entirely, including the
            // previousValues update.
            if (timeDeltaFromPreviousUpdate >= UPDATE_INTERNAL) {

                previousUpdateTime = System.currentTimeMillis();

                float deltax = Math.abs(event.values[SensorManager.DATA_X] - previousValues[SensorManager.DATA_X]);
                float deltay = Math.abs(event.values[SensorManager.DATA_Y] - previousValues[SensorManager.DATA_Y]);
                float deltaz = Math.abs(event.values[SensorManager.DATA_Z] - previousValues[SensorManager.DATA_Z]);

                // Stored before the threshold test so the next comparison is always against the
                // immediately previous processed sample.
                previousValues[SensorManager.DATA_X] = event.values[SensorManager.DATA_X];
                previousValues[SensorManager.DATA_Y] = event.values[SensorManager.DATA_Y];
                previousValues[SensorManager.DATA_Z] = event.values[SensorManager.DATA_Z];

                // Change magnitude per millisecond times 10000; a change of 5 on one axis over 100
                // ms gives 5/100*10000 = 500, below THRESHOLD, while 45 over 100 ms gives 4500 and
                // counts as a shake.
                double speed = Math.sqrt(deltax * deltax + deltay * deltay + deltaz * deltaz) / timeDeltaFromPreviousUpdate * 10000;
                if (speed > THRESHOLD) {
                    long current = System.currentTimeMillis();
                    long delta = current - previousShakeTime;
                    // A shake fires at most once per 3000 ms; previousShakeTime moves only when a
                    // shake fires.
                    if (previousShakeTime == -1 || (delta > 3000)) {
                        Utils.log("shaked");
                        previousShakeTime = current;

                        // The vibration confirms the shake whether or not the jump below happens.
                        mVibrator.vibrate(100);

                        MiberenApplication app = (MiberenApplication) getApplication();
                        // Without a phone number on the current user only a tip is shown; the
                        // cool-down still applies.
                        if (!app.getCurrentUser().hasPhoneNo()) {
                            Utils.showTip(this, "获取信息失败，确定网络正常，并且已经登录！", Toast.LENGTH_LONG);
                        }
                        else {
                            Intent intent = new Intent();
                            intent.putExtra("EK_JUMP_ADDTIONAL_INFO", selectToDisplay);
                            intent.setClass(this, MyLocationBDActivity.class);
                            this.startActivity(intent);
                            Utils.log("has started MyLocationDBActivity");
                        }

                    }                   
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
    /**
     * Stores the label's right edge and the screen width in the statics, draws contentLayout into
     * a new ARGB_8888 bitmap of its own size, then starts ShakeListActivity, which needs all
     * three; the previous bitmap is recycled first.
     */
    void init() { 
         button_width = tvCatagory.getRight();
         window_width = this.getWindowManager().getDefaultDisplay().getWidth();
        
        if(this.bitmap!=null)
            this.bitmap.recycle();
        // createBitmap needs a non-zero width and height, so this only works once contentLayout
        // has been laid out.
        bitmap = Bitmap.createBitmap(contentLayout.getWidth(), contentLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap);
        contentLayout.draw(canvas);

        Intent intent=new Intent(this, ShakeListActivity.class);
        startActivity(intent);

    }
    /**
     * Builds a fresh popup on every call, listing all titles, and drops it below the label view;
     * picking an item closes it and updates the label text and selectToDisplay.
     */
    private void showPopWindows(int x , int y){
        RelativeLayout  layoutWrapper = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.shake_list, null);
        listView = (ListView)layoutWrapper.findViewById(R.id.shakeList);
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.layout_shake_catagory_item, R.id.tv_text, title));
        
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        // List width is the widest title plus a margin on each side, e.g. 120 + 2*15 = 150 pixels.
        params.width = this.textMaxWidth + 2 * MARGIN_LEFT_RIGHT;
        //The size of list
        popupWindow =new PopupWindow(this);
        // Each row gets the tallest text height plus 10, plus top and bottom margins; 4 titles of
        // height 20 give (20+10)*4 + 2*15 = 150.
        int height = (this.textMaxHeight + 10) * title.length + 2 * MARGIN_TOP_BOTTOM;
        this.popupWindow.setHeight(height);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_trasparent));
             
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setWindowLayoutMode(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(layoutWrapper);
        TextView tvLabel = (TextView)findViewById(R.id.tv_label_catagory_layout_shake);
        popupWindow.showAsDropDown(tvLabel);
 
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                popupWindow.dismiss();
                // The field is cleared; the next tap on the label builds a new popup.
                popupWindow=null;
                    tvCatagory.setText(listView.getItemAtPosition(position).toString());
                    selectToDisplay = listView.getItemAtPosition(position).toString();
                                }
        });
    }
    /**
     * onTouch returns this result; if the down event were not claimed, the layout would get no
     * further events of the gesture and no fling would be seen.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // Positive velocityX above 20 pixels per second is a rightward fling, which opens the list
        // screen.
        if(velocityX > 20){
            init();
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
       return false;
    }
 }
