/*
 * Base for the app's fragments that republishes each lifecycle callback as an event on a
 * BehaviorSubject, so RxJava streams passed through bindToLifecycle or bindUntilEvent stop at the
 * matching event. It also owns a Handler that lives from onCreate to onDestroy, calls the
 * onLazyLoad and onInvisible hooks from setUserVisibleHint, and offers openActivity helpers.
 * Subclasses that override a lifecycle method must call super, or bound streams never see that
 * event.
 */
package com.torvivex.hawa.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.trello.rxlifecycle.FragmentEvent;
import com.trello.rxlifecycle.FragmentLifecycleProvider;
import com.trello.rxlifecycle.RxLifecycle;
import com.torvivex.hawa.tools.ApiClient;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/** 描述：碎片基类 */
public abstract class BaseFragment extends Fragment implements FragmentLifecycleProvider {

    //上下文
    protected Context context;
    //activity
    protected Activity activity;

    protected Handler handler;
    protected View rootView;
    protected List<Fragment> childFragments = new ArrayList<>();

    protected boolean lazyLoaded = false;

    protected LinearLayout container;
    protected View placeholderView;
    protected RadioGroup radioGroup;//分段选择器


    /**
     * Replays the latest event to each new subscriber, so a stream bound partway through the
     * lifecycle still sees the current state.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();


    /**
     * Keeps the given activity and context as they are. A fragment recreated by the framework goes
     * through the no-argument constructor, which leaves both fields null.
     */
    public BaseFragment(Activity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
    }

    public BaseFragment() {
    }

    // Stream of this fragment's lifecycle events
    @Override
    @CheckResult
    @NonNull
    public final Observable<FragmentEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    // Binds a stream until the given lifecycle event occurs
    @Override
    @CheckResult
    @NonNull
    public final <T> Observable.Transformer<T, T> bindUntilEvent(@NonNull FragmentEvent event) {
        // Ends the stream on exactly the given event. For example, passing PAUSE stops delivery at
        // the next onPause, whenever the stream subscribed.
        return RxLifecycle.bindUntilFragmentEvent(lifecycleSubject, event);
    }

    // Binds a stream to the fragment's lifecycle
    @Override
    @CheckResult
    @NonNull
    public final <T> Observable.Transformer<T, T> bindToLifecycle() {
        // RxLifecycle picks the end event from the latest event seen: a stream bound after RESUME
        // ends at PAUSE, and one bound after CREATE ends at DESTROY.
        return RxLifecycle.bindFragment(lifecycleSubject);
    }

    @Override
    @CallSuper
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Opening events fire after super, so subscribers react once the framework has finished
        // that step.
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
        // The Handler runs on the thread that calls onCreate, the main thread. It is null before
        // onCreate and after onDestroy.
        handler = new Handler();
    }

    @Override
    @CallSuper
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected void lazyLoad() {
        Log.e("dev_user","lazyLoad2: "+System.currentTimeMillis());
        onLazyLoad();
    }

    protected void onLazyLoad() {
    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);

    }

    @Override
    @CallSuper
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    @CallSuper
    public void onPause() {
        // Closing events fire before super, so bound streams stop before the fragment pauses.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
        if (ApiClient.refreshSubscription != null && ApiClient.refreshSubscription.isUnsubscribed()) {
            ApiClient.refreshSubscription.unsubscribe();
        }
        // Drops every pending callback and message on each pause, so earlier posted work does not
        // run after the fragment comes back.
        if (handler!=null)handler.removeCallbacksAndMessages(null);
        lazyLoaded = true;
    }

    @Override
    @CallSuper
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
        if (ApiClient.refreshSubscription != null && ApiClient.refreshSubscription.isUnsubscribed()) {
            ApiClient.refreshSubscription.unsubscribe();
        }

    }

    @Override
    @CallSuper
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    @CallSuper
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
        if (ApiClient.refreshSubscription != null && ApiClient.refreshSubscription.isUnsubscribed()) {
            ApiClient.refreshSubscription.unsubscribe();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    @CallSuper
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }


    /**
     * Nothing in this class calls these three hooks, so each subclass decides when they run.
     */
    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads back the stored hint. lazyLoad runs on every switch to visible, not only the
        // first, because lazyLoaded is set here but not checked.
        if (getUserVisibleHint()) {
            lazyLoaded = true;
            lazyLoad();
        }else {
            onInvisible();
        }
    }

    /**
     * 用户的Fragment对用户不可见
     */
    protected void onInvisible() {
    }
    /**
     * 跳转到另一个Activity
     * @param c 目标类Class
     */
    protected void openActivity(Class<?> c) {
        // Passing a null bundle means the target activity starts with no extras.
        openActivity(c, null);
    }
    /**
     *  跳转到另一个Activity且传递一个Bundle对象
     * @param c 目标类Class
     * @param bundle 传递对象
     */
    protected void openActivity(Class<?> c, Bundle bundle) {
        Intent intent = new Intent();
        // Uses getActivity() rather than the activity field, so the fragment must be attached when
        // this runs.
        intent.setClass(getActivity(), c);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

}
