/*
 * Security provider named Crypto that maps SHA1PRNG to a class name.
 */
package com.pelvofen.utils;

import java.security.Provider;

/**
 * Brings back the old "Crypto" provider's seeded SHA1PRNG on API 23-27, where AesUtils derives
 * its key from it.
 */
public final class CryptoProvider extends Provider {

    public CryptoProvider() {
        super("Crypto", 1.0, "HARMONY (SHA1 digest; SecureRandom; SHA1withDSA signature)");
        // Only names the class; the class is loaded when a SecureRandom lookup picks this
        // provider.
        put("SecureRandom.SHA1PRNG", "org.apache.harmony.security.provider.crypto.SHA1PRNG_SecureRandomImpl");
        put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
    }
}
