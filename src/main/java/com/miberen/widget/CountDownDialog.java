/*
 * A non-cancelable dialog that counts down from secs, showing the seconds left, then passes itself
 * to a callback unless the cancel button is pressed first. onShow starts a worker thread that
 * decrements secsRemain once per Constants.ONE_SECOND sleep, and onDismiss interrupts it. The
 * worker reports each tick and the finish through CountDownHandler, which posts the view update
 * and the callback to the handler's thread.
 */
package com.miberen.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.miberen.R;
import com.miberen.util.Constants;
import com.miberen.util.Utils;

import java.lang.ref.WeakReference;

public class CountDownDialog extends Dialog implements View.OnClickListener,
		DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

	private static final int MSG_UPDATE_TIME = 1000;
	private static final int MSG_COUNT_DOWN_FINISHED = 1001;
	private int secsTotal;
	private Button btnCancel;
	private TextView tvDescriptionLeft;
	private TextView tvDescriptionRight;
	TextView tvTime;
	ICountDownDialogCallback callback;
	private CountDownHandler handler;
	private Thread threadCountDown;
	private boolean cancelBtnClicked = false;
	/**
	 * Seconds left, shared between threads: the worker decrements it, the handler's posted
	 * Runnable reads it into tvTime, and onShow resets it for a repeat showing.
	 */
	int secsRemain;

	public CountDownDialog(Context context, int resId, int secs,
			ICountDownDialogCallback callback) {
		super(context, resId);
		if (callback == null) {
			throw new IllegalArgumentException("错误的参数 callback :" + callback);
		}
		this.callback = callback;
		if (secs <= 0) {
			throw new IllegalArgumentException("错误的参数 secs :" + secs);
		}
		this.secsTotal = secs;

		secsRemain = secsTotal;
		// The handler binds to the looper of the thread running this constructor, normally the UI
		// thread, which is where its posted Runnables run.
		handler = new CountDownHandler(this);

		setCancelable(false);
		setCanceledOnTouchOutside(false);

		setContentView(R.layout.layout_count_down_dialog);

		tvTime = (TextView) findViewById(R.id.tv_time_layout_count_down_dialog);
		tvTime.setText(String.valueOf(secs));
		tvDescriptionLeft = (TextView) findViewById(R.id.tv_description_left_layout_count_down_dialog);
		tvDescriptionRight = (TextView) findViewById(R.id.tv_description_right_layout_count_down_dialog);

		btnCancel = (Button) findViewById(R.id.btn_cancel_layout_count_down_dialog);
		btnCancel.setOnClickListener(this);

		setOnShowListener(this);
		setOnDismissListener(this);

		// The thread is created here and onShow starts it. A Thread can be started once, so showing
		// the same instance again restarts the count on a new thread.
		initThreadCountDown();
	}

	private void initThreadCountDown() {
		threadCountDown = new Thread(new Runnable() {
			@Override
			public void run() {
				// With secs 3 the loop sleeps and ticks three times, showing 2, 1 and 0, then
				// exits because secsRemain is no longer above 0.
				while (!threadCountDown.isInterrupted() && secsRemain > 0) {
					try {
						Thread.sleep(Constants.ONE_SECOND);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					secsRemain--;
					// handleMessage is called directly on this worker thread rather than queued,
					// so each of its cases posts a Runnable to reach the view and the callback on
					// the handler's thread.
					handler.handleMessage(Message.obtain(handler,
							MSG_UPDATE_TIME));
					// The cancel flag is read after the decrement and the tick update, so a cancel
					// during a sleep still shows one more count before the loop breaks.
					if (cancelBtnClicked) {
						break;
					}
				}
				// Finishing needs zero remaining and no cancel; a cancel, or a loop exit with time
				// left, takes the log branch instead.
				if (secsRemain == 0 && !cancelBtnClicked) {
					handler.handleMessage(Message.obtain(handler,
							MSG_COUNT_DOWN_FINISHED));
					Utils.log("count down finished, operation executed...");
				} else {
					Utils.log("user canceled operation...curent time : "
							+ secsRemain);
				}
			}
		});
	}

	public void setDescriptionLeft(String description) {
		if (description != null) {
			tvDescriptionLeft.setText(description);
		}
	}

	public void setDescriptionRight(String description) {
		if (description != null) {
			tvDescriptionRight.setText(description);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel_layout_count_down_dialog:
			if (callback != null) {
				callback.doOnCancelButtonClicked();
				cancelBtnClicked = true;
				dismiss();
			}
			break;
		}
	}

	@Override
	public void onShow(DialogInterface dialog) {
		if (threadCountDown != null) {
			// Only the first show finds the thread in state NEW; later shows reset secsRemain,
			// cancelBtnClicked and tvTime first so the replacement thread counts from secsTotal.
			if (threadCountDown.getState() != Thread.State.NEW) {
				secsRemain = secsTotal;
				cancelBtnClicked = false;
				tvTime.setText(String.valueOf(secsTotal));
				initThreadCountDown();
			}
			threadCountDown.start();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (threadCountDown != null && !threadCountDown.isInterrupted()) {
			threadCountDown.interrupt();
		}
	}

	static class CountDownHandler extends Handler {
		WeakReference<CountDownDialog> dialogRefer;

		private CountDownHandler(CountDownDialog dialog) {
			dialogRefer = new WeakReference<CountDownDialog>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_TIME:
				dialogRefer.get().handler.post(new Runnable() {
					@Override
					public void run() {
						dialogRefer.get().tvTime.setText(String
								.valueOf(dialogRefer.get().secsRemain));
					}
				});
				break;
			case MSG_COUNT_DOWN_FINISHED:
				dialogRefer.get().handler.post(new Runnable() {

					@Override
					public void run() {
						// The callback receives the dialog before dismiss, and dismiss then runs
						// onDismiss, which interrupts the finishing worker.
						dialogRefer.get().callback
								.doAfterCountDownFinished(dialogRefer.get());
						dialogRefer.get().dismiss();
					}
				});
				break;
			default:
				break;
			}
		}
	}

	public interface ICountDownDialogCallback {
		void doAfterCountDownFinished(Dialog dialog);

		void doOnCancelButtonClicked();
	}
}
