package com.talterel.common.errorhandlingframework;

import com.talterel.common.errorhandlingframework.exceptions.ErrorHandlingFrameworkException;

import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.HashMap;

/**
 * 
 * Builds the ICD log strings of the Error Handling Framework.
 *
 */
public class ErrorHandlingFrameworkHandler
{

    // final messages -- single constant string
    private static final String ICD_CONSTRUCTOR_ERROR = "ICD Constructor Error: Unable to create the component ICD object." + 
    				" Please verify that the full path name of the component ICD class is specified correctly.";


    //     --------------------------------------------  CONSTRUCTOR METHODS -----------------------------------------------------------

	/**
	 * 
	 * @param systemName - provide a valid Eco system name
	 * @param componentId - a valid component id / name of the application instance
	 * @param icdClassNamePathFull - full class package path name of the component ICD class <br />
	 * For No inherited Component ICD, Value must be NULL
	 * @return - an instance object of the associated Component ICD (either a plain ICD or a derived ICD).
	 * @throws ErrorHandlingFrameworkException - if the component ICD class cannot be found or instantiated.
	 */
	public static ErrorHandlingFrameworkICD getErrorHandlingFrameworkICDFactory(String systemName, String componentId, String icdClassNamePathFull) throws ErrorHandlingFrameworkException	// full class package path name	
	{
		// Returns the base ICD when icdClassNamePathFull is null. Otherwise the named class is
		// built by reflection. That class must be ErrorHandlingFrameworkICD or a subclass, and
		// must declare a (String, String) constructor taking system name then component id.
		ErrorHandlingFrameworkICD componentICD;
		
		// Check if the desired EHF Component ICD is an overridden Component ICD (i.e. non null class name provided)
		if (icdClassNamePathFull != null)
		{
	        try
	        {
	    	    // Instantiate the EHF Component ICD --Instantiate the desired class 
	    	    Class<?> componentICDImplementationClass = Class.forName(icdClassNamePathFull);

	    	    // getDeclaredConstructor looks only at constructors declared in that class itself,
	    	    // not inherited ones, so a subclass needs its own (String, String) constructor. If
	    	    // the constructor is not reachable from this package, newInstance throws into the
	    	    // catch below.
	    	    Constructor<?> construct = componentICDImplementationClass.getDeclaredConstructor(String.class, String.class);	// appropriate constructor gets instantiated

	    	    componentICD = (ErrorHandlingFrameworkICD) construct.newInstance(systemName, componentId);
	        }
	        catch (Exception e)
	        {
	        	// Instantiate a default EHF Component ICD 
            	ErrorHandlingFrameworkICD icdDefault = new ErrorHandlingFrameworkICD(systemName, componentId);
                                
	        	// Every reflection failure ends here: class not found, no matching constructor, a
	        	// throwing constructor, or a failed cast. No ICD is returned. Instead the
	        	// exception carries a default ICD with the same system name and component id, so
	        	// the caller can still log.
	        	throw new ErrorHandlingFrameworkException(ICD_CONSTRUCTOR_ERROR, e, icdDefault);
	        }
		}
		else
		{
			// Provide a default EHF Component ICD
			componentICD = new ErrorHandlingFrameworkICD(systemName, componentId);
		}
		return componentICD;
	}
	

	//     --------------------------------------------  LOG STRING METHODS -----------------------------------------------------------

	// Error log without a message description
	public String getErrorLog(Date timestamp, String traceId, String errorPath, Throwable t, String user, 
			String usecase, String codeModule, ErrorHandlingFrameworkICD ehfICD)
	{
		String msgDescription = null;
		return getErrorLog(timestamp, traceId, errorPath, t, msgDescription, user, usecase, codeModule, ehfICD);
	}
	
