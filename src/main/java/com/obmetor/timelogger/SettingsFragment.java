/*
 * Shows and edits the Wi-Fi settings kept in the private preferences file "timeloggerpref0": the
 * SSID to look for and whether Wi-Fi detection is on. onCreateView registers a receiver for
 * broadcasts whose action is "com.obmetor.timelogger.MainActivity". The receiver shows each
 * broadcast's "lastScan" text and refills the list from its "ssids" extra. The Scan button only
 * asks WifiManager to start a scan, so the list changes only when such a broadcast arrives. Every
 * preference write here is committed and then reported to the host activity through
 * onSettingsChangedListener, which onAttach requires the host to implement.
 */
package com.obmetor.timelogger;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class SettingsFragment extends Fragment {


	/**
	 * Shows the "lastScan" text of the most recent broadcast.
	 */
	TextView lastScanInfo;
	EditText ssidToUse;

	/**
	 * Kept in a field so that onDestroy unregisters the same instance that onCreateView
	 * registered.
	 */
	BroadcastReceiver wifireciever;

	/**
	 * Assigned near the end of onCreateView, after the receiver is registered. Receivers
	 * registered without a handler run on the main thread, so onReceive cannot run before
	 * onCreateView returns.
	 */
	private ArrayAdapter<String> arrayAdapter = null;
	
	/**
	 * Implemented by the host activity and called after each committed preference change, so the
	 * host can re-read the settings.
	 */
	public interface onSettingsChangedListener
	{
		public void onSettingsChanged();
	}

	/**
	 * Set in onAttach, so it is available before any listener created in onCreateView can fire.
	 */
	onSettingsChangedListener mCallback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_settings,
				container, false);


		lastScanInfo = (TextView) rootView
		.findViewById(R.id.textView1);
		
		ssidToUse = (EditText) rootView.findViewById(R.id.editText1);

		SharedPreferences prefSettings = getActivity()
				.getSharedPreferences("timeloggerpref0", Context.MODE_PRIVATE);
		// Starts the field with the stored SSID, or empty text when none is stored.
		ssidToUse.setText(prefSettings.getString("ssid", ""));
		
		// Matches broadcasts by this action string only, with no data or category.
		IntentFilter filter = new IntentFilter("com.obmetor.timelogger.MainActivity");

		// Each broadcast replaces the whole list with its "ssids" extra. The order is kept, and
		// duplicates are kept as sent.
		wifireciever = new BroadcastReceiver(){

			@Override
			public void onReceive(Context context, Intent intent) {
				Log.d("WifiRec", "onReceive "+intent.getExtras().getString("lastScan"));
				lastScanInfo.setText(intent.getExtras().getString("lastScan"));
				
				// Clearing first makes every scan replace the list rather than append to it.
				arrayAdapter.clear();
				ArrayList<CharSequence> ssids=intent.getCharSequenceArrayListExtra("ssids");
				for(CharSequence ssid : ssids){
					 arrayAdapter.add(ssid.toString());
				}
				
			}};

		getActivity().registerReceiver(wifireciever, filter);
		
		CheckBox useWifiCheckBox = (CheckBox) rootView
				.findViewById(R.id.checkBox1);
		
		// Reads false when "useWifi" has never been written.
		useWifiCheckBox.setChecked(getActivity().getSharedPreferences("timeloggerpref0", Context.MODE_PRIVATE).getBoolean("useWifi", false));
		useWifiCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences prefSettings = getActivity()
						.getSharedPreferences("timeloggerpref0", Context.MODE_PRIVATE);
				// commit() writes synchronously, so the listener called next already sees the new
				// value.
				prefSettings.edit().putBoolean("useWifi", isChecked).commit();
				
				mCallback.onSettingsChanged();
			}
		});
		

		Button buttonSave = (Button) rootView
				.findViewById(R.id.button1);
		buttonSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveSsidString();
			}

		});

		Button buttonScan = (Button) rootView
				.findViewById(R.id.button2);
		buttonScan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("WifiRec", "buttonScanButtonClicked ");
				WifiManager w=(WifiManager)getActivity().getSystemService(Context.WIFI_SERVICE);
				// Returns only whether the scan request was accepted. Results reach the list
				// later, through the broadcast.
				boolean startedScan=w.startScan();
				Log.d("WifiRec", "buttonScanButtonClicked "+startedScan);
			}
		});
		
		ListView listView = (ListView)rootView.findViewById(R.id.listView1);

		ArrayList<String> list = new ArrayList<String>();


		// Backed by the list, so the adapter's clear() and add() in the receiver change what the
		// ListView shows.
		arrayAdapter = new ArrayAdapter<String>(this.getActivity(), android.R.layout.simple_list_item_1 , list);

		listView.setAdapter(arrayAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        Log.d("WifiRec", "clicked "+position+" " + parent.getItemAtPosition(position).toString());
		        ssidToUse.setText( parent.getItemAtPosition(position).toString());
		        SharedPreferences prefSettings = getActivity()
						.getSharedPreferences("timeloggerpref0", Context.MODE_PRIVATE);
		        // A picked item is stored at once, unlike typed text, which waits for Save. As on
		        // Save, the times found for the old network are dropped and mCallback is notified.
		        prefSettings.edit().putString("ssid", parent.getItemAtPosition(position).toString())
		        .remove("ssidFoundMinutesSinceMidnightAfter")
		        .remove("ssidFoundMinutesSinceMidnightBefore")
		        .remove("ssidFoundDay")
		        .commit();
		        mCallback.onSettingsChanged();
		    }
		});
		

		return rootView;
	}

	// Text starting with "##" is treated as a command instead of an SSID
	private boolean isDoMagicSsid( String text){
		// For example, "##noads" gives magicString "noads". Text without the prefix returns false,
		// and the caller saves it as an SSID.
		if(text.startsWith("##")){
			String magicString=text.substring(2);
			
			//reset to previous
			ssidToUse.setText(getActivity().getSharedPreferences("timeloggerpref0", Context.MODE_PRIVATE).getString("ssid", ""));
			SharedPreferences pref =getActivity().getSharedPreferences("timeloggerpref0", Context.MODE_PRIVATE);
			// Only "noads" and "ads" write a setting and notify mCallback. Any other command only
			// shows a toast. In every case, true makes the caller skip saving.
			if(magicString.equals("noads")){
				pref.edit().putBoolean("useAds",false).commit();
				mCallback.onSettingsChanged();
				MainActivity.showToast(getActivity(),"Magic ssid inputed! NO MORE ADS");
			} else if(magicString.equals("ads")){
				pref.edit().putBoolean("useAds",true).commit();
				mCallback.onSettingsChanged();
				MainActivity.showToast(getActivity(),"Magic ssid inputed! YOU GET ADS");
			} else {
				MainActivity.showToast(getActivity(),"Magic ssid inputed! "+magicString);
			}
			
			return true;
			
		}
		return false;
	}

	/**
	 * Typed text is stored only here. Commands are handled first and never stored as an SSID.
	 */
	private void saveSsidString(){
		String ssid=ssidToUse.getText().toString();
		if(!isDoMagicSsid(ssid)){
			SharedPreferences prefSettings = getActivity().
					getSharedPreferences("timeloggerpref0", Context.MODE_PRIVATE);
			
			// The found-times belong to the previous SSID, so they are removed even when the SSID
			// text has not changed.
			prefSettings.edit().remove("ssidFoundMinutesSinceMidnightAfter")
			.remove("ssidFoundMinutesSinceMidnightBefore")
			.remove("ssidFoundDay")
			.commit();
			
			// Empty text removes the key. Readers using "" as the default then see the same value
			// as before.
			if(ssid.equals("")){
				prefSettings.edit().remove("ssid").commit();
			} else {
				prefSettings.edit().putString("ssid",ssid).commit();
			}
			
			Log.d("WifiRec", "SaveButtonClicked "+ssid);
			
			mCallback.onSettingsChanged();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// Fails at attach time rather than later at the first callback.
			mCallback = (onSettingsChangedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onSettingsChangedListener");
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreateView.
		getActivity().unregisterReceiver(wifireciever);
	}
}
