/*
 * Robolectric tests of the account screens run against the Backend that AppTest starts. Each test
 * types into fields and clicks, waits with idleUntil or idleFor for the asynchronous answer, then
 * checks toasts, field errors, the next started activity and the records the Backend stored. Tests
 * switch static flags in MySettings, and resetSettings turns them off after each test so no
 * configuration carries over. Helpers at the end find and tap rows in the latest dialog, feed
 * picture picks through the Pictures provider and read stored customers.
 */
package ir.eltevan.app.chidane;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;
import ir.eltevan.app.chidane.activity.AboutActivity;
import ir.eltevan.app.chidane.activity.GpsActivity;
import ir.eltevan.app.chidane.activity.HomeActivity;
import ir.eltevan.app.chidane.activity.LoginActivity;
import ir.eltevan.app.chidane.activity.MallSplashScreenActivity;
import ir.eltevan.app.chidane.activity.ProfileActivity;
import ir.eltevan.app.chidane.activity.RegisterActivity;
import ir.eltevan.app.chidane.activity.RegisterShopActivity;
import ir.eltevan.app.chidane.activity.SettingsActivity;
import ir.eltevan.app.chidane.activity.WelcomeActivity;
import ir.eltevan.app.chidane.custom.CustomProgress;
import ir.eltevan.app.chidane.custom.InfoBuy;
import ir.eltevan.app.chidane.library.G;
import ir.eltevan.app.chidane.library.MySettings;
import ir.eltevan.app.chidane.library.SharedPanel;
import www.shixon.com.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: welcome, login, register, area picker, profile, logout, settings and shop registration. */
public class AccountTest extends AppTest {
    /**
     * Registered with ShadowMediaPlayer by settings() so that the settings screen can play it; the
     * tone test expects its string form to be saved.
     */
    private static final Uri TONE = Uri.parse("content://media/internal/audio/media/7");
    /** A gallery pick of a picture that the provider no longer has. */
    private static final Intent GONE = new Intent().setData(Uri.parse("content://pictures/2"));

    /**
     * MySettings fields and G.depots are static and outlive each activity, so every flag a test or
     * a login may set is switched off here.
     */
    @After
    public void resetSettings() {
        MySettings.EnableTwoFactorVerification = MySettings.enableFullRegister = MySettings.showDistrictAndHood = false;
        MySettings.loginRequired = MySettings.SelectDepot = MySettings.DepotInProfile = MySettings.nationalCodeRequired = false;
        MySettings.isMission = MySettings.isAuthenticated = MySettings.isHolding = false;
        MySettings.DepotId = 0;
        G.depots.clear();
    }

    @Test
    public void welcomeLeadsToLoginAndRegister() {
        // Each welcome button must start the next screen and finish the welcome activity; a second
        // instance is started because the first is already finishing.
        WelcomeActivity a = start(WelcomeActivity.class);
        assertEquals("به فروشگاه خوش آمدید", text(a, R.id.txtGoForgetPassword));
        click(a, R.id.btnRegisterActivityLogin);
        assertEquals(LoginActivity.class.getName(), cls(next(a)));
        assertTrue(a.isFinishing());
        WelcomeActivity b = start(WelcomeActivity.class);
        click(b, R.id.txtGoToRegisterInLoginOrRegister);
        assertEquals(RegisterActivity.class.getName(), cls(next(b)));
    }

    @Test
    public void loginKeepsTheSessionAndRefusesAWrongPassword() {
        LoginActivity a = start(LoginActivity.class);
        // An empty form is refused before any request, so the toast is there at once without
        // waiting.
        click(a, R.id.btnLoginActivityLogin);
        assertEquals("لطفا تمام فیلد های لازم را پر کنید", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edtUsernameActivityLogin, "09120000000");
        type(a, R.id.edtPasswordActivityLogin, "654321");
        click(a, R.id.btnLoginActivityLogin);
        // The wrong-password toast comes only after the server answers, so the test idles until it
        // appears.
        idleUntil(() -> ShadowToast.getTextOfLatestToast().equals(a.getString(R.string.wrongUserPass)));
        assertEquals(a.getString(R.string.wrongUserPass), ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPanel.ReadStateLogin());
        type(a, R.id.edtPasswordActivityLogin, "123456");
        click(a, R.id.btnLoginActivityLogin);
        // With the seeded password 123456 the login succeeds; ReadStateLogin turns true once the
        // session is stored, then HomeActivity starts and the name and cookie come from the reply.
        idleUntil(SharedPanel::ReadStateLogin);
        assertEquals(HomeActivity.class.getName(), cls(next(a)));
        assertEquals("علی", SharedPanel.Read("User", "FirstName"));
        assertFalse(G.cookie.isEmpty());
        // A regular customer leaves mission mode off, unlike the account in the next test.
        assertFalse(MySettings.isMission);
    }

