/*
 * A fragment for one report step, holding an address choice and up to two pictures. Picking a
 * label in the drop-down writes its parallel code to Step01Data.ADDRESS. Pictures come from the
 * gallery or the camera, and both requests are started on the hosting activity, so their results
 * go to handleOnActivityResult only when passed in. The picPath, picBoolean, permissionPic,
 * imageView and file fields carry state between the click handlers, the result handler and
 * long-press resets. SavePic copies the chosen paths into Step02And03Data.
 */
package com.elredor.OnlineReport;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miberen.R;
import com.miberen.util.Utils;
import com.miberen.widget.CustomDropDownSpinner;
import com.elredor.Data.Step01Data;
import com.elredor.Data.Step02And03Data;
import com.elredor.Utils.DisplayPic;
import com.elredor.Utils.GetImageThembnail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("NewApi")
public class Step02 extends Fragment {

	/**
	 * Shows an extra message only for address positions 7, 8 and 9; it is empty otherwise.
	 */
	private TextView tv_showMessage_layoutSstep01;

	/**
	 * Static, so the spinner from the most recent onCreateView is reachable without a fragment
	 * instance.
	 */
	public static CustomDropDownSpinner addressSpinner;
	private String[] addressArray;
	/**
	 * Parallel to addressArray by position: choosing label i stores addressIndex[i].
	 */
	private String[] addressIndex;

	private static final int SELECTED_CODE = 100;
	// Request code for the camera capture
	private static final int CAMERA_CODE = 101;
	private Button bt6;
	/**
	 * Picture paths by slot, where null marks a free slot; SavePic reads this array as it stands.
	 */
	public String[] picPath = null;
	/**
	 * Cleared by getNullImageView when both views are taken and set again by picReset; while
	 * false, gallery and camera results are dropped.
	 */
	private boolean permissionPic = true;

	private View theView;
	private Intent intent;
	/**
	 * The view claimed by the latest successful getNullImageView call, where the next thumbnail is
	 * drawn.
	 */
	private ImageView imageView;
	private ImageView[] pic;
	/**
	 * Output file of the latest camera launch, kept so the result handler can read and compress
	 * it.
	 */
	private File file;
	/**
	 * Marks whether each of the two views already shows a picture.
	 */
	private boolean[] picBoolean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		theView = inflater.inflate(R.layout.layout_step02, container, false);
		addressArray = getResources().getStringArray(R.array.Address);
		addressIndex = getResources().getStringArray(R.array.Address_index);
		tv_showMessage_layoutSstep01 = (TextView) theView
				.findViewById(R.id.tv_showMessage_layoutSstep01);
		addressSpinner = (CustomDropDownSpinner) theView
				.findViewById(R.id.addressSpinner);
		addressSpinner.setAdapter(addressArray);
		addressSpinner
				.setAfterTextChangedListener(new CustomDropDownSpinner.ITextChangeListener() {
					@Override
					public void doAfterTextChange(String text) {
						for (int i = 0; i < addressArray.length; i++) {
							// Text matching no label leaves ADDRESS and the message unchanged;
							// with duplicate labels the first one wins.
							if (addressArray[i].equals(text)) {
								// Cleared first so an earlier message for positions 7 to 9 does
								// not remain after another choice.
								tv_showMessage_layoutSstep01.setText("");
								Step01Data.ADDRESS = addressIndex[i];
								switch (i) {
								case 7:
									tv_showMessage_layoutSstep01
											.setText(getResources().getString(
													R.string.address07));
									break;
								case 8:
									tv_showMessage_layoutSstep01
											.setText(getResources().getString(
													R.string.address08));
									break;
								case 9:
									tv_showMessage_layoutSstep01
											.setText(getResources().getString(
													R.string.address09));
									break;
								}
								break;
							}
						}
					}
				});
		bt6 = (Button) theView.findViewById(R.id.bt6);
		pic = new ImageView[2];

		pic[0] = (ImageView) theView.findViewById(R.id.pic1);
		pic[1] = (ImageView) theView.findViewById(R.id.pic2);
		int viewWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		for (int i = 0; i < pic.length; i++) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pic[i].getLayoutParams();
			// Each picture is half the screen wide minus 20 px tall, e.g. 720 px gives 340 px.
			params.height = viewWidth / 2 - 20;
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bt6.getLayoutParams();
		// Each side margin is 20% of the width, e.g. 144 px on a 720 px screen.
		params.leftMargin = (int) (viewWidth * 0.2);
		params.rightMargin = (int) (viewWidth * 0.2);

