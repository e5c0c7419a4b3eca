/*
 * Shows a lock screen for content and offers two ways to unlock it: scanning a QR code, or asking
 * the host to start beacon scanning. The lock text comes from newInstance, and the QR scan is
 * launched on the activity. The beacon path first checks Bluetooth LE support and then whether
 * Bluetooth is on, and only then calls the host's BeaconServiceRequestCallback. onAttach requires
 * the host to implement that callback.
 */
package com.dalbetro.fourguest;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.dalbetro.interfaces.BeaconServiceRequestCallback;
import com.dalbetro.network.BluetoothManager;

public class BlockContentFragment extends Fragment
{

    /**
     * Static, so every instance shares it: whichever newInstance call ran last sets the text that
     * all of them show.
     */
    private static String lockMsg;
    BeaconServiceRequestCallback beaconServiceRequestCallback;
    public static BlockContentFragment newInstance(String lockMsgOfBeacon)
    {
        BlockContentFragment fragment = new BlockContentFragment();
        lockMsg = lockMsgOfBeacon;

        return fragment;
    }

    public BlockContentFragment()
    {
        // Required empty public constructor
    }



    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View v = inflater.inflate(R.layout.fragment_block_content, container, false);
        TextView msgTxt = (TextView)v.findViewById(R.id.unlockMessage);
        // With no message set, the layout's own text for unlockMessage stays in place.
        if (lockMsg != null)
        {
            msgTxt.setText(lockMsg);
        }

        ImageButton unlockWithQrCodeBtn = (ImageButton) v.findViewById(R.id.unlockQrCodeBtn);
        unlockWithQrCodeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {


                // The scan is started on the activity, so the scanned result arrives in the
                // activity's onActivityResult and not in this fragment.
                IntentIntegrator integrator = new IntentIntegrator(getActivity());
                integrator.initiateScan();

            }
        });

        ImageButton unlockWithBeaconBtn = (ImageButton)v.findViewById(R.id.unlockBeaconBtn);
        unlockWithBeaconBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Checks run from hardware support to adapter state. The host is asked to start
                // the beacon service only when both pass, and each failure shows its own short
                // toast.
                if (!BluetoothManager.isBluetoothLEAvail(getActivity()))
                {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.ble_not_supported), Toast.LENGTH_SHORT).show();
                }
                else if(!BluetoothManager.isBluetoothEnabled())
                {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.bluetooth_not_enabled), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    beaconServiceRequestCallback.onBeaconServiceRequest();
                }
            }
        });

        return v;
    }


    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // Activities containing this fragment must implement callbacks
        if (!(activity instanceof BeaconServiceRequestCallback))
        {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        beaconServiceRequestCallback = (BeaconServiceRequestCallback) activity;
    }


}
