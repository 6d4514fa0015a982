/*
 * Robolectric tests for the delivery side of the app: the missions list and mission details,
 * changing a mission's status behind a customer code, the ready status set after login, periodic
 * location reports, and the list of suppliers. The mission helper logs in, opens the missions list
 * and starts the first mission's details. Results are checked against the in-memory backend
 * through Backend.data and OrdersWalletTest.customer. Tests switch features on through static
 * MySettings flags, and reset turns them off after each test.
 */
package ir.eltevan.app.chidane;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.dd.processbutton.iml.ActionProcessButton;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import ir.eltevan.app.chidane.FirebaseStuff.LocationService;
import ir.eltevan.app.chidane.activity.DetailsMissionActivity;
import ir.eltevan.app.chidane.activity.DrawAddressInMapActivity;
import ir.eltevan.app.chidane.activity.HomeActivity;
import ir.eltevan.app.chidane.activity.MissionActivity;
import ir.eltevan.app.chidane.activity.ReferActivity;
import ir.eltevan.app.chidane.helper.Utils;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SetNavigationDrawer;
import www.shixon.com.R;

import static ir.eltevan.app.chidane.OrdersWalletTest.customer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 15: the delivery man's missions, mission status, ready status, location reporting and suppliers. */
public class DeliveryTest extends AppTest {

    @After
    public void reset() {
        // The flags are static, so a flag left on by one test would change what the screens do in
        // later tests. The chained assignment sets all four to false.
        MySettings.isShoppingCenter = MySettings.deliverLocationEnabled = MySettings.deliverStatusEnabled = MySettings.isMission = false;
    }

    /** Logs the delivery man in, opens his missions and the first one. */
    private static DetailsMissionActivity mission() {
        // All these tests use the same delivery account.
        login("09130000000");
        MissionActivity m = start(new Intent(G.context, MissionActivity.class));
        ListView list = (ListView) m.findViewById(R.id.lstMission);
        idleUntil(() -> list.getAdapter() != null);
        // populateItems makes the ListView build its child rows, so getChildAt(0) returns a view
        // to click.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        DetailsMissionActivity a = start(shadowOf(m).getNextStartedActivity());
        // The customer name is filled only once the mission details have loaded, so a non-empty
        // name is the signal to continue.
        idleUntil(() -> text(a, R.id.txtNameCustomer).length() > 0);
        return a;
    }

