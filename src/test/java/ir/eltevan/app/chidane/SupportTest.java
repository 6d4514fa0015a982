/*
 * Robolectric tests for the support features: tickets and their reply threads, the contact form,
 * the poll and its review, the messages list, timed notification polling and push notifications.
 * Tests call login where a signed-in user is needed, start screens with intents, and check both
 * what the screen shows and the rows written to Backend data. One ticket test starts screens
 * inside offline and then checks that sends made afterwards still show up in the lists. The
 * notification tests call NotificationService, NotificationAlarm and the push service directly,
 * then read the posted notification by id 9999 through the NotificationManager shadow.
 */
package ir.eltevan.app.chidane;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import backend.Backend;
import ir.eltevan.app.chidane.FirebaseStuff.MyFirebaseMessagingService;
import ir.eltevan.app.chidane.activity.AboutActivity;
import ir.eltevan.app.chidane.activity.LoginActivity;
import ir.eltevan.app.chidane.activity.MessagesActivity;
import ir.eltevan.app.chidane.activity.PollActivity;
import ir.eltevan.app.chidane.activity.ReviewPollActivity;
import ir.eltevan.app.chidane.activity.SplashScreenActivity;
import ir.eltevan.app.chidane.activity.TicketActivity;
import ir.eltevan.app.chidane.activity.TicketsActivity;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.NotificationAlarm;
import ir.eltevan.app.chidane.library.NotificationService;
import ir.eltevan.app.chidane.library.SetNavigationDrawer;
import ir.eltevan.app.chidane.library.SharedPanel;
import www.shixon.com.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: tickets, contact, poll, messages, notification polling and push. */
public class SupportTest extends AppTest {

    @Test
    public void ticketsListSectionsAndANewTicketAppears() {
        login("09120000000");
        TicketsActivity a = start(new Intent(G.context, TicketsActivity.class));
        RecyclerView list = (RecyclerView) a.findViewById(R.id.ticketRecycler);
        idleUntil(() -> list.getAdapter() != null);
        // The count is taken before adding, so the new ticket must make exactly one more row.
        int before = list.getAdapter().getItemCount();
        assertTrue(before > 0);
        a.findViewById(R.id.fab).performClick();
        // The new-ticket form is a dialog reached through the OrdersWalletTest helper.
        View d = OrdersWalletTest.dialog(a);
        assertEquals("فروش", ((Spinner) d.findViewById(R.id.sectionSp)).getAdapter().getItem(1).toString());
        // Sending with an empty title is refused with a toast.
        d.findViewById(R.id.sendBtn).performClick();
        assertEquals("عنوان را وارد کنید", ShadowToast.getTextOfLatestToast());
        type(d, R.id.titleEt, "مرجوعی کالا");
        ((Spinner) d.findViewById(R.id.degreeSp)).setSelection(2);
        ((Spinner) d.findViewById(R.id.sectionSp)).setSelection(1);
        // Idles briefly after the two selections and before sending.
        idleFor(100);
        d.findViewById(R.id.sendBtn).performClick();
        idleUntil(() -> list.getAdapter().getItemCount() > before);
        assertEquals(before + 1, list.getAdapter().getItemCount());
        assertEquals(1, Backend.data.find("tickets", "Title", "مرجوعی کالا").optInt("Degree"));
    }

