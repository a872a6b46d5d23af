/*
 * Extends ListView with a pull-down refresh header and a tap-to-load footer, each driven by a
 * small state machine. onScroll records the first visible position, and touch handling uses it to
 * start a drag only when the list is at its top; move events then reveal the header by changing
 * its top padding and step its state from normal through pull and release, and lifting the finger
 * past the header height switches to loading and calls the listener's onRefresh. The host must
 * later call onRefreshComplete to collapse the header and reset the footer, and onLoadMoreComplete
 * after each onLoadMore.
 */
package com.miberen.newnotice;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miberen.R;

import java.util.Calendar;

public class MyListView extends ListView implements AbsListView.OnScrollListener {



    private View myFootView;
    private View myHeadView;
    private TextView more; // 加载更多
    private ProgressBar pb_footPb_newNotice,pb_refresh_newNotice; // 加载更多 进度条


    /**
     * Finger travel is divided by this, so a 100px drag moves the header 50px.
     */
    private static final int RATIO = 2;// 实际的padding的距离与界面上偏移距离的比例
    /**
     * Measured once in initHeadView; a top padding of minus this value hides the header, and zero
     * shows it fully.
     */
    private int mHeadViewHeight; // 顶部整体布局高度
    /**
     * Holds -1 until the first onScroll, so no pull can start before the list has reported a
     * scroll position; index 0 is the header row.
     */
    private int mFirstItemIndex = -1; // 第一个item

    /**
     * Cleared on every up or cancel, so each gesture captures its own start point.
     */
    private boolean mIsRecord = false;// 表示ListView.MotionEvent.ACTION_DOWN状态时是否在第一个Item中
    private int mStartY; // 表示点击时 y方向 距离上边距离
    private int mMoveY; // 表示move 当前 y 位置
    private TextView tvStateShow; // 顶部刷新状态显示
    private TextView time; // 更新时间

    /**
     * Set only when a drag returns from release to pull, so switchViewState plays the reverse
     * arrow animation once.
     */
    private boolean mBack = false; // 是否回弹。。。

    /**
     * Made false when a drag in the pull state goes back above its start point; onTouchEvent then
     * stops passing events to the list until the gesture ends.
     */
    private boolean isScroll = true; // 解决检验时当父控件滑动时 的显示抖动

    private Animation animation; // 头部刷新动画 箭头动画
    private Animation reverseAnimation; // 头部刷新动画 箭头反方向动画

    /**
     * Created with no Looper argument, so it posts to the thread that constructed the view.
     */
    private Handler handler = new Handler();
    private OnRefreshLoadingListener onRefreshLoadingListener;

    /**
     * Current hidden offset used by the collapse runnable in onRefreshComplete; it starts at 5 and
     * is put back to 5 once the header is fully hidden.
     */
    private int goBackHeight = 5;

    private ImageView arrow;// 头部刷新显示动画效果 箭头

    private DListViewState mlistViewState = DListViewState.LV_NORMAL;

    private DListViewLoadingMore loadingMoreState = DListViewLoadingMore.LV_NORMAL;

