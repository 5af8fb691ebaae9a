package com.norraria.lelailife.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norraria.lelailife.AppTest;
import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.db.CityDB;
import com.norraria.lelailife.entity.CommnumityItemBean;
import com.norraria.lelailife.factory.CommunityFactory;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.util.JsonTool;
import com.norraria.lelailife.util.Utils;

import org.junit.Before;


/** Helpers of the address, location and community tests. */
public abstract class AddressBase extends AppTest {

	@Before
	public void resetLocation() {
		NorrariaLifeApplication.mLocation = null;
		NorrariaLifeApplication.locationing = false;
	}

	/** The city tables, as SplashActivity fills them from assets/city.txt. */
	protected static void loadCities() {
		CityDB.insertCity(NorrariaLifeApplication.appContext,
				JsonTool.getListProvinceBean(Utils.getFromAssets("city.txt")));
	}

	/** The start's locate (NorrariaLifeApplication.getLocation): the fix's first POI is selected. */
	protected static void locate() throws Exception {
		loadCities();
		NorrariaLifeApplication.instance.getLocation(true);
		waitFor(() -> CommunityFactory.selectCommnumityItemBean != null);
	}

	/** The place the screen handed back as it closed with RESULT_OK. */
	protected static CommnumityItemBean chosen(Activity activity) {
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return (CommnumityItemBean) shadowOf(activity).getResultIntent().getSerializableExtra("CommunityBean");
	}

	/** Taps the field (it takes the focus) and types the text. */
	protected static void type(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		field.requestFocus();
		syncFocus(activity);
		field.setText(text);
	}

	/** Robolectric's getCurrentFocus answers what it is told: the window's focused view. */
	private static void syncFocus(Activity activity) {
		shadowOf(activity).setCurrentFocus(activity.getWindow().getCurrentFocus());
	}

	/** The shown row of the list (or grid) holding a text that contains the given one, or null. */
	protected static View row(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (holds(child, text)) {
				return child;
			}
		}
		return null;
	}

	/** Whether a shown text under the view contains the given one. */
	protected static boolean holds(View view, String text) {
		if (view instanceof TextView) {
			return view.isShown() && ((TextView) view).getText().toString().contains(text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (holds(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Taps the row of the list that shows the text. */
	protected static void clickRow(AdapterView<?> list, String text) {
		syncFocus((Activity) list.getContext());
		View row = row(list, text);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** The signed-in user's address book as the server keeps it. */
	protected JsonArray serverAddresses() throws Exception {
		return call("customers.getAddressBook2", new JsonObject()).getAsJsonArray("data");
	}

	/** A cmd posted to the backend as the app posts it, as the signed-in user. */
	@Override
	protected JsonObject call(String cmd, JsonObject params) throws Exception {
		params.addProperty("customer_id", UserFactory.currentUser.getId());
		params.addProperty("auth_token", UserFactory.currentUser.getToken());
		return super.call(cmd, params);
	}
}
