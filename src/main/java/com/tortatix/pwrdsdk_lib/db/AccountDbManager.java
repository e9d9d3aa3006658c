/*
 * Keeps a small local list of logged-in accounts in a Room database and exposes it to callers on
 * the main thread. Every database call is queued onto one single-threaded executor, so writes and
 * reads run one at a time in submission order and never on the main thread. Incoming logins are
 * upserted by uid, the login count is bumped for repeat uids, and the oldest-login row is dropped
 * once five rows exist. Tokens pass through DeviceIdUtil.encrypt before storage and through
 * DeviceIdUtil.decrypt before they are handed out. Reads are returned through RxJava Observables
 * subscribed on the executor and observed on the Android main thread.
 */
package com.tortatix.pwrdsdk_lib.db;

import android.content.Context;
import android.text.TextUtils;

import androidx.room.Room;

import com.tortatix.pwrdsdk_base.App;
import com.tortatix.pwrdsdk_base.util.LogUtil;
import com.tortatix.pwrdsdk_base.util.TimeUtil;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.utils.DeviceIdUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @desc Used to process the maintenance of the account database
 */

public class AccountDbManager {

    /**
     * Set once by initDatabase when the singleton is first built; the static helpers read it, so
     * they only work after getInstance has run.
     */
    private static AccountDao accountDao;
    /**
     * One worker thread and an unbounded queue serialise all database work in submission order;
     * the rejection handler only logs, so a rejected task is dropped.
     */
    private static Executor executor = new ThreadPoolExecutor(1, 1,
        0, TimeUnit.SECONDS,
        new LinkedBlockingQueue<>(),
        (r) -> newThread(r),
        (r, executor) -> logRejectedTask(r, executor));

    /**
     * Worker threads are named "db_Thread" so database work can be picked out in thread dumps and
     * logs.
     */
    private static Thread newThread(Runnable r) {
        return new Thread(r, "db_Thread");
    }

    /**
     * The holder class delays construction, and with it the database opening, until getInstance is
     * first called; class initialisation makes that happen once.
     */
    private static class InstanceHolder {
        private static AccountDbManager instance = new AccountDbManager();
    }

    public static AccountDbManager getInstance() {
        return InstanceHolder.instance;
    }

    private AccountDbManager() {
        initDatabase();
    }

    /**
     * Logs the rejected task and drops it; the caller gets no error.
     */
    private static void logRejectedTask(Runnable r, ThreadPoolExecutor executor) {
        LogUtil.log("DBManager--DB thread pool is full, rejected task:" + r);
    }


    /**
     * Uses the application context so the database does not hold onto a shorter-lived context;
     * App.getContext() must already be set before the first getInstance call.
     */
    private void initDatabase() {
        Context context = App.getContext().getApplicationContext();
        // The builder does not allow main-thread queries, which is why every DAO call in this
        // class is sent to the executor.
        SdkDataBase db = Room.databaseBuilder(context, SdkDataBase.class, "pwrd_account.db")
            .build();

        accountDao = db.accountDao();
    }

    /**
     * Updates the stored information of an already saved login
     *
     * @param loginBean Login model
     */
    public void updateLogin(LoginBean loginBean) {
        // Queued on the executor, so the update happens later and after any earlier queued work.
        executor.execute(() -> updateAccount(loginBean));
    }

    /**
     * Saves the login into the database, or updates it if the uid is already stored
     *
     * @param loginBean Login model
     */
    public void insertLogin(LoginBean loginBean) {
        // A null bean or empty uid is only logged and nothing is written, because uid is the key
        // that later finds the row.
        if (loginBean != null && !TextUtils.isEmpty(loginBean.getUid())) {
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.setUid(loginBean.getUid());
            accountInfo.setToken(loginBean.getToken());
            // Null name and avatar are stored as empty strings, so rows written here never hold
            // NULL in those columns.
            accountInfo.setName(loginBean.getUsername() == null ? "" : loginBean.getUsername());
            accountInfo.setAvatar(loginBean.getAvatar() != null ? loginBean.getAvatar() : "");
            accountInfo.setType(loginBean.getLoginType());
            // The last login time is taken here, on the caller's thread, not when the queued task
            // runs.
            accountInfo.setLastLoginTime(TimeUtil.getCurrentTime());
            accountInfo.setCreateTime(loginBean.getCreateTime());

            // The account is built here but written on the executor; upsertAccount decides insert
            // or update.
            executor.execute(() -> upsertAccount(accountInfo));
        } else {
            LogUtil.log("DBManager loginInsert data null or uid is empty");
        }
    }

