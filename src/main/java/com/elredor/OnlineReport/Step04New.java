/*
 * Shows a report step with three collapsible lists and a control that opens the map screen.
 * onCreateView inflates the layout, looks up each header and list, and attaches one click listener
 * per header that toggles its own list through its own flag, so the three lists change
 * independently. The map control builds an Intent from the static arrays in ElreDorServiceData,
 * passed unchanged, and starts MyLocationBDActivity with a right-side entry animation.
 */
package com.elredor.OnlineReport;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miberen.R;
import com.miberen.activity.functional.MyLocationBDActivity;
import com.elredor.Utils.ElreDorServiceData;

public class Step04New extends Fragment{

	private View theView ;
	private TextView tv_showMap_layoutStep04New ;
	
	private LinearLayout ll_list1_step04 ;
	private LinearLayout ll_list2_step04 ;
	private LinearLayout ll_list3_step04 ;
	
	/**
	 * true means the next click on the matching header will show its list. Because each flag
	 * starts true, the first click sets the list VISIBLE whatever visibility the layout gave it.
	 */
	private boolean llControl1 = true ;
	private boolean llControl2 = true ;
	private boolean llControl3 = true ;
	
	private TextView textViewList1 ;
	private TextView textViewList2 ;
	private TextView textViewList3 ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		theView = inflater.inflate(R.layout.layout_step04_new , container , false) ;
		
		textViewList1 = (TextView)theView.findViewById(R.id.tv_01_step04);
		textViewList2 = (TextView)theView.findViewById(R.id.tv_02_step04);
		textViewList3 = (TextView)theView.findViewById(R.id.tv_03_step04);
		tv_showMap_layoutStep04New = (TextView)theView.findViewById(R.id.tv_showMap_layoutStep04New) ;
		
		ll_list1_step04 = (LinearLayout)theView.findViewById(R.id.ll_list1_step04);
		ll_list2_step04 = (LinearLayout)theView.findViewById(R.id.ll_list2_step04);
		ll_list3_step04 = (LinearLayout)theView.findViewById(R.id.ll_list3_step04);
		
		// Toggle: with llControl1 true, a click sets VISIBLE and flips the flag to false, and the
		// next click sets GONE and flips it back. Visibility and flag change together, so they
		// stay paired.
		textViewList1.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (llControl1)
				{
					ll_list1_step04.setVisibility(View.VISIBLE) ;
					llControl1 = false ;
				}
				else
				{
					ll_list1_step04.setVisibility(View.GONE) ;
					llControl1 = true ;
				}				
			}
		} );
		
		textViewList2.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (llControl2)
				{
					ll_list2_step04.setVisibility(View.VISIBLE) ;
					llControl2 = false ;
				}
				else
				{
					ll_list2_step04.setVisibility(View.GONE) ;
					llControl2 = true ;
				}				
			}			
		});
		
		textViewList3.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (llControl3)
				{
					ll_list3_step04.setVisibility(View.VISIBLE) ;
					llControl3 = false ;
				}
				else
				{
					ll_list3_step04.setVisibility(View.GONE) ;
					llControl3 = true ;
				}				
			}
			
		} );
		
		// The four extras are index-aligned arrays. Entry i of the title and address arrays
		// belongs to entry i of both float arrays, so the map screen can read them together.
		tv_showMap_layoutStep04New.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intentMyLocBD = new Intent();
				intentMyLocBD.setClass(getActivity() , MyLocationBDActivity.class);
				intentMyLocBD.putExtra("EK_CLAIM_POINTS_WD_ARRAY" , ElreDorServiceData.wdArray);
				intentMyLocBD.putExtra("EK_CLAIM_POINTS_JD_ARRAY" , ElreDorServiceData.jdArray);
				intentMyLocBD.putExtra("EK_CLAIM_POINTS_TITLE_ARRAY" , ElreDorServiceData.titleArray);
				intentMyLocBD.putExtra("EK_CLAIM_POINTS_ADDRESS_ARRAY" , ElreDorServiceData.addressArrayWithPhone);
				
				startActivity(intentMyLocBD);
				// Called right after startActivity, so the animation applies to this transition.
				getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.stay_here);
			}
			
		} );
		
		return theView ;
	}	
	
}
