package com.tencent.smtt.export.external.interfaces;

/**
 * Stand-in for the Tencent X5 browser SDK, which is not served: an error of a page load.
 */
public interface WebResourceError {

    int getErrorCode();

    CharSequence getDescription();
}
