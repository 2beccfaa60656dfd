/*
 * Holds license data as plain fields: device id, license key, temporary expiry date, temporary
 * flag and component names. Two static helpers give device identities: getDeviceIdbyContext hashes
 * the hardware and telephony identifiers it can read, and getUUID returns a random id that is
 * created once and kept in the app's private preferences.
 */
package com.syvatec.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Date;
import java.util.UUID;

public class GT_License {
	private String mDeviceId;
	private String mLicenseKey;
	private Date mTempIllegalDate; 
	private boolean mIsTempLicense;
	
	private String[] mComponents;

	public void LoadLicenseFile(String szFileName)
	{
	
	}
	
	public String getDeviceId() {
		return mDeviceId;
	}
	public void setDeviceId(String mDeviceId) {
		this.mDeviceId = mDeviceId;
	}
	public String getLicenseKey() {
		return mLicenseKey;
	}
	public void setLicenseKey(String mLicenseKey) {
		this.mLicenseKey = mLicenseKey;
	}
	
	public Date getTempIllegalDate() {
		return mTempIllegalDate;
	}
	public void setTempIllegalDate(Date mTempIllegalDate) {
		this.mTempIllegalDate = mTempIllegalDate;
	}
	public boolean isTempLicense() {
		return mIsTempLicense;
	}
	public void setTempLicense(boolean mIsTempLicense) {
		this.mIsTempLicense = mIsTempLicense;
	}
	public String[] getComponents() {
		return mComponents;
	}
	public void setComponents(String[] mComponents) {
		this.mComponents = mComponents;
	}

	/**
	 * Joins every identifier that can be read, each behind its own tag, after the fixed "SYVATEC_"
	 * prefix, and returns the result passed through GT_Decript.MD5. Changing the order or the tags
	 * changes the id produced for the same device.
	 */
	public static String getDeviceIdbyContext(Context context)
	{
		StringBuilder deviceId = new StringBuilder();
		deviceId.append("SYVATEC_");
		boolean hasdeviceid = false;
        // A single try covers every read, so an exception partway through, such as one thrown by
        // TelephonyManager, keeps the identifiers already appended and skips the rest.
        try {
        	 WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
             WifiInfo info = wifi.getConnectionInfo();
             
             //如果设备没有wifi，提取不到mac地址。这一步需要根据 情况再验证
             String wifiMac = info.getMacAddress();
             if(wifiMac != null && !wifiMac.isEmpty())
             {
            	 deviceId.append("wifi");
            	 deviceId.append(wifiMac);
            	 hasdeviceid = true;
             }
             
             
	        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
	        String imei = tm.getDeviceId();
	        if (imei != null && !imei.isEmpty())
	        {
	        	 deviceId.append("imei");
	        	 deviceId.append(imei);
	        	 hasdeviceid = true;
	        }
	        
	        String sn = tm.getSimSerialNumber();
	        if (null != sn && !sn.isEmpty())
	        {
	        	 deviceId.append("sn");
	        	 deviceId.append(sn);
	        	 hasdeviceid = true;
	        }
  
	 		String SerialNumber = Build.SERIAL;  //serial
	 		if (null != SerialNumber && ! SerialNumber.isEmpty())
	 		{
	 			deviceId.append("SerialNumber");
	 			deviceId.append(SerialNumber);
	 			hasdeviceid = true;
	 		}
	 		
        } catch (Exception e) {
            e.printStackTrace();
        }
		
        // When nothing could be read, "" is returned rather than a hash of the bare prefix, so
        // callers can tell that no id was available.
        if (hasdeviceid)
        {
        	return GT_Decript.MD5(deviceId.toString());
        }
	 	
	 	return "";
	}
	
	
	/**
	 * The id is saved under "gtuuid" in the "sysCacheMap" preferences, so it is the same on each
	 * call until the app's data is cleared; it is "" only if the preferences object is null.
	 */
	@SuppressLint({ "WorldReadableFiles", "WorldWriteableFiles" }) public static String getUUID(Context context)
	{
		String uuid = "";
		
		SharedPreferences mShare = context.getSharedPreferences("sysCacheMap", Context.MODE_PRIVATE);
		if (mShare != null) {
			uuid = mShare.getString("gtuuid", "");
			if(uuid.isEmpty())
			{
				uuid = UUID.randomUUID().toString();
				// commit() writes to storage before returning, so a second call made right after
				// this one reads the same id.
				mShare.edit().putString("gtuuid", uuid).commit();
			}				
		}
		return uuid;
	}
	
}