	/**
	 * Format the elements of the passed component ICD combined with the passed Throwable into a Log String.
	 * The Message Type is always <b>Error: Monitor</b>.
	 * 
	 * @param timestamp represents the time when logging a EHF object {@link ErrorHandlingFrameworkICD}.
	 * @param traceId Trace Id value.
	 * @param errorPath defines the Error Path.
	 * @param t Exception thrown where Throwable provides information related to the error occurrence.
	 * @param msgDescription Log Message Description.
	 * @param user Username/instance.
	 * @param usecase Use Case name.
	 * @param codeModule Method/Code Module.
	 * @param ehfICD Error Handling Framework Component ICD object.
	 * 
	 * @return String Returns a Log String corresponding to the ICD object
	 */
	public String getErrorLog(Date timestamp, String traceId, String errorPath, Throwable t, String msgDescription, 
			String user, String usecase, String codeModule, ErrorHandlingFrameworkICD ehfICD)
	{
		// Preserve the original applications attributes -- prior to updating the Application attributes
    	HashMap<String, String> attrApplication = ehfICD.copyAttributes();

    	// This must run before updateEhfICDContext. setExceptionStackTrace prefixes the trace with
    	// the current msgDesc, so setting the description later would leave it out of the trace.
    	ehfICD.setMsgDescription(msgDescription);
    	// The returned exception holds the ICD to format. That is ehfICD itself, or ehfICD after
    	// the child ICD's attributes were merged into its live map.
    	ErrorHandlingFrameworkException eException = updateEhfICDContext(t, ehfICD);
		// This overload reads the ICD from the exception, not from ehfICD, so merged attributes
		// show in the output.
		String log = getErrorLog(timestamp, traceId, errorPath, user, usecase, codeModule, eException);

		// reset/undo the Application attributes ICD changes after formatting the Log String
		ehfICD.setAttributes(attrApplication);	
		
		// The attribute map was replaced by the snapshot, so maps obtained from getAttributes
		// before this call no longer belong to ehfICD. msgDesc stays set until the next call
		// replaces it.
		return log;
	}
	

	/**
	 * Unlike the error log, the caller chooses the message type, and it is checked against the
	 * three supported types. Attributes are not snapshotted: the caller's attributes stay, and
	 * only the validation keys are removed afterwards.
	 */
	public String getInfoLog(Date timestamp, String traceId, String errorPath, String msgType, String msgDescription, 
			String user, String usecase, String codeModule, ErrorHandlingFrameworkICD icd)
	{
		icd.setTimestamp(timestamp);
	    icd.setTraceId(traceId);
	    icd.setErrorPath(errorPath);
	    icd.setMessageType(msgType);
	    icd.setMsgDescription(msgDescription);	    
	    icd.setUser(user);
	    icd.setUsecase(usecase);
	    icd.setCodeModule(codeModule);

	    // -- all mandatory fields -- except exception stack trace are set. now, check if the ICD content is compliant
	    icd.checkICDViolation();
	    // check error path against the supported error path values
	    icd.validateErrorPath(errorPath);	    
	    // check the Msg Type against the supported message types
	    icd.validateMsgType(msgType);
    	    
	    // The checks above must run before toString, so their violation attributes appear in the
	    // Attributes element. They are removed right after.
	    String formattedMsg = icd.toString();

	    // Clear just before return to get ready for the new ICD content next time
	    icd.resetMsgDescription();
	    // resetMsgDescription also cleared the trace that setMsgDescription seeded, so the next
	    // info log seeds its own description.
	    icd.resetICDValidationAttributes();	// clear the validation attributes used by the icd class ONLY	    

	    return formattedMsg;		// formatted string to make available to the caller
	}

	//     --------------------------------------------  exception processing internal methods  --------------------------------

	private ErrorHandlingFrameworkException updateEhfICDContext(Throwable t, ErrorHandlingFrameworkICD ehfICD)
	{
		ErrorHandlingFrameworkException ehfException = null;
		ErrorHandlingFrameworkICD ehfICDCurrent = null;
		
		if (t instanceof ErrorHandlingFrameworkException)
		{
			ehfException = (ErrorHandlingFrameworkException)t;
			// An EHF exception takes ehfICD as its ICD below. The child ICD's attributes survive
			// only through the merge.
			ErrorHandlingFrameworkICD icdChildEhf = ehfException.getErrorHandlingFramworkdICD();
					
			if (icdChildEhf == null)
			{
				ehfICDCurrent = ehfICD;
					
			}
			else
			{
				// merge attrs of child ICD into a new current parent (ehf handler) passed icd.
				ehfICDCurrent = mergePropagatedEhfICD(ehfICD, icdChildEhf);			    
			}

			// The trace comes from the bare exception, prefixed by the msgDesc set just before.
			ehfICDCurrent.setExceptionStackTrace(ehfException.getBareException());
			ehfException.setErrorHandlingFramworkdICD(ehfICDCurrent);
		}
		else
		{
			// conversion from a non EHFException to a generic EHF exception
			ehfException = new ErrorHandlingFrameworkException(t, ehfICD);
		}
		
		return ehfException;
	}
	
