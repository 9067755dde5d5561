/*
 * Lets the user pick a printer, with the mode set by the static Impressora before launch: 1 lists
 * bonded Bluetooth devices, 0 lists attached USB devices, and any other value shows a fixed model
 * list. A tap on a row writes the choice into the public static fields and finishes with
 * RESULT_OK. Callers set Impressora, start the activity, and read BNome/BMAC, UNome/UVID/UPID or
 * UNome afterwards, depending on the mode.
 */
package com.nornezo.kovanec.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nornezo.kovanec.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

@SuppressLint("MissingPermission")
public final class Devices extends Activity {
	/**
	 * Mode selector read in onCreate and again on each tap, so it must not change while the
	 * activity is open.
	 */
	public static int Impressora = 0;
	/**
	 * UVID and UPID are set only when a USB row is tapped.
	 */
	public static int UVID = 0;
	public static int UPID = 0;
	/**
	 * BNome and BMAC are the two halves of a tapped Bluetooth row.
	 */
	public static String BNome = "";
	public static String BMAC = "";
	/**
	 * In USB mode this is the device label; in fixed-list mode it is the tapped model text.
	 */
	public static String UNome = "";
	/**
	 * Assigned only in Bluetooth mode; onDestroy treats non-null as proof that the receiver was
	 * registered.
	 */
	private BluetoothAdapter Bluetoothadapter;
	/**
	 * Filled in USB mode only, row for row with DevicesArrayAdapter.
	 */
	@SuppressWarnings("unused")
    private List<UsbDevice> UsbDeviceList;
	/**
	 * Adds only unbonded devices found by discovery, since bonded ones are already in the paired
	 * list; ACTION_DISCOVERY_FINISHED also arrives here and is ignored.
	 */
	private final BroadcastReceiver Receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				BluetoothDevice BDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if(BDevice.getBondState() != BluetoothDevice.BOND_BONDED) DevicesArrayAdapter.add(String.format("%s\n%s", BDevice.getName(), BDevice.getAddress()));
			}
		}
	};
	private ArrayAdapter<String> DevicesArrayAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// Leaving with Back reports a cancel; only a tap replaces this with RESULT_OK.
		setResult(Activity.RESULT_CANCELED);    
		ListView vParList = findViewById(R.id.paired_devices);  
		DevicesArrayAdapter = new ArrayAdapter<>(this, R.layout.item_device);
		ArrayAdapter<String> PairedDevicesArrayAdapter = new ArrayAdapter<>(this, R.layout.item_device);
		vParList.setAdapter(PairedDevicesArrayAdapter);
		vParList.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View v, int position, long id) {
				if(Impressora == 1){
					// Bluetooth
					Bluetoothadapter.cancelDiscovery();
					String info = ((TextView) v).getText().toString();
					// Rows use the form "name\naddress", so a row that does not split into exactly
					// two parts is ignored and the activity stays open.
					String[] Partes = info.split("\n");
					if(Partes.length != 2) return;
					BNome = Partes[0];
					BMAC = Partes[1];
				} else if(Impressora == 0){
					// USB
					if(UsbDeviceList.size() == 0) return;
					// position works as an index because UsbDeviceList is filled in the same loop and
					// order as the adapter rows.
					UsbDevice device = UsbDeviceList.get(position);
					// getManufacturerName exists only from API 21, so older systems fall back to
					// the device path name, matching the row label.
					UNome = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? device.getManufacturerName() : device.getDeviceName();
					UVID = device.getVendorId();
					UPID = device.getProductId();
				} else UNome = PairedDevicesArrayAdapter.getItem(position);
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
		// Both actions are sent to the same receiver, so one unregisterReceiver call in onDestroy
		// removes both.
		if(Impressora == 1){
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			this.registerReceiver(Receiver, filter);
			filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			this.registerReceiver(Receiver, filter);
			Bluetoothadapter = BluetoothAdapter.getDefaultAdapter();
			Set<BluetoothDevice> pairedDevices = Bluetoothadapter.getBondedDevices();
			// With no bonded devices, a single placeholder row is shown instead.
			if(pairedDevices.size() > 0){
				for(BluetoothDevice device : pairedDevices){
					PairedDevicesArrayAdapter.add(String.format("%s\n%s", device.getName(), device.getAddress()));
				}
			} else {
				PairedDevicesArrayAdapter.add(getResources().getText(R.string.NenhumEmparelhado).toString());
			}
		} else if(Impressora == 0){
			// Map iteration order is unspecified, but rows and UsbDeviceList are filled in the
			// same loop, so a row position indexes the matching device.
			HashMap<String, UsbDevice> deviceList = ((UsbManager) getSystemService(Context.USB_SERVICE)).getDeviceList();
			UsbDeviceList = new ArrayList<>();
			boolean pareados = false;
			for(UsbDevice device : deviceList.values()){
				String usbInfo = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? device.getManufacturerName() : device.getDeviceName();
				// Integer IDs are formatted in decimal, for example vendor 1155 and product 22336
				// give "vid: 1155 pid: 22336".
				DevicesArrayAdapter.add(String.format("%s\nvid: %s pid: %s", usbInfo, device.getVendorId(), device.getProductId()));
				UsbDeviceList.add(device);
				pareados = true;
			}
			// The adapter is swapped only when a device was found; otherwise the paired adapter
			// keeps the placeholder row.
			if(pareados) vParList.setAdapter(DevicesArrayAdapter);
			else PairedDevicesArrayAdapter.add(getResources().getText(R.string.NenhumEmparelhado).toString());
		} else {
			// Fixed list of supported models
		    PairedDevicesArrayAdapter.add("A930");
            // The tapped text, such as the combined "Q1 | Q2 | Q3 | Q5 | Q8" row, is returned
            // unchanged in UNome.
            PairedDevicesArrayAdapter.add("G800");
            PairedDevicesArrayAdapter.add("Q1 | Q2 | Q3 | Q5 | Q8");
            PairedDevicesArrayAdapter.add("NB55");
            PairedDevicesArrayAdapter.add("S1000");
            PairedDevicesArrayAdapter.add("V1");
            PairedDevicesArrayAdapter.add("V2");
			PairedDevicesArrayAdapter.add("Z300");
		}
	}
	@Override
	protected void onDestroy() {
		// Only Bluetooth mode registered the receiver, so unregistering in other modes would
		// throw.
		if(Bluetoothadapter != null) {
            Bluetoothadapter.cancelDiscovery();
			Bluetoothadapter = null;
			unregisterReceiver(Receiver);
		}
		super.onDestroy();
	}
}