    @Test
    public void missionsOpenTheirDetailsAndTheAddressOnTheMap() {
        DetailsMissionActivity a = mission();
        assertTrue(MySettings.isMission);
        assertEquals("علی رضایی", text(a, R.id.txtNameReceiverOrderActivityDetailsOrders));
        assertEquals("20001", text(a, R.id.txtNumberOrderActivityDetailsOrders));
        // The status spinner offers four states. The test at the next method picks index 1.
        assertEquals(4, ((Spinner) a.findViewById(R.id.spinnerStatuseMission)).getAdapter().getCount());
        // GPS is enabled on the shadow location manager before the address is tapped, so the map
        // screen opens with the provider on.
        shadowOf((LocationManager) G.context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        a.findViewById(R.id.txtAddressInMap).performClick();
        DrawAddressInMapActivity map = start(shadowOf(a).getNextStartedActivity());
        // A one-element array lets the async callback store the map, because a lambda can only
        // capture effectively final locals.
        GoogleMap[] m = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(g -> m[0] = g);
        idleUntil(() -> m[0] != null);
        // The camera must be centred on the order's address coordinates, within a tolerance of
        // 1e-9.
        assertEquals(35.70, m[0].getCameraPosition().target.latitude, 1e-9);
        assertEquals(51.41, m[0].getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void deliveredNeedsTheCustomersCode() throws Exception {
        // In shopping-centre mode the delivered status needs the customer's code.
        MySettings.isShoppingCenter = true;
        DetailsMissionActivity a = mission();
        ActionProcessButton save = (ActionProcessButton) a.findViewById(R.id.btnChangeStatus);
        ((Spinner) a.findViewById(R.id.spinnerStatuseMission)).setSelection(1);
        // With the code field empty, saving only shows a warning toast.
        save.performClick();
        assertEquals(a.getString(R.string.customercodeWarn), ShadowToast.getTextOfLatestToast());
        type(a, R.id.codeEt, "1111");
        save.performClick();
        // A wrong code ends with progress -1, the process button's error state. The test waits for
        // that before reading the toast.
        idleUntil(() -> save.getProgress() == -1);
        assertEquals(a.getString(R.string.wrongCodeWarn), ShadowToast.getTextOfLatestToast());
        type(a, R.id.codeEt, "4321");
        // DeliverStatus is set to 1 beforehand so the last assertion can see the successful
        // delivery reset it to 0.
        customer("09130000000").put("DeliverStatus", 1);
        type(a, R.id.dscEt, "تحویل به خود مشتری");
        save.performClick();
        // Progress 100 is the success state. After it, order 1 carries DeliveryStatus 1, the
        // spinner index chosen above.
        idleUntil(() -> save.getProgress() == 100);
        assertEquals(1, Backend.data.find("orders", 1).getJSONObject("Order").getInt("DeliveryStatus"));
        assertEquals(0, customer("09130000000").getInt("DeliverStatus"));
    }

    @Test
    public void readyStatusIsSentToTheShopRightAfterLogin() throws Exception {
        // This flag adds the status entry to the drawer, which the test taps after logging in.
        MySettings.deliverStatusEnabled = true;
        customer("09130000000").put("DeliverStatus", 1);
        FragmentActivity a = start(login("09130000000"));
        click(a, R.id.lnrLoginDrawer);
        click(a, R.id.dStatTv);
        // The status dialog is a fragment added under the tag NOTAG, and it appears
        // asynchronously.
        idleUntil(() -> a.getSupportFragmentManager().findFragmentByTag("NOTAG") != null);
        View f = a.getSupportFragmentManager().findFragmentByTag("NOTAG").getView();
        // The dialog shows the status already stored for the account (1), and its save button is
        // enabled.
        assertEquals(Utils.deliverStatus(1), text(f, R.id.statTv));
        assertTrue(f.findViewById(R.id.btnChangeStatus).isEnabled());
        ((RadioGroup) f.findViewById(R.id.statRg)).check(R.id.readyRb);
        f.findViewById(R.id.btnChangeStatus).performClick();
        // Choosing the ready option and saving changes the stored status to 0, and the dialog's
        // label updates to match.
        idleUntil(() -> text(f, R.id.statTv).equals(Utils.deliverStatus(0)));
        assertEquals(0, customer("09130000000").getInt("DeliverStatus"));
    }

    @Test
    public void homeStartsLocationReportsAndLogoutStopsThem() throws Exception {
        login("09130000000");
        // Location reports need both flags. They are set after login and before HomeActivity
        // starts, because starting it schedules the alarm.
        MySettings.deliverLocationEnabled = MySettings.isAuthenticated = true;
        HomeActivity home = start(new Intent(G.context, HomeActivity.class));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) G.context.getSystemService(Context.ALARM_SERVICE));
        // Location reports run on a repeating alarm every 60000 ms.
        assertEquals(60000, alarms.peekNextScheduledAlarm().getIntervalMs());
        // Firing the alarm and idling lets its receiver start the service.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idleFor(100);
        // Other services may start before LocationService, so the loop takes started services
        // until it reaches that one.
        Intent started;
        do started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!started.getComponent().getClassName().equals(LocationService.class.getName()));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(35.71);
        l.setLongitude(51.40);
        shadowOf((LocationManager) G.context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Robolectric does not run a started service by itself, so the service is built here. It
        // is created before the location is simulated, so it can receive the fix.
        ServiceController<LocationService> s = Robolectric.buildService(LocationService.class).create();
        shadowOf((LocationManager) G.context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        idleFor(100);
        // startCommand makes the service send the fix, and the backend then stores the latitude on
        // the customer as a string.
        s.startCommand(0, 1);
        idleUntil(() -> customer("09130000000").has("Latitude"));
        assertEquals("35.71", customer("09130000000").getString("Latitude"));
        // Logging out from the drawer must stop LocationService and leave no scheduled alarms.
        SetNavigationDrawer.txtLogoutDrawer.performClick();
        assertEquals(LocationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // The service built here is destroyed by hand, because its controller owns it.
        s.destroy();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void suppliersOfAShoppingCenterOrderShowWhatTheyGive() {
        // In shopping-centre mode the mission details also list the order's suppliers.
        MySettings.isShoppingCenter = true;
        DetailsMissionActivity a = mission();
        RecyclerView supps = (RecyclerView) a.findViewById(R.id.suppList);
        idleUntil(() -> supps.getAdapter() != null);
        // A RecyclerView creates child views only after measure and layout, so both are called
        // before getChildAt.
        supps.measure(0, 0);
        supps.layout(0, 0, 1000, 1000);
        assertEquals("فروشگاه همکار", text(supps.getChildAt(0), R.id.nameTv));
        // Tapping a supplier opens ReferActivity, which lists the items that supplier gives.
        supps.getChildAt(0).performClick();
        ReferActivity r = start(shadowOf(a).getNextStartedActivity());
        RecyclerView pins = (RecyclerView) r.findViewById(R.id.list);
        idleUntil(() -> pins.getAdapter() != null);
        pins.measure(0, 0);
        pins.layout(0, 0, 1000, 1000);
        assertEquals("پیراهن نخی", text(pins.getChildAt(0), R.id.nameTv));
    }
}