    @Test
    public void ticketShowsItsResponsesAndSendsAReply() {
        login("09120000000");
        TicketsActivity a = start(new Intent(G.context, TicketsActivity.class));
        RecyclerView list = (RecyclerView) a.findViewById(R.id.ticketRecycler);
        idleUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        TicketActivity t = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        RecyclerView rv = (RecyclerView) t.findViewById(R.id.responsesRv);
        idleUntil(() -> rv.getAdapter() != null);
        // The first ticket's thread lists two responses. The reply makes three and is then looked
        // up by 2 in ticketResponses.
        assertEquals(2, rv.getAdapter().getItemCount());
        type(t, R.id.etContent, "ممنون");
        t.findViewById(R.id.ivSend).performClick();
        idleUntil(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("ممنون", Backend.data.find("ticketResponses", 2).optString("Content"));
    }

    @Test
    public void ticketsAndThreadThatFailedToLoadShowTheNewTicketAndReplyOnceSent() {
        login("09120000000");
        TicketsActivity a = start(new Intent(G.context, TicketsActivity.class));
        RecyclerView list = (RecyclerView) a.findViewById(R.id.ticketRecycler);
        idleUntil(() -> list.getChildCount() > 0);
        // Both counts are taken online. The offline block then waits for exactly two more toasts
        // from the two screens started there.
        int tickets = list.getAdapter().getItemCount(), toasts = ShadowToast.shownToastCount();
        list.getChildAt(0).performClick();
        // The thread intent is kept so the same thread can be started again inside offline.
        Intent thread = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        TicketsActivity[] b = new TicketsActivity[1];
        TicketActivity[] t = new TicketActivity[1];
        offline(() -> {
            b[0] = start(new Intent(G.context, TicketsActivity.class));
            t[0] = start(thread);
            idleUntil(() -> ShadowToast.shownToastCount() == toasts + 2);
        });
        type(t[0], R.id.etContent, "ممنون");
        t[0].findViewById(R.id.ivSend).performClick();
        RecyclerView rv = (RecyclerView) t[0].findViewById(R.id.responsesRv);
        // After the reply, the thread's item count must equal one more than the number of
        // ticketResponses rows with TicketId 1, a number read from the Backend rather than fixed.
        idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1 + Backend.data.where("ticketResponses", "TicketId", 1).size());
        // The tickets screen that failed to load still takes a new ticket, and then shows one more
        // than the count seen online.
        b[0].findViewById(R.id.fab).performClick();
        View d = OrdersWalletTest.dialog(b[0]);
        type(d, R.id.titleEt, "مرجوعی کالا");
        ((Spinner) d.findViewById(R.id.degreeSp)).setSelection(2);
        ((Spinner) d.findViewById(R.id.sectionSp)).setSelection(1);
        idleFor(100);
        d.findViewById(R.id.sendBtn).performClick();
        RecyclerView list2 = (RecyclerView) b[0].findViewById(R.id.ticketRecycler);
        idleUntil(() -> list2.getAdapter() != null && list2.getAdapter().getItemCount() == tickets + 1);
    }

