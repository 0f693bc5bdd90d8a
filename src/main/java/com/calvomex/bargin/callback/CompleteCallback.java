/*
 * Single-method callback that receives one result value of type T.
 */
package com.calvomex.bargin.callback;

public interface CompleteCallback<T> {
    void onComplete(T data);
}
