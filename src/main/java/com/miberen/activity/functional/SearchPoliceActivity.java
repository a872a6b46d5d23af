package com.miberen.activity.functional;

import android.app.Activity;

public class SearchPoliceActivity extends Activity {

}
