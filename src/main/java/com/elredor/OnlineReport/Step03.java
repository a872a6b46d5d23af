/*
 * Lets the user attach up to two photos for upload and shows them as thumbnails in two fixed
 * slots. Tapping the capture button creates a timestamped JPEG target on external storage and
 * starts the camera through the host activity, which is expected to pass the outcome to
 * handleOnActivityResult. That method records the path in picPath, claims a display slot through
 * getNullImageView (which sets the shared imageView field) and shows a thumbnail. Long-pressing a
 * slot clears it and allows adding again, tapping a filled slot opens a preview, and SavePic
 * copies both paths into shared static fields.
 */
package com.elredor.OnlineReport;

import android.annotation.SuppressLint;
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
import com.elredor.Data.Step02And03Data;
import com.elredor.Utils.DisplayPic;
import com.elredor.Utils.GetImageThembnail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("NewApi")
/**
 * 拍照并保存待上传的照片。
 */
public class Step03 extends Fragment {

	private View theView ;
	/**
	 * 拍照的intent
	 */
	private Intent intent ;

	/**
	 * 照片路径集合
	 */
	public String [] picPath = null;

	/**
	 * 拍照按钮
	 */
	private Button bt6_step03 ;

	/**
	 * 步骤拍摄得到的图片
	 */
	private ImageView[] pic ;

	/**
	 * 文本内容如一级标题。
	 */
	private TextView step02Content;
	/**
	 * 拍照使用的照片文件
	 */
	private File file ;
	
	/**
	 * 设置一个布尔判断是否能使用这个ImageView；
	 */
	private boolean[] picBoolean ;
	/**
	 * 权限，判断是否可以继续添加照片。
	 */
	private boolean permissionPic = true;
	
	/**
	 * 用于显示照片的Imageview
	 */
	private ImageView imageView ;
	
	/**
	 * 拍照请求码
	 */
	private static final int CAMERA_CODE = 102;
	
	/**
	 * 选择照片请求码
	 */
	private static final int SELECTED_CODE = 103;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		theView = inflater.inflate(R.layout.layout_step03, container , false) ;
		
		step02Content = (TextView) theView.findViewById(R.id.step02Content);
		step02Content.setText(getResources().getString(R.string.input_text_layout_online_report02));
		
		// 添加图片按钮初始化。
		// 通过拍照添加图片。
		bt6_step03 = (Button) theView.findViewById(R.id.bt6_step03) ;
		bt6_step03.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Capture needs mounted external storage; otherwise the user is prompted and the
				// whole activity is closed.
				if(android.os.Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE) ;

