// Stand-in for the Tencent X5 WebResourceError interface (not served).
package com.tencent.smtt.export.external.interfaces;

/**
 * Declares no methods, unlike X5's, which gives the error code and description.
 */
public interface WebResourceError {
}
