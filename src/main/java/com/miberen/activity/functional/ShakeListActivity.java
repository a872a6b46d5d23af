/*
 * Shows the snapshot taken by ShakeActivity as a cover that slides right to reveal a list of place
 * names, then slides back and closes. onCreate builds both animations from ShakeActivity's static
 * widths, wires the views and starts the slide-out, so ShakeActivity.init must have run first to
 * set bitmap, window_width and button_width. Back (once the cover has moved), a tap on the cover,
 * or a leftward fling runs the return animation, whose end finishes the activity with no
 * transition. Touches on the layout and the list go through one GestureDetector.
 */
package com.miberen.activity.functional;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.miberen.R;

public class ShakeListActivity extends Activity implements View.OnClickListener,GestureDetector.OnGestureListener,View.OnTouchListener
{
    AbsoluteLayout layout;
    ImageView slidedout_cover;
    ListView listView;
    /**
     * Length of each slide, in milliseconds.
     */
    int durationMillis = 500;

    TranslateAnimation mStartAnimation;
    TranslateAnimation mStopAnimation;
    int translate_distance;
    private GestureDetector gestureDetector;
    private String []title={
            " 大观园公交站",
            " 西市场公交站",
            " 大观园派出所",
            " 省公安厅",
                    
    };
    public void initAnim()
    {
        // Screen width minus the label's right edge, e.g. 720 - 200 = 520, so after the slide a
        // 200-pixel strip of the cover stays visible.
        translate_distance = (ShakeActivity.window_width - ShakeActivity.button_width);
        mStartAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, translate_distance, Animation.ABSOLUTE,
                0.0f, Animation.ABSOLUTE, 0.0f);
        // Measured from the cover's moved position, this brings it back to x = 0.
        mStopAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, -translate_distance, Animation.ABSOLUTE,
                0.0f, Animation.ABSOLUTE, 0.0f);

        mStartAnimation.setDuration(durationMillis);
        // Fill-after holds the cover at its end position until onAnimationEnd moves the real
        // layout.
        mStartAnimation.setFillAfter(true);
        mStartAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // The animation only moves the drawing, so the layout is moved to x =
                // translate_distance to keep the cover's touch area where it is drawn; this also
                // makes getLeft() positive, which onKeyDown checks.
                slidedout_cover.clearAnimation();
                AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
                        AbsoluteLayout.LayoutParams.MATCH_PARENT,
                        AbsoluteLayout.LayoutParams.MATCH_PARENT,
                        translate_distance, 0);
                slidedout_cover.setLayoutParams(lp);
            }
        });

        mStopAnimation.setDuration(durationMillis);
        mStopAnimation.setFillAfter(true);
        mStopAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // The return slide ends the screen; 0, 0 suppresses the exit transition so
                // ShakeActivity beneath appears without a second animation.
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }
    
    @SuppressLint("ShowToast")
    private void initView()
    {
        gestureDetector = new GestureDetector(this);
        layout = (AbsoluteLayout) findViewById(R.id.layout);
        // Both the layout and the list feed the same detector, so a fling on either closes the
        // screen.
        layout.setOnTouchListener(this);
        slidedout_cover = (ImageView) findViewById(R.id.slidedout_cover);
        listView = (ListView) findViewById(R.id.list);
        listView.setOnTouchListener(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,title));     
        slidedout_cover.setImageBitmap(ShakeActivity.bitmap);
        slidedout_cover.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
            }
        });
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request is rejected.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shakelist);
        initAnim();
        initView();
        slidedout_cover.startAnimation(mStartAnimation);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
        {
            // getLeft() stays 0 until the slide-out has ended and moved the cover; before that,
            // Back falls through to the default handling.
            if (slidedout_cover.getLeft() > 0)
            {
                slidedout_cover.clearAnimation();
                slidedout_cover.startAnimation(mStopAnimation);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v)
    {
        if (v == slidedout_cover)
        {       
            slidedout_cover.startAnimation(mStopAnimation);
        }
    }
    @Override
    public boolean onDown(MotionEvent event) {
        
            int listPos = listView.pointToPosition((int) event.getX(), (int) event.getY());
            if ( listPos != ListView.INVALID_POSITION) {
               listView.getChildAt(listPos);
        }
        // Claims every down event so the rest of the gesture reaches the fling check.
        return true;
    }
    @Override
    public void onShowPress(MotionEvent e) {
        
    }
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }
    @Override
    public void onLongPress(MotionEvent e) {
        
    }
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // A leftward fling faster than 20 pixels per second slides the cover back, which ends the
        // screen.
        if(velocityX < -20){
            slidedout_cover.startAnimation(mStopAnimation);
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
    
        return gestureDetector.onTouchEvent(event);
    }

}
