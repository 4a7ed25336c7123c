/*
 * Keeps one RFCOMM serial link to a device and reports everything to a Handler. connect closes the
 * old workers, starts a ConnectThread and posts state 2. A successful connect hands the socket to
 * connected, which starts a ConnectedThread and posts the device name and state 3. The reader
 * posts each received chunk until the stream ends, then posts state 1. Each worker checks under
 * the service lock that it is still current, so a worker closed by cancel reports nothing.
 */
package com.zalrilix.v2.noroaming.bt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * 说明：与旅信盒的蓝牙串口连接。状态 0 未连接，2 连接中，3 已连接；连接断开报 1。状态、设备名、收发的数据经 handler 通知
 */
public class BluetoothChatService {

	/**
	 * The well-known Serial Port Profile UUID, which selects the device's serial service.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final Handler mHandler;
	/**
	 * Written only by setState, so the handler sees every change; 1 marks a link that was lost.
	 */
	private int mState = 0;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;

	public BluetoothChatService(Context context, Handler handler) {
		mHandler = handler;
	}

	private synchronized void setState(int state) {
		mState = state;
		mHandler.obtainMessage(BluetoothChat.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	public synchronized int getState() {
		return mState;
	}

	/** 结束进行中的连接，等待 connect */
	public synchronized void start() {
		cancel();
	}

	public synchronized void connect(BluetoothDevice device) {
		// Close any earlier attempt or link first, so that only one worker holds a socket.
		cancel();
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
		setState(2);
	}

	public synchronized void stop() {
		cancel();
		setState(0);
	}

	public void write(byte[] out) {
		ConnectedThread r;
		// The reference is taken under the lock but the write happens outside it, so a slow write
		// does not block connect or stop.
		synchronized (this) {
			if (mState != 3) {
				return;
			}
			r = mConnectedThread;
		}
		r.write(out);
	}

	/**
	 * Runs under the service lock. Closing a socket makes the worker's blocked connect or read
	 * throw, and the nulled field tells that worker it was cancelled.
	 */
	private void cancel() {
		if (mConnectThread != null) {
			mConnectThread.close();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.close();
			mConnectedThread = null;
		}
	}

	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) throws IOException {
		mConnectedThread = new ConnectedThread(socket);
		// Cleared so that a later cancel closes only the live socket, through mConnectedThread.
		mConnectThread = null;
		mConnectedThread.start();
		Message msg = mHandler.obtainMessage(BluetoothChat.MESSAGE_DEVICE_NAME);
		Bundle bundle = new Bundle();
		bundle.putString(BluetoothChat.DEVICE_NAME, device.getName());
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		setState(3);
	}

	private void toast(String text) {
		Message msg = mHandler.obtainMessage(BluetoothChat.MESSAGE_TOAST);
		Bundle bundle = new Bundle();
		bundle.putString(BluetoothChat.TOAST, text);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice device;
		private BluetoothSocket socket;

		ConnectThread(BluetoothDevice device) {
			this.device = device;
		}

		@Override
		public void run() {
			try {
				socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
				socket.connect();
				connected(socket, device);
			} catch (IOException e) {
				close();
				synchronized (BluetoothChatService.this) {
					// This attempt was replaced or stopped meanwhile, so it quits without a toast
					// or a state change.
					if (mConnectThread != this) {
						return;
					}
					mConnectThread = null;
				}
				toast("无法连接旅信盒");
				setState(0);
			}
		}

		void close() {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket socket;
		private final InputStream in;
		private final OutputStream out;

		ConnectedThread(BluetoothSocket socket) throws IOException {
			this.socket = socket;
			in = socket.getInputStream();
			out = socket.getOutputStream();
		}

		@Override
		public void run() {
			byte[] buffer = new byte[1024];
			try {
				int n;
				while ((n = in.read(buffer)) >= 0) {
					// The chunk is copied because buffer is reused by the next read; a read result
					// of -1 at end of stream ends the loop.
					mHandler.obtainMessage(BluetoothChat.MESSAGE_READ, n, -1, Arrays.copyOf(buffer, n)).sendToTarget();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			synchronized (BluetoothChatService.this) {
				if (mConnectedThread != this) {
					return;
				}
				mConnectedThread = null;
			}
			toast("与旅信盒的连接已断开");
			setState(1);
		}

		void write(byte[] buffer) {
			try {
				out.write(buffer);
				mHandler.obtainMessage(BluetoothChat.MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
