/*
 * Static helpers expose Android device, locale and memory figures, open email and store links, and
 * schedule local notifications. Notifications are queued in a shared static list between
 * beginScheduleNotification and one of the two end methods. Each end method cancels what is
 * already scheduled, hands every queued record to its scheduler, and then empties the list. Deep
 * link and launch notification strings are kept in static fields, so a value set by one caller is
 * what later readers get.
 */
package net.brilano;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import com.brilano.notification.LocalNotificationHelper;
import com.brilano.zensdk.ZenSDK;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ZNativeUtil {

	static final String TAG = "ZNativeUtil";
	/**
	 * Filled by the add methods and emptied by beginScheduleNotification and both end methods;
	 * records wait here until an end method runs.
	 */
	static List<NotifyRec> notifyList = new ArrayList<NotifyRec>();
	/**
	 * Starts as an empty string rather than null, so readers get "" until setDeepLinkUrl is
	 * called.
	 */
	static private String deepLinkUrl = "";
	private static String notifications = "";
	static public boolean canUseFmod = true;

	private static SolitaireJS getGameActivity() {
		return SolitaireJS.app;
	}

	public static final String getUUID() {
		return Settings.Secure.getString(SolitaireJS.getContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Only ORIENTATION_LANDSCAPE gives true; portrait and undefined orientations both give false.
	 */
	public static final boolean isInterfaceLandscape() {
		if (SolitaireJS.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			return true;
		else
			return false;
	}

	public static final void sendEmail(String to, String subject, String body) {
		try {
			Uri uri = Uri.parse("mailto:" + to);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			// The app's versionCode is appended to the subject, so "Help" with version 42 becomes
			// "Help(Android 42)". If the package lookup or startActivity throws, the catch below
			// prints the trace and no mail screen opens.
			it.putExtra(Intent.EXTRA_SUBJECT, subject
					+ "(Android "
					+ getGameActivity().getPackageManager().getPackageInfo(
							getGameActivity().getPackageName(), 0).versionCode
					+ ")");
			it.putExtra(Intent.EXTRA_TEXT, body);
			getGameActivity().startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final void rateApp() {
		getGameActivity().rateApp();
	}

	public static final void beginScheduleNotification() {
		notifyList.clear();
	}

	/**
	 * One queued notification: seconds is the delay counted from when an end method runs, and
	 * intervalSeconds is converted to milliseconds at scheduling time.
	 */
	static class NotifyRec {
		public int id;
		public int seconds;
		public String title;
		public String text;
		public int intervalSeconds;
	};

	public static final void addNotification(int id, int seconds, String title,
			String text) {
		Log.e(TAG, "addNotification:" + id + "," + seconds + "," + title + ","
				+ text);
		// Delegates with an interval of 0, so one-shot and repeating notifications share the same
		// queue and record type.
		addRepeatNotification(id, seconds, title, text, 0);
	}

	public static final void addRepeatNotification(int id, int seconds,
			String title, String text, int intervalSeconds) {
		Log.e(TAG, "addRepeatNotification");
		NotifyRec inst = new NotifyRec();
		inst.id = id;
		inst.seconds = seconds;
		inst.title = title;
		inst.text = text;
		inst.intervalSeconds = intervalSeconds;
		notifyList.add(inst);
	}

	public static final void endScheduleNotification() {
		try {
			// unScheduleNotification runs before the loop, so the queued batch is scheduled after
			// the earlier alarms are cancelled.
			AlarmHelper alarm = new AlarmHelper(getGameActivity());
			alarm.unScheduleNotification();

			Iterator<NotifyRec> iter = notifyList.iterator();
			Calendar cal;
			while (iter.hasNext()) {
				NotifyRec inst = iter.next();
				// A fresh Calendar for each record makes every delay count from now rather than
				// from the previous record; seconds = 3600 gives now plus one hour.
				cal = Calendar.getInstance();
				cal.add(Calendar.SECOND, inst.seconds);
				Log.e(TAG, "alarm.scheduleNotification" + inst.id + ","
						+ inst.title + "," + inst.intervalSeconds);
				// The interval goes in as milliseconds, so 86400 seconds becomes 86,400,000.
				alarm.scheduleNotification(inst.id, inst.title, inst.text, cal,
						inst.intervalSeconds * 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when scheduling threw, so a failed batch is dropped rather than resent by the
		// next end call.
		notifyList.clear();
	}
	
	public static final void cancelAllLocalNotifications()
	{
		try
		{
			AlarmHelper alarm = new AlarmHelper(getGameActivity());
			alarm.unScheduleNotification();
		} catch( Exception e )
		{
			e.printStackTrace();
		}
	}
	
	public static final void endScheduleNotificationNew()
	{
		try {
			LocalNotificationHelper.getInstance().cancelAll();
			Iterator<NotifyRec> iter = notifyList.iterator();
			while (iter.hasNext()) {
				NotifyRec inst = iter.next();
				Log.e(TAG, "alarm.scheduleNotification" + inst.id + ","
						+ inst.title + "," + inst.intervalSeconds);
				// Unlike the AlarmHelper path, the delay is passed as raw seconds rather than a
				// Calendar; the interval is still multiplied into milliseconds.
				LocalNotificationHelper.getInstance().scheduleNotification(inst.id, inst.title, inst.text, inst.seconds, inst.intervalSeconds * 1000 );
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyList.clear();
	}
	
	public static final void cancelAllLocalNotificationsNew()
    {
    	try {
    		LocalNotificationHelper.getInstance().cancelAll();
    	} catch( Exception e )
		{
			e.printStackTrace();
		}
    }	

	public static final void goUpdate(String packageName) {
		Cocos2dxHelper.openURL(packageName);
	}

	public static final void setDeepLinkUrl(String url) {
		deepLinkUrl = url;
	}

	public static final String getDeepLinkUrl() {
		return deepLinkUrl;
	}

	/**
	 * Milliseconds since boot as a decimal string, counting time spent in deep sleep, so it does
	 * not jump when the wall clock changes.
	 */
	public static final String getSystemUpTime() {
		return Long.toString(SystemClock.elapsedRealtime());
	}

	public static String getCountryCode() {
		return Locale.getDefault().getCountry();
	}

	public static final void setLaunchNotification(
			String launchnotification) {
		notifications = launchnotification;
	}
	
	public static String getLaunchNotification()
	{
		return notifications;
	}

	public static String getAppPackageName() {
		return ZenSDK.getAppPackageName();
	}

	public static String getIP() {
		return ZenSDK.getIp();
	}

	public static String GetDeviceModel() {
		return android.os.Build.MODEL;
	}

	public static String getDeviceCode()
	{
		return android.os.Build.MODEL;
	}
	
	public static String GetOSVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static String GetLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String GetAdId() {
		return ZenSDK.getAdId();
	}

	public static String GetExternalStorageDirectory() {
		return android.os.Environment.getExternalStorageDirectory().getPath();
	}

	public static String GetAndroidId() {
		return ZenSDK.getAndroidId();
	}

	public static String getGaid() {
		return ZenSDK.getGaid();
	}

	public static void setLockScreenEnabled(boolean enable) {
		GameApplication.setLockScreenEnabled(enable);
	}

	public static boolean isLockScreenConfigValid() {
		return GameApplication.isLockScreenConfigValid();
	}

	public static void showLockScreenSetting() {
		GameApplication.showLockScreenSetting();
	}

	public static void initBanner(String banner) {
	}

	public static void initAD() {
	}

	public static void initBannerAdFloor() {
	}

	public static void addBannerAdFloor(String type, int price) {
	}

	public static void addAdFloor(String type, int price) {
	}

	//获取手机CPU的核数
	public static int getCpuCoresNum() {
		// Stays -1 only if availableProcessors throws; callers can treat a negative value as
		// unknown.
		int numberCpuCores = -1;
		try {
			numberCpuCores = Runtime.getRuntime().availableProcessors();
		} catch (Exception e) {

		}
		return numberCpuCores;
	}

	public static boolean isCanUseFmod() {
		return canUseFmod;
	}

	//获取应用程序的物理内存在线情况
	public static float getMemoryUse() {
		int memSize = 0;
		try {
			// Below KitKat memSize stays 0, so the method returns 0.0.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
				Debug.getMemoryInfo(memoryInfo);
				int totalPrivateClean = memoryInfo.getTotalPrivateClean();
				int totalPrivateDirty = memoryInfo.getTotalPrivateDirty();
				int totalPss = memoryInfo.getTotalPss();
				int totalSharedClean = memoryInfo.getTotalSharedClean();
				int totalSharedDirty = memoryInfo.getTotalSharedDirty();
				int totalSwappablePss = memoryInfo.getTotalSwappablePss();
				// The Debug.MemoryInfo totals are in kilobytes and all six are added together; the
				// division below turns the sum into megabytes, so a sum of 51200 returns 50.0.
				memSize = totalPrivateClean + totalPrivateDirty + totalPss
						+ totalSharedClean + totalSharedDirty + totalSwappablePss;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (float) memSize / 1024;
	}

	//获取内存总容量
	public static float getTotalMemorySize() {
		String path = "/proc/meminfo";
		String firstLine = null;
		long totalRam = 0;
		try {
			FileReader fileReader = new FileReader(path);
			BufferedReader br = new BufferedReader(fileReader, 8192);
			// The first line of /proc/meminfo is normally the MemTotal entry, for example
			// "MemTotal: 4000000 kB".
			firstLine = br.readLine();
			// Splitting on runs of whitespace puts the number at index 1, which is then multiplied
			// by 1024 to get bytes.
			String[] fields = firstLine.split("\\s+");
			for (String num : fields) {
				Log.i(firstLine, num + "\t");
			}
			// 获得系统总内存，单位是KB
			totalRam = Long.valueOf(fields[1]).longValue() * 1024;

			br.close();
		} catch (IOException e) {

		}
		// Bytes are divided twice by 1024 to give megabytes, so 4000000 kB returns 3906.25. An
		// IOException leaves totalRam at 0, and the method then returns 0.0.
		return (float) totalRam / 1024 / 1024;
	}

}
