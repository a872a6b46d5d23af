/*
 * Opens the image file named by the "picPath" extra and shows it full screen, then releases the
 * decoded bitmap when the activity is destroyed.
 */
package com.elredor.Utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.miberen.R;

public class DisplayPic extends Activity{

	private String picPath = "";
	private ImageView imageView;
	private Bitmap bmp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
     	setContentView(R.layout.layout_display_pic);    		
		imageView = (ImageView) findViewById(R.id.displayPic);
		
		Intent intent = getIntent();
		picPath = intent.getExtras().getString("picPath");
	    
		if(picPath!=null)
		{    
			bmp = BitmapFactory.decodeFile(picPath); 
			
			imageView.setImageBitmap(bmp);
		}   
	}
	
	@Override
	protected void onDestroy() {
		// bmp stays null when picPath was null or decodeFile failed.
		if(null!=bmp)
		bmp.recycle();
		
		super.onDestroy();
	}
	
	
}