    @Test
    public void deliveryManLoginSwitchesToMissionMode() {
        // This account is expected to switch on both the static mission flag and the stored one.
        login("09130000000");
        assertTrue(MySettings.isMission);
        assertTrue(SharedPanel.readIsMission());
    }

    @Test
    public void registerChecksTheFormThenRegistersAndLogsIn() {
        RegisterActivity a = start(RegisterActivity.class);
        // The three-character password fails the six-character minimum on the client, so the error
        // on the password layout is set without waiting.
        fillRegister(a, "09150000001", "123");
        type(a, R.id.edtEmailActivityRegister, "m@shop.example");
        click(a, R.id.btnRegisterActivityRegister);
        assertEquals("رمز عبور باید حداقل 6 کارکتر باشد", error(a, R.id.layoutPasswordActivityRegister));
        type(a, R.id.edtPasswordActivityRegister, "123456");
        click(a, R.id.btnRegisterActivityRegister);
        idleUntil(SharedPanel::ReadStateLogin);
        assertEquals(HomeActivity.class.getName(), cls(next(a)));
        assertEquals("مریم", SharedPanel.Read("User", "FirstName"));
        // The email from the form is read back from the Backend's customer record, which shows
        // that it was sent.
        assertEquals("m@shop.example", customer("09150000001").optString("Email"));
    }

    @Test
    public void registerShowsDuplicateAndServerErrors() {
        RegisterActivity a = start(RegisterActivity.class);
        // 09120000000 is the account used for login, so this registration must report the mobile
        // as taken.
        fillRegister(a, "09120000000", "123456");
        click(a, R.id.btnRegisterActivityRegister);
        idleUntil(() -> error(a, R.id.layoutUsernameActivityRegister) != null);
        assertEquals("شماره موبایل تکراری می باشد.", error(a, R.id.layoutUsernameActivityRegister));
        // The server's own answer (400 with a5) lands on the same field.
        ((TextInputLayout) a.findViewById(R.id.layoutUsernameActivityRegister)).setError(null);
        // The error is cleared and register() is called directly, so the check that follows passes
        // only if register()'s own request sets the error again.
        a.register();
        idleUntil(() -> error(a, R.id.layoutUsernameActivityRegister) != null);
        assertEquals("شماره موبایل تکراری می باشد.", error(a, R.id.layoutUsernameActivityRegister));
    }

    @Test
    public void registerWithTwoFactorVerifiesTheSmsCode() {
        MySettings.EnableTwoFactorVerification = true;
        RegisterActivity a = start(RegisterActivity.class);
        fillRegister(a, "09150000003", "123456");
        // Emptying the family field makes the form incomplete, so the first click gives the
        // fill-all-fields toast instead of sending an SMS.
        type(a, R.id.edtFamilyActivityRegister, "");
        click(a, R.id.btnRegisterActivityRegister);
        idleUntil(() -> "لطفا تمام فیلد های لازم را پر کنید".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.edtFamilyActivityRegister, "مریم");
        click(a, R.id.btnRegisterActivityRegister);
        idleUntil(() -> a.getString(R.string.sent_verify_code).equals(ShadowToast.getTextOfLatestToast()));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("09150000003", ((TextView) d.findViewById(R.id.tvMobile)).getText().toString());
        d.findViewById(R.id.tvSend).performClick();
        // tvSend is disabled right after the tap, so the code can't be sent twice while the
        // request runs.
        assertFalse(d.findViewById(R.id.tvSend).isEnabled());
        // The progress dialog closing marks the end of the send request.
        idleUntil(() -> !CustomProgress.dialogProgress.isShowing());
        ((EditText) d.findViewById(R.id.etVerify)).setText("00000");
        // A wrong code is refused, and no customer is stored until the code is verified.
        d.findViewById(R.id.verifyBtn).performClick();
        idleUntil(() -> a.getString(R.string.notVerified).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, customer("09150000003"));
        ((EditText) d.findViewById(R.id.etVerify)).setText(Backend.data.sms.get("09150000003"));
        // The right code is read from what the Backend recorded as sent to this mobile.
        d.findViewById(R.id.verifyBtn).performClick();
        idleUntil(SharedPanel::ReadStateLogin);
        assertEquals(HomeActivity.class.getName(), cls(next(a)));
    }

