/*
 * String constants for the sample: ecosystem and component labels, the ICD class name, a trace-id
 * prefix and five error-path labels.
 */
package com.talterel.common.errorhandlingframework.sample;

public class CustomErrorHandlingFrameworkConstants {

    public static final String CUSTOM_ECO_SYSTEM = "Custom Eco-System";
    public static final String CUSTOM_COMPONENT_ID = "Custom Component";
    /**
     * The fully qualified name of CustomErrorHandlingFrameworkICD, which the sample passes to
     * getErrorHandlingFrameworkICDFactory.
     */
    public static final String CUSTOM_ICD_CLASSNAME = "com.talterel.common.errorhandlingframework.sample.CustomErrorHandlingFrameworkICD";
    public static final String CUSTOM_TRACE_ID_PREFIX = "CUST";
    /**
     * These five labels are the only error paths that
     * CustomErrorHandlingFrameworkICD.validateErrorPath checks against.
     */
    public static final String EHF_ERROR_PATH1 = "Error Path 1 - Pre-Publish";
    public static final String EHF_ERROR_PATH2 = "Error Path 2 - Publish";
    public static final String EHF_ERROR_PATH3 = "Error Path 3 - Transformation";
    public static final String EHF_ERROR_PATH4 = "Error Path 4 - Consume";
    public static final String EHF_ERROR_PATH5 = "Error Path 5 - PostConsume";	

}
