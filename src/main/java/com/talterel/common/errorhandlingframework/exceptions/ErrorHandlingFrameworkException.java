/*
 * Pairs a caught Throwable with an optional ICD object so that both can travel up to a caller.
 * Each constructor pushes a stack trace into the ICD when one is given. getMessage reports the
 * wrapped throwable rather than a message of its own.
 */
package com.talterel.common.errorhandlingframework.exceptions;

import com.talterel.common.errorhandlingframework.ErrorHandlingFrameworkICD;

/**
 * ErrorHandlingFrameworkException class is a wrap return type for any generic exception in the framework.
 */
public class ErrorHandlingFrameworkException extends Throwable {
    private Throwable bareException = null;
    private ErrorHandlingFrameworkICD ehfICD = null;

    public ErrorHandlingFrameworkException(Throwable bareException, ErrorHandlingFrameworkICD ehfICD) {
        this.bareException = bareException;
        this.ehfICD = ehfICD;
        if (this.ehfICD != null) {
            this.ehfICD.setExceptionStackTrace(this.bareException);
        }
    }

    /**
     * The wrapper throwable's text is msg plus "; " plus e's message, and it takes e's stack
     * trace. The ICD gets the original e rather than the wrapper. Here e must be non-null, or the
     * concatenation throws NullPointerException.
     */
    public ErrorHandlingFrameworkException(String msg, Throwable e, ErrorHandlingFrameworkICD ehfICD) {
        String existingMsg = msg + "; " + e.getMessage();
        this.bareException = new Exception(existingMsg);
        this.bareException.setStackTrace(e.getStackTrace());
        this.ehfICD = ehfICD;
        if (this.ehfICD != null) {
            this.ehfICD.setExceptionStackTrace(e);
        }
    }
    
    public ErrorHandlingFrameworkICD getErrorHandlingFramworkdICD() {
        return ehfICD;
    }

    public void setErrorHandlingFramworkdICD(ErrorHandlingFrameworkICD ehfICD) {
        this.ehfICD = ehfICD;
    }


    @Override
    public String getMessage() {
        // toString of the wrapped throwable gives its class name as well as its message, for
        // example "java.lang.Exception: read failed; boom". The result is null when nothing is
        // wrapped.
        return (this.bareException != null ? this.bareException.toString() : null);
    }

    public Throwable getBareException() {
        return bareException;
    }

    public void setBareException(Throwable bareException) {
        this.bareException = bareException;
    }

}
