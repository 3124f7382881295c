/* Stand-in for Tencent MTA's MtaSDkException (com.tencent.stat). */
package com.tencent.stat;

public class MtaSDkException extends Exception {
    public MtaSDkException(String message) {
        super(message);
    }
}
