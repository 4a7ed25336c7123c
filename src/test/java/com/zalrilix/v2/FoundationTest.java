/*
 * Checks that the launcher screen creates the shared Engine and registers itself in it, and that a
 * navigation-bar screen sets its title and closes on the left button.
 */
package com.zalrilix.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zalrilix.v2.activity.HomePageActivity;
import com.zalrilix.v2.activity.SimStkMenuAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Needs no server stub, since neither test touches the network.
 */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

	/**
	 * Building the home screen must create the Engine singleton and store this exact screen as its
	 * home page.
	 */
	@Test
	public void launcherStartsWithEngineAndEntries() {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		assertNotNull(Engine.getInstance());
		assertSame(home, Engine.getInstance().homePageAct);
		assertEquals(home.getString(R.string.home_shop), ((TextView) home.findViewById(R.id.home_shop)).getText().toString());
		assertEquals(home.getString(R.string.home_me), ((TextView) home.findViewById(R.id.home_me)).getText().toString());
	}

	/**
	 * Uses SimStkMenuAct as a plain navigation-bar screen: its title comes from a string resource,
	 * and the left button finishes it.
	 */
	@Test
	public void navigationBarIsInitialisedAndLeftClickFinishes() {
		SimStkMenuAct act = Robolectric.buildActivity(SimStkMenuAct.class).setup().get();
		TextView title = (TextView) act.getNavigationBar().findViewById(R.id.nav_title);
		assertEquals(act.getString(R.string.tv_sim_procedure), title.getText().toString());
		act.getNavigationBar().getLeftBtn().performClick();
		assertTrue(act.isFinishing());
	}
}
