/*
 * Unchecked exception with an optional message and cause. Because it is a RuntimeException,
 * callers need not declare or catch it.
 */
package com.quatetro.ssl;

public class SSLInitializationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SSLInitializationException() {
        super();
    }

    public SSLInitializationException(String _sMessage) {
        super(_sMessage);
    }

    public SSLInitializationException(String _sMessage, Throwable _throwable) {
        super(_sMessage, _throwable);
    }
}
