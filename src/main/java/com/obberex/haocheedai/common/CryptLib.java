/*
 * Declares only a private enum of the two modes ENCRYPT and DECRYPT.
 */
package com.obberex.haocheedai.common;

public final class CryptLib {

    /**
     * Encryption mode enumeration
     */
    private enum EncryptMode {
        ENCRYPT, DECRYPT;
    }

}
