/*
 * Tests the exception's two constructors: its message text, unwrapping to the bare cause, and the
 * stack-trace text written into the given ICD.
 */
package com.talterel.common.errorhandlingframework.exceptions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talterel.common.errorhandlingframework.ErrorHandlingFrameworkHandler;
import com.talterel.common.errorhandlingframework.ErrorHandlingFrameworkICD;

import java.io.IOException;

import org.junit.Test;

public class ErrorHandlingFrameworkExceptionTest {

    @Test
    public void wrapsTheCauseAndWritesItsTraceIntoTheIcd() throws ErrorHandlingFrameworkException {
        IOException cause = new IOException("not found");
        ErrorHandlingFrameworkICD icd = ErrorHandlingFrameworkHandler.getErrorHandlingFrameworkICDFactory("Eco", "Comp", null);

        // With a message, the result is "java.lang.Exception: " plus the message, "; ", and the
        // cause's own message.
        ErrorHandlingFrameworkException wrapped = new ErrorHandlingFrameworkException("read failed", cause, icd);
        assertEquals("java.lang.Exception: read failed; not found", wrapped.getMessage());
        assertArrayEquals(cause.getStackTrace(), wrapped.getBareException().getStackTrace());

        // Reset clears the trace stored by the first constructor, so the check below sees only
        // what the second one wrote.
        icd.resetContextElements();
        // Without a message, getMessage returns the cause's toString, and the ICD's trace gets an
        // empty description.
        ErrorHandlingFrameworkException plain = new ErrorHandlingFrameworkException(cause, icd);
        assertEquals(cause.toString(), plain.getMessage());
        assertTrue(icd.getExceptionStackTrace(),
                icd.getExceptionStackTrace().startsWith("Log Msg Desc:  ; Exception: " + cause + System.getProperty("line.separator")));
    }
}
