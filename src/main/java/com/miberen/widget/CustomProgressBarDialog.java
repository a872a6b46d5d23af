/*
 * A dialog with two progress bars: the caller sets the main bar, while the child bar is either set
 * by the caller or, when childPBIsVirtual is true, animated by a background thread. Each accepted
 * updateMainPB call sets needStartNew, making the thread show the child bar full, wait 100 ms and
 * restart from zero. Dismissal stops the thread and then informs the callback, and the back key
 * dismisses and lets the callback decide whether the key counts as handled.
 */
package com.miberen.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miberen.R;
import com.miberen.util.Utils;

public class CustomProgressBarDialog extends Dialog {

	private static final int DEFAULT_MAX_PB_CHILD = 1000;

	private ProgressBar pbMain, pbChild;
	private TextView tvTitle, tvTitleChildPB, tvTitleMainPB;

	private int maxPBMain, maxPBChild;

	private boolean childPBIsVirtual;
	private boolean needStartNew = false;
	/**
	 * Set true once on dismiss and never reset, so a stopped animation thread stays stopped for
	 * this dialog.
	 */
	private boolean breakNow = false;
	private Handler handler;
	private ICustomProgressBarDailogCallback callback;

	private Thread threadUpdateChildPB;

	public CustomProgressBarDialog(Context context, boolean childPBIsVirtual,
			ICustomProgressBarDailogCallback callback) {
		super(context, R.style.dialog_no_title);

		this.callback = callback;
		this.childPBIsVirtual = childPBIsVirtual;

		setContentView(R.layout.layout_custom_progress_bar);
		setCanceledOnTouchOutside(false);

		getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;

		tvTitle = (TextView) findViewById(R.id.tv_title_layout_custom_progress_bar);
		tvTitleMainPB = (TextView) findViewById(R.id.tv_title_main_progress_layout_custom_progress_bar);
		tvTitleChildPB = (TextView) findViewById(R.id.tv_title_child_progress_layout_custom_progress_bar);
		pbMain = (ProgressBar) findViewById(R.id.pb_main_layout_custom_progress_bar);
		pbChild = (ProgressBar) findViewById(R.id.pb_child_layout_custom_progress_bar);

		handler = new Handler();
		if (childPBIsVirtual) {
			maxPBChild = DEFAULT_MAX_PB_CHILD;
			pbChild.setMax(maxPBChild);
			// The thread starts in the constructor, before show, so the child bar animates from
			// creation until dismissal.
			initUpdateChildPBThread();
		}

		initDismissListener();
	}

	private void initDismissListener() {
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				interruptUpdateThread();
				if (callback != null) {
					callback.doOnDismiss();
				}
			}
		});
	}

	private void initUpdateChildPBThread() {
		threadUpdateChildPB = new Thread(new Runnable() {

			@Override
			public void run() {
				// breakNow backs up the interrupt check: it stays true after dismiss, so the loop
				// exits at its next check even if an InterruptedException from sleep has cleared
				// the interrupt status.
				while (!threadUpdateChildPB.isInterrupted() && !breakNow) {
					if (needStartNew) {
						pbChild.setProgress(DEFAULT_MAX_PB_CHILD);
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						pbChild.setProgress(0);
						needStartNew = false;
					}
					int currentProgress = pbChild.getProgress();
					// The step is 5% of what remains, truncated: with max 1000 the bar goes 0, 50,
					// 97, 142 and so on, and stops moving at 981, where the gap of 19 gives 0.95,
					// truncated to 0.
					int increment = (int) ((maxPBChild - currentProgress) * 0.05);

					final int newProgress = currentProgress + increment;
					handler.post(new Runnable() {

						@Override
						public void run() {
							pbChild.setProgress(newProgress);
						}
					});
					try {
						Thread.sleep(800);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				Utils.log("thread update child pb breaked...");
			}
		});
		threadUpdateChildPB.start();
	}

	public void setTopTitle(String value) {
		if (value != null) {
			tvTitle.setText(value);
		}
	}

	public void setTitleChildPB(String value) {
		if (value != null) {
			tvTitleChildPB.setText(value);
		}
	}

	public void setTitleMainPB(String value) {
		if (value != null) {
			tvTitleMainPB.setText(value);
		}
	}

	public void setMaxPBMain(int max) {
		this.maxPBMain = max;
		pbMain.setMax(max);
	}

	public void setMaxPBChild(int max) {
		if (!childPBIsVirtual) {
			this.maxPBChild = max;
			pbChild.setMax(max);
		}
	}

	/**
	 * Both ends are inclusive: with max 100, 0 and 100 pass while -1 and 101 are dropped silently.
	 */
	private boolean isValidProgress(int progress, int max) {
		return progress >= 0 && progress <= max;
	}

	public void updateChildPB(int progress) {
		if (isValidProgress(progress, maxPBChild)) {
			pbChild.setProgress(progress);
		}
	}

	public void updateMainPB(int progress) {
		if (isValidProgress(progress, maxPBMain)) {
			pbMain.setProgress(progress);
			needStartNew = true;
		}
	}

	private void interruptUpdateThread() {
		// The thread is null when the child bar is not virtual; then nothing runs and breakNow
		// stays false.
		if (threadUpdateChildPB != null) {
			threadUpdateChildPB.interrupt();
			breakNow = true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// With no callback this returns false without dismissing; with one, it dismisses and
			// returns what handleCancelEvent reports.
			if (callback != null) {
				dismiss();
				handled = callback.handleCancelEvent();
			}
		}
		return handled;
	}

	public interface ICustomProgressBarDailogCallback {
		void doOnDismiss();

		boolean handleCancelEvent();
	}
}
