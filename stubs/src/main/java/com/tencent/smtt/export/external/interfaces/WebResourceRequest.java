// Stand-in for the Tencent X5 WebResourceRequest interface (not served).
package com.tencent.smtt.export.external.interfaces;

/**
 * Declares no methods, unlike X5's, which gives the URL, method and headers.
 */
public interface WebResourceRequest {
}
