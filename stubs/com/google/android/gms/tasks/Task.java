// Stand-in for Google Play services' Task, which no registry serves: a finished operation that tells
// its listeners whether it succeeded.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