					intent.putExtra("orientation", 90);
					File dir = new File(Environment.getExternalStorageDirectory() + "/ElreDorFile/picture/");
					dir.mkdirs();
					// The name is the current time in milliseconds, so each shot gets its own file
					// in the picture folder.
					String fileName = dir.getAbsolutePath()+"/"+System.currentTimeMillis()+".jpg";
					file = new File(fileName);
					try {
						// The empty file is created up front; handleOnActivityResult later checks
						// its length to tell whether the camera wrote anything.
						Boolean status = file.createNewFile();
						if(! status) {
							Utils.showError(getActivity(),"无法创建文件！");
						}
					} catch(Exception e) {

					}
					
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					// The request is started by the activity, not the fragment, so the result
					// arrives at the activity under CAMERA_CODE and has to be forwarded to
					// handleOnActivityResult.
					getActivity().startActivityForResult(intent, CAMERA_CODE);

				}else {  
	    			Toast.makeText(getActivity(), "请插入SD卡", Toast.LENGTH_LONG).show(); 
	    			getActivity().finish() ;  
	    		} 
				
			}
		});

		//得到上传照片两张的位置。

		pic = new ImageView[2];
		
		pic[0] = (ImageView) theView.findViewById(R.id.pic3) ;
		pic[1] = (ImageView) theView.findViewById(R.id.pic4) ;
		
		// 获得屏幕的宽度
		int widthScreen = getActivity().getWindowManager().getDefaultDisplay().getWidth() ;
		
		// 设置ImageVIew的大小
		for(int i = 0; i < pic.length; i++) {
			// Each slot is made half the screen width high, minus 20 pixels: a screen 1080 wide
			// gives (1080 / 2) - 20 = 520.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pic[i].getLayoutParams();
			params.height = (widthScreen / 2) - 20 ;

		}	
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bt6_step03.getLayoutParams() ;
		// The button gets 20% side margins, e.g. 216 pixels on each side of a 1080-wide screen.
		params.leftMargin = (int) (widthScreen * 0.2) ;
		params.rightMargin = (int) (widthScreen * 0.2) ;
		
		//依次初始化准备上传照片的ImageView的布尔值为可用状态
		picBoolean = new boolean[2] ;
		// false means the slot shows no photo yet; getNullImageView claims slots in the order 0,
		// then 1.
		for(int i = 0; i < 2; i++) {
			picBoolean[i] = false ;
		}
		
		//设置上传的两张照片的初始路径为空。
		picPath = new String[2] ; 

		//设置长按事件。
		pic[0].setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press empties this slot so another photo can be taken.
				picReset(0) ;
				return true;
			}
		});	

		pic[1].setOnLongClickListener(new View.OnLongClickListener() {
			// 长按返回
			@Override
			public boolean onLongClick(View v) {
				picReset(1) ;
				return true;
			}
		});
		return theView ;
	}

	/**
	 * 请求码实现方法。
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {

		//如果图片文件长度不为0
		if(file != null && file.length() != 0) {

			//本地选取图片
			if (SELECTED_CODE == requestCode) {
				// Even a gallery pick is handled only when the camera target file exists with
				// nonzero length, because of the enclosing check.
				Uri uri = data.getData();
				Cursor cursor = null;
				try {
					// 判断是否可以继续添加图片
					if( permissionPic ){

						// Reads the chosen image's file path and its media id; the id is used
						// below to fetch the system thumbnail.
						String[] projection = {MediaStore.Images.ImageColumns.DATA,MediaStore.Images.Media._ID};     
						cursor = getActivity().managedQuery(uri, projection, null, null, null);     
						if (cursor != null ) {
							ContentResolver cr = getActivity().getContentResolver();
							int colunm_index = cursor.getColumnIndexOrThrow(projection[0]);  
							cursor.moveToFirst();  
							String path = cursor.getString(colunm_index);      
							/***
							 * 判断文件的后缀名，只有图片格式才可以添加
							 */
							if(path.endsWith("jpg") || path.endsWith("png"))      
							{  
								// Only paths ending in jpg or png get here; any other type throws
								// and is swallowed by the catch below, so the pick is ignored. A
								// path already in picPath is skipped as well.
								if( !fileHasExistInUploadList(path) ){
									// Fills the first empty path slot; when both are full, nothing
									// is stored.
									for(int i = 0 ; i < 2; i++) {
										if( picPath[i] == null ){
											picPath[i] = path;
											break ;
										}
									}

									Bitmap bitmap=null;  
									
									try {
										// MICRO_KIND asks the media store for its smallest
										// thumbnail; if that fails, bitmap stays null and nothing
										// is shown.
										bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr, cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID)),MediaStore.Images.Thumbnails.MICRO_KIND, null);  
									} catch (Exception e) {
										e.printStackTrace();
									}
									// 设置ImageView，已满两张时不再显示
									if( getNullImageView() && bitmap != null ){

										//将得到的bitmap设置到对应的控件上
										imageView.setImageBitmap(bitmap);

									}
								}
							}   
							else {
								throw new IllegalArgumentException("本地选取照片错误一");
							}
						}

					}
				} catch(Exception e) {

				} finally {  
					try {
						if(null != cursor) {  
							// Cursors from managedQuery belong to the activity; this one is closed
							// here only on versions before Ice Cream Sandwich.
							if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {  
								cursor.close();  
							}  
						}    
					} catch (Exception e) {
						e.printStackTrace();
					}

				}  

			} else if (CAMERA_CODE == requestCode) {
				//拍照
				FileOutputStream fos = null;
				try {
					if( permissionPic){

						// 判断是否可以继续添加图片
						//得到路径。
						for(int i = 0 ; i < 2; i++) {
							// The path goes into the first free slot before a display slot is
							// claimed.
							if( picPath[i] == null ){
								picPath[i] = file.getAbsolutePath();
								break ;
							}
						}

						// 设置ImageView，已满两张时不再显示
						if (getNullImageView()) {

							// 拍照得到图片
							Bitmap bitmap = GetImageThembnail.getImageThembnail(
									file.getAbsolutePath(), 60, 60) ;

							//将得到的bitmap设置到对应的控件上
							imageView.setImageBitmap(bitmap);
							// After a thumbnail requested at 60 by 60 is shown, the captured file
							// is rewritten in place, so the stored path points at the compressed
							// image.
							CommpressBitMap(file);
						}
					}

				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if(fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	
	/**
	 * 方法描述：照片是否存在于图片集合中。
	 * @param value
	 * @return
	 */
	private boolean fileHasExistInUploadList(String value){
		// A null path counts as already present, so callers never add it; otherwise paths are
		// compared as strings.
		if( value != null ){
			String currentPath = null ;
			for(int i = 0 ; i < picPath.length ;i++ ){
				currentPath = picPath[i];
				if( currentPath != null &&value.equals(currentPath)){
					return true;
				}
			}
		}else{
			return true ;
		}
		return false;
	}
	
	/**
	 * 设置显示图片的ImageView.
	 * @return
	 */
	private boolean getNullImageView(){
		//次数。
		int nullNumOfPicture = 0;
		//循环得到可以使用的ImageView
		for(int i = 0; i < 2; i++) {
			// Takes the first slot not yet showing a photo, hands it to the caller through
			// imageView and marks it used. E.g. slot 0 used and slot 1 free: the counter stops at
			// 1 and imageView becomes pic[1].
			if(! picBoolean[i]) {
				imageView = pic[i] ;
				picBoolean[i] = true ;
				break ;
			}
			nullNumOfPicture++ ;
		}
		//如果为2，不可以上传照片。
		if( nullNumOfPicture == 2 ){
			// Both slots are taken, so further results are ignored until picReset frees one.
			this.permissionPic = false ;
			Toast.makeText(getActivity(), "最多添加2张图片，请点击删除不需要的图片继续添加", Toast.LENGTH_SHORT).show();
			return false ;
		}
		return true ;
	}
	
	/**
	 * 点击图片事件实现。
	 * @param view
	 */
	public void ImageOnClickStep03(View view) {

		// A slot opens the preview only once it holds a photo; otherwise the user is told to take
		// it with the capture button first.
		switch(view.getId()) {
		//第一个图片点击触发。
		case R.id.pic3 :
			if( !picBoolean[0]) {
				Utils.showTip(getActivity(), "请点击拍摄按钮拍摄第一张。",Toast.LENGTH_SHORT);
				return ;
			}

			//启动预览Activity.
			Intent intent = new Intent() ;
			intent.setClass(getActivity(), DisplayPic.class) ;
			// The preview activity receives the file path under the key picPath.
			intent.putExtra("picPath", picPath[0]) ;
			startActivity(intent) ;
			break ;
			//第二个图片点击，
		case R.id.pic4 :
			if( !picBoolean[1]) {
				Utils.showTip(getActivity(), "请点击拍摄按钮拍摄第二张。",Toast.LENGTH_SHORT);;
				return ;
			}

			//启动新的Activity，用于显示放大点击的图片。
			Intent intent1 = new Intent() ;
			intent1.setClass(getActivity(), DisplayPic.class) ;
			intent1.putExtra("picPath", picPath[1]) ;
			startActivity(intent1) ;
			break; 
		}
	}
	
	
	/** 
	 * 实现长按按钮图片显示重置功能。
	 */
	private void picReset(int i) {
		// Restores the slot's placeholder image, forgets its path, frees the slot and lifts the
		// two-photo limit, so the next result is accepted.
		if( i == 0){
			// 第一张照片长按重置
			picPath[0] = null ;
			pic[0].setImageResource(R.drawable.pic201_default) ;
			picBoolean[0] = false ;
			permissionPic = true ;
		}else{
			picPath[1] = null ;
			pic[1].setImageResource(R.drawable.pic202_default) ;
			picBoolean[1] = false ;
			permissionPic = true ;
		}
	}
	
	/**
	 * 将图片数据保存到静态变量中。
	 */
	public void SavePic() {
		// An empty slot is copied as null.
		Step02And03Data.STEP03_PICTURE01 = picPath[0];
		Step02And03Data.STEP03_PICTURE02 = picPath[1];
	}

	/**
	 * 
	 * 方法描述： 图片压缩
	 * @param sourceFile
	 */
	private void CommpressBitMap(File sourceFile){

		try {
			// Requests a bitmap bounded by 480 and 320, then writes it back over the source file
			// as a JPEG at quality 50.
			Bitmap bmp = GetImageThembnail.getImageThembnail(sourceFile.getAbsolutePath(), 480, 320);

			File file = new File(sourceFile.getAbsolutePath());
			FileOutputStream out = new FileOutputStream(file);
			if (bmp.compress(Bitmap.CompressFormat.JPEG, 50, out)) {
				out.flush();
				out.close();
			}

			bmp.recycle();
		} catch (Exception e) {
			// When anything fails, the original full-size file is left in place.
			Toast.makeText(getActivity(), "图片压缩失败,可能会上传大图。", Toast.LENGTH_SHORT).show();
		}
	}
}
