/*
 * Wraps a location-SDK LocationClient to get a single fix. The constructor creates the client,
 * registers MyListener and applies high-accuracy options. setOnLocalListener stores the callback
 * and starts the client. The first location received is passed to that callback, and then the
 * client is stopped and dropped. MyListener forwards to the callback without a null check, so
 * setOnLocalListener must run before any result arrives.
 */
package com.tallavex.blch.simple.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BaiduMapLocaldetailUtil {

	public LocationClient mLocationClient;
	private MyLocalListener listener;
	private LocationClientOption option;
	Context context;
	NetworkInfo info;
	public BaiduMapLocaldetailUtil(Context context) {
		super();
		this.context = context;
		init();
		initLocationOption();
	}

	private void init() {
		mLocationClient = new LocationClient(context);
		mLocationClient.requestLocation();
		mLocationClient.registerLocationListener(new MyListener());
		option = new LocationClientOption();
		
		ConnectivityManager mConnectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Snapshot of the active network, taken once at construction; getActiveNetworkInfo gives
		// null when no network is connected.
		info = mConnectivity.getActiveNetworkInfo();
	}

	private void onStart() {
		if (mLocationClient != null && !mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	public void onStop() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			// Clearing the field makes onStart find null afterwards, so a second
			// setOnLocalListener call does not restart location.
			mLocationClient = null;
		}
	}

	private void initLocationOption() {
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(500);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		mLocationClient.setLocOption(option);
	}

	public class MyListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			listener.getLocalMessage(location);
			onStop();
		}

	}

	public interface MyLocalListener {
		public void getLocalMessage(BDLocation location);
	}
	
	public void setOnLocalListener(MyLocalListener listener) {
		this.listener = listener;
		onStart();
	}
}