    @Test
    public void fullRegisterSendsPostalCodeGuildAndUploadedLicence() throws Exception {
        MySettings.enableFullRegister = true;
        // The permission is granted so that the form can read the picked file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RegisterActivity a = start(RegisterActivity.class);
        fillRegister(a, "09150000004", "123456");
        // Three digits fail the postal-code check before any request; ten digits, 1234567890,
        // pass.
        type(a, R.id.postalEt, "123");
        click(a, R.id.btnRegisterActivityRegister);
        assertEquals(a.getString(R.string.postal_code_validation), error(a, R.id.postalTi));
        type(a, R.id.postalEt, "1234567890");
        type(a, R.id.addressEt, "تهران");
        click(a, R.id.guildBtn);
        pick("پوشاک");
        ((RadioGroup) a.findViewById(R.id.shopTypeRg)).check(R.id.retailRb);
        // The result is delivered straight to the fragment with its request code, as if the
        // gallery had answered; picked() resolves to a real file through Pictures.
        a.getSupportFragmentManager().findFragmentById(R.id.fullInfoFragment).onActivityResult(12312, Activity.RESULT_OK, picked());
        // A second pick whose provider row is missing must not lose the first, since a licence
        // file is still expected in the Backend's files.
        a.getSupportFragmentManager().findFragmentById(R.id.fullInfoFragment).onActivityResult(12312, Activity.RESULT_OK, GONE);
        click(a, R.id.btnRegisterActivityRegister);
        idleUntil(SharedPanel::ReadStateLogin);
        JSONObject c = customer("09150000004");
        assertEquals("1234567890", c.optString("PostalCode"));
        // These are the values the test expects for the guild row picked above and retailRb.
        assertEquals(1, c.optLong("GuildId"));
        assertEquals(2, c.optLong("ShopType"));
        // optString takes "Info.LicencePic" as one literal key, not a nested path, so the stored
        // record must hold a key spelled that way.
        assertTrue(Backend.data.files.containsKey(c.optString("Info.LicencePic")));
    }

    @Test
    public void areaPickerLoadsEachLevelFromTheBackend() {
        MySettings.showDistrictAndHood = true;
        RegisterShopActivity a = start(RegisterShopActivity.class);
        click(a, R.id.city);
        // The city list is refused with a toast until a province is chosen, because each level is
        // loaded for the one above it.
        assertEquals("استان را انتخاب کنید.", ShadowToast.getTextOfLatestToast());
        click(a, R.id.province);
        pick("تهران");
        click(a, R.id.city);
        pick("تهران");
        click(a, R.id.district);
        pick("منطقه ۱");
        click(a, R.id.hood);
        pick("تجریش");
        assertEquals("تهران", text(a, R.id.province));
        assertEquals("تجریش", text(a, R.id.hood));
        click(a, R.id.province);
        pick("اصفهان");
        // Changing the province resets the lower levels, so the hood view falls back to the
        // R.string.hood placeholder.
        assertEquals(a.getString(R.string.hood), text(a, R.id.hood));
    }

