/*
 * Empty activity: onCreate only calls the superclass and sets no content view.
 */
package com.miberen.activity.usercenter;

import android.app.Activity;
import android.os.Bundle;

public class TelephoneRegiterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