    @Test
    public void contactDialsOpensTheMapAndPostsTheCheckedForm() {
        AboutActivity a = start(new Intent(G.context, AboutActivity.class));
        a.findViewById(R.id.imgCallAbout).performClick();
        // The call icon dials the cell number from MySettings, and the map icon opens a maps URL
        // with a loc query.
        assertEquals("tel:" + MySettings.cell_number, shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.imgGoMapActivity).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("http://maps.google.com/maps?q=loc:"));
        // With the form empty, the name field gets an error.
        a.findViewById(R.id.btnSendMessage).performClick();
        assertNotNull(((EditText) a.findViewById(R.id.edtNameContact)).getError());
        type(a, R.id.edtNameContact, "علی");
        type(a, R.id.edtEmailContact, "ali@shop.example");
        type(a, R.id.edtMobileContact, "09120000000");
        type(a, R.id.edtMessageContact, "سلام");
        a.findViewById(R.id.btnSendMessage).performClick();
        // The message field is cleared after a successful send, and that serves as the wait before
        // the stored row is checked.
        idleUntil(() -> text(a, R.id.edtMessageContact).isEmpty());
        assertEquals("سلام", Backend.data.find("contactMessages", "Name", "علی").optString("Content"));
    }

    @Test
    public void pollNeedsLoginThenVotesWithGroupAndShowsTheReview() {
        PollActivity guest = start(new Intent(G.context, PollActivity.class));
        // A guest sees the no-access panel, and its login row opens LoginActivity.
        assertTrue(guest.findViewById(R.id.lnrNotAccessPoll).isShown());
        guest.findViewById(R.id.lnrLoginNotAccessPoll).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        login("09120000000");
        PollActivity a = start(new Intent(G.context, PollActivity.class));
        ListView options = (ListView) a.findViewById(R.id.lstVoteAnswer);
        idleUntil(() -> options.getChildCount() > 0);
        a.findViewById(R.id.btnAddPoll).performClick();
        // Voting with no answer picked puts the prompt text on the button itself.
        assertEquals("لطفا یک پاسخ را انتخاب کنید", text(a, R.id.btnAddPoll));
        ((Spinner) a.findViewById(R.id.spinnerGroupPoll)).setSelection(1);
        idleFor(100);
        options.getChildAt(0).findViewById(R.id.radioAnswer).performClick();
        type(a, R.id.edtMessagePoll, "عالی");
        a.findViewById(R.id.btnAddPoll).performClick();
        // After the vote the poll starts the review, with WithMsg true since a message was typed.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent review = shadowOf(a).getNextStartedActivity();
        assertTrue(review.getBooleanExtra("WithMsg", false));
        assertEquals(1, Backend.data.find("votes", "Message", "عالی").optInt("GroupId"));
        ReviewPollActivity r = start(review);
        ListView result = (ListView) r.findViewById(R.id.lstResultPoll);
        idleUntil(() -> result.getAdapter() != null);
        assertEquals("بله: 1 رای", result.getAdapter().getItem(0));
        // Opening the poll again after voting goes straight to ReviewPollActivity.
        PollActivity again = start(new Intent(G.context, PollActivity.class));
        idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(ReviewPollActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messagesFromTheDrawerListTheReceivedOnesNewestFirst() {
        // Two messages are posted before any screen opens, so the drawer badge reads 2 on the next
        // screen.
        new NotificationService().Notify(R.drawable.ic_logo, "اول", "یک", 0);
        new NotificationService().Notify(R.drawable.ic_logo, "دوم", "دو", 0);
        AboutActivity a = start(new Intent(G.context, AboutActivity.class));
        assertEquals("2", SetNavigationDrawer.badge.getText().toString());
        a.findViewById(R.id.txtMessagesDrawer).performClick();
        MessagesActivity m = start(shadowOf(a).getNextStartedActivity());
        ListView list = (ListView) m.findViewById(R.id.lstMessages);
        // Items are a title and a body joined by a newline, newest first. Opening the list brings
        // the unread count back to 0.
        assertEquals("دوم\nدو", list.getAdapter().getItem(0));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(0, SharedPanel.readCountNotification());
    }

    @Test
    public void pollingEvery10sNotifiesANewMessageOrOnlyBadgesWhenNotificationsAreOff() {
        MySettings.domain = "shop.example";
        // Starting the service schedules a repeating alarm every 10000 ms whose saved intent
        // targets NotificationAlarm.
        Robolectric.buildService(NotificationService.class).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) G.context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(10000, alarm.getIntervalMs());
        // The alarm's intent is delivered by hand through onReceive instead of waiting for the
        // alarm.
        Intent tick = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationAlarm.class.getName(), tick.getComponent().getClassName());
        // With notifications on, one poll stores 1 as the last message id and posts notification
        // 9999, which opens MessagesActivity.
        SharedPanel.WriteStatusNotification(true);
        new NotificationAlarm().onReceive(G.context, tick);
        idleUntil(() -> SharedPanel.readlastIdMessage() == 1);
        NotificationManager nm = (NotificationManager) G.context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(9999);
        assertEquals("تخفیف ویژه", shadowOf(n).getContentTitle());
        assertEquals(MessagesActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        nm.cancelAll();
        // With notifications off, the next poll moves the last id to 2 and sets G.iBadgeMessage to
        // 2, but posts no notification.
        SharedPanel.WriteStatusNotification(false);
        new NotificationAlarm().onReceive(G.context, tick);
        idleUntil(() -> SharedPanel.readlastIdMessage() == 2);
        assertNull(shadowOf(nm).getNotification(9999));
        assertEquals(2, G.iBadgeMessage);
    }

    @Test
    public void pushWithNoScreenOpenShowsTheNotificationThatOpensTheProductThroughTheSplash() {
        // No current activity and a launcher on top of the task list set up the no-screen-open
        // case the push is tested in.
        G.currentActivity = null;
        SharedPanel.WriteStatusNotification(true);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.android.launcher", "Launcher");
        shadowOf((ActivityManager) G.context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // The push carries body "2". The posted notification's last saved intent starts
        // SplashScreenActivity, and G.ItemProduct has been set to the product with id 104.
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtra("body", "2")).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) G.context.getSystemService(Context.NOTIFICATION_SERVICE);
        idleUntil(() -> shadowOf(nm).getNotification(9999) != null);
        Notification n = shadowOf(nm).getNotification(9999);
        assertEquals("محصول جدید", shadowOf(n).getContentTitle());
        Intent[] opens = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(SplashScreenActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
        assertEquals(104, G.ItemProduct.id);
    }
}
