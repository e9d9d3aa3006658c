/*
 * Process-wide event bus. post pushes objects into one serialized PublishSubject, and each
 * doSubscribe overload builds a filtered stream from it, subscribes a consumer and files the
 * resulting Disposable under a caller-chosen tag. Type-based subscriptions receive every posted
 * object of the given class. Code-based ones receive only BusEvent payloads whose code and payload
 * type both match, already unwrapped. Subscribers see only events posted after they subscribe, and
 * unRegister(tag) disposes everything filed under that tag, which callers must do to release their
 * consumers.
 */
package com.tortatix.pwrdsdk_base.rxbus;

import com.tortatix.pwrdsdk_base.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 基于RxJava2实现的事件总线（RxBus）
 */

public class RxBus {

    private final static String TAG = "--RxBus--";

    /**
     * 线程安全的单例模式
     */
    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, that is on the first getInstance call; the
         * JVM initializes a class once, so no lock is needed.
         */
        private static final RxBus instance = new RxBus();
    }

    public static RxBus getInstance() {
        return InstanceHolder.instance;
    }

    private final Subject<Object> mBus;

    private RxBus() {
        // toSerialized makes onNext calls that arrive from several threads reach observers one at
        // a time.
        mBus = PublishSubject.create().toSerialized();
    }

    /**
     * PublishSubject只会把在订阅发生的时间点之后来自原始Observable的数据发射给观察者
     */
    /**
     * 是否有订阅
     */
    private boolean hasObservers() {
        return mBus.hasObservers();
    }

    public void post(Object obj) {
        // With no observers the object is discarded, and an event posted before anyone subscribes
        // is not replayed later.
        if (hasObservers()) {
            mBus.onNext(obj);
        }
    }

    public void post(int code, Object obj) {
        // Wraps code and payload so that only code-based subscribers with a matching code and
        // payload type receive it. Type-based subscribers for BusEvent receive the wrapper itself.
        post(new BusEvent(code, obj));
    }

    /**
     * 转换为特定类型的Observable
     *
     * @param tClass 订阅事件类型
     * @param <T>    订阅事件类型
     */
    private <T> Observable<T> toObservable(Class<T> tClass) {
        // ofType both filters by isInstance and casts, so subclasses of tClass match too.
        return mBus.ofType(tClass);
    }

    /**
     * @param tag      订阅所属的tag，用于unRegister统一释放
     * @param tClass   订阅事件类型
     * @param tConsume callback
     * @param <T>      订阅事件类型
     */
    public <T> Disposable doSubscribe(String tag, Class<T> tClass, Consumer<T> tConsume) {
        return doSubscribe(tag, tClass, null, tConsume, null);
    }

    /**
     * @param tag       订阅所属的tag，用于unRegister统一释放
     * @param tClass    订阅事件类型
     * @param tConsume  callback
     * @param throwable 异常处理
     * @param <T>       订阅事件类型
     */
    public <T> Disposable doSubscribe(String tag, Class<T> tClass, Consumer<T> tConsume, Consumer<Throwable> throwable) {
        return doSubscribe(tag, tClass, null, tConsume, throwable);
    }

    /**
     * @param tag       订阅所属的tag，用于unRegister统一释放
     * @param tClass    订阅事件类型
     * @param transform 变换
     * @param tConsume  callback
     * @param <T>       订阅事件类型
     */
    public <T> Disposable doSubscribe(String tag, Class<T> tClass, ObservableTransformer<T, T> transform, Consumer<T> tConsume) {
        return doSubscribe(tag, tClass, transform, tConsume, null);
    }

    /**
     * @param tag       订阅所属的tag，用于unRegister统一释放
     * @param tClass    订阅事件类型
     * @param transform 变换
     * @param tConsume  callback
     * @param throwable 异常处理，为null时只记录日志
     * @param <T>       订阅事件类型
     */
    public <T> Disposable doSubscribe(String tag, Class<T> tClass, ObservableTransformer<T, T> transform, Consumer<T> tConsume, Consumer<Throwable> throwable) {
        // After this, an error handler is always present, so a failing consumer is logged rather
        // than sent to RxJava's global error handler. Either way, that subscription ends and
        // receives no further events.
        if (throwable == null) {
            throwable = rxbusThrowable -> logSubscribeError(rxbusThrowable);
        }

        Observable<T> observable = toObservable(tClass);
        Disposable disposable;

        // The transformer sees only events already narrowed to T and runs before the consumer.
        if (transform != null) {
            disposable = observable
                    .compose(transform)
                    .subscribe(tConsume, throwable);
        } else {
            disposable = observable
                    .subscribe(tConsume, throwable);
        }

        // tag must be non-null because ConcurrentHashMap rejects null keys. The first subscription
        // for a tag creates its set, and later ones join it.
        Set<Disposable> disposables = mDisposablesByTag.get(tag);
        if (disposables == null) {
            disposables = new HashSet<>();
            disposables.add(disposable);
            mDisposablesByTag.put(tag, disposables);
        } else {
            disposables.add(disposable);
        }
        return disposable;
    }

    /**
     * 按tag保存的订阅，需要通过unRegister手动释放，否则造成内存泄露
     */
    private final Map<String, Set<Disposable>> mDisposablesByTag = new ConcurrentHashMap<>();

    /**
     * RxBus中移除一组（一个tag）的所有订阅，防止内存泄露
     */
    public void unRegister(String tag) {
        // A null tag is ignored, since nothing can be stored under a null key.
        if (tag == null) {
            return;
        }
        //移除tag下所有订阅
        Set<Disposable> disposables = mDisposablesByTag.get(tag);
        if (disposables != null) {
            for (Disposable disposable : disposables) {
                // Subscriptions already disposed by the caller are skipped.
                if (!disposable.isDisposed())
                    disposable.dispose();
            }
            //移除整个tag
            mDisposablesByTag.remove(tag);
        }
    }

    
    /**
     * Default error handler for type-based subscriptions; it declares throws Exception to fit
     * Consumer.accept.
     */
    private static void logSubscribeError(Throwable throwable) throws Exception {
        LogUtil.logMessage(TAG + throwable.toString());
    }

    private static void logUnhandledError(Throwable throwable) throws Exception {
        LogUtil.logMessage(TAG + throwable.toString());
    }

    public <T> Disposable doSubscribe(String tag, int code, Class<T> type, Consumer<T> consumer) {
        return doSubscribe(tag, code, type, null, consumer, null);
    }

    public <T> Disposable doSubscribe(String tag, int code, Class<T> type, ObservableTransformer<T, T> transform, Consumer<T> consumer, Consumer<Throwable> handler) {
        // Example: post(7, "ok") passes the filter of a subscription with code 7 and String.class,
        // is unwrapped to "ok" and is cast. The same event is dropped for code 8 or Integer.class.
        // The cast cannot fail because matchesEvent has already checked the payload type.
        Observable<T> observable = toObservable(BusEvent.class)
                    .filter((Predicate<BusEvent>) event -> matchesEvent(code, type, event))
                    .map(event -> unwrapPayload(event))
                .cast(type);
        // Same default as the type-based overload: errors are logged and end this subscription.
        if (handler == null) {
            handler = throwable -> logUnhandledError(throwable);
        }
        Disposable disposable;

        if (transform != null) {
            disposable = observable
                    .compose(transform)
                    .subscribe(consumer, handler);
        } else {
            disposable = observable
                    .subscribe(consumer, handler);
        }

        // Filed in the same tag map as type-based subscriptions, so one unRegister releases both
        // kinds.
        Set<Disposable> disposables = mDisposablesByTag.get(tag);
        if (disposables == null) {
            disposables = new HashSet<>();
            disposables.add(disposable);
            mDisposablesByTag.put(tag, disposables);
        } else {
            disposables.add(disposable);
        }
        return disposable;
    }

    private static boolean matchesEvent(int code, Class<?> type, BusEvent event) throws Exception {
        // A null payload fails isInstance, so events posted with a null payload never reach
        // code-based subscribers.
        return event.code == code && type.isInstance(event.payload);
    }

    private static Object unwrapPayload(BusEvent event) throws Exception {
        return event.payload;
    }

}
