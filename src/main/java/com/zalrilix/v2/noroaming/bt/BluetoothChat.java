/*
 * Runs as an Android service that owns a BluetoothChatService, starts it when created, and turns
 * each start intent into a numbered operation handled by opMsg. The live instance is published in
 * the static chat field while the service exists, so other code can reach sendAnyData. Status
 * messages from the chat service arrive on mHandler: state 0 stops the service, states 1 and 3
 * start the no-roaming service through Engine, and a device-name message runs operations 1 and 2
 * in that order. Operations connect to a device by address, query the box through BTBoxIf, or ask
 * Engine for a register request.
 */
package com.zalrilix.v2.noroaming.bt;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.zalrilix.v2.Engine;
import com.zalrilix.v2.noroaming.AuthManager;
import com.zalrilix.v2.noroaming.btagent.AppMessage;
import com.zalrilix.v2.noroaming.btagent.BTBoxIf;
import com.zalrilix.v2.noroaming.msg_interface.MsgId;

/**
 * Service that manages the Bluetooth chat session with the box.
 */
public class BluetoothChat extends Service  {
	 private static final String TAG = "BluetoothChat";
	 private static final boolean D = true;

    // Message types sent from the BluetoothChatService Handler
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    
    // Key names received from the BluetoothChatService Handler
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";

    // Name of the connected device
    private String mConnectedDeviceName = null;
    // Local Bluetooth adapter
    private BluetoothAdapter mBtAdapter = null;
    // Member object for the chat services
    private BluetoothChatService mChatService = null;
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever the service is not running.
     */
    public static BluetoothChat chat = null;
    
    
    /**
     * Passes the bytes straight to the chat service with no state check, unlike sendMessage. It
     * needs onCreate to have run, because mChatService is only created there.
     */
    public void sendAnyData(byte[] aMsg) 
    {
        mChatService.write(aMsg);    	
    }


	@Override
	public IBinder onBind(Intent intent) 
    {
		// Returning null means the service cannot be bound; it is driven only by start intents and
		// the static instance.
		return null;
	}
	

	@Override
    public void onCreate()
    {
        Log.e(TAG, "+++ ON CREATE +++");
        
        // Get local Bluetooth adapter
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        
        // The box interface is set up before the instance is published and before the chat service
        // is started.
        BTBoxIf.initBTBoxIntf(0);
        chat = BluetoothChat.this;
        if (mChatService == null)
        {
            setupChat();
        }
        
	    // Only if the state is STATE_NONE, do we know that we haven't started already
	    if (mChatService != null && mChatService.getState() == 0) 
	    {
	      // Start the Bluetooth chat services
	      mChatService.start();
	    }
    }
	
	
    @Override
    public void onStart(Intent intent, int startId) 
    {
       Log.e(TAG, "++ ON START ++");
       // Each start can carry MSG_ID and MSG extras. Bundle.getInt returns 0 when MSG_ID is
       // absent, so a bundle without an id runs operation 0.
       if (null != intent)
       {
            Bundle bundle = intent.getExtras();
        
            if (null != bundle)
            {
            	int iMsgId = bundle.getInt("MSG_ID");
                byte[] msg = bundle.getByteArray("MSG");
                opMsg(iMsgId, msg);            	
            }
       } 
    }
    

   /**
    * Builds two lowercase hex digits per byte; a null array gives null and an empty array gives
    * "".
    */
   public static String bytesToHexString(byte[] src) 
   {   
        String stmp="";
        String content = "";
        	
        if (null == src)
        {
        	return null;
        }
            	
        for (int n = 0; n < src.length; n++) 
        {
                // Masking with 0xFF stops sign extension, so byte -1 becomes 255 and prints as
                // "ff" rather than "ffffffff".
                stmp = Integer.toHexString(src[n] & 0xFF);
                if (1 == stmp.length())
                {
                	// Pads single digits so every byte takes two characters, for example 0x0a
                	// gives "0a" rather than "a".
                	stmp = "0"+stmp;
                }
                
                content = content + stmp;
        }
            	
        return content;	
   }
   

   @Override
   public void onDestroy() 
   {
       super.onDestroy();
       // The static reference is cleared before the chat service is stopped.
       chat = null;
       if (mChatService != null) 
       {
    	   mChatService.stop();
       }
       
       Log.e(TAG, "--- ON DESTROY ---");
   }

   private void setupChat()
   {
      // Initialize the BluetoothChatService to perform bluetooth connections
      mChatService = new BluetoothChatService(this, mHandler);
   }

