/*
 * Static helpers that report device facts: identifiers, network state, orientation and screen size
 * class. They also find storage hardware by reading /proc/cpuinfo, the output of the mount command
 * and the mmc_host entries under /sys. Other helpers convert between strings and GBK bytes, and
 * convert half-width text to full width. Every method is independent; getExternalSDCardPath uses
 * getPossibleSDCardPaths, and getMMCList uses getMMCType.
 */
package com.syvatec.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AndroidUtils {
	public static String getDeviceID(Context context)
	{
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		context.getSystemService(Context.WIFI_SERVICE);
		// Returns "" when the telephony service is missing; otherwise whatever getDeviceId
		// returns, which may be null.
		return telephonyManager == null ? "" : telephonyManager.getDeviceId();
	}
	
	public static String getWifiMacAddress(Context context)
	{
		WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);    
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        // Returns "" when there is no connection info.
        return wifiInfo==null ? "" : wifiInfo.getMacAddress();
	}
	

	public static boolean checkNetWork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// True only when an active network exists and reports itself available; it need not be
		// connected.
		if (networkInfo != null && networkInfo.isAvailable())
			return true;
		return false;
	}
	
	/**
	 * These values are returned by checkScreenResolution.
	 */
	public static final int SCREEN_RESOLUTION_UNKNOWN = -1;
    public static final int SCREEN_RESOLUTION_QVGA = 0;
	public static final int SCREEN_RESOLUTION_HVGA = 1;
    public static final int SCREEN_RESOLUTION_WVGA = 2;
    public static final int SCREEN_RESOLUTION_WFVGA = 3;
    public static final int SCREEN_RESOLUTION_SVGA = 4;

    public static boolean isLandScape(Context context) {
    	WindowManager winMgr = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
    	DisplayMetrics dm=new DisplayMetrics(); 
		winMgr.getDefaultDisplay().getMetrics(dm);
		// A square screen counts as portrait.
		if(dm.widthPixels > dm.heightPixels)
			return true;
		return false;
	}

	private static final String CMD_FOR_CPU_INFO = "cat /proc/cpuinfo";
	private static final String PATH_FOR_MMC_INFO = "/sys/class/mmc_host/mmc";
	private static final String PATH_FOR_MMC_HOST = "/sys/class/mmc_host";
    /**
     * Matches mount lines for vold block devices; group 1 is the mount point, e.g.
     * "/dev/block/vold/179:1 /mnt/ext vfat rw" gives "/mnt/ext".
     */
    private static final String REG_FOR_MOUNT_EXT_SDCARD = "^/dev/block/vold/\\d{1,3}:\\d{1,3} ([^ ]+) .*";
    private static final String CMD_LIST_MOUNT_DEVICES = "mount";
    /**
     * Read once when the class loads; used to drop the primary storage root from the candidates.
     */
    private static final String PATH_SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * A candidate root counts as the external card only if this file exists in its MAP_SUB_DIR.
     */
    private static final String KEY_FILE_NAME = "KEY.992E6D8DB1D3C7F5";
	private static final String MAP_SUB_DIR = "/mapdatabase";
	
	/**
	 * Returns the text after the first colon of the first line containing "Serial", trimmed;
	 * "Serial : 1234" gives "1234". It returns "" if no such line comes before a blank line or the
	 * end of output, or on IOException.
	 */
	public static String getCPUSerial()
	{
		String str = "";
		String strCPU = "";
		
		Process pp = null;
		try {
			pp = Runtime.getRuntime().exec(CMD_FOR_CPU_INFO);
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			for (; null != (str = input.readLine()); ) 
			{
				// Reading stops at the first blank line, so only the first block of cpuinfo is
				// searched.
				if (str.equals(""))
					break;
				int nSerial = str.indexOf("Serial");
				if (nSerial > -1)
				{
					strCPU = str.substring(str.indexOf(":") + 1, str.length());
					return strCPU.trim();
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			// destroying the process closes its streams too
			if (pp != null)
				pp.destroy();
		}
		return "";
	}
	
	public static String getExternalSDCardPath()
	{
		// Candidates are tried in mount output order, and the first one holding the key file is
		// returned; "" if none does.
		ArrayList<String> list = getPossibleSDCardPaths();
		for (String str : list)
		{
			File keyFile = new File(str + MAP_SUB_DIR, KEY_FILE_NAME);
			if (keyFile.exists())
				return str;
		}
		return "";
	}
	
	// Collects vold mount points from the "mount" output, skipping the primary storage root.
	private static ArrayList<String> getPossibleSDCardPaths()
	{
		String str = "";
		Pattern pattern = Pattern.compile(REG_FOR_MOUNT_EXT_SDCARD);
		Matcher matcher = null;
		ArrayList<String> strPaths = new ArrayList<String>();
		Process pp = null;
		try {
			pp = Runtime.getRuntime().exec(CMD_LIST_MOUNT_DEVICES);
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			for (; null != (str = input.readLine()); ) {
				if (str.equals(""))
					break;
				matcher = pattern.matcher(str);
				if (matcher.matches() == true)
				{
					str = matcher.group(1);
					// Exact string comparison, so a path that differs only by a trailing slash is
					// kept.
					if (!str.equals(PATH_SDCARD_ROOT))
						strPaths.add(str);
				}
				matcher.reset();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			// destroying the process closes its streams too
			if (pp != null)
				pp.destroy();
		}
        return strPaths;
	}
	
	/**
	 * For index n, looks under /sys/class/mmc_host/mmcn for a directory whose name starts with
	 * "mmcn:" and returns the first line of its cid file. It returns null if there is no such
	 * directory or no cid file, and "" if opening or reading fails.
	 */
	public static String getSDCardCID(int nIndex)
	{
		String strTmp = "";
		File path = null;
		File[] files = null;
		File tmpFile = null;
		LineNumberReader lineNumberReader = null;
		try {
			String path_mmc = PATH_FOR_MMC_INFO + nIndex;
			final String filter = "mmc" + nIndex + ":";
			FileFilter fileFilter = new FileFilter() {
				public boolean accept(File pathname) {
					if (pathname.isDirectory()) {
						String filename = pathname.getName();
						if (filename.startsWith(filter))
							return true;
					}
					return false;
				}
			};
			path = new File(path_mmc);
			files = path.listFiles(fileFilter);
			// listFiles gives no order, so with several matching entries the first one returned is
			// read.
			if (files == null || files.length < 1)
				return null;
			tmpFile = new File(files[0].getPath() + "/cid");
			if (tmpFile.exists() == false)
				return null;
			lineNumberReader = new LineNumberReader(new FileReader(tmpFile));
			// readLine gives null for an empty file, and that null is returned.
			strTmp = lineNumberReader.readLine();
			lineNumberReader.close();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		return strTmp;
	}
	
	/**
	 * Same lookup as getSDCardCID, but reads the type file; getMMCList uses the result to leave
	 * out SDIO hosts.
	 */
	public static String getMMCType(int nIndex)
	{
		String strTmp = "";
		File path = null;
		File[] files = null;
		File tmpFile = null;
		LineNumberReader input = null;
		try {
			String path_mmc = PATH_FOR_MMC_INFO + nIndex;
			final String filter = "mmc" + nIndex + ":";
			FileFilter fileFilter = new FileFilter() {
				public boolean accept(File pathname) {
					if (pathname.isDirectory()) {
						String filename = pathname.getName();
						if (filename.startsWith(filter))
							return true;
					}
					return false;
				}
			};
			path = new File(path_mmc);
			files = path.listFiles(fileFilter);
			if (files == null || files.length < 1)
				return null;
			tmpFile = new File(files[0].getPath() + "/type");
			if (tmpFile.exists() == false)
				return null;
			input = new LineNumberReader(new FileReader(tmpFile));
			strTmp = input.readLine();
			input.close();
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}
		return strTmp;
	}
	
	/**
	 * Lists the indices of mmc_host entries named "mmc" plus a number, case-insensitively,
	 * skipping hosts whose type reads SDIO. Entries mmc0 and mmc2 give [0, 2]. It returns null
	 * when the directory is missing or nothing qualifies.
	 */
	public static int[] getMMCList()
	{
		File[] files = new File(PATH_FOR_MMC_HOST).listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				if (pathname.isDirectory()) {
					String filename = pathname.getName();
					if (filename.substring(0, 3).equalsIgnoreCase("mmc"))
					{
						int nIndex = Integer.parseInt(filename.substring(3));
						String mmcType = getMMCType(nIndex);
						if ((mmcType != null) && mmcType.equalsIgnoreCase("SDIO"))
							return false;
						return true;
					}
				}
				return false;
			}
		});
		
		if ((files == null) || (files.length < 1))
			return null;
		
		int[] results = new int[files.length];
		for (int i = 0; i < files.length; i++)
		{
			// Only entries whose suffix already parsed in the filter reach here.
			results[i] = Integer.parseInt(files[i].getName().substring(3));
		}
		return results;
	}
	
	// Converts half-width characters to their full-width forms.
	public static String ToSBC(String input) {  
        char[] c = input.toCharArray();  
        for (int i = 0; i < c.length; i++) {  
            // A space (32) becomes the ideographic space U+3000 (12288). The printable chars 33 to
            // 126 are shifted by 65248. For example, 'A' (65) becomes 65313 (U+FF21). Control chars
            // and chars 127 and above are left unchanged.
            if (c[i] == 32) {  
                c[i] = (char) 12288;  
                continue;  
            }  
            if (c[i] > 32 && c[i]<127)  
                c[i] = (char) (c[i] + 65248);    
        }  
        return new String(c);  
    }
	
	// Decodes a zero-terminated GBK byte buffer.
	public static String getNativeString(byte[] buffer)
	{
		try
		{
			if (buffer != null)
			{
				// len counts bytes before the first zero, or the whole array if there is none;
				// {65, 66, 0, 67} decodes "AB".
				int len = 0;
				for (int i = 0; i < buffer.length; i++)
				{
					if (buffer[i] == 0)
						break;
					len++;
				}
				if (len == 0)
					return "";
				return new String(buffer, 0, len, "GBK");
			}
		}
		catch (UnsupportedEncodingException e)
		{
		}
		return "";
	}
	
	public static byte[] getNativeBytes(String str)
	{
		if (str != null)
		{
			try
			{
				// No zero terminator is appended; getNativeString still decodes such a buffer by
				// using its full length.
				return str.getBytes("GBK");
			}
			catch (UnsupportedEncodingException e)
			{
			}
		}
		// Null input, or a platform without GBK, gives null.
		return null;
	}

	public static int checkScreenResolution(Context context) {
		WindowManager winMgr = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm=new DisplayMetrics();
		winMgr.getDefaultDisplay().getMetrics(dm);
		int nWidth = dm.widthPixels;
		int nHeight = dm.heightPixels;
		// Either dimension is checked, so both orientations match, and the order of tests decides
		// overlaps: 320x480 is HVGA because 320 is tested first.
		if ((nWidth == 240) || (nHeight == 240))
			return SCREEN_RESOLUTION_QVGA;
		if ((nWidth == 320) || (nHeight == 320))
			return SCREEN_RESOLUTION_HVGA;
		if ((nWidth == 480) || (nHeight == 480))
		{
			// 480x854 gives WFVGA; any other size with a 480 side, such as 480x800, gives WVGA.
			if ((nWidth == 854) || (nHeight == 854))
				return SCREEN_RESOLUTION_WFVGA;
			return SCREEN_RESOLUTION_WVGA;
		}
		// The shorter side must exceed 480, e.g. 600x1024; a square screen falls through to
		// UNKNOWN.
		if (((nWidth > nHeight) && (nHeight > 480))
				|| ((nWidth < nHeight) && (nWidth > 480)))
			return SCREEN_RESOLUTION_SVGA;
		return SCREEN_RESOLUTION_UNKNOWN;
	}
}