    /**
     * Get the saved login accounts, most frequently logged in first
     */
    public void getAllAccounts(Observer<List<AccountInfo>> observer) {
        // The query runs on the database executor and the observer receives the list on the main
        // thread; the list is ordered by login count, highest first.
        Observable.create((ObservableOnSubscribe<List<AccountInfo>>) e -> emitAllAccounts(e))
            .subscribeOn(Schedulers.from(executor))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer);
    }

    /**
     * Handle saving and updating user accounts
     */
    private static void upsertAccount(AccountInfo accountInfo) {
        // Looks up by uid to choose between updating the existing row and inserting a new one.
        AccountInfo savedAccount = accountDao.findByUid(accountInfo.getUid());
        if (savedAccount != null) {
            // Copying the saved id makes the update target the existing row, and the count becomes
            // the saved count plus one, e.g. 4 becomes 5.
            accountInfo.setId(savedAccount.getId());
            accountInfo.setLoginCount(savedAccount.getLoginCount() + 1);
            accountInfo.setToken(DeviceIdUtil.encrypt(accountInfo.getToken())); //save token encryption
            accountDao.update(accountInfo);
        } else {
            List<AccountInfo> accountInfoList = accountDao.findAll();
            // Caps storage at five accounts: with five already saved, the one with the oldest last
            // login is deleted before the new one goes in, so the total stays at five.
            if (accountInfoList.size() >= 5) {
                accountDao.delete(accountDao.findEarliestLogin());
            }
            // A newly stored account starts with a login count of 1.
            accountInfo.setLoginCount(1);
            accountInfo.setToken(DeviceIdUtil.encrypt(accountInfo.getToken())); //save token encryption
            accountDao.insert(accountInfo);
        }
    }

    /**
     * Runs on the executor; tokens are decrypted on the loaded objects before the list is emitted,
     * so the observer sees plain tokens while the table keeps encrypted ones.
     */
    private static void emitAllAccounts(ObservableEmitter<List<AccountInfo>> e) throws Exception {
        List<AccountInfo> accounts = accountDao.findMostLoggedIn();
        //get token decrypted
        for (AccountInfo account : accounts) {
            account.setToken(DeviceIdUtil.decrypt(account.getToken()));
        }
        e.onNext(accounts);
        e.onComplete();
    }

    /**
     * Delete account information
     *
     * @param accountInfo Account information saved in the database
     */
    public void removeAccount(AccountInfo accountInfo) {
        // Deletion is by the account's id and runs later on the executor.
        executor.execute(() -> deleteAccount(accountInfo));
    }

    /**
     * Delete account information
     *
     * @param uid uid corresponding to account information
     */
    public void removeAccountByUid(String uid) {
        // The uid is resolved to a row on the executor, so a uid with no saved row deletes
        // nothing.
        executor.execute(() -> deleteAccountByUid(uid));
    }

    /**
     * Delete account information
     *
     * @param account Account information saved in the database
     */
    private static void deleteAccount(AccountInfo account) {
        // A null account is skipped rather than passed to the DAO.
        if (account != null) {
            accountDao.delete(account);
        }
    }

    /**
     * Queues removal of every account whose type is 0.
     */
    public void clearGuestAccounts() {
        executor.execute(() -> deleteGuestAccounts());
    }

    // Deletes every saved account of type 0
    private static void deleteGuestAccounts() {
        // Each row is deleted with its own call, so each deletion commits in its own transaction.
        List<AccountInfo> accounts = accountDao.findByTypeZero();
        for (int position = 0; position < accounts.size(); ++position) {
            accountDao.delete(accounts.get(position));
        }
    }

    /**
     * Delete account information
     *
     * @param uid uid corresponding to the account information saved in the database
     */
    private static void deleteAccountByUid(String uid) {
        // Looks up the row first because deletion works by id, not uid.
        AccountInfo accountInfo = accountDao.findByUid(uid);
        if (accountInfo != null) {
            accountDao.delete(accountInfo);
        }
    }

    /**
     * Update login account information
     */
    private static void updateAccount(LoginBean loginBean) {
        // Only an already saved uid is updated; an unknown uid returns without inserting anything.
        AccountInfo accountInfo = accountDao.findByUid(loginBean.getUid());
        if (accountInfo == null) {
            return;
        }
        // The id and login count from the loaded row are kept, so this update does not count as a
        // new login.
        accountInfo.setUid(loginBean.getUid());
        // The token is encrypted here because it comes straight from the login bean, not from an
        // already stored row.
        accountInfo.setToken(DeviceIdUtil.encrypt(loginBean.getToken())); //save token encryption
        accountInfo.setName(loginBean.getUsername() == null ? "" : loginBean.getUsername());
        accountInfo.setAvatar(loginBean.getAvatar() != null ? loginBean.getAvatar() : "");
        accountInfo.setType(loginBean.getLoginType());
        accountInfo.setLastLoginTime(TimeUtil.getCurrentTime());
        accountInfo.setCreateTime(loginBean.getCreateTime());

        accountDao.update(accountInfo);
    }

    /**
     * Emits the account that would be evicted next (the oldest last login) when five or more are
     * saved, otherwise an empty AccountInfo; delivered on the main thread.
     */
    public void getAccountToEvict(Observer<AccountInfo> observer) {
        Observable.create((ObservableOnSubscribe<AccountInfo>) e -> emitAccountToEvict(e))
            .subscribeOn(Schedulers.from(executor))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer);
    }

    /**
     * Sort by latest login time
     */
    public void sortByLastLoginTime(List<AccountInfo> accounts) {
        // Sorts the passed list in place on the caller's thread, newest last login first, with no
        // database access.
        Collections.sort(accounts, (o1, o2) -> compareByLastLogin(o1, o2));
    }

    /**
     * Like getAllAccounts, but ordered by last login time descending in the query itself.
     */
    public void getSortedAccounts(Observer<List<AccountInfo>> observer) {
        Observable.create((ObservableOnSubscribe<List<AccountInfo>>) e -> emitSortedAccounts(e))
            .subscribeOn(Schedulers.from(executor))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer);
    }

    private static void emitAccountToEvict(ObservableEmitter<AccountInfo> e) throws Exception {
        AccountInfo account = null;
        List<AccountInfo> accounts = accountDao.findAll();
        // Fewer than five saved accounts means no eviction is due, so account stays null.
        if (accounts.size() >= 5) { //With five or more saved accounts, take the one with the earliest last login
            account = accountDao.findEarliestLogin();
            account.setToken(DeviceIdUtil.decrypt(account.getToken())); //get token decrypted
        }
        // RxJava does not accept null in onNext, so an empty AccountInfo stands for "nothing to
        // evict".
        if (null == account) {
            account = new AccountInfo();
        }
        e.onNext(account);
        e.onComplete();
    }

    /**
     * Runs on the executor and emits the rows newest login first, with tokens decrypted on the
     * emitted copies only.
     */
    private static void emitSortedAccounts(ObservableEmitter<List<AccountInfo>> e) throws Exception {
        //Sort by recent login time
        List<AccountInfo> accounts = accountDao.findRecentlyLoggedIn();
        //get token decrypted
        for (AccountInfo account : accounts) {
            account.setToken(DeviceIdUtil.decrypt(account.getToken()));
        }
        e.onNext(accounts);
        e.onComplete();
    }

    /**
     * Sort by latest login time and output the account that last logged in
     */
    public AccountInfo sortAndGetFirst(List<AccountInfo> accounts) {
        // The list is sorted in place, so the caller's list order changes; an empty list makes
        // get(0) throw IndexOutOfBoundsException.
        sortByLastLoginTime(accounts);
        return accounts.get(0);
    }

    /**
     * The arguments are swapped to get descending order, e.g. times 100 and 300 put the 300
     * account first; Long.compare avoids the overflow a subtraction could hit.
     */
    private static int compareByLastLogin(AccountInfo o1, AccountInfo o2) {
        return Long.compare(o2.getLastLoginTime(), o1.getLastLoginTime());
    }
}
