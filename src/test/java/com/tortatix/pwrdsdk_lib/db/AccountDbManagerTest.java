/*
 * Checks that the account store keeps at most five accounts and evicts the earliest login when a
 * sixth is saved. It also checks that logging in again with an account moves it to the front and
 * raises its login count. Each observer-based read of the manager goes through read, which turns
 * it into one returned value after waiting on the main looper.
 */
package com.tortatix.pwrdsdk_lib.db;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.tortatix.pwrdsdk_base.App;
import com.tortatix.pwrdsdk_lib.api.SdkTestBase;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The saved accounts in Room: at most five, the earliest login evicted, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDbManagerTest {

    /**
     * Builds the LoginBean from JSON, so each uid gets a matching token: "u1" gets "token-u1",
     * which the token assertions below rely on.
     */
    private static LoginBean login(String uid) {
        return new Gson().fromJson("{\"uid\":\"" + uid + "\",\"token\":\"token-" + uid + "\",\"loginType\":0}", LoginBean.class);
    }

    /** Runs one read and waits for its answer on the main thread. */
    private static <T> T read(Consumer<Observer<T>> call) throws InterruptedException {
        List<T> values = new ArrayList<>();
        call.accept(new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(T value) {
                values.add(value);
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            @Override
            public void onComplete() {
            }
        });
        // Waiting ends at the first value, and the size check then fails the test if a second
        // value came with it; an error from the read is rethrown as an AssertionError.
        SdkTestBase.await(() -> !values.isEmpty());
        assertEquals(1, values.size());
        return values.get(0);
    }

    /**
     * Joins the uids with single spaces so a whole list compares as one string; an empty list
     * gives an empty string.
     */
    private static String uids(List<AccountInfo> accounts) {
        StringBuilder sb = new StringBuilder();
        for (AccountInfo account : accounts) {
            sb.append(account.getUid()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void keepsFiveAccountsNewestFirst() throws Exception {
        // This class does not go through SdkTestBase's setup, so it sets up the app and clears the
        // accounts left by earlier tests itself.
        App.init(RuntimeEnvironment.getApplication());
        SdkTestBase.forgetSavedAccounts();
        AccountDbManager manager = AccountDbManager.getInstance();
        for (String uid : new String[]{"u1", "u2", "u3", "u4", "u5"}) {
            manager.insertLogin(login(uid));
            // Spaces the logins apart in time so their order can be told apart.
            Thread.sleep(5);
        }
        // With five saved, the one to give up next is the earliest login, its token readable.
        AccountInfo toEvict = read(manager::getAccountToEvict);
        assertEquals("u1", toEvict.getUid());
        assertEquals("token-u1", toEvict.getToken());

        // Saving a sixth account drops u1, and logging in u3 again makes it the newest without
        // adding a row, which gives the order u3 u6 u5 u4 u2 checked below.
        manager.insertLogin(login("u6"));
        Thread.sleep(5);
        manager.insertLogin(login("u3"));

        List<AccountInfo> sorted = read(manager::getSortedAccounts);
        assertEquals("u3 u6 u5 u4 u2", uids(sorted));
        assertEquals("token-u3", sorted.get(0).getToken());
        assertEquals("u3", manager.sortAndGetFirst(new ArrayList<>(sorted)).getUid());

        List<AccountInfo> mostUsed = read(manager::getAllAccounts);
        assertEquals("u3", mostUsed.get(0).getUid());
        // u3 was saved twice, so its count is 2 and it leads the list from getAllAccounts.
        assertEquals(2, mostUsed.get(0).getLoginCount());

        manager.removeAccountByUid("u6");
        assertEquals("u3 u5 u4 u2", uids(read(manager::getSortedAccounts)));
        // Below five nothing is to be given up: an empty account (id 0) comes back.
        assertEquals(0, read(manager::getAccountToEvict).getId());
    }
}
