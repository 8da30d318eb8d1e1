package com.obmetor.timelogger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * On each finished wifi scan, forwards the seen SSIDs to the UI and records the first and last
 * time today that the saved SSID was seen.
 */
public class WifiRec extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	android.text.format.Time now = new android.text.format.Time();
		now.setToNow();
		Log.d("WifiRec", "wifiscan done " + now.hour + ":" + now.minute + ":" + now.second);
        final WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                        
        //Fill the list in the last scan
        ArrayList<CharSequence> ssids = new ArrayList<CharSequence>();
        List<ScanResult> results = wifiManager.getScanResults();
        
        for (ScanResult result : results) {
     	   ssids.add(result.SSID);
        }
		
                        
        // The UI broadcast goes out on every scan, even when wifi tracking is off or no SSID is
        // saved.
        sendBrodcast(context, now, ssids);
        saveSsidStat(context, now, ssids);
    }
    
/**
 * Check if saved ssid was found and remember first and last time seen for the day
 * @param context
 * @param now
 * @param ssids
 */
	private void saveSsidStat(Context context, android.text.format.Time now, ArrayList<CharSequence> ssids) {
    	 int dayNow = android.text.format.Time.getJulianDay(now.toMillis(false), now.gmtoff);
    	 SharedPreferences timeloggerPref = context.getSharedPreferences("timeloggerpref0", Context.MODE_PRIVATE);
    	 
    	 String savedSSID = timeloggerPref.getString("ssid", "");
    	 // Tracking runs only when an SSID is saved and useWifi is on.
    	 if(!"".equals(savedSSID) && timeloggerPref.getBoolean("useWifi", false)){
    		 Log.d("WifiRec", "Check for saved ssid " + savedSSID);
    		 boolean ssidFound = ssids.contains(savedSSID);
    		 if(ssidFound){
    			 Log.d("WifiRec", "Saved ssid " + savedSSID + " was found " + now.hour + ":" + now.minute);
    			 // Holds the Julian day of the last reset, or -1 if never set, so the first
    			 // sighting always resets.
    			 int dayTag = timeloggerPref.getInt("ssidFoundDay", -1);
    			 if(dayTag != dayNow){
    				 Log.d("WifiRec", "day is new, old " + dayTag + " now " + dayNow + ", reseting data");
    				 //new Day, nollstället
    				 timeloggerPref.edit()
    				 	.remove("ssidFoundMinutesSinceMidnightAfter")
    				 	.remove("ssidFoundMinutesSinceMidnightBefore")
    				 	.putInt("ssidFoundDay", dayNow)
    				 	.commit();
    			 }
    			 int minutesFoundBefore = timeloggerPref.getInt("ssidFoundMinutesSinceMidnightBefore", -1); 
    			 // Only a stored value above zero counts as an earlier sighting. The first
    			 // sighting fills Before, and every later one overwrites After, so After ends as
    			 // the latest sighting.
    			 if(minutesFoundBefore > 0){
    				 Log.d("WifiRec", "We found before, save after");
    				 timeloggerPref.edit().putInt("ssidFoundMinutesSinceMidnightAfter", new Time(now).getMinutesSinceMidnight()).commit();
    			 }
    			 else{
    				 Log.d("WifiRec", "We found NO before, save before");
    				 timeloggerPref.edit().putInt("ssidFoundMinutesSinceMidnightBefore", new Time(now).getMinutesSinceMidnight()).commit();
    			 }
    		 }
    	 }
    	 else
    		 Log.d("WifiRec", "no ssid or no use wifi");
	}

/**
 * Skicka sänd för att uppdatera UI
 * @param context
 * @param now
 * @param ssids
 */
	private void sendBrodcast(Context context, android.text.format.Time now, ArrayList<CharSequence> ssids) {
		Intent intent = new Intent();
    	// A receiver must filter on this action to get the update. Kept to this app, as the names
    	// seen tell where the phone is.
    	intent.setAction("com.obmetor.timelogger.MainActivity");
    	intent.setPackage(context.getPackageName());
    	intent.putExtra("lastScan", "" + now.hour + ":" + now.minute + ":" + now.second);
    	intent.putExtra("lastScanHour", now.hour);
    	intent.putExtra("lastScanMin", now.minute);
    	intent.putExtra("lastScanSec", now.second);
    	intent.putCharSequenceArrayListExtra("ssids", ssids);
    	context.sendBroadcast(intent);
	}
}
