/*
 * Drives the SDK's login, bind, phone, migration code, recovery, user center and privacy screens
 * as a user would. Each game-facing call launches an SDK activity: open() builds the intent it
 * started, top() waits for the expected fragment, and view, click and clickItem press widgets by
 * resource name. Results arrive as strings the base class records in calls, such as login:uid, and
 * awaitCall waits for them. Sleeps of 600 ms between entry points let the SDK's fast-click guard
 * pass the next call.
 */
package com.tortatix.pwrdsdk_lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tortatix.pwrdsdk_base.config.AppConfig;
import com.tortatix.pwrdsdk_base.util.FastClickUtil;
import com.tortatix.pwrdsdk_base.ui.BaseActivity;
import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.api.GamePlatform;
import com.tortatix.pwrdsdk_lib.api.SdkTestBase;
import com.tortatix.pwrdsdk_lib.api.UIPlatform;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.core.SdkManager;
import com.tortatix.pwrdsdk_lib.db.AccountDbManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's screens from the game's calls to the game's callbacks, against the stub server: the
 * game enables LINE (1), phone (7) and migration code (13); guest is always offered.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest extends SdkTestBase {

    /**
     * SDK launches are read from this application's shadow, not from the game activity's.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SdkManager.getInstance().onInit();
        initSdk();
        SdkManager.getInstance().setLoginTypes(Arrays.asList(1, 7, 13));
    }

    // ---- SDK login screens ----

    @Test
    public void loginScreensLogInAGuestThenWithItsTokenAndHandleABadToken() throws Exception {
        // Returns the uid taken from the guest's login callback entry.
        String uid = guestLoginOnScreen();

        // After switchAccount the saved guest remains, so the login page opens on the token page
        // with that guest's name.
        UIPlatform.switchAccount(activity);
        UIPlatform.showLoginByPwrdView(activity);
        BaseActivity login = open(ActivityLogin.class);
        Fragment token = top(login, FragmentLoginToken.class);
        assertEquals("Guest " + uid, text(token, "tv_token_name"));
        click(view(token, "btn_token_login"));
        // Two login entries for this uid: one from guestLoginOnScreen and one from the token
        // login.
        awaitCall("login:" + uid, 2);

        // A second saved account, whose token no longer works on the server: the show-more popup is
        // as wide as the token card with a readable row each, and the second row, chosen, meets the
        // token error page; then cancel and back.
        UIPlatform.switchAccount(activity);
        // Written straight into the local account store with loginType 0, which gives a row
        // labelled Guest 10000999.
        AccountDbManager.getInstance().insertLogin(new Gson().fromJson(
                "{\"uid\":\"10000999\",\"token\":\"0000\",\"loginType\":0}", LoginBean.class));
        // Waits out the fast-click guard before calling showLoginByPwrdView again.
        Thread.sleep(600);
        UIPlatform.showLoginByPwrdView(activity);
        login = open(ActivityLogin.class);
        token = top(login, FragmentLoginToken.class);
        click(view(token, "img_token_login_show_more"));
        // The account list is shown in a popup window outside the fragment's view tree, so it is
        // found through the latest popup.
        RecyclerView list = shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(AppConfig.getViewId(app, "rv_token_login_list"));
        assertEquals(view(token, "view_last_token").getWidth(), list.getWidth());
        assertEquals(2, list.getChildCount());
        View bad = null;
        for (int i = 0; i < 2; i++) {
            TextView name = list.getChildAt(i).findViewById(AppConfig.getViewId(app, "global_tv_item_token_name"));
            // Each name view must be at least as wide as its measured text, so no name is cut off.
            assertTrue(name.getWidth() >= name.getPaint().measureText(name.getText().toString()));
            // Keeps the row of the inserted account; the other row is the guest logged in earlier.
            bad = name.getText().toString().equals("Guest 10000999") ? list.getChildAt(i) : bad;
        }
        click(bad);
        click(view(token, "btn_token_login"));
        Fragment error = top(login, FragmentTokenErrorUI.class);
        click(view(error, "global_token_error_cancel"));
        // Cancel on the error page returns to the token page without closing the activity.
        top(login, FragmentLoginToken.class);
        login.onBackPressed();
        // One cancel entry, from the back press on the login page.
        awaitCall("cancel", 1);
        assertTrue(login.isFinishing());
    }

    // ---- third-party button and bind screen ----

    @Test
    public void bindScreenBindsTheGuestToLineAndTheLineButtonLogsItIn() throws Exception {
        String uid = guestLoginOnScreen();

        UIPlatform.showBindByPwrdView(activity);
        BaseActivity center = open(ActivityUserCenter.class);
        // Item 0 starts the third-party sign-in that finishThirdSignIn completes.
        clickItem(recycler(top(center, FragmentAccountBind.class), "global_recycle_bind_type"), 0);
        finishThirdSignIn(center);
        // The type changes once the bind response is applied, while the uid stays the guest's, so
        // the same account is now bound.
        await(() -> "1".equals(SdkManager.getInstance().getUserInfo().getType()));
        assertEquals(uid, SdkManager.getInstance().getUserInfo().getUid());
        assertTrue(center.isFinishing());

        UIPlatform.switchAccount(activity);
        // With no saved accounts, the login page opens on its main page instead of the token page.
        forgetSavedAccounts();
        Thread.sleep(600);
        UIPlatform.showLoginByPwrdView(activity);
        BaseActivity login = open(ActivityLogin.class);
        // The button above the other-ways link is the third-party login; it logs in the bound
        // account, with the guest's uid.
        click(view(top(login, FragmentLogin.class), "global_btn_login_above"));
        finishThirdSignIn(login);
        awaitCall("login:" + uid, 2);
    }

    // ---- phone login and bind ----

    @Test
    public void phoneScreenListsCountriesAndLogsInOrBindsWithTheServersSmsCode() throws Exception {
        // Opens the phone page directly; phoneScreen fills it in and returns the uid the SDK then
        // holds.
        GamePlatform.loginByMobilePhone(activity);
        String uid = phoneScreen("5550001");
        awaitCall("login:" + uid, 1);
        // The display name is the country code and the number joined by a space.
        assertEquals("+82 5550001", SdkManager.getInstance().getUserInfo().getName());

        // A fresh guest logs in first, so the bind attaches the next number to that account.
        String guest = guestLoginOnScreen();
        List<String> bound = new ArrayList<>();
        GamePlatform.bindMobilePhone(activity, new IPwrdSdkAPICallback.IPwrdThirdBindCallback() {
            @Override
            public void onBindSuccess(String uid, String token) {
                bound.add(uid);
            }

            @Override
            public void onBindFail(int code, String message) {
                bound.add("fail:" + code);
            }
        });
        // Binding leaves the current user unchanged, so phoneScreen returns the guest's uid.
        assertEquals(guest, phoneScreen("5550002"));
        // Exactly one bind callback: a success carrying the guest's uid.
        assertEquals(Arrays.asList(guest), bound);
    }

    // ---- migration code ----

    @Test
    public void migrationCodeRejectsBadInputAndLogsInWithTheServersCode() throws Exception {
        String uid = guestLoginOnScreen();
        BaseActivity center = openUserCenter();
        // Item 4 of the center list opens the other-settings page, where the migration code is
        // set.
        clickItem(recycler(top(center, FragmentUserCenter.class), "rv_center_function"), 4);
        Fragment settings = top(center, FragmentOtherSettings.class);
        ((EditText) view(settings, "global_ed_inherit_code")).setText("code1234");
        click(view(settings, "global_btn_inherit_code_save"));
        // Saving goes through the server, so the test polls for the toast.
        await(() -> "Migration code saved".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        UIPlatform.switchAccount(activity);
        forgetSavedAccounts();
        Thread.sleep(600);
        UIPlatform.showLoginByPwrdView(activity);
        BaseActivity login = open(ActivityLogin.class);
        click(view(top(login, FragmentLogin.class), "global_tv_login_other"));
        // Item 3 of the other-ways list opens the migration code login activity.
        clickItem(recycler(top(login, FragmentLoginOtherWays.class), "global_recycle_login_type"), 3);
        BaseActivity code = open(ActivityMigrationCodeLogin.class);
        Fragment input = top(code, FragmentMigrationCodeLogin.class);
        ((EditText) view(input, "global_ed_uid")).setText("12a");
        ((EditText) view(input, "global_ed_migration_code")).setText("code1234");
        click(view(input, "global_btn_migration_login"));
        // A uid containing a letter is rejected on the device: the toast is checked right after
        // the click, with no await and no ensure page.
        assertEquals("Wrong UID or migration code", ShadowToast.getTextOfLatestToast());

        // A code the server refuses: its message, and the ensure page stays for a cancel and a retry.
        ((EditText) view(input, "global_ed_uid")).setText(uid);
        ((EditText) view(input, "global_ed_migration_code")).setText("code9999");
        click(view(input, "global_btn_migration_login"));
        // A well-formed pair goes to the ensure page first; only its button sends the login.
        click(view(top(code, FragmentMigrationCodeLoginEnsure.class), "global_btn_migration_login_ensure"));
        // The toast shows the server's message for the refused code.
        await(() -> "wrong inherit code".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        click(view(top(code, FragmentMigrationCodeLoginEnsure.class), "global_migration_login_cancel"));
        // Cancel goes back to the input page, where the uid is still filled in and only the code
        // is changed.
        input = top(code, FragmentMigrationCodeLogin.class);
        ((EditText) view(input, "global_ed_migration_code")).setText("code1234");
        click(view(input, "global_btn_migration_login"));
        click(view(top(code, FragmentMigrationCodeLoginEnsure.class), "global_btn_migration_login_ensure"));
        // The second login entry for this uid, after the guest login at the start.
        awaitCall("login:" + uid, 2);
        assertTrue(code.isFinishing());
        // A successful login closes both the migration activity and the login page behind it.
        assertTrue(login.isFinishing());
    }

    // ---- recovery of a deleted account ----

    @Test
    public void deletedAccountIsRecoveredOrGivenUpOnTheRecoveryPage() throws Exception {
        String uid = guestLoginOnScreen();
        // Ensure on the recovery page restores the deleted account, so the next login carries the
        // same uid.
        click(view(top(deleteAndLogInAgain(), FragmentAccountRecovery.class), "global_btn_recovery_ensure"));
        awaitCall("login:" + uid, 2);

        // Given up: the account is gone for good, and the guest button makes a new one.
        BaseActivity recovery = deleteAndLogInAgain();
        click(view(top(recovery, FragmentAccountRecovery.class), "global_btn_recovery_cancel"));
        // Size taken before the guest click, so only callbacks from this click are inspected.
        int before = calls.size();
        clickGuest(recovery);
        await(() -> calls.size() > before);
        // After giving up, the guest button creates an account whose uid differs from the deleted
        // one.
        assertTrue(calls.get(before).startsWith("login:") && !calls.get(before).startsWith("login:" + uid + ":"));
    }

    // ---- user center ----

    @Test
    public void userCenterShowsTheUserOpensEachItemManagesDevicesAndChangesAccount() throws Exception {
        // A guest's "new guest" item replaces the account: the game is logged out.
        guestLoginOnScreen();
        BaseActivity guestCenter = openUserCenter();
        // For a guest, item 1 is the new-guest item, which must be confirmed on the ensure page.
        clickItem(recycler(top(guestCenter, FragmentUserCenter.class), "rv_center_function"), 1);
        click(view(top(guestCenter, FragmentEnsure.class), "global_btn_ensure_ok"));
        // The game sees a logout with reason new_guest, and the center closes.
        awaitCall("logout:new_guest", 1);
        assertTrue(guestCenter.isFinishing());

        GamePlatform.loginByMobilePhone(activity);
        // A phone login replaces the guest, so the center below shows the phone user's name.
        awaitCall("login:" + phoneScreen("5550003"), 1);
        BaseActivity center = openUserCenter();
        Fragment user = top(center, FragmentUserCenter.class);
        assertEquals("+82 5550003", text(user, "tv_center_name"));

        // Expected page for each of the six list positions in order; positions 3 and 4 both open a
        // titled web view.
        List<Class<? extends Fragment>> screens = Arrays.asList(FragmentAccountBind.class, FragmentCreateHint.class,
                FragmentDevicesManager.class, FragmentTitleWebView.class, FragmentTitleWebView.class, FragmentOtherSettings.class);
        for (int i = 0; i < screens.size(); i++) {
            clickItem(recycler(user, "rv_center_function"), i);
            top(center, screens.get(i));
            // Back returns to the center list each time, and the loop checks this before the next
            // item.
            center.onBackPressed();
            top(center, FragmentUserCenter.class);
        }

        clickItem(recycler(user, "rv_center_function"), 2);
        RecyclerView devices = recycler(top(center, FragmentDevicesManager.class), "global_recycle_devices");
        // The server lists one device for this user once the page has loaded.
        await(() -> devices.getAdapter().getItemCount() == 1);
        devices.measure(0, 0);
        // Measuring and laying out give the RecyclerView a size so it creates view holders;
        // without this, findViewHolderForAdapterPosition returns null.
        devices.layout(0, 0, 1000, 1000);
        click(devices.findViewHolderForAdapterPosition(0).itemView.findViewById(AppConfig.getViewId(app, "global_btn_device_delete")));
        // The list empties once the server confirms the delete.
        await(() -> devices.getAdapter().getItemCount() == 0);
        center.onBackPressed();

        click(view(top(center, FragmentUserCenter.class), "btn_center_change_account"));
        // Change account logs the game out with reason ui_switch and closes the center.
        awaitCall("logout:ui_switch", 1);
        assertTrue(center.isFinishing());
    }

    // ---- terms and privacy ----

    @Test
    public void privacyPageAtLoginReachesTheServerAndTheGameAndTermsOpen() throws Exception {
        // With these privacy settings, the login call opens the privacy activity before the login
        // page.
        SdkManager.getInstance().setPrivacy(1, 1);
        UIPlatform.showLoginByPwrdView(activity);
        BaseActivity privacy = open(ActivityPrivacyPolicy.class);
        Fragment first = top(privacy, FragmentPrivacyPolicy.class);
        // loadData takes its data as a URL, so the policy, Korean text included, goes in percent-encoded.
        WebView policy = (WebView) view(first, "policy_webView");
        // The policy is put into the view with loadData once it has been fetched, so the test
        // waits for it.
        await(() -> shadowOf(policy).getLastLoadData() != null);
        String data = shadowOf(policy).getLastLoadData().data;
        // Every character must be ASCII; the failure message shows the data.
        assertTrue(data, data.chars().allMatch(c -> c < 128));
        // Once decoded, the data contains the SDK's policy argument.
        assertTrue(Uri.decode(data).contains(SdkManager.getInstance().getPolicyArg()));
        click(view(first, "policy_disagree"));
        // The first disagree moves to another page instead of closing; the second disagree ends
        // the flow with a disagree callback.
        await(() -> privacy.getCurrentFragment() != first);
        click(view(privacy.getCurrentFragment(), "policy_disagree"));
        awaitCall("disagree", 1);
        assertTrue(privacy.isFinishing());

        Thread.sleep(600);
        UIPlatform.showLoginByPwrdView(activity);
        BaseActivity again = open(ActivityPrivacyPolicy.class);
        // Agree moves on to the login activity, opened on its main page.
        click(view(top(again, FragmentPrivacyPolicy.class), "policy_agree"));
        BaseActivity login = open(ActivityLogin.class);
        top(login, FragmentLogin.class);
        login.onBackPressed();
        awaitCall("cancel", 1);

        // The server keeps the agreement: the next login opens at once, with the privacy line of type 2,
        // whose two names link to the privacy page.
        SdkManager.getInstance().setPrivacy(1, 2);
        // The privacy type 2 set above puts the linked privacy line on the login page.
        Thread.sleep(600);
        UIPlatform.showLoginByPwrdView(activity);
        BaseActivity lined = open(ActivityLogin.class);
        TextView line = (TextView) view(top(lined, FragmentLogin.class), "global_tv_privacy");
        Spanned text = (Spanned) line.getText();
        assertEquals("By continuing you accept the Privacy Policy and the Terms of Service.", text.toString());
        List<String> links = new ArrayList<>();
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            links.add(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        }
        assertEquals(Arrays.asList("Privacy Policy", "Terms of Service"), links);
        // The first span, Privacy Policy, opens a web view in the same login activity with a
        // barStyle query on the privacy page.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(line);
        WebView page = lined.findViewById(AppConfig.getViewId(app, "activity_web_view"));
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.url() + "privacy.html?barStyle="));

        Thread.sleep(600);
        // openTerms opens the login activity on a titled web view showing the server's protocol
        // page.
        GamePlatform.openTerms(activity);
        Fragment terms = top(open(ActivityLogin.class), FragmentTitleWebView.class);
        assertEquals(server.url() + "protocol.html", shadowOf((WebView) view(terms, "global_webview")).getLastLoadedUrl());
    }

    // ---- the screens, as a user goes through them ----

    /** Guest login from the login page's other ways; returns the uid the activity was given. */
    private String guestLoginOnScreen() throws Exception {
        // Clears saved accounts so the login page shows its main page, not the token page.
        forgetSavedAccounts();
        // Index of the first callback this login adds; the returned uid is read from that entry.
        int before = calls.size();
        UIPlatform.showLoginByPwrdView(activity);
        BaseActivity login = open(ActivityLogin.class);
        clickGuest(login);
        await(() -> calls.size() > before);
        assertTrue(calls.get(before), calls.get(before).startsWith("login:"));
        assertTrue(login.isFinishing());
        // Leaves the fast-click guard open for the caller's next SDK call.
        Thread.sleep(600);
        // The uid is the second colon-separated field of the login entry.
        return calls.get(before).split(":")[1];
    }

    /** Deletes the logged-in account, then logs in as the device's guest again: the recovery page. */
    private BaseActivity deleteAndLogInAgain() throws Exception {
        // Only failure is recorded here; success shows up as a logout:delete_user entry.
        GamePlatform.deleteAccount(activity, (code, message) -> calls.add("deleteFail:" + code));
        int logouts = calls.size();
        // Only a logout entry at or after the recorded size counts, so an earlier delete's logout
        // does not end the wait.
        await(() -> calls.lastIndexOf("logout:delete_user") >= logouts);
        Thread.sleep(600);
        UIPlatform.showLoginByPwrdView(activity);
        clickGuest(open(ActivityLogin.class));
        // A guest login on the deleted account is answered by a second login activity that holds
        // the recovery page.
        BaseActivity recovery = open(ActivityLogin.class);
        assertTrue(text(top(recovery, FragmentAccountRecovery.class), "global_tv_recovery_hint").startsWith("Account deleted"));
        return recovery;
    }

    private void clickGuest(BaseActivity login) throws Exception {
        click(view(top(login, FragmentLogin.class), "global_tv_login_other"));
        // Position 0 of the other-ways list is the guest login.
        clickItem(recycler(top(login, FragmentLoginOtherWays.class), "global_recycle_login_type"), 0);
    }

    private BaseActivity openUserCenter() throws Exception {
        FastClickUtil.isFastClick(toString()); // a second open in the same test is no double click
        UIPlatform.openUserCenter(activity, new IPwrdSdkAPICallback.IPwrdOpenUserCenterCallback() {
            @Override
            public void onOpenSuccess() {
                calls.add("center");
            }

            @Override
            public void onOpenFail() {
                calls.add("centerFail");
            }
        });
        // Waits for the open-success callback before looking for the started activity.
        awaitCall("center", 1);
        return open(ActivityUserCenter.class);
    }

    /** Fills the phone page with the first country, the number and the server's SMS code. */
    private String phoneScreen(String phoneNumber) throws Exception {
        BaseActivity phone = open(ActivityPhone.class);
        Fragment page = top(phone, FragmentPhone.class);
        Spinner countries = (Spinner) view(page, "global_sp_phone_country");
        // The country list is filled from the server: four entries, with Korea first.
        await(() -> countries.getCount() == 4);
        assertEquals("Korea +82", countries.getItemAtPosition(0));
        ((EditText) view(page, "global_ed_phone_number")).setText(phoneNumber);
        click(view(page, "global_btn_phone_send_code"));
        // The server keeps the last SMS code it issued per country code and number, so polling it
        // returns the code this page just requested.
        await(() -> server.lastSmsCode("82", phoneNumber) != null);
        ((EditText) view(page, "global_ed_phone_sms_code")).setText(server.lastSmsCode("82", phoneNumber));
        click(view(page, "global_btn_phone_ensure"));
        // The page closes once the server accepts the code, and the SDK's user is then the one
        // returned.
        await(phone::isFinishing);
        return SdkManager.getInstance().getUserInfo().getUid();
    }

    /** The LINE stand-in's sign-in screen runs and answers the SDK page that started it. */
    private void finishThirdSignIn(Activity host) throws Exception {
        // The sign-in screen is started for a result by the SDK page, so it is taken from that
        // page's shadow.
        ShadowActivity.IntentForResult forResult = shadowOf(host).getNextStartedActivityForResult();
        // Only create() runs; the result code and intent read below are whatever the screen set by
        // then.
        Activity screen = Robolectric.buildActivity(Class.forName(forResult.intent.getComponent().getClassName())
                .asSubclass(Activity.class), forResult.intent).create().get();
        // Drops any activity the sign-in screen started, so a later open() does not pick it up.
        shadowOf(app).getNextStartedActivity();
        // Hands the screen's result back to the host as if the screen had finished.
        shadowOf(host).receiveResult(forResult.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private BaseActivity open(Class<? extends BaseActivity> activityClass) throws Exception {
        // Launches can follow a network reply, so the test polls for the intent, checks it targets
        // the expected class, and then builds the activity through setup().
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    private <T extends Fragment> T top(BaseActivity activity, Class<T> fragmentClass) throws Exception {
        // The wait also ends if the activity finishes, so the assertion below names the actual
        // fragment instead of timing out.
        await(() -> fragmentClass.isInstance(activity.getCurrentFragment()) || activity.isFinishing());
        assertTrue(String.valueOf(activity.getCurrentFragment()), fragmentClass.isInstance(activity.getCurrentFragment()));
        return fragmentClass.cast(activity.getCurrentFragment());
    }

    private View view(Fragment fragment, String id) {
        // Ids are resource names resolved through AppConfig.getViewId; an unknown name fails the
        // assertion with that name.
        View view = fragment.getView().findViewById(AppConfig.getViewId(app, id));
        assertNotNull(id, view);
        return view;
    }

    private String text(Fragment fragment, String id) throws Exception {
        // Waits for non-empty text, because labels are filled in after data arrives.
        await(() -> ((TextView) view(fragment, id)).getText().length() > 0);
        return ((TextView) view(fragment, id)).getText().toString();
    }

    private RecyclerView recycler(Fragment fragment, String id) {
        return (RecyclerView) view(fragment, id);
    }

    private void clickItem(RecyclerView recyclerView, int position) throws Exception {
        // Waits until the adapter has the position, then lays the list out at 1000 by 2000 so the
        // holder exists.
        await(() -> recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > position);
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1000, 2000);
        click(recyclerView.findViewHolderForAdapterPosition(position).itemView);
    }

    private void click(View view) {
        // performClick must find a listener; idling the main looper then runs whatever the click
        // posted.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void awaitCall(String call, int times) throws Exception {
        // Counts exact matches and entries with more fields after a colon, so login:42 matches
        // login:42:x but not login:421.
        await(() -> calls.stream().filter(c -> c.equals(call) || c.startsWith(call + ":")).count() >= times);
    }
}