	/**
	 * Copy the child ICD attributes into the parent ICD attributes collection; child values replace duplicate keys.
	 * @param parentIcd
	 * @param childIcd
	 */
	private ErrorHandlingFrameworkICD mergePropagatedEhfICD(ErrorHandlingFrameworkICD parentIcd, ErrorHandlingFrameworkICD childIcd)
	{
		// The merge writes into the parent's live map, because getAttributes returns the map
		// itself. For example, parent {SKU=1, Request_ID=A} and child {SKU=2} give {SKU=2,
		// Request_ID=A}. getErrorLog restores the parent map afterwards. A null parent returns the
		// child unchanged.
		ErrorHandlingFrameworkICD outIcd = null;
		
		if (parentIcd == null)
		{
			outIcd = childIcd;
		}
		else
		{
	        HashMap<String, String> parentIcdCollection = parentIcd.getAttributes();
	        HashMap<String, String> childIcdCollection = childIcd.getAttributes();

	        for (Object key : childIcdCollection.keySet())
	        {
	        	String keyString = key.toString();
	        	String value = childIcdCollection.get(keyString);	        	
	        	parentIcdCollection.put(keyString, value);
	        }
	        
	        outIcd = parentIcd;
		}
		
		return outIcd;
	}



	
	/**
	 * Internal use
	 *
	 * @param timestamp {@link com.talterel.common.errorhandlingframework.ErrorHandlingFrameworkICD#EHF_ELEM_TIMESTAMP}
	 * @param traceId {@link com.talterel.common.errorhandlingframework.ErrorHandlingFrameworkICD#EHF_ELEM_TRACE_ID}
	 * @param errorPath {@link com.talterel.common.errorhandlingframework.ErrorHandlingFrameworkICD#EHF_ELEM_ERROR_PATH}
	 * @param user {@link com.talterel.common.errorhandlingframework.ErrorHandlingFrameworkICD#EHF_ELEM_USER}
	 * @param usecase {@link com.talterel.common.errorhandlingframework.ErrorHandlingFrameworkICD#EHF_ELEM_USECASE}
	 * @param codeModule {@link com.talterel.common.errorhandlingframework.ErrorHandlingFrameworkICD#EHF_ELEM_CODE_MODULE}
	 * @param ehfException EHF exception carrying the ICD to format
	 * @return the formatted Log String
	 */
	private String getErrorLog(Date timestamp, String traceId, String errorPath, String user, String usecase, String codeModule, ErrorHandlingFrameworkException ehfException)
	{
		ErrorHandlingFrameworkICD icd = ehfException.getErrorHandlingFramworkdICD();

	    icd.setTimestamp(timestamp);
	    icd.setTraceId(traceId);
	    icd.setErrorPath(errorPath);
	    // The message type is fixed here, so validateMsgType is not needed. The stack trace check
	    // in checkICDViolation always applies.
	    icd.setMessageType(ErrorHandlingFrameworkICD.EHF_MSGTYPE_ERROR);	// Always for this type of exception	    

	    icd.setUser(user);
	    icd.setUsecase(usecase);
	    icd.setCodeModule(codeModule);

	    // -- all mandatory fields are set. now, check if the ICD content is compliant
	    icd.checkICDViolation();
	    // check error path against the supported error path values
	    icd.validateErrorPath(errorPath);	    
	    
	    String formattedMsg = icd.toString();

	    // Clear just before return to get ready for the new ICD content next time
	    icd.resetStackTrace();
	    // The stack trace is cleared so the next error log does not reuse this exception's trace.
	    icd.resetICDValidationAttributes();	// clear the validation attributes used by the icd class ONLY	    

	    return formattedMsg;		// formatted string to make available to the caller
	}


}