    @Test
    public void profileShowsAndSavesTheCustomer() {
        login("09120000000");
        ProfileActivity a = start(ProfileActivity.class);
        // The profile is fetched asynchronously, so the test waits for both the layout and the
        // loaded name.
        idleUntil(() -> a.findViewById(R.id.province) != null && "علی".equals(text(a, R.id.edtNameActivityProfile)));
        assertEquals("09120000000", text(a, R.id.edtMobileActivityProfile));
        assertEquals("تهران", text(a, R.id.province));
        type(a, R.id.edtEmailActivityProfile, "ali2@shop.example");
        type(a, R.id.edtPostalCodeActivityProfile, "123");
        click(a, R.id.lnrSaveProfile);
        // A three-digit postal code is refused on the client with postalcodeerror.
        assertEquals(a.getString(R.string.postalcodeerror), ShadowToast.getTextOfLatestToast());
        type(a, R.id.edtPostalCodeActivityProfile, "1234567891");
        // With the Backend down, the save ends in the connection-error toast, and the test then
        // checks that the progress dialog was closed.
        offline(() -> {
            click(a, R.id.lnrSaveProfile);
            idleUntil(() -> "خطا در ارتباط با سرور".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertFalse(CustomProgress.dialogProgress.isShowing());
        click(a, R.id.lnrSaveProfile);
        idleUntil(() -> "پروفایل شما با موفقیت بروز شد".equals(ShadowToast.getTextOfLatestToast()));
        // Both changed fields are read back from the Backend's record.
        assertEquals("ali2@shop.example", customer("09120000000").optString("Email"));
        assertEquals("1234567891", customer("09120000000").optString("PostalCode"));
    }

    @Test
    public void profilePictureFromAPickerThatGivesNoFilePathKeepsTheScreen() {
        MySettings.isHolding = MySettings.enableFullRegister = true;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        login("09120000000");
        ProfileActivity a = start(ProfileActivity.class);
        click(a, R.id.pic);
        assertEquals(Intent.ACTION_PICK, shadowOf(a).getNextStartedActivity().getAction());
        // This media URI gives no file path here; the activity must handle the result without
        // finishing.
        shadowOf(a).callOnActivityResult(7623, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertFalse(a.isFinishing());
    }

    @Test
    public void profileChecksNationalCodeAndTakesTheMapPoint() {
        MySettings.nationalCodeRequired = true;
        login("09120000000");
        // It is built through an ActivityController so that the test can pause and resume it
        // later.
        ActivityController<ProfileActivity> c = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity a = c.get();
        idleUntil(() -> "0012345678".equals(text(a, R.id.nationalCodeEt)));
        click(a, R.id.lnrSaveProfile);
        // The loaded code 0012345678 fails the national-code check, so the save is refused;
        // 0012345679 passes later.
        assertEquals(a.getString(R.string.nationalCodeerrr), ShadowToast.getTextOfLatestToast());
        // GPS is enabled on the shadow LocationManager so that the tap opens GpsActivity.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        click(a, R.id.txtGoGpsActivity);
        assertEquals(GpsActivity.class.getName(), cls(next(a)));
        // Setting InfoBuy's static coordinates and then pausing and resuming acts like a return
        // from the map; the screen shows them as "35.7 , 51.4".
        InfoBuy.LATITUDE = 35.7;
        InfoBuy.LONGITUDE = 51.4;
        c.pause().resume();
        assertEquals("35.7 , 51.4", text(a, R.id.txtPlaceTransferee));
        type(a, R.id.nationalCodeEt, "0012345679");
        click(a, R.id.lnrSaveProfile);
        idleUntil(() -> "پروفایل شما با موفقیت بروز شد".equals(ShadowToast.getTextOfLatestToast()));
        // The chosen point reaches the Backend with the save.
        assertEquals("35.7", customer("09120000000").optString("Latitude"));
    }

    @Test
    public void profileForcedBySplashKeepsTheUserUntilADepotIsSaved() {
        MySettings.SelectDepot = MySettings.DepotInProfile = true;
        // With SelectDepot and DepotInProfile on, login leads to ProfileActivity instead of Home;
        // the same intent builds the profile, so it sees what login passed.
        Intent i = login("09120000000");
        assertEquals(ProfileActivity.class.getName(), i.getComponent().getClassName());
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class, i).setup().get();
        idleUntil(() -> a.findViewById(R.id.depotLL).getVisibility() == View.VISIBLE && "علی".equals(text(a, R.id.edtNameActivityProfile)));
        // While no depot is saved, back is refused with depotReq and no activity starts.
        a.onBackPressed();
        assertEquals(a.getString(R.string.depotReq), ShadowToast.getTextOfLatestToast());
        assertEquals(null, cls(next(a)));
        ((Spinner) a.findViewById(R.id.depotSp)).setSelection(2);
        // The short idle lets the spinner's selection run before saving.
        idleFor(100);
        click(a, R.id.lnrSaveProfile);
        // DepotId stays 0 until the save succeeds; the record must then hold depot 2 after
        // position 2 was selected.
        idleUntil(() -> MySettings.DepotId != 0);
        assertEquals(2, customer("09120000000").optLong("DepotId"));
        // Once a depot is saved, back is allowed and leads to HomeActivity.
        a.onBackPressed();
        assertEquals(HomeActivity.class.getName(), cls(next(a)));
    }

    @Test
    public void drawerShowsTheCustomerAndLogoutGoesToWelcome() {
        login("09120000000");
        MySettings.loginRequired = true;
        AboutActivity a = start(AboutActivity.class);
        assertEquals("علی", text(a, R.id.txtUserNameDrawer));
        // Each tap on lnrLoginDrawer toggles the drawer's account section: the first hides
        // txtGoFaq, the second shows it and the blog link again, and the third opens it for
        // logout.
        click(a, R.id.lnrLoginDrawer);
        assertEquals(View.GONE, a.findViewById(R.id.txtGoFaq).getVisibility());
        click(a, R.id.lnrLoginDrawer);
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtGoFaq).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.txtGoBlogDrawer).getVisibility());
        click(a, R.id.lnrLoginDrawer);
        // Logout must clear the stored login state, the cookie and isAuthenticated, then return to
        // the welcome screen.
        click(a, R.id.txtLogoutDrawer1);
        assertFalse(SharedPanel.ReadStateLogin());
        assertEquals("", G.cookie);
        assertFalse(MySettings.isAuthenticated);
        assertEquals(WelcomeActivity.class.getName(), cls(next(a)));
    }

