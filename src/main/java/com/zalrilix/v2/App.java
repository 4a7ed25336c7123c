/*
 * Application class that starts the shared Engine in onCreate by passing the application to
 * Engine.getInstance. Every other method here uses the no-argument Engine.getInstance() form or
 * the ContactDBHelper singleton. The remaining methods are manual exercise routines: they read
 * stored contacts, log them through LOGManager, and hand them to Utils helpers for local sync,
 * phone-section conversion and token fetching. Several of them run on a new background thread per
 * call.
 */
package com.zalrilix.v2;

import android.app.Application;

import com.zalrilix.model.ContactModel;
import com.zalrilix.model.PhoneSection;
import com.zalrilix.v2.db.ContactDBHelper;
import com.zalrilix.v2.util.LOGManager;
import com.zalrilix.v2.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {
	
	public void onCreate() {
		super.onCreate();
		Engine.getInstance(this);
	}
	
	public void test() {
		// Stores a password and a user name, then reloads both. The loaded values are not used, so
		// this only runs the save and load round trip.
		Engine.getInstance().saveLongPassword("xxxx");
		Engine.getInstance().saveUserName("aaaaa");
		Engine.getInstance().loadLongPassword();
		Engine.getInstance().loadUserName();
	}
	
	public void testCopySystemContactToApp() {
		// The sync call finishes on the calling thread before the printout reads the app database.
		Utils.doSyncLocal();
		testPrintContactInApp();
	}
	
	public void testPrintContactInApp() {
		ContactDBHelper contactDatabaseHelper = ContactDBHelper.getInstance();
		List<ContactModel> list = contactDatabaseHelper.getAllContacts();
		for (int i = 0; i < list.size(); i++) {
			ContactModel contactModel = list.get(i);
			// Name, contact type and server id are joined with no separator, for example
			// "Ann1server_id42".
			LOGManager.d(contactModel.getName() + contactModel.getContactType() + "server_id" + contactModel.getServerId());
		}
	}
	
	public void testUploadContactToServer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
		
	}
	
	public void testdownloadContactToServer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
	}
	
	public void testAddContact() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ContactModel contactModel = new ContactModel();
				contactModel.setEmail("xxx@mail.com");
				contactModel.setFirstName("王");
				contactModel.setLastName("小明");
				// A single tagged phone number (tag plus value) is wrapped in a one-element list
				// for setPhoneNumList.
				ContactModel.TagNumber tagNumber = new ContactModel.TagNumber();
				tagNumber.setTag("中国示例");
				tagNumber.setValue("123432432");
				List<ContactModel.TagNumber> list = new ArrayList<ContactModel.TagNumber>();
				list.add(tagNumber);
				contactModel.setPhoneNumList(list);
				
			}
		}).start();
	}
	
	public void testUpdateContact() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ContactDBHelper contactDatabaseHelper = ContactDBHelper.getInstance();
				// get(0) throws IndexOutOfBoundsException when no contacts are stored; the same
				// holds in the delete and token routines below.
				ContactModel contactModel = contactDatabaseHelper.getAllContacts().get(0);
				
				contactModel.setFirstName("%");
			}
		}).start();
	}
	
	public void testDeleteContact() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ContactDBHelper contactDatabaseHelper = ContactDBHelper.getInstance();
				ContactModel contactModel = contactDatabaseHelper.getAllContacts().get(0);
				
			}
		}).start();
	}
	
	public void getFetchTocken() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ContactDBHelper contactDatabaseHelper = ContactDBHelper.getInstance();
				ContactModel contactModel = contactDatabaseHelper.getAllContacts().get(0);
				Utils.getFetchToken(contactModel);
			}
		}).start();
	}
	
	public void testGetPhoneSection() {
		// Wall-clock milliseconds covering the read, the conversion and the logging. For example,
		// a start of 1000 and an end of 1250 logs "time::250".
		long time = System.currentTimeMillis();
		ContactDBHelper contactDatabaseHelper = ContactDBHelper.getInstance();
		List<ContactModel> list = contactDatabaseHelper.getAllContacts();
		List<PhoneSection> result = Utils.changeContactList2PhoneSections(list);
		for (int i = 0; i < result.size(); i++) {
			LOGManager.d("begin" + result.get(i).getBegin());
		}
		time = System.currentTimeMillis() - time;
		LOGManager.d("testGetPhoneSection time::" + time);
	}
	
	public void testGetZalrilixContact() {
		long time = System.currentTimeMillis();
		ContactDBHelper contactDatabaseHelper = ContactDBHelper.getInstance();
		// Same steps as testGetPhoneSection, but only over getZalrilixContacts, and it logs under
		// the same label.
		List<ContactModel> list = contactDatabaseHelper.getZalrilixContacts();
		List<PhoneSection> result = Utils.changeContactList2PhoneSections(list);
		for (int i = 0; i < result.size(); i++) {
			LOGManager.d("begin" + result.get(i).getBegin());
		}
		time = System.currentTimeMillis() - time;
		LOGManager.d("testGetPhoneSection time::" + time);
	}
	
}
