/*
 * Holds the state of RatingPrompter.requestReview across suspensions: an Activity, a br value and
 * one integer slot. invokeSuspend keeps the resume value in lastResult, sets the sign bit of
 * suspendFlags and calls requestReview again with null and itself.
 */
package app.catalog;

import android.app.Activity;

import com.google.android.gms.internal.ads.br;

import coroutineimpl.ContinuationImpl;

public final class StepContinuation extends ContinuationImpl {
    public Activity activity;
    public br request;
    public int I$0;
    public Object lastResult;
    public final RatingPrompter owner;
    public int suspendFlags;

    public StepContinuation(RatingPrompter ratingPrompter, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.owner = ratingPrompter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.lastResult = obj;
        this.suspendFlags |= Integer.MIN_VALUE;
        return this.owner.requestReview(null, this);
    }
}
