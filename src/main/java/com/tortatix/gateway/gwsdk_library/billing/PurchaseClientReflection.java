/*
 * Runs four blocking OneStore PurchaseClient operations off the main thread by calling methods
 * declared on the client's runtime class through reflection: the billing-support check, consume,
 * purchase query and product query. Each public async method wraps one reflective call in an
 * Observable that subscribes on the IO scheduler and observes on the Android main thread, so
 * listener callbacks arrive on the main thread. A call that returns normally becomes one onNext
 * carrying the result or a placeholder, and that triggers the listener's onSuccess. Any exception
 * thrown inside the reflective call reaches onError, and handleException maps it onto the
 * listener's error callbacks. No state is shared between calls.
 */
package com.tortatix.gateway.gwsdk_library.billing;

import android.os.RemoteException;

import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.tortatix.gateway.gwsdk_library.util.Logger;
import com.tortatix.gateway.gwsdk_library.util.ReflectCast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PurchaseClientReflection {

    /**
     * Success here means only that isBillingSupportedSync returned without throwing. Nothing it
     * returns is inspected, so listener.onSuccess takes no arguments.
     */
    public static void isBillingSupportedAsync(final PurchaseClient client, final int apiVersion, final PurchaseClient.BillingSupportedListener listener) {
        // Observable.create routes any exception thrown from subscribe to onError, which is how
        // reflection failures and exceptions from the invoked method reach handleException.
        // subscribeOn(io) keeps the blocking call off the main thread, and observeOn(mainThread)
        // moves the callbacks back onto it.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                isBillingSupportedViaReflection(client, apiVersion);
                // RxJava 2 forbids null items, so a throwaway Object is emitted only to serve as
                // the success signal for onNext.
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.debug("--PurchaseClientReflection-- isBillingSupportedAsync: onSubscribe");
                    }

                    @Override
                    public void onNext(Object object) {
                        Logger.debug("--PurchaseClientReflection-- isBillingSupportedAsync: onNext");
                        listener.onSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("--PurchaseClientReflection-- isBillingSupportedAsync: onError");
                        // The listener can be passed here because handleException takes a
                        // PurchaseClient.ErrorListener, so this listener type must be a subtype of
                        // it, and the same holds for the other three listener types.
                        handleException(listener, e);
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug("--PurchaseClientReflection-- isBillingSupportedAsync: onComplete");
                    }
                });
    }

    /**
     * The purchaseData argument is passed to consumeSync and then handed back unchanged to
     * listener.onSuccess, so the callback receives the same purchase that was consumed.
     */
    public static void consumeAsync(final PurchaseClient client, final int apiVersion, final PurchaseData purchaseData, final PurchaseClient.ConsumeListener listener) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                consumeViaReflection(client, apiVersion, purchaseData);
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.debug("--PurchaseClientReflection-- consumeAsync: onSubscribe");
                    }

                    @Override
                    public void onNext(Object object) {
                        Logger.debug("--PurchaseClientReflection-- consumeAsync: onNext");
                        listener.onSuccess(purchaseData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("--PurchaseClientReflection-- consumeAsync: onError");
                        handleException(listener, e);
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug("--PurchaseClientReflection-- consumeAsync: onComplete");
                    }
                });
    }

    /**
     * productType is both a query argument and a value echoed to listener.onSuccess next to the
     * list, so one listener can tell apart answers for different product types.
     */
    public static void queryPurchasesAsync(final PurchaseClient client, final int apiVersion, final String productType, final PurchaseClient.QueryPurchaseListener listener) {
        Observable.create(new ObservableOnSubscribe<List<PurchaseData>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PurchaseData>> emitter) throws Exception {
                List<PurchaseData> purchases = queryPurchasesViaReflection(client, apiVersion, productType);
                emitter.onNext(purchases);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<PurchaseData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.debug("--PurchaseClientReflection-- queryPurchasesAsync: onSubscribe");
                    }

                    @Override
                    public void onNext(List<PurchaseData> purchases) {
                        Logger.debug("--PurchaseClientReflection-- queryPurchasesAsync: onNext");
                        listener.onSuccess(purchases, productType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("--PurchaseClientReflection-- queryPurchasesAsync: onError");
                        handleException(listener, e);
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug("--PurchaseClientReflection-- queryPurchasesAsync: onComplete");
                    }
                });
    }

    /**
     * productIds must be an ArrayList rather than any List, because the reflective lookup matches
     * queryProductsSync by its exact declared parameter types.
     */
    public static void queryProductsAsync(final PurchaseClient client, final int apiVersion, final ArrayList<String> productIds, final String productType, final PurchaseClient.QueryProductsListener listener) {
        Observable.create(new ObservableOnSubscribe<List<ProductDetail>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ProductDetail>> emitter) throws Exception {
                List<ProductDetail> products = queryProductsViaReflection(client, apiVersion, productIds, productType);
                emitter.onNext(products);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ProductDetail>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.debug("--PurchaseClientReflection-- queryProductsAsync: onSubscribe");
                    }

                    @Override
                    public void onNext(List<ProductDetail> products) {
                        Logger.debug("--PurchaseClientReflection-- queryProductsAsync: onNext");
                        listener.onSuccess(products);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("--PurchaseClientReflection-- queryProductsAsync: onError");
                        handleException(listener, e);
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug("--PurchaseClientReflection-- queryProductsAsync: onComplete");
                    }
                });
    }

    /**
     * getDeclaredMethod sees only methods declared on the exact runtime class, not inherited ones.
     * If the name or the parameter types (int, String) don't match, NoSuchMethodException is
     * thrown, and since it is not an InvocationTargetException it ends as
     * onError(IAP_ERROR_UNDEFINED_CODE).
     */
    private static List<PurchaseData> queryPurchasesViaReflection(PurchaseClient client, int apiVersion, String productType) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method queryPurchasesMethod = client.getClass().getDeclaredMethod("queryPurchasesSync", int.class, String.class);
        // setAccessible lifts Java access checks so that invoke works even when the method is not
        // public. Without it, invoke could throw IllegalAccessException.
        queryPurchasesMethod.setAccessible(true);
        // apiVersion is autoboxed into the varargs array and unboxed again by invoke to match the
        // int parameter.
        Object result = queryPurchasesMethod.invoke(client, apiVersion, productType);
        // invoke returns a plain Object, so ReflectCast.castList is used to get the typed list
        // that is emitted to the listener.
        List<PurchaseData> purchases = ReflectCast.castList(result, PurchaseData.class);
        Logger.debug("--PurchaseClientReflection-- queryPurchasesSync: " + purchases);
        return purchases;
    }

    private static List<ProductDetail> queryProductsViaReflection(PurchaseClient client, int apiVersion, ArrayList<String> productIds, String productType) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // Parameter types must be listed exactly as declared: ArrayList.class here, not
        // List.class, or the lookup throws NoSuchMethodException.
        Method queryProductsMethod = client.getClass().getDeclaredMethod("queryProductsSync", int.class, ArrayList.class, String.class);
        queryProductsMethod.setAccessible(true);
        Object result = queryProductsMethod.invoke(client, apiVersion, productIds, productType);
        List<ProductDetail> products = ReflectCast.castList(result, ProductDetail.class);
        Logger.debug("--PurchaseClientReflection-- queryProductsSync: " + products);
        return products;
    }

    /**
     * Picks which listener callback reports a failure. For example, an IapException thrown by
     * queryPurchasesSync arrives wrapped as an InvocationTargetException; it is unwrapped, its
     * IapResult replaces the default, and onError receives that result. RemoteException,
     * NeedUpdateException and SecurityException go to their own callbacks and return early.
     * Anything else, such as a NoSuchMethodException from the lookup, reaches onError with
     * IAP_ERROR_UNDEFINED_CODE. If the listener or the throwable is null, nothing is reported.
     */
    private static void handleException(PurchaseClient.ErrorListener listener, Throwable e) {
        if (listener == null || e == null) {
            return;
        }
        Logger.error("--PurchaseClientReflection-- handleException: " + e.toString());
        IapResult iapResult = IapResult.IAP_ERROR_UNDEFINED_CODE;
        // Method.invoke wraps whatever the invoked method throws in an InvocationTargetException,
        // so the real cause has to be taken from getTargetException before it can be classified.
        if (e instanceof InvocationTargetException) {
            // 扔出了指定的异常
            Throwable targetException = ((InvocationTargetException) e).getTargetException();
            Logger.error("--PurchaseClientReflection-- targetException: " + targetException.getMessage());
            if (targetException instanceof RemoteException) {
                listener.onErrorRemoteException();
                return;
            } else if (targetException instanceof PurchaseClient.NeedUpdateException) {
                // 需要升级onstore客户端
                listener.onErrorNeedUpdateException();
                return;
            } else if (targetException instanceof PurchaseClient.SecurityException) {
                listener.onErrorSecurityException();
                return;
            } else if (targetException instanceof PurchaseClient.IapException) {
                // Only this branch falls through instead of returning, so onError below receives
                // the exception's own result rather than the undefined code.
                iapResult = ((PurchaseClient.IapException) targetException).getResult();
            }
        }
        // Reached for an IapException, with its own result, and for every unmatched throwable,
        // with the undefined code. At most one listener callback fires per call.
        listener.onError(iapResult);
    }




    /**
     * The value returned by invoke is discarded, so the only outcome is whether an exception
     * escapes.
     */
    private static void isBillingSupportedViaReflection(PurchaseClient client, int apiVersion) throws NoSuchMethodException,
            InvocationTargetException, IllegalAccessException {
        Method method = client.getClass().getDeclaredMethod("isBillingSupportedSync", int.class);
        method.setAccessible(true);
        method.invoke(client, apiVersion);
    }

    private static void consumeViaReflection(PurchaseClient client, int apiVersion, PurchaseData purchaseData) throws NoSuchMethodException,
            InvocationTargetException, IllegalAccessException {
        // Looked up by the signature (int, PurchaseData). The consume counts as successful
        // whenever consumeSync returns without throwing.
        Method method = client.getClass().getDeclaredMethod("consumeSync", int.class, PurchaseData.class);
        method.setAccessible(true);
        method.invoke(client, apiVersion, purchaseData);
    }
}