    public MyListView(Context context) {
        super(context);
        initListView(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListView(context);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListView(context);
    }

    /** 刷新和加载更多 回调接口 */
    public interface OnRefreshLoadingListener {
        public void onRefresh(); // 刷新

        public void onLoadMore(); // 加载更多
    }

    /** 刷新回调接口 为View注册 */
    public void setOnRefreshListener(OnRefreshLoadingListener onRefreshLoadingListener) {
        this.onRefreshLoadingListener = onRefreshLoadingListener;
    }

    /**
     * 该方法只调用一次 ，为使头部 重上至下
     * */
    private void measureView(View child) {

        // Without layout params the header is measured as if it filled its parent in both
        // directions.
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int lpHeight = params.height;
        int childHeightSpec;
        // A positive fixed height is measured exactly; otherwise the height is unbounded, so the
        // header reports its natural height before the list is laid out.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    private void initListView(Context context) {
        String time = getCurrentTime();
        initHeadView(context, time); //头部初始化
        initFootVIew(context); // 底部初始化
        initAnimation(); //动画初始化
        // The list listens to its own scrolling; a later setOnScrollListener call would replace it
        // and stop mFirstItemIndex from updating.
        setOnScrollListener(this);
    }

    /**
     * 获取当前时间 为头部时间
     *
     */
    public static final String getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        StringBuffer sf = new StringBuffer();
        // Calendar months start at 0, hence the +1; fields are not zero-padded, so minute 7 prints
        // as 7分.
        sf.append(String.valueOf(calendar.get(Calendar.MONTH) + 1) + "月");
        sf.append(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + "日");
        sf.append(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)) + "时");
        sf.append(String.valueOf(calendar.get(Calendar.MINUTE)) + "分");
        sf.append(String.valueOf(calendar.get(Calendar.SECOND)) + "秒");
        return sf.toString();
    }

    /**
     * 定义动画的实现效果，头部刷新箭头动画
     */
    private void initAnimation() {
        // The arrow turns 180 degrees about its centre in 250ms and, with fill-after, stays
        // flipped; the reverse animation turns it back.
        animation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(250);
        animation.setFillAfter(true); // 动画执行完成后，View将会保持在动画结束时执行的状态
        reverseAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        reverseAnimation.setInterpolator(new LinearInterpolator());
        reverseAnimation.setDuration(250);
        reverseAnimation.setFillAfter(true);
    }

    /**
     * 初始化底部View
     *
     * @param context
     */
    private void initFootVIew(Context context) {

        myFootView = LayoutInflater.from(context).inflate(R.layout.layout_lv_footview, null);
        more = (TextView) myFootView.findViewById(R.id.lv_tv_footview);
        //底部整体布局设置  为不可选中
        addFooterView(myFootView, null, false);
        //底部加载更多 进度条
        pb_footPb_newNotice = (ProgressBar) myFootView.findViewById(R.id.pb_footPb_newNotice);
        // Taps start a load only from the normal state, and the footer switches to loading before
        // onLoadMore runs, so repeated taps or taps after the end are ignored.
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRefreshLoadingListener != null && loadingMoreState == DListViewLoadingMore.LV_NORMAL ) {
                    footViewState(DListViewLoadingMore.LV_LOADING);//底部加载更多 点击一次 正在加载
                    onRefreshLoadingListener.onLoadMore();
                }
            }
        });
    }

    /**
     * 初始化头部
     *
     * @param context
     * @param time
     */
    private void initHeadView(Context context, String time) {

        myHeadView = LayoutInflater.from(context).inflate(R.layout.layout_lv_headview, null);
        // The header is measured before it is added so its height is known for the negative
        // padding that hides it.
        measureView(myHeadView);
        mHeadViewHeight = myHeadView.getMeasuredHeight();
        addHeaderView(myHeadView, null, false);
        myHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
        pb_refresh_newNotice = (ProgressBar) myHeadView.findViewById(R.id.pb_refresh_newNotice); // 刷新进度条
        tvStateShow = (TextView) myHeadView.findViewById(R.id.lv_tv_headview); //头部刷新状态提示
        this.time = (TextView) myHeadView.findViewById(R.id.tv_Uploadtime_newNotice); //头部刷新更新时间
        arrow = (ImageView) myHeadView.findViewById(R.id.head_arrowImageView);
        this.time.setText(time);
    }




    // AbsListView.OnScrollListener.onScroll()
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 记录第一个表示
        mFirstItemIndex = firstVisibleItem;
    }

    // AbsListView.OnScrollListener.onScrollStateChanged()
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Cancel is treated like up so an interrupted gesture still resets the drag flags and
            // the header.
            case MotionEvent.ACTION_DOWN:
                whenDoActionDown(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                whenDoActionUp(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                whenDoActionMove(ev);
                break;
        }
        // isScroll is reset to true on every ACTION_UP or ACTION_CANCEL, so swallowing only lasts
        // until the gesture ends.
        return isScroll ? super.onTouchEvent(ev) : true;
        // 默认 true 解决 当父控件滑动的时候刷新控件显示抖动
    }

    private void whenDoActionDown(MotionEvent ev) {
        // A drag start is recorded only when the header row is first visible; otherwise
        // whenDoActionMove records it once the list reaches the top.
        if (!mIsRecord && 0 == mFirstItemIndex) {
            mStartY = (int)ev.getY();
            mIsRecord = true;
        }
    }

    private void whenDoActionMove(MotionEvent ev) {
        mMoveY = (int)ev.getY();
        if (!mIsRecord && 0 == mFirstItemIndex) {
            mStartY = (int)ev.getY();
            mIsRecord = true;
        }
        // 非刷新中状态
        if (mIsRecord && mlistViewState != DListViewState.LV_LOADING) {
            // Example: with a 60px header, a drag from y=100 to y=250 gives 75, which exceeds 60
            // and moves pull to release with a top padding of 15.
            int pullDistance = (mMoveY - mStartY) / RATIO;
            switch (mlistViewState) {
                case LV_NORMAL:
                    if (pullDistance > 0) {
                        myHeadView.setPadding(0, pullDistance - mHeadViewHeight, 0, 0);
                        switchViewState(DListViewState.LV_PULL_REFRESH);
                    }
                    break;
                case LV_PULL_REFRESH:
                    // Keeps the list pinned at the top while the header follows the finger.
                    setSelection(0);
                    myHeadView.setPadding(0, pullDistance - mHeadViewHeight, 0, 0);
                    // Dragging back above the start returns to normal and stops the list from
                    // scrolling for the rest of the gesture.
                    if (pullDistance < 0) {
                        isScroll = false;
                        switchViewState(DListViewState.LV_NORMAL);
                    } else if (pullDistance > mHeadViewHeight) {
                        switchViewState(DListViewState.LV_RELEASE_REFRESH);
                    }
                    break;
                case LV_RELEASE_REFRESH:
                    setSelection(0);
                    myHeadView.setPadding(0, pullDistance - mHeadViewHeight, 0, 0);
                    // Going back within the header height returns to pull and flags mBack so the
                    // arrow turns back.
                    if (pullDistance >= 0 && pullDistance <= mHeadViewHeight) {
                        mBack = true;
                        switchViewState(DListViewState.LV_PULL_REFRESH);
                    } else if (pullDistance < 0) {
                        switchViewState(DListViewState.LV_NORMAL);
                    }
                    break;
            }
        }
    }

    private void whenDoActionUp(MotionEvent ev) {
        // All gesture flags are reset whatever the state, so the next down starts fresh.
        mIsRecord = false;
        isScroll = true;
        mBack = false;
        // While loading, releases change nothing; the header stays shown until onRefreshComplete.
        if (mlistViewState != DListViewState.LV_LOADING) {
            switch (mlistViewState) {
                case LV_PULL_REFRESH:
                    myHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
                    switchViewState(DListViewState.LV_NORMAL);
                    break;
                case LV_RELEASE_REFRESH:
                    // Released past the threshold: the header is shown fully, the state becomes
                    // loading, and only then is the listener told to refresh.
                    myHeadView.setPadding(0, 0, 0, 0);
                    switchViewState(DListViewState.LV_LOADING);
                    onRefresh();
                    break;
            }
        }
    }

    private void onRefresh() {
        // With no listener the view still stays in the loading state until onRefreshComplete is
        // called.
        if (null != onRefreshLoadingListener) {
            onRefreshLoadingListener.onRefresh();
        }
    }

    /**
     * 刷新完成
     */
    public void onRefreshComplete() {
        // Collapses the header in 10px steps every 10ms until the hidden offset passes the header
        // height, then hides it fully; for example, a 60px header takes six steps (5, 15, ..., 55)
        // and ends at 60.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (goBackHeight <= mHeadViewHeight) {
                    myHeadView.setPadding(0, -1 * goBackHeight, 0, 0);
                    goBackHeight += 10;
                    handler.postDelayed(this, 10);
                } else {
                    myHeadView.setPadding(0, -1 * mHeadViewHeight, 0, 0);
                    goBackHeight = 5;
                }
            }

        });
        // The state, timestamp and footer are reset at once while the collapse runs later on the
        // handler; the footer text is made visible again, undoing goneFootView and an end-of-list
        // state.
        switchViewState(DListViewState.LV_NORMAL);
        time.setText(getCurrentTime());
        footViewState(DListViewLoadingMore.LV_NORMAL);
        more.setVisibility(View.VISIBLE);
    }

    /**
     * 加载完成
     *
     * @param over
     *            true 更新底部 提示 已至底
     *            false 为默认 加载完毕 底部恢复为 点击加载更多
     */
    public void onLoadMoreComplete(boolean over) {
        // The over state blocks further load taps until onRefreshComplete puts the footer back to
        // normal.
        if (over) {
            footViewState(DListViewLoadingMore.LV_OVER);
        } else {
            footViewState(DListViewLoadingMore.LV_NORMAL);
        }
    }

    /**
     * 控制加载更多 是否显示
     *
     */
    public void goneFootView() {
        // Hides only the progress bar and text; the footer row stays in the list and
        // loadingMoreState is unchanged.
        pb_footPb_newNotice.setVisibility(View.GONE);
        more.setVisibility(View.GONE);
    }

    /**
     * 改变头部属性状态显示
     */
    private void switchViewState(DListViewState state) {
        // Each case updates the arrow, text and progress bar; the stored state changes only after
        // a case has run.
        switch (state) {
            case LV_NORMAL:
                arrow.clearAnimation();
                tvStateShow.setText("下拉刷新");
                pb_refresh_newNotice.setVisibility(View.INVISIBLE);
                arrow.setVisibility(View.VISIBLE);
                break;
            // Arriving from normal only clears the arrow animation; the text and reverse turn
            // change only when coming back from release.
            case LV_PULL_REFRESH:
                arrow.clearAnimation();
                if (mBack) {
                    mBack = false;
                    arrow.clearAnimation();
                    tvStateShow.setText("下拉刷新");
                    arrow.startAnimation(reverseAnimation);
                }
                break;
            case LV_RELEASE_REFRESH:
                arrow.clearAnimation();
                arrow.startAnimation(animation);
                tvStateShow.setText("松开刷新");
                break;
            case LV_LOADING:
                arrow.clearAnimation();
                tvStateShow.setText("载入中。。。");
                pb_refresh_newNotice.setVisibility(View.VISIBLE);
                arrow.setVisibility(View.INVISIBLE);
                break;
            default:
                return;
        }
        mlistViewState = state;
    }

    /**
     * Sets the footer's progress bar and text for the state and stores it, which is what the tap
     * handler checks.
     */
    private void footViewState(DListViewLoadingMore state) {
        switch (state) {
            case LV_NORMAL:
                pb_footPb_newNotice.setVisibility(View.GONE);
                more.setText(getResources().getString(R.string.click_get_more));
                break;
            case LV_LOADING:
                pb_footPb_newNotice.setVisibility(View.VISIBLE);
                more.setText(getResources().getString(R.string.clicked_getting));
                break;
            case LV_OVER:
                // Shows that the end was reached; loadingMoreState then blocks further taps.
                pb_footPb_newNotice.setVisibility(View.GONE);
                more.setText("已至底");
                break;
            default:
                return;
        }
        loadingMoreState = state;
    }

    /**
     * 头部刷新 显示属性
     */
    private enum DListViewState {
        /**
         * Header states in the order a full pull passes through them.
         */
        LV_NORMAL, LV_PULL_REFRESH, LV_RELEASE_REFRESH, LV_LOADING
    }

    /**
     * 加载更多 显示属性
     */
    private enum DListViewLoadingMore {
        LV_NORMAL, LV_LOADING, LV_OVER
    }
}
