package com.torvivex.hawa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Base of the wheel views: an adapter-backed ViewGroup with one selected position that tells an
 * OnItemSelectedListener when the selection changes.
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

    public interface OnItemSelectedListener {
        void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(TosAdapterView<?> parent);
    }

    private OnItemSelectedListener onItemSelectedListener;
    protected int selectedPosition = 0;
    private int notifiedPosition = -1;

    public TosAdapterView(Context context) {
        super(context);
    }

    public TosAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TosAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public abstract View getSelectedView();

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public final OnItemSelectedListener getOnItemSelectedListener() {
        return onItemSelectedListener;
    }

    public int getCount() {
        T adapter = getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    public int getSelectedItemPosition() {
        return getCount() == 0 ? -1 : selectedPosition;
    }

    /**
     * Tells the listener about the selection when it differs from the one it last heard of; an
     * empty adapter reports nothing selected.
     */
    protected void checkSelectionChanged() {
        int position = getSelectedItemPosition();
        if (position == notifiedPosition) return;
        notifiedPosition = position;
        if (onItemSelectedListener == null) return;
        if (position < 0) {
            onItemSelectedListener.onNothingSelected(this);
        } else {
            onItemSelectedListener.onItemSelected(this, getSelectedView(), position, getAdapter().getItemId(position));
        }
    }
}
