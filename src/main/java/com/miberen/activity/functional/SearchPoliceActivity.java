/*
 * Police-search screen that adds nothing to MyLocationBDActivity and takes all its behaviour from
 * it.
 */
package com.miberen.activity.functional;

public class SearchPoliceActivity extends MyLocationBDActivity {

}
