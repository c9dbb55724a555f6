/*
 * Builds the map once, in onCreate, from the inherited database db1, adding one marker per
 * trbltckt row titled with its site name. Rows changed later appear only when the screen is
 * created again.
 */
package com.galredor.ntrack;

import android.database.Cursor;
import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

// Shows the sites stored in trbltckt as markers on the map
public class MapActivity extends BaseActivity {
	GoogleMap map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.activity_map, frameLayout);
		mDrawerList.setItemChecked(position, true);
		setTitle(listArray[position]);
		map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		Cursor c1 = db1.rawQuery("select SiteName, Latitude, Longitude from trbltckt", null);
		while (c1.moveToNext()) {
			try {
				// Coordinates are stored as text, so a null or non-numeric value throws here; the
				// catch skips only that row and the other sites still get markers.
				LatLng latLng = new LatLng(Double.parseDouble(c1.getString(1)), Double.parseDouble(c1.getString(2)));
				map.addMarker(new MarkerOptions().position(latLng).title(c1.getString(0)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		c1.close();
	}
}
