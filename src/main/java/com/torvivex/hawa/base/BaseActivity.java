/*
 * Base screen that is also an RxLifecycle provider: each lifecycle callback pushes its
 * ActivityEvent into a BehaviorSubject, and Observables composed with bindToLifecycle or
 * bindUntilEvent unsubscribe when their end event arrives. It adds helpers to start other screens,
 * make a back button or toolbar finish the screen, set the title bar text and make the status bar
 * translucent. Subclasses must keep the super calls so the events keep flowing.
 */
package com.torvivex.hawa.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvivex.hawa.R;
import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.ActivityLifecycleProvider;
import com.trello.rxlifecycle.RxLifecycle;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/** 描述：Activity基类; subclasses call initView/initData/initListener themselves after setContentView. */
public abstract class BaseActivity extends AppCompatActivity implements ActivityLifecycleProvider {

    protected Context mContext;
    /**
     * Set at construction, while mContext is only set in onCreate; both then refer to this same
     * activity.
     */
    protected Activity activity = this;

    /**
     * A BehaviorSubject replays the latest event to each new subscriber, so a binding made after
     * onResume still knows the screen is resumed.
     */
    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    @CheckResult
    @NonNull
    public final Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.asObservable();
    }

    @Override
    @CheckResult
    @NonNull
    public final <T> Observable.Transformer<T, T> bindUntilEvent(@NonNull ActivityEvent event) {
        return RxLifecycle.bindUntilActivityEvent(lifecycleSubject, event);
    }

    @Override
    @CheckResult
    @NonNull
    public final <T> Observable.Transformer<T, T> bindToLifecycle() {
        // The end event follows from the last event seen: subscribed after CREATE the stream ends
        // on DESTROY, after START on STOP, after RESUME on PAUSE.
        return RxLifecycle.bindActivity(lifecycleSubject);
    }

    @Override
    @CallSuper
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Sent after super.onCreate, so subscribers see CREATE only once the activity is set up.
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    @CallSuper
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    @CallSuper
    protected void onPause() {
        // On the way down the event goes out before the super call, so bound streams stop while
        // the activity is still in a usable state.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    @CallSuper
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    protected void openActivity(Class<?> c) {
        openActivity(c, null);
    }

    protected void openActivity(Class<?> c, Bundle bundle) {
        Intent intent = new Intent(this, c);
        // A null bundle starts the screen with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /** The layout's R.id.back closes the screen. */
    protected void setupBackButton() {
        // Throws a NullPointerException if the current layout has no view with R.id.back.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Title of the layout's title bar, R.id.title. */
    protected void setTitleText(String title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }

    protected void setTitleById(int resId) {
        ((TextView) findViewById(R.id.title)).setText(resId);
    }

    protected void initStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /** The toolbar becomes the action bar; its navigation icon closes the screen. */
    protected void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
