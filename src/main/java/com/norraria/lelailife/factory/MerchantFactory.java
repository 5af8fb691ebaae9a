/*
 * Factory subclass that passes its UI callback to the parent and takes no action on an HTTP
 * success for any request code.
 */
package com.norraria.lelailife.factory;

import com.norraria.lelailife.entity.NorrariaHttpResponse;

public class MerchantFactory extends NorrariaFactory {

	public MerchantFactory(UIRequestDataCallBack mUiRequestDataCallBack) {
		super(mUiRequestDataCallBack);

	}

	@Override
	public void onHttpSuccess(int request, NorrariaHttpResponse mNorrariaHttpResponse) {
		switch (request) {

		default:
			break;
		}

	}

}
