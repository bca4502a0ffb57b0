/*
 * A Handler base that holds its owner weakly, so subclasses must expect owner.get() to return null
 * once the owner has been collected.
 */
package com.talrivan.audioplayer;

import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {
    protected final WeakReference<T> owner;

    public WeakHandler(T owner) {
        this.owner = new WeakReference<T>(owner);
    }
}
