/*
 * Shows the about screen inside the inherited frameLayout, checking its drawer entry and titling
 * itself from listArray.
 */
package com.galredor.ntrack;

import android.os.Bundle;

public class AboutUs extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.activity_aboutus, frameLayout);
		mDrawerList.setItemChecked(position, true);
		setTitle(listArray[position]);
	}
}
