/*
 * Opens the AIHelp FAQ and chat and the community cafe through SdkApi, and reads back the dialog
 * each one shows. For the FAQ and chat, it checks that the player's uid, name, role and server
 * appear in the text. The opened field holds the last callback outcome, and shown waits for the
 * next dialog.
 */
package com.tortatix.pwrdsdk_lib.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.tortatix.pwrdsdk_lib.IPwrdSdkAPICallback;
import com.tortatix.pwrdsdk_lib.api.SdkApi;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The AIHelp FAQ and chat opened with the player's data; the Naver cafe opened. */
public class CustomerServiceTest extends ServicesTestBase {

    private String opened;

    private final IPwrdSdkAPICallback.IOpenAIHelpCallback callback = new IPwrdSdkAPICallback.IOpenAIHelpCallback() {
        @Override
        public void onOpenSuccess() {
            opened = "success";
        }

        @Override
        public void onOpenFail() {
            opened = "fail";
        }
    };

    /** The screen the customer service stand-in shows: its title and text. */
    private String shown() throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Without this reset, the second call to shown would return the FAQ dialog again at once
        // instead of waiting for the chat.
        ShadowAlertDialog.reset();
        return shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage();
    }

    @Test
    public void faqAndChatOpenWithThePlayersUidRoleAndServer() throws Exception {
        // The SDK's config, as init fetches it, holds the AIHelp settings.
        initSdk();
        LoginBean user = login();

        SdkApi.openFaqHelp(activity, "role-1", "Hero", "server-1", callback);
        String faq = shown();
        assertEquals("success", opened);
        assertTrue(faq, faq.startsWith("FAQ\n"));
        for (String given : new String[] {"playerUid=" + user.getUid(), "playerName=Hero", "roleId=role-1", "serverId=server-1"}) {
            assertTrue(faq, faq.contains(given));
        }

        // Cleared so that the "success" checked below can only come from the chat call.
        opened = null;
        SdkApi.openElvaHelp(activity, "role-1", "Hero", "server-1", callback);
        String chat = shown();
        assertEquals("success", opened);
        // The chat text must list name, uid and server on consecutive lines in that order; roleId
        // only has to appear somewhere in it.
        assertTrue(chat, chat.startsWith("Chat\n") && chat.contains("playerName=Hero\nplayerUid=" + user.getUid()
                + "\nserverId=server-1") && chat.contains("roleId=role-1"));
    }

    @Test
    public void cafeHomeOpens() throws Exception {
        login();
        SdkApi.openCommunityByGame(activity);
        // The cafe dialog's whole text is compared, including both recording flags set to false.
        assertEquals("Cafe 28385054\nhome\nvideoRecord=false\nscreenshot=false", shown());
    }
}
