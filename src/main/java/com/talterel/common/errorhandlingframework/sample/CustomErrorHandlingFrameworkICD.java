/*
 * Extends the base ICD for the sample. It exposes the protected trace-id creator publicly and
 * restricts error paths to the five sample constants.
 */
package com.talterel.common.errorhandlingframework.sample;

import com.talterel.common.errorhandlingframework.ErrorHandlingFrameworkICD;

import java.util.ArrayList;
import java.util.Arrays;

public class CustomErrorHandlingFrameworkICD extends ErrorHandlingFrameworkICD {

    public CustomErrorHandlingFrameworkICD(String ehfEcoSystem, String ehfComponentID) {
        super(ehfEcoSystem, ehfComponentID);
    }

    //shows how to call protected method to create a new trace id
    public String getNewTraceId() {
    	// Public wrapper so that callers outside the class hierarchy can get a fresh trace id.
    	return createNewTraceId();
    }

	@Override
	public void validateErrorPath(String errorPath) {
	    // A path that isValidValue rejects is not thrown. It is stored in the inherited attribute
	    // map under EHF_ATTR_ICD_INVALID_ERRORPATH, so a null or misspelled path ends up as data
	    // on the ICD.
	    if(!isValidValue( errorPath, new ArrayList<String>(Arrays.asList(
                   CustomErrorHandlingFrameworkConstants.EHF_ERROR_PATH1,
                   CustomErrorHandlingFrameworkConstants.EHF_ERROR_PATH2,
                   CustomErrorHandlingFrameworkConstants.EHF_ERROR_PATH3,
                   CustomErrorHandlingFrameworkConstants.EHF_ERROR_PATH4,
                   CustomErrorHandlingFrameworkConstants.EHF_ERROR_PATH5)))) {
            getAttributes().put(EHF_ATTR_ICD_INVALID_ERRORPATH, errorPath);
        } 

    }

}
