/*
 * Wraps one lazily created Baidu LocationClient, set for high accuracy, a 1000 ms scan span and
 * address lookup. requestCity and requestAddress each store their callback, replacing the earlier
 * one of that kind, and start the client. The listener gives the full address to the address
 * callback and a province-and-city string to the city callback, then stops the client after the
 * first fix that has an address. Callbacks stay stored after the stop, so a later start reports to
 * both kinds again.
 */
package com.wx.jyh.stone.c;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.wx.xframework.base.ClientApplication;
import com.wx.xframework.bitmap.HelperFactory;
import com.wx.xframework.bitmap.Logger;

public class LocationHelper {

	private static final Logger logger = HelperFactory.getLogger();
	
	private CityCallback cityCallback;
	private AddressCallback addressCallback;
	
	private LocationHelper() {
		
		locationClient = new LocationClient(ClientApplication.getInstance());
		
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		
		locationListener = new LocationListener();
		locationClient.registerLocationListener(locationListener);
	}
	
	private static LocationHelper instance;
	
	public static LocationHelper getInstance() {

		if(instance == null) {
			instance = new LocationHelper();
		}
		
		return instance;
	}
	
	private LocationClient locationClient;
	public LocationListener locationListener;
	
	//请求城市
	public void requestCity(CityCallback callback) {
		this.cityCallback = callback;
		
		locationClient.start();
	}
	
	public void requestAddress(AddressCallback callback) {
		this.addressCallback = callback;

		locationClient.start();
	}
	
	//停止定位
	public void stopLocation() {
		locationClient.stop();
	}
	
	//定位位置监听器
	public class LocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			
			String address = bdLocation.getAddrStr();
			
			// Fixes without an address are ignored, and the client keeps running.
			if (!TextUtils.isEmpty(address)) {
				
				if (addressCallback != null) {
					// The address callback gets the raw string before it is split.
					addressCallback.onAddressReceived(address);
				}
				
				String result = "";
				
				//按省、市拆分中国的地址
				if (address.contains("省")) {
					// E.g. 广东省广州市天河区 gives "广东 广州", while 北京市朝阳区 has no 省, takes the 市 branch and
					// gives "北京 朝阳".
					result = address.substring(0, address.indexOf("省"));
					if (address.indexOf("市") > address.indexOf("省")) {
						result += " " + address.substring(address.indexOf("省") + 1, address.indexOf("市"));
					}
				} else if (address.contains("市")) {
					result = address.substring(0, address.indexOf("市"));
					if (address.indexOf("区") > address.indexOf("市")) {
						result += " " + address.substring(address.indexOf("市") + 1, address.indexOf("区"));
					}
				}

				// Gets "" when neither 省 nor 市 is in the address, and only the province when the
				// city (or a municipality's district) has no 市 (区) marker. Location stops after the
				// first fix that has an address.
				if (cityCallback != null) {
					cityCallback.onCityReceived(result);
				}
				
				//得到了地址信息后就停止定位
				locationClient.stop();
			}
			
		}
		
	}
	
	//回调需要定位到地区的方法
	public interface CityCallback {

		public void onCityReceived(String city);
		
	}
	
	//回调需要定位到具体的街道
	public interface AddressCallback {

		public void onAddressReceived(String address);
		
	}
}