   // The Handler that gets information back from the BluetoothChatService
   private final Handler mHandler = new Handler() 
   {
        @Override
        public void handleMessage(Message msg)
        {
            // Handles the what codes declared at the top of the class; arg1 carries the new state
            // for MESSAGE_STATE_CHANGE.
            switch (msg.what)
            {
               case MESSAGE_STATE_CHANGE:
               {
                    if (D) Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
                    switch (msg.arg1)
                    {
                        case 0:
                        {
                        	// Stopping the service leads to onDestroy, which also stops the chat
                        	// service.
                        	BluetoothChat.this.stopSelf();
                        }
                        break;
                       
                        case 1:
                        {
                        	// State 1 reports a Bluetooth disconnect to Engine.
                        	Engine.getInstance().startNoRoamingSvr(BluetoothChat.this, MsgId.APP_BT_DISCONNECT);
                        }
                        break;
                        	
                        case 3:
                        {
                        	// State 3 starts the no-roaming service without a message id; opMsg
                        	// and sendMessage also treat state 3 as the state in which data can be
                        	// sent.
                        	Engine.getInstance().startNoRoamingSvr(BluetoothChat.this);
                        }
                        break;
                    }
               }
               break;
                    
               case MESSAGE_WRITE:
               {
                    byte[] writeBuf = (byte[])msg.obj;
               }
               break;
                    
               case MESSAGE_READ:
                    byte[] readBuf = (byte[])msg.obj;
                    break;
                    
              case MESSAGE_DEVICE_NAME:
              {
                // save the connected device's name
                mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
                Toast.makeText(getApplicationContext(), "Connected to "
                               + mConnectedDeviceName, Toast.LENGTH_SHORT).show();   
                // After a connection is named, operation 1 (card test) runs first, then operation
                // 2 (info read and register request).
                opMsg(1, null);
                opMsg(2, null);
              }
              break;
                    
              case MESSAGE_TOAST:
            	  Toast.makeText(getApplicationContext(), msg.getData().getString(TOAST), Toast.LENGTH_SHORT).show(); 
                  break;
            }
        }
   };

    
   byte[] initData   = new byte[]{0x12, 0x00, 0x10, (byte)0xf1, 0x45, 0x77, 0x48, 0x02, (byte)0xf7, (byte)0xe3, 0x4f, 0x20, 0x0e, 0x02, (byte)0xc1, 0x77, (byte)0x9b, (byte)0xaa, (byte)0xab};   
   byte[] emptyData  = new byte[]{};
   /**
    * Passed unchanged to BTBoxIf.readAuthData by operation 3.
    */
   byte[] authData   = new byte[]{0x12, 0x00, 0x10, 0x73, (byte)0xc5, 0x6c, 0x78, 0x1e, (byte)0x87, (byte)0x9f, 0x22, 0x6a, 0x11, (byte)0xc4, 0x33, (byte)0xa1, (byte)0x9d, (byte)0x87, (byte)0x86};
   
   /**
    * Dispatches operations 0 to 3; any other id is ignored.
    */
   private void opMsg(int iMsgId, byte[] msgContent)
   {
		switch (iMsgId)
		{
		case 0:
		{
			// In state 3 no new connection is made and only a register request is sent. Otherwise
			// msgContent is decoded as text, trimmed of surrounding whitespace, and used as the
			// remote device address.
			if(mChatService.getState() == 3)
			{
				Engine.getInstance().startNoRoamingSvr(BluetoothChat.this, MsgId.APP_AGENT_REGISTER_REQ);
			}
			else
			{
				String sAddr = (new String(msgContent)).trim();
				BluetoothDevice device = mBtAdapter.getRemoteDevice(sAddr);
				mChatService.connect(device);
			}
		}
			break;
		
        case 1:
        {
            BTBoxIf.testCard();
        }    
        break;	
			
		case 2:
        {
        	// These three calls run in order: the box read, then parsing of AppMessage.msgResp,
        	// then the register request to Engine.
        	BTBoxIf.readEssenInfo(null);
        	AuthManager.getDefault().parseEssenInfo(AppMessage.msgResp);
        	Engine.getInstance().startNoRoamingSvr(BluetoothChat.this, MsgId.APP_AGENT_REGISTER_REQ);
        }
		break;	
			
		case 3:
        {
        	BTBoxIf.readAuthData(authData);	
        }			
		break;	
			
	     default:
				break;	
		}
   }
   
    /**
     * Converts a hex string to bytes and writes them, but only in state 3.
     */
    private void sendMessage(String mesg)
    {
        // Check that we're actually connected before trying anything
        if (mChatService.getState() != 3) 
        {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Check that there's actually something to send
        if (mesg.length() > 0)
        {
        	// Integer division drops an odd trailing character, so "abc" yields one byte and the
        	// 'c' is ignored.
        	byte[] content = new byte[mesg.length()/2];
            for (int i=0; i<content.length; i++)
            {
                char one = mesg.charAt(i*2);
                char two = mesg.charAt(i*2+1);
                
                if ('a' <= one && one <= 'f')
                {
                	// Letters are mapped to '0'+10 through '0'+15, so the later subtraction of '0'
                	// gives values 10 to 15 for both cases.
                	one = (char)(one - 'a' + '0' + 10);
                }
                else if ('A' <= one && one <= 'F')
                {
                	one = (char)(one - 'A' + '0' + 10);
                }
                     
                if ('a' <= two && two <= 'f')
                {
                	two = (char)(two - 'a' + '0' + 10);
                }
                else if ('A' <= two && two <= 'F')
                {
                	two = (char)(two - 'A' + '0' + 10);
                }
                     
                // Example "1A": one is '1' and two becomes '0'+10, so (1)*16 + 10 = 26, which is
                // 0x1A.
                content[i] = (byte)((one-'0')*16 + two-'0');
            }
                 
            // Logs the bytes re-encoded as lowercase hex, so the logged text can differ in case
            // from the input.
            Log.i(TAG, bytesToHexString(content));
            // Get the message bytes and tell the BluetoothChatService to write
            mChatService.write(content);
        }
    }
}