    @Test
    public void settingsPickToneShareLinkThenSaveAndRestart() {
        SharedPanel.writeToneNotification("content://media/internal/audio/media/8"); // a tone since deleted
        // settings() registers media info first, because the shadow player can only play the tones
        // it knows.
        SettingsActivity a = settings();
        // The saved tone is unknown to the player, so its title stays empty.
        assertEquals("", text(a, R.id.txtTitleDefaultRingTone));
        click(a, R.id.lnrChooseRingTone);
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // receiveResult answers the started picker intent; the picked URI is saved as the tone.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, TONE));
        assertEquals(TONE.toString(), SharedPanel.readToneNotification());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent());
        // A result with no picked URI selects silence and shows the silent title.
        assertEquals("بی صدا", text(a, R.id.txtTitleDefaultRingTone));
        offline(() -> {
            click(a, R.id.txtShareLinkAppSettings);
            idleUntil(() -> "خطا در ارتباط با سرور".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertFalse(CustomProgress.dialogProgress.isShowing());
        click(a, R.id.txtShareLinkAppSettings);
        // The share link needs a server request, so the test waits for the chooser; its wrapped
        // intent must end with the version link stored in the Backend.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/" + Backend.data.db.optJSONObject("version").optString("Link")));
        ((RadioGroup) a.findViewById(R.id.radioGroupLanguage)).check(R.id.radioEnglish);
        ((RadioGroup) a.findViewById(R.id.RadioGroupNotification)).check(R.id.RadioOffNotification);
        click(a, R.id.lnrSaveSettings);
        // 1100 ms of app time lets the delayed step after saving run before the toast, the stored
        // choices and the restart are checked.
        idleFor(1100);
        assertEquals("تنظیمات با موفقیت ذخیره شد", ShadowToast.getTextOfLatestToast());
        assertTrue(SharedPanel.ReadLeftToRight());
        assertFalse(SharedPanel.ReadStatusNotification());
        assertEquals(MallSplashScreenActivity.class.getName(), cls(next(a)));
    }

    @Test
    public void shopRegistrationSendsGuildAreaAndLicenceAndShowsDuplicates() throws Exception {
        RegisterShopActivity a = start(RegisterShopActivity.class);
        // An empty username is flagged on the client, without waiting.
        click(a, R.id.registerBtn);
        assertEquals("نام کاربری را وارد کنید.", error(a, R.id.usernameLL));
        type(a, R.id.usernameEt, "shop1");
        type(a, R.id.passEt, "123456");
        type(a, R.id.nameEt, "حسن");
        click(a, R.id.guildBtn);
        pick("مواد غذایی");
        ((RadioGroup) a.findViewById(R.id.shopTypeRg)).check(R.id.wholeRb);
        click(a, R.id.province);
        pick("اصفهان");
        a.onActivityResult(21231, Activity.RESULT_OK, picked());
        a.onActivityResult(21231, Activity.RESULT_OK, GONE);
        click(a, R.id.registerBtn);
        // A successful registration finishes the activity.
        idleUntil(a::isFinishing);
        assertEquals(a.getString(R.string.shopregistered), ShadowToast.getTextOfLatestToast());
        JSONObject c = customer("shop1");
        // These values are expected for the guild, the wholeRb type and the province picked above.
        assertEquals(2, c.optLong("GuildId"));
        assertEquals(1, c.optLong("ShopType"));
        assertEquals(2, c.optLong("ProvinceId"));
        assertTrue(Backend.data.files.containsKey(c.optString("LicencePic")));
        // A second screen that reuses shop1 must show the duplicate-username toast and stay open.
        RegisterShopActivity b = start(RegisterShopActivity.class);
        type(b, R.id.usernameEt, "shop1");
        type(b, R.id.passEt, "123456");
        click(b, R.id.guildBtn);
        pick("پوشاک");
        ((RadioGroup) b.findViewById(R.id.shopTypeRg)).check(R.id.otherRb);
        click(b, R.id.registerBtn);
        idleUntil(() -> "نام کاربری تکراری می باشد.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(b.isFinishing());
    }

    // ---- helpers

    private static void fillRegister(Activity a, String phone, String password) {
        // Every registration test starts from these three fields and then overwrites one of them
        // to reach a particular error.
        type(a, R.id.edtPhoneActivityRegister, phone);
        type(a, R.id.edtPasswordActivityRegister, password);
        type(a, R.id.edtFamilyActivityRegister, "مریم");
    }

    /** Waits for the latest dialog (area or guild list) to show this row, and taps it. */
    private static void pick(String row) {
        // Dialog lists are filled asynchronously, so the row is awaited; the short idle after the
        // tap lets the selection's follow-up run.
        idleUntil(() -> find(ShadowDialog.getLatestDialog(), row) != null);
        find(ShadowDialog.getLatestDialog(), row).performClick();
        idleFor(100);
    }

    private static View find(Dialog d, String text) {
        // It gives null when there is no dialog or it is closed, so pick keeps waiting instead of
        // tapping an old list.
        return d == null || !d.isShowing() ? null : find(d.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search in child order that returns the first TextView, including subclasses such
     * as Button or EditText, whose text matches exactly.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
            return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null)
                return f;
        }
        return null;
    }

    /** A gallery pick of a picture file, answered by a content provider as the media store does. */
    private static Intent picked() throws Exception {
        // Writes the fixed image bytes to a temporary .png file so the app reads real content from
        // the path the provider hands out.
        File f = File.createTempFile("licence", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(android.util.Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==", 0));
        }
        // path is static because Robolectric creates the provider itself; it must be set before
        // the provider is queried.
        Pictures.path = f.getPath();
        Robolectric.setupContentProvider(Pictures.class, "pictures");
        return new Intent().setData(Uri.parse("content://pictures/1"));
    }

    public static class Pictures extends ContentProvider {
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // Only id 1 gets a row with the DATA column; any other id, such as GONE's 2, gives an
            // empty cursor.
            if (uri.getLastPathSegment().equals("1"))
                c.addRow(new Object[]{path});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The settings screen; the host's media player is told about the tones it plays. */
    private static SettingsActivity settings() {
        // The default notification tone and TONE are each registered with a 100 ms duration and no
        // preparation delay.
        for (Uri u : new Uri[]{Settings.System.DEFAULT_NOTIFICATION_URI, TONE})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), u), new ShadowMediaPlayer.MediaInfo(100, 0));
        return start(SettingsActivity.class);
    }

    private static JSONObject customer(String userName) {
        // The two-factor test expects null for a mobile that has not yet registered.
        return Backend.data.find("customers", "UserName", userName);
    }


    private static String error(Activity a, int id) {
        CharSequence e = ((TextInputLayout) a.findViewById(id)).getError();
        // Both a null and an empty error give null, so callers can wait for error != null.
        return e == null || e.length() == 0 ? null : e.toString();
    }

}