		picBoolean = new boolean[2];
		for (int i = 0; i < picBoolean.length; i++) {
			picBoolean[i] = false;
		}
		picPath = new String[2];
		// Long-pressing a picture clears its slot; returning true consumes the event.
		View.OnLongClickListener action = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				picReset(0);
				return true;
			}
		};
		pic[0].setOnLongClickListener(action);
		action = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				picReset(1);
				return true;
			}
		};
		pic[1].setOnLongClickListener(action);
		return theView;
	}

	// Handles clicks of the choose-file and camera buttons.
	public void doOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_choose_file_layout_online_report:
			// The empty action is replaced by ACTION_GET_CONTENT two lines below.
			intent = new Intent("");
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			getActivity().startActivityForResult(intent, SELECTED_CODE);
			break;
		case R.id.bt6:
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra("orientation", 90);
				// Photos are saved under ElreDorFile/picture on external storage, named by the
				// current time in milliseconds.
				File path = new File(Environment.getExternalStorageDirectory()
						+ "/ElreDorFile/picture/");
				// The mkdirs result is ignored, so an existing folder is fine.
				path.mkdirs();
				String fileName = path.getAbsolutePath() + "/"
						+ System.currentTimeMillis() + ".jpg";
				file = new File(fileName);
				try {
					// createNewFile returns false if the name already exists; the break then skips
					// the camera launch, while an exception is swallowed and the launch goes
					// ahead.
					if (!file.createNewFile()) {
						Utils.showError(getActivity(), "无法创建文件！");
						break;
					}
				} catch (Exception e) {
				}
				// The camera writes the full image to this file rather than returning a bitmap.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				getActivity().startActivityForResult(intent, CAMERA_CODE);
			} else {
				Toast.makeText(getActivity(), "请插入SD卡", Toast.LENGTH_LONG)
						.show();
				// Without mounted external storage the whole activity is closed, not just this
				// step.
				getActivity().finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Decodes a thumbnail of the file with bounds 480 and 320 and overwrites the same file as JPEG
	 * at quality 50; any failure, including a null bitmap, shows a toast and the original file may
	 * stay as it was.
	 */
	private void CommpressBitMap(File file) {
		try {
			Bitmap bitmap = GetImageThembnail.getImageThembnail(
					file.getAbsolutePath(), 480, 320);
			file = new File(file.getAbsolutePath());
			FileOutputStream out = new FileOutputStream(file);
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out)) {
				out.flush();
				out.close();
			}
			bitmap.recycle();
		} catch (Exception e) {
			Toast.makeText(getActivity(), "图片压缩失败,可能会上传大图。",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void handleOnActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Every result, including a gallery pick, is gated on the length of the last camera file.
		// Before any camera launch, file is null and the result is ignored.
		if (file != null && file.length() != 0) {
			// A cancelled gallery pick returns no data and is ignored.
			if (SELECTED_CODE == requestCode && resultCode == Activity.RESULT_OK) {
				// Reads the picked item's file path from the media store via the DATA column, plus
				// its _ID for a thumbnail.
				Uri uri = data.getData();
				Cursor cursor = null;
				try {
					if (permissionPic) {
						String[] projection = { MediaStore.Images.Media.DATA,
								MediaStore.Images.Media._ID };
						cursor = getActivity().managedQuery(uri, projection, null,
								null, null);
						if (cursor != null) {
							ContentResolver cr = getActivity()
									.getContentResolver();
							int colunm_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							String path = cursor.getString(colunm_index);
							// Only paths ending in jpg or png are accepted; other types reach the
							// throw, which the empty catch swallows, so nothing changes.
							if (path.endsWith("jpg") || path.endsWith("png")) {
								if (fileHasExistInUploadList(path)) {
									return;
								} else {
									// Stored in the first free path slot; if both are full the
									// path is not stored.
									for (int i = 0; i < picPath.length; i++) {
										if (picPath[i] == null) {
											picPath[i] = path;
											break;
										}
									}
									Bitmap bitmap = null;
									try {
										// A MICRO_KIND thumbnail fetched by media-store id; a
										// failure leaves bitmap null and no picture is shown.
										bitmap = MediaStore.Images.Thumbnails
												.getThumbnail(
														cr,
														cursor.getLong(cursor
																.getColumnIndex(MediaStore.Images.Media._ID)),
														MediaStore.Images.Thumbnails.MICRO_KIND,
														null);
									} catch (Exception e) {
										e.printStackTrace();
									}
									// Claims a free view before the thumbnail is shown; when both
									// are taken, no thumbnail is shown.
									if (getNullImageView() && bitmap != null) {
										imageView.setImageBitmap(bitmap);
									}
									return;
								}
							}
							throw new IllegalArgumentException("本地选取照片错误一");
						}
					}
				} catch (Exception e) {
				} finally {
					try {
						// The cursor is closed here only when the SDK level is below
						// ICE_CREAM_SANDWICH.
						if (cursor != null
								&& Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							cursor.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (CAMERA_CODE == requestCode) {
				boolean flag = false;
				FileOutputStream fos = null;
				try {
					// The camera result code is not checked; the outer test on the file's length
					// is what skips an empty capture.
					if (permissionPic && getNullImageView()) {
						for (int i = 0; i < 2; i++) {
							if (picPath[i] == null) {
								picPath[i] = file.getAbsolutePath();
								break;
							}
						}
						// A thumbnail with bounds 60 and 60 is shown first, then the file is
						// shrunk in place for upload.
						imageView.setImageBitmap(GetImageThembnail
								.getImageThembnail(
										file.getAbsolutePath(), 60, 60));
						CommpressBitMap(file);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (flag) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true if the path is null or is already one of the selected
	 * pictures.
	 */
	private boolean fileHasExistInUploadList(String value) {
		if (value != null) {
			boolean flag = false;
			// Null entries are free slots and never match.
			for (int i = 0; i < picPath.length; i++) {
				String val = picPath[i];
				if (val != null && value.equals(val)) {
					flag = true;
					break;
				}
			}
			return flag;
		}
		return true;
	}

	/**
	 * Claims the first free view into imageView and marks it taken. For example, picBoolean {true,
	 * false} claims pic[1] and returns true; {true, true} clears permissionPic, shows a toast and
	 * returns false.
	 */
	private boolean getNullImageView() {
		int i;
		boolean flag = true;
		// break loop skips flag = false and leaves i at the claimed index; a finished loop leaves
		// i at 2.
		loop: {
			for (i = 0; i < 2; i++) {
				if (!picBoolean[i]) {
					imageView = pic[i];
					picBoolean[i] = true;
					break loop;
				}
			}
			flag = false;
		}
		if (i == 2) {
			permissionPic = false;
			Toast.makeText(getActivity(), "最多添加2张图片，请点击删除不需要的图片继续添加",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return flag;
	}

	/**
	 * A tap on a taken picture opens DisplayPic with that slot's path under the "picPath" extra; a
	 * tap on an empty one shows a tip.
	 */
	public void ImageOnClick(View v) {
		switch (v.getId()) {
		case R.id.pic1:
			if (!picBoolean[0]) {
				Utils.showTip(getActivity(), "请点击拍摄按钮拍摄第一张。", Toast.LENGTH_SHORT);
				return;
			}
			Intent intent = new Intent();
			intent.setClass(getActivity(), DisplayPic.class);
			intent.putExtra("picPath", picPath[0]);
			startActivity(intent);
			break;
		case R.id.pic2:
			if (!picBoolean[1]) {
				Utils.showTip(getActivity(), "请点击拍摄按钮拍摄第二张。", Toast.LENGTH_SHORT);
				return;
			}
			Intent intent1 = new Intent();
			intent1.setClass(getActivity(), DisplayPic.class);
			intent1.putExtra("picPath", picPath[1]);
			startActivity(intent1);
			break;
		}

	}

	/**
	 * Clears the slot's path, restores its default drawable and frees it; permissionPic is set
	 * again because at least one slot is now free.
	 */
	private void picReset(int i) {
		if (i == 0) {
			picPath[0] = null;
			pic[0].setImageResource(R.drawable.pic101_default);
			picBoolean[0] = false;
			permissionPic = true;
		} else {
			picPath[1] = null;
			pic[1].setImageResource(R.drawable.pic102_default);
			picBoolean[1] = false;
			permissionPic = true;
		}
	}

	/**
	 * Empty slots are copied as null.
	 */
	public void SavePic() {
		Step02And03Data.STEP02_PICTURE01 = picPath[0];
		Step02And03Data.STEP02_PICTURE02 = picPath[1];
	}

}
