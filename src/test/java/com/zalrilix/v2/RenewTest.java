package com.zalrilix.v2;

import static com.zalrilix.v2.AccountTest.expectToast;
import static com.zalrilix.v2.AccountTest.str;
import static com.zalrilix.v2.AccountTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;

import com.zalrilix.v2.activity.HomePageActivity;
import com.zalrilix.v2.activity.MyActivity;
import com.zalrilix.v2.activity.NavigationActivity;
import com.zalrilix.v2.activity.TripSwitchAct;
import com.zalrilix.v2.service.TravelService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** 续费（天数、流量、语音）与切换当前行程，对着进程内的后台替身 */
@RunWith(RobolectricTestRunner.class)
public class RenewTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AccountTest.startServer();
	}

	@AfterClass
	public static void stopServer() {
		AccountTest.stopServer();
	}

	static <T extends NavigationActivity> T next(android.app.Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** 切换行程界面第 row 行是否打勾 */
	static boolean ticked(TripSwitchAct a, int row) {
		ListView lv = (ListView) a.findViewById(R.id.tripListView);
		ImageView tick = (ImageView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.ivTick);
		return shadowOf(tick.getDrawable()).getCreatedFromResId() == R.drawable.trip_on;
	}

	/** d) 我的 → 切换行程：选第二次行程保存，替身记下它为当前行程，行程同步后列表勾上它；未选就保存、无网络时的提示 */
	@Test
	public void switchActiveTrip() throws Exception {
		ItineraryTest.logInWithTrips("13800009001", ItineraryTest.HK, ItineraryTest.BKK);
		HomePageActivity home = Robolectric.setupActivity(HomePageActivity.class);
		home.findViewById(R.id.home_me).performClick();
		ActivityController<MyActivity> my = Robolectric.buildActivity(MyActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		shadowOf(my.get()).getNextStartedService();
		my.get().findViewById(R.id.btnTripSwitch).performClick();
		final TripSwitchAct sw = next(my.get(), TripSwitchAct.class);
		assertTrue(ticked(sw, 0) && !ticked(sw, 1));
		expectToast(() -> sw.getNavigationBar().getRightBtn().performClick(), str(R.string.save_no));

		my.get().findViewById(R.id.btnTripSwitch).performClick();
		final TripSwitchAct sw2 = next(my.get(), TripSwitchAct.class);
		ListView lv = (ListView) sw2.findViewById(R.id.tripListView);
		lv.performItemClick(null, 1, 1);
		assertTrue(!ticked(sw2, 0) && ticked(sw2, 1));
		System.setProperty("zalrilix.server", "http://127.0.0.1:1");
		expectToast(() -> sw2.getNavigationBar().getRightBtn().performClick(), str(R.string.errorNetwork2));
		System.setProperty("zalrilix.server", AccountTest.server.url());

		my.get().findViewById(R.id.btnTripSwitch).performClick();
		final TripSwitchAct sw3 = next(my.get(), TripSwitchAct.class);
		((ListView) sw3.findViewById(R.id.tripListView)).performItemClick(null, 1, 1);
		expectToast(() -> sw3.getNavigationBar().getRightBtn().performClick(), str(R.string.save_ok));
		assertTrue(sw3.isFinishing());

		my.pause().resume();
		Robolectric.buildService(TravelService.class, shadowOf(my.get()).getNextStartedService()).create().startCommand(0, 1);
		waitFor(() -> Engine.getInstance().tripList.get(1).isActive());
		my.get().findViewById(R.id.btnTripSwitch).performClick();
		TripSwitchAct sw4 = next(my.get(), TripSwitchAct.class);
		assertTrue(!ticked(sw4, 0) && ticked(sw4, 1));
	}
}
