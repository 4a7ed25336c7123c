package com.zalrilix.v2;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrilix.v2.activity.HomePageActivity;
import com.zalrilix.v2.noroaming.btagent.BTBoxIf;
import com.zalrilix.v2.server.BackendServer;
import com.zalrilix.v2.stubs.agent.AgentServer;
import com.zalrilix.v2.stubs.provider.CallLogProviderStub;
import com.zalrilix.v2.stubs.provider.ContactsProviderStub;
import com.zalrilix.v2.stubs.provider.MediaProviderStub;
import com.zalrilix.v2.stubs.provider.SmsInboxProviderStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Collections;

/** The README's start command: runs the launcher under Robolectric and prints what the first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Port 0 lets the JDK server bind any free port; url() reports the port actually bound,
		// which is why the property is set from it rather than from a constant.
		BackendServer server = new BackendServer(0);
		System.setProperty("zalrilix.server", server.url());
		System.out.println("backend stand-in: " + server.url());
		Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(CallLogProviderStub.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(SmsInboxProviderStub.class, "sms");
		Robolectric.setupContentProvider(MediaProviderStub.class, MediaStore.AUTHORITY);
		AgentServer agent = new AgentServer(0);
		agent.addSubscriber(BTBoxIf.imsi, BTBoxIf.ki);
		System.setProperty("zalrilix.agent", agent.address());
		System.out.println("call agent stand-in: " + agent.address());
		// Makes the default adapter report exactly one bonded device before the activity is
		// created.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")));
		// setup() drives the activity through create, start, resume and visible, so its views
		// exist and are attached before printing.
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		System.out.println("== " + home.getClass().getSimpleName() + " ==");
		print(home.getWindow().getDecorView());
	}

	/**
	 * Depth-first in child order. A view that is not VISIBLE is skipped with its whole subtree,
	 * because the return comes before any children are visited. Only TextViews, including
	 * subclasses such as Button, print, and only when their text is non-empty, one line each.
	 */
	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
