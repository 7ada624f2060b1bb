/*
 * Tests the sample custom ICD created through the factory by class name. Its trace ids are
 * upper-case UUID strings that differ on each call. Info logs built with each of the five custom
 * error paths carry no invalid-path attribute, while a sixth path is flagged with its value.
 */
package com.talterel.common.errorhandlingframework.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.talterel.common.errorhandlingframework.ErrorHandlingFrameworkHandler;
import com.talterel.common.errorhandlingframework.ErrorHandlingFrameworkICD;
import com.talterel.common.errorhandlingframework.exceptions.ErrorHandlingFrameworkException;

import java.util.Date;
import java.util.UUID;

import org.junit.Test;

public class CustomErrorHandlingFrameworkICDTest {

    @Test
    public void factoryBuildsTheCustomIcdWhoseValidationTheHandlerApplies() throws ErrorHandlingFrameworkException {
        ErrorHandlingFrameworkICD icd = ErrorHandlingFrameworkHandler.getErrorHandlingFrameworkICDFactory(
                CustomErrorHandlingFrameworkConstants.CUSTOM_ECO_SYSTEM, CustomErrorHandlingFrameworkConstants.CUSTOM_COMPONENT_ID,
                CustomErrorHandlingFrameworkConstants.CUSTOM_ICD_CLASSNAME);
        // The factory must return the named custom class itself, not the default ICD.
        assertEquals(CustomErrorHandlingFrameworkICD.class, icd.getClass());

        String traceId = ((CustomErrorHandlingFrameworkICD) icd).getNewTraceId();
        assertEquals(traceId.toUpperCase(), traceId);
        // Parsing with UUID.fromString and printing again must give the same text, so the id is a
        // well-formed UUID written in upper case.
        assertEquals(traceId, UUID.fromString(traceId).toString().toUpperCase());
        assertNotEquals(traceId, ((CustomErrorHandlingFrameworkICD) icd).getNewTraceId());

        ErrorHandlingFrameworkHandler handler = new ErrorHandlingFrameworkHandler();
        String[] paths = { CustomErrorHandlingFrameworkConstants.EHF_ERROR_PATH1, CustomErrorHandlingFrameworkConstants.EHF_ERROR_PATH2,
                CustomErrorHandlingFrameworkConstants.EHF_ERROR_PATH3, CustomErrorHandlingFrameworkConstants.EHF_ERROR_PATH4,
                CustomErrorHandlingFrameworkConstants.EHF_ERROR_PATH5 };
        // Each of the five custom error paths must pass the custom validation the handler applies.
        for (String path : paths) {
            String log = handler.getInfoLog(new Date(), traceId, path, ErrorHandlingFrameworkICD.EHF_MSGTYPE_INFO_SLA, "desc", "user", "usecase", "module", icd);
            assertFalse(log, log.contains(ErrorHandlingFrameworkICD.EHF_ATTR_ICD_INVALID_ERRORPATH));
        }
        String log = handler.getInfoLog(new Date(), traceId, "Error Path 6", ErrorHandlingFrameworkICD.EHF_MSGTYPE_INFO_SLA, "desc", "user", "usecase", "module", icd);
        // An unlisted path is reported as a whole delimited attribute holding the rejected value.
        assertTrue(log, log.contains("|||ICDInvalidErrorPath=Error Path 6|||"));
    }
}
