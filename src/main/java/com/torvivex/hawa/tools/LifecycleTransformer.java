package com.torvivex.hawa.tools;

import com.torvivex.hawa.base.BaseFragment;

import rx.Observable;

/**
 * Binds a stream to a fragment's lifecycle.
 */
public class LifecycleTransformer<T> {

    public Observable.Transformer<T, T> bind(BaseFragment fragment) {
        return fragment.<T>bindToLifecycle();
    }
}
