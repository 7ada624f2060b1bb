package com.talterel.common.errorhandlingframework;

import com.talterel.common.errorhandlingframework.exceptions.ErrorHandlingFrameworkException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

/**
 * Class represents a foundational ICD (Interface Control Document) for client APIs that contains dynamic data relevant to a transaction. 
 * 
 */
public class ErrorHandlingFrameworkICD
{
    // --------------------------------------------- Constants ----------------------------------------
    
    // Error Handling Framework ICD element names
	public static final String EHF_ELEM_TRACE_ID = "TraceId";
	public static final String EHF_ELEM_ECO_SYSTEM = "EcoSystem";
    public static final String EHF_ELEM_MSG_TYPE = "MsgType";
    public static final String EHF_ELEM_TIMESTAMP = "TimeStamp";
    public static final String EHF_ELEM_HOSTNAME = "Hostname";
    public static final String EHF_ELEM_COMPONENT_ID = "ComponentId";
    public static final String EHF_ELEM_ERROR_PATH = "ErrorPath";
    public static final String EHF_ELEM_USER = "User";
    public static final String EHF_ELEM_USECASE = "Usecase";
    public static final String EHF_ELEM_CODE_MODULE = "CodeModule";
    
    public static final String EHF_ELEM_ATTRIBUTES = "Attributes";
    /**
     * MsgDescription is not in elementsDisplayOrder. The description appears in the output only as
     * the prefix of the stack trace element.
     */
    public static final String EHF_ELEM_MSG_DESC = "MsgDescription";
    public static final String EHF_ELEM_EXCEPTION_STACK_TRACE = "ExceptionStackTrace";    

    // Default published attributes (ICD elements values for freeform content)
    public static final String EHF_ATTR_PUBLISH_ID = "Publish_ID";						// e.g. suborderId, orderId, vendorSku
    public static final String EHF_ATTR_REQUEST_ID = "Request_ID";	    
    public static final String EHF_ATTR_ITEM_TYPE = "Item_Type"; 
    public static final String EHF_ATTR_REQUEST_TYPE = "Request_Type"; 
    public static final String EHF_ATTR_TRANSACTION_TYPE = "Transaction_Type";
    public static final String EHF_ATTR_SKU_ID = "SKU"; 

    // ICD Internal Validation: attributes that mark errors discovered in the ICD
    public static final String EHF_ATTR_ICD_VIOLATION = "ICDValidation"; 
    /**
     * Validation writes these keys into the attribute map and resetICDValidationAttributes removes
     * them. A caller attribute with the same name is overwritten and then removed.
     */
    public static final String EHF_ATTR_ICD_INVALID_ERRORPATH = "ICDInvalidErrorPath"; 
    public static final String EHF_ATTR_ICD_INVALID_MSGTYPE = "ICDInvalidMsgType"; 

    // Selected Default Error Paths -- value to be used directly in application as the ICD Error Path
    public static final String EHF_ERROR_PATH1_DEFAULT = "Error Path 1 - Pre-Publish";
    /**
     * validateErrorPath accepts only exact matches of these five strings. Any other value, null
     * included, is recorded under ICDInvalidErrorPath.
     */
    public static final String EHF_ERROR_PATH2_DEFAULT = "Error Path 2 - Publish";
    public static final String EHF_ERROR_PATH3_DEFAULT = "Error Path 3 - Transformation";
    public static final String EHF_ERROR_PATH4_DEFAULT = "Error Path 4 - Consume";
    public static final String EHF_ERROR_PATH5_DEFAULT = "Error Path 5 - PostConsume";
    
    // Supported Message Types
    public static final String EHF_MSGTYPE_ERROR = "Error: Monitor";
    /**
     * validateMsgType needs an exact match, while the stack trace check in checkICDViolation uses
     * contains.
     */
    public static final String EHF_MSGTYPE_INFO_SLA = "Information: Monitor";
    public static final String EHF_MSGTYPE_INFO_NONSLA = "Information: Non-SLA";

    // ICD Compliance violation 
    // note -- icd compliance violations are appended as the value of a single attribute 
    public static final String EHF_ICD_VIOLATION_TRACEID = "Trace Id undefined";
    /**
     * These texts are joined with commas into the single ICDValidation attribute value.
     */
    public static final String EHF_ICD_VIOLATION_ECOSYS = "Eco-System undefined";
	public static final String EHF_ICD_VIOLATION_MSGTYPE = "Message Type undefined";
    public static final String EHF_ICD_VIOLATION_TIMESTAMP = "Timestamp undefined";
    public static final String EHF_ICD_VIOLATION_HOSTNAME = "Hostname undefined";
    public static final String EHF_ICD_VIOLATION_COMPONENTID = "Component Id undefined";
    public static final String EHF_ICD_VIOLATION_ERRORPATH = "Error Path undefined";
    public static final String EHF_ICD_VIOLATION_USER = "User undefined";
    public static final String EHF_ICD_VIOLATION_USECASE = "Usecase undefined";
    public static final String EHF_ICD_VIOLATION_CODEMODULE = "Code Module undefined";
    public static final String EHF_ICD_VIOLATION_STACKTRACE = "Exception Stack Trace missing";

    
    // ------------------ timestamp, element and attribute delimiters
    public static final String EHF_SIMPLE_TIMESTAMP_FORMAT = "yyyy.MM.dd.HH.mm.ss.SSS'000'";
    public static final String EHF_ELEMENT_DELIMITER = "|||";
    public static final String EHF_ATTRIBUTE_DELIMITER = ":::";

    /**
     * This separates the message description from the exception text in formatExceptionStackTrace.
     */
    public static final String EHF_EXCEPTION_MSG_CONCATENATOR = "; ";
    
    public static final String DELIMITER_COMA = ",";							// General purpose
    public static final String DELIMITER_COLON = ":";
    public static final String DELIMITER_SEMICOLON = ";";

    // Element display order for the toString/formatElements methods.
    private ArrayList<String> elementsDisplayOrder = new ArrayList<String>(Arrays.asList(EHF_ELEM_TRACE_ID, EHF_ELEM_ECO_SYSTEM, EHF_ELEM_MSG_TYPE, 
    		EHF_ELEM_TIMESTAMP, EHF_ELEM_HOSTNAME, EHF_ELEM_COMPONENT_ID, EHF_ELEM_ERROR_PATH,  
    		EHF_ELEM_USER, EHF_ELEM_USECASE, EHF_ELEM_CODE_MODULE, 
    		EHF_ELEM_ATTRIBUTES, EHF_ELEM_EXCEPTION_STACK_TRACE));
    
    // --------------------------------------------- Members / Attributes ----------------------------------------
    private String traceId;
    private String ecoSystem;
	private String msgType;
    private Date timestamp;		
    private String hostname;
    private String componentId;
    private String errorPath;
    private String user;
    private String usecase;
    private String codeModule;
    
    // Error Message Description and Exception Stack Trace (including Exception specific info such as Exception error Msg)
    private String msgDesc;
	private String eStackTrace;

    /**
     * Output order of attributes follows HashMap iteration, which is not defined. getAttributes
     * hands out this same instance, and setAttributes replaces it without copying.
     */
    private HashMap<String, String> attributes = new HashMap<String, String>();

    // -------------------------------------- Constructors ---------------------------------

    
	/**
	 * @param ecoSystem Eco system value
	 * @param componentId Component ID value
	 */
	protected ErrorHandlingFrameworkICD(String ecoSystem, String componentId)
    {
    	// getHostname runs during construction, so a subclass override would run before the
    	// subclass's own fields are set. An unresolvable host is stored as "Unknown Host".
    	this.hostname = getHostname();		// hostname is resolved at construction time
    	this.ecoSystem = ecoSystem;
    	this.componentId = componentId;
    }
	
	/**
	 * @return Returns a newly generated Trace ID (upper-case random UUID)
	 */
	public String createNewTraceId()
	{
	    // The result is not stored in traceId. Callers pass it to the handler, which sets it.
	    return UUID.randomUUID().toString().toUpperCase();
	}
	
	// ----------------------------------------------- public getters and setters --------------------------
	
	public String getTraceId()
	{
		return this.traceId;
	}

	/**
	 * Setters are protected, so only this package and subclasses fill the context elements.
	 */
	protected void setTraceId(String traceId)
	{
		this.traceId = traceId;
	}
	
	public String getEcoSystem()
	{
		return this.ecoSystem;
	}

	protected void setEcoSystem(String ecoSystem)
	{
		this.ecoSystem = ecoSystem;
	}
	
	public String getMessageType()
	{
		return this.msgType;
	}

	protected void setMessageType(String msgType)
	{
		this.msgType = msgType;
	}
	

	public Date getTimestamp()
	{
		return this.timestamp;
	}
	
	/**
	 * Obtain the timestamp as a formatted string. Use when a string value is preferred.
	 * 
	 * @return the formatted timestamp
	 */
	public String getTimestampString()
	{
		// A null timestamp yields null, which formatElements prints as "null".
		return formatTimestamp(timestamp);
	}

	protected void setTimestamp(Date timestamp)
	{
		this.timestamp = timestamp;
	}
	
	public String getHostname()
	{
		if (this.hostname == null)
		{
	   		try
	   		{
				InetAddress addr = InetAddress.getLocalHost();
				this.hostname = addr.getHostName();	// Get hostname
			}
	   		catch (UnknownHostException e)
			{
				this.hostname = "Unknown Host";
			}
		}
   		return hostname;
	}
	
	public String getComponentId()
	{
		return this.componentId;
	}
	
	protected void setComponentId(String componentId)
	{
		this.componentId = componentId;
	}
	
	public String getErrorPath()
	{
		return this.errorPath;
	}
	
	protected void setErrorPath(String errorPath)
	{
		this.errorPath = errorPath;
	}
	
	public String getUser()
	{
		return this.user;
	}
	
	protected void setUser(String user)
	{
		this.user = user;
	}
	
	public String getUsecase()
	{
		return this.usecase;
	}
	
	protected void setUsecase(String usecase)
	{
		this.usecase = usecase;
	}
	
	public String getCodeModule()
	{
		return this.codeModule;
	}
	
	protected void setCodeModule(String codeModule)
	{
		this.codeModule = codeModule;
	}

	
	public String getMsgDescription()
	{
		return this.msgDesc;
	}
		
	protected void setMsgDescription(String msgDesc)
	{
		// The trace is seeded only while it is null. A second call without a reset keeps the first
		// description in the trace while msgDesc holds the second. Example seed: "Log Msg Desc:
		// disk full" plus the line separator.
		this.msgDesc = msgDesc;
		
		// When no stack trace is set yet, seed it with the log msg description
		if (this.eStackTrace == null)
		{
			String logDesc = "Log Msg Desc: " + this.msgDesc + System.getProperty("line.separator"); 
			this.eStackTrace = logDesc;
		}
	}

	protected HashMap<String, String> getAttributes()
	{
		return this.attributes;	// copy by reference: returned attributes is a reference to this same hashmap
	}

	protected void setAttributes(HashMap<String, String> hMap)
	{
		this.attributes = hMap;
	}
	
	protected HashMap<String, String> copyAttributes()
	{
	    // copy the attributes into a new map
	    HashMap<String, String> attrDeepCopy = new HashMap<String, String>();
    
	    // Keys and values are Strings, so copying the entries is enough to restore the map later
	    // with setAttributes.
	    for (Object key : attributes.keySet())
	    {
	        String keyName = key.toString();
	        String value = attributes.get(keyName);
	    
	        attrDeepCopy.put(keyName, value);
	    }
        
	    return attrDeepCopy;
	}
	
	
	/**
	 * Remove certain Map (ICD collection) attributes
	 * 
	 * @param key
	 */
	public void removeAttribute(String key)
	{
	    this.attributes.remove(key);
	}

	/**
	 * @param attributeDelimiter Delimiter: pass a string value used to separate attributes, e.g. the Default ICD
	 * attribute delimiter ":::"
	 * 
	 * NOTE that this method does not add this delimiter at the end of the last attribute (KV pair)
	 * 
	 * @return Returns a string containing the delimited attributes and corresponding values. Each attribute (Key and Value)
	 *         is separated by an "=" sign. Each KV instance is separated by the passed delimiter.
	 */
	public String getAttributesString(String attributeDelimiter)
	{
	    return formatHashMap(this.attributes, attributeDelimiter);
	}

	/**
	 * @return Returns publish ID value: Publish_ID
	 */
	public String getAttributePublishId()
	{
	    return this.attributes.get(EHF_ATTR_PUBLISH_ID);
	}

	/**
	 * @param publishId captures Publish_ID value
	 */
	public void setAttributePublishId(String publishId)
	{
	    this.attributes.put(EHF_ATTR_PUBLISH_ID, publishId);
	}
	
	
	/**
	 * @return Returns Request ID value: Request_ID
	 */
	public String getAttributeRequestId()
	{
	    return this.attributes.get(EHF_ATTR_REQUEST_ID);
	}

	/**
	 * @param requestId captures Request_ID value
	 */
	public void setAttributeRequestId(String requestId)
	{
	    this.attributes.put(EHF_ATTR_REQUEST_ID, requestId);
	}

	
	/**
	 * @return Returns Item Type value: Item_Type
	 */
	public String getAttributeItemType()
	{
	    return this.attributes.get(EHF_ATTR_ITEM_TYPE);
	}

	/**
	 * @param itemType captures Item_Type value
	 */
	public void setAttributeItemType(String itemType)
	{
	    this.attributes.put(EHF_ATTR_ITEM_TYPE, itemType);
	}
	
	
	/**
	 * @return Returns Request Type value: Request_Type
	 */
	public String getAttributeRequestType()
	{
	    return this.attributes.get(EHF_ATTR_REQUEST_TYPE);
	}

	/**
	 * @param requestType captures Request_Type value
	 */
	public void setAttributeRequestType(String requestType)
	{
	    this.attributes.put(EHF_ATTR_REQUEST_TYPE, requestType);
	}	

	
	/**
	 * @return Returns Transaction Type value: Transaction_Type
	 */
	public String getAttributeTransactionType()
	{
	    return this.attributes.get(EHF_ATTR_TRANSACTION_TYPE);
	}

	/**
	 * @param transactionType captures Transaction_Type value
	 */
	public void setAttributeTransactionType(String transactionType)
	{
	    this.attributes.put(EHF_ATTR_TRANSACTION_TYPE, transactionType);
	}

	
	/**
	 * @return Returns SKU ID value: SKU
	 */
	public String getAttributeSkuId()
	{
	    return this.attributes.get(EHF_ATTR_SKU_ID);
	}

	/**
	 * @param skuId captures SKU value
	 */
	public void setAttributeSkuId(String skuId)
	{
	    this.attributes.put(EHF_ATTR_SKU_ID, skuId);
	}
	

	
	
	/* ********************************************************
	 * 
	 * 		GET & SET METHODS FOR USER FREE FORM ATTRIBUTES
	 * 
	 * ******************************************************** */
	
	/**
	 * Generic get for all user defined free form ICD attributes
	 * 
	 * @param attributeName
	 * @return Returns the value using attribute KEY
	 */
	public String getAttributeFreeForm(String attributeName)
	{
	    return this.attributes.get(attributeName);
	}

	/**
	 * Generic set for all user defined free form ICD attributes
	 * to be displayed by the toString method
	 * @param attributeName
	 * @param attributeValue
	 */
	public void setAttributeFreeForm(String attributeName, String attributeValue)
	{
		// Free-form keys share the map with the named attributes, so "SKU" here is the same entry
		// as setAttributeSkuId.
		this.attributes.put(attributeName, attributeValue);
	}
	
	// --------------------- Exception and more  -------------------------------	

	/**
	 * <b>(Internal Use)</b> - use <b>toString</b> to get the full output content of the EHF Log String/Element
	 * Returns the exception stack trace that is set by the {@link ErrorHandlingFrameworkICD#setExceptionStackTrace(Throwable t) } method
	 * or the log msg description when no exception is set.
	 * 
	 * @return Returns the exception stack trace string
	 * 
	 */
	public String getExceptionStackTrace()
	{
	    return this.eStackTrace;
	}

	/**
	 * <b>(Internal Use)</b><br />
	 * Process this exception stack trace into a string, prefixed by the log msg description
	 * @param t a throwable object to be processed by this ICD
	 * 
	 */
	public void setExceptionStackTrace(Throwable t)
	{
	    // Uses the current msgDesc as prefix, so set the description first for it to appear.
	    this.eStackTrace = formatExceptionStackTrace(t);
	}

	
	/**
	 * <b>(Internal Use)</b> - use <b>toString</b> to get the full output content of the EHF Log String/Element <br />
	 * Returns the exception stack trace, using the system line separator
	 * 
	 * @return Returns the exception stack trace, represented in the throwable, as a string
	 */
	public String toStringExceptionStackTrace(Throwable t)
	{
		return toStringExceptionStackTrace(t, System.getProperty("line.separator"));
	}

	/**
	 * <b>(Internal Use)</b><br />
	 * Process this exception stack trace into a string
	 * @param t the throwable to format
	 * @param lineSep line separator
	 * @return Returns the exception and its stack trace elements as a string
	 */
	public String toStringExceptionStackTrace(Throwable t, String lineSep)
	{
		
		StringBuffer tBuffer = new StringBuffer();
		tBuffer.append("Exception: " + t.toString() + lineSep);
		tBuffer.append("Stack Trace: " + lineSep);
		// Only this throwable's own frames are written. Causes are not included.
		StackTraceElement[] stackElements = t.getStackTrace();
		for (StackTraceElement s : stackElements) {
			tBuffer.append(s.toString());
			tBuffer.append(lineSep);
		}
		return tBuffer.toString();
	}	

	/**
	 * <b>(Internal Use)</b><br />
	 * Returns the exception stack trace of the bare exception, using the system line separator
	 * 
	 * @param t the throwable to format; for an EHF exception its bare exception is used
	 * @return Returns the exception stack trace as a string
	 */
	public String toStringEHFExceptionStackTrace(Throwable t)
	{
		return toStringEHFExceptionStackTrace(t, System.getProperty("line.separator"));
	}
	
	/**
	 * <b>(Internal Use)</b><br />
	 * Returns the exception stack trace of the bare exception
	 * 
	 * @param t the throwable to format; for an EHF exception its bare exception is used
	 * @param lineSep line separator
	 * @return Returns the exception stack trace as a string
	 */
	public String toStringEHFExceptionStackTrace(Throwable t, String lineSep)
	{		
		// An EHF exception is formatted by its bare exception
		Throwable bareException = t;
		
		if (t instanceof ErrorHandlingFrameworkException)
		{
			// An EHF exception is formatted by its bare exception, not by the wrapper's own
			// frames.
			bareException = ((ErrorHandlingFrameworkException)t).getBareException();
		}
		 
		return toStringExceptionStackTrace(bareException, lineSep);
	}

	
	// ------------------------------------------------  Validations ----------------------------------------
	
	/**
	 * <b>(Framework Internal Use)</b>. Validate the EHF ICD object against the ICD implementation.
	 * Lists the undefined mandatory elements in the ICD violation attribute.
	 */
    protected void checkICDViolation()
    {
		     // checking ICD elements against null/undefined values + store list of failures in a single string

	 		StringBuffer msgICDAll = new StringBuffer();
	    	if (this.traceId == null)
	    		msgICDAll.append(EHF_ICD_VIOLATION_TRACEID + DELIMITER_COMA);
	    	if (this.ecoSystem == null )
	    		msgICDAll.append(EHF_ICD_VIOLATION_ECOSYS + DELIMITER_COMA);
	    	if (this.componentId == null )
	    		msgICDAll.append(EHF_ICD_VIOLATION_COMPONENTID + DELIMITER_COMA);
	    	if (this.errorPath == null )
	    		msgICDAll.append(EHF_ICD_VIOLATION_ERRORPATH + DELIMITER_COMA);
	    	if (this.msgType == null)
	    		msgICDAll.append(EHF_ICD_VIOLATION_MSGTYPE + DELIMITER_COMA);
	    	if (this.timestamp == null)
	    		msgICDAll.append(EHF_ICD_VIOLATION_TIMESTAMP + DELIMITER_COMA);
	    	if (this.hostname == null )
	    		msgICDAll.append(EHF_ICD_VIOLATION_HOSTNAME + DELIMITER_COMA);
		    
	    	if (this.user == null )
	    		msgICDAll.append(EHF_ICD_VIOLATION_USER + DELIMITER_COMA);
	    	if (this.usecase == null )
	    		msgICDAll.append(EHF_ICD_VIOLATION_USECASE + DELIMITER_COMA);
	    	if (this.codeModule == null )
	    		msgICDAll.append(EHF_ICD_VIOLATION_CODEMODULE + DELIMITER_COMA);
	    	
	    	// the exception stack trace is only required for the Error: Monitor Msg Type
	    	if (this.eStackTrace == null && this.msgType != null && this.msgType.contains(EHF_MSGTYPE_ERROR))
	    		msgICDAll.append(EHF_ICD_VIOLATION_STACKTRACE + DELIMITER_COMA);

	    	// Each missing element adds its text and a comma. For example, user and usecase null
	    	// give "User undefined,Usecase undefined" after trimming. With nothing missing, the
	    	// string is empty and no attribute is set.
	    	String msgCompliance = msgICDAll.toString();
		    
		    // --- set into Attributes collection, without the trailing delimiter
		    if (msgCompliance.length() > DELIMITER_COMA.length())
		    {
		    	msgCompliance = msgCompliance.substring(0, msgCompliance.length() - DELIMITER_COMA.length());
		    	this.attributes.put(EHF_ATTR_ICD_VIOLATION, msgCompliance);
		    }
    }
    
    /**
     * <b>(Internal Use)</b>. Check whether the error path is one of the default error paths; otherwise record it in the invalid error path attribute.
     */
   protected void validateErrorPath(String currentErrorPath)
   {
	    ArrayList<String> validationErrorPathValues = new ArrayList<String>(Arrays.asList(EHF_ERROR_PATH1_DEFAULT, EHF_ERROR_PATH2_DEFAULT, EHF_ERROR_PATH3_DEFAULT, EHF_ERROR_PATH4_DEFAULT, EHF_ERROR_PATH5_DEFAULT));
    	
    	if (this.isValidValue(currentErrorPath, validationErrorPathValues))
	    {
	    	// valid value no error message
	    }
	    else
	    {
	    	// A null path is stored as a null value and prints as "ICDInvalidErrorPath=null".
	    	this.attributes.put(EHF_ATTR_ICD_INVALID_ERRORPATH, currentErrorPath);
	    }
    }
   
   
   /**
    * <b>(Framework Internal Use)</b>. Check whether the Message Type is one of the supported message types; otherwise record it in the invalid message type attribute.
    */
   protected void validateMsgType(String msgType)
   {
	    ArrayList<String> validMsgTypeValues = new ArrayList<String>();
	    validMsgTypeValues.add(EHF_MSGTYPE_ERROR);	// Error: Monitor
	    validMsgTypeValues.add(EHF_MSGTYPE_INFO_SLA);	// Information: Monitor
	    validMsgTypeValues.add(EHF_MSGTYPE_INFO_NONSLA);	// Information: Non-SLA

	    
	    if (this.isValidValue(msgType, validMsgTypeValues))
	    {
	    	// valid value no error message
	    }
	    else
	    {
	    	this.attributes.put(EHF_ATTR_ICD_INVALID_MSGTYPE, msgType);   	
	    }
   }

   /**
    * <b>(Internal Use)</b><br />
    * @param value to be validated
    * @param validValues List of valid values
    * @return Returns true if the value exists in the validValues list and false otherwise
    */
    protected boolean isValidValue(String value, ArrayList<String> validValues)
	{
	    for (String validValue : validValues)
	    {
	    	// A null value never matches, so null counts as invalid.
	    	if (value != null && value.equals(validValue))
	    	{
	    		return true;
	    	}
	    }
    
	    return false;
	}

	
	//------------------------------- formatting and reinitializing ---------------------------
	
	/**
	 * Builds the log string using the default element and attribute delimiters.
     */
	@Override
	public String toString()
	{
	    return formatElements(EHF_ELEMENT_DELIMITER, EHF_ATTRIBUTE_DELIMITER);
	}
	
	/**
	 * Builds the log string using the passed delimiters.
	 * 
	 * @param elementDelimiter to separate ICD elements
	 * @param attributeDelimiter to separate the KV pairs in the single attributes Map<> collection element
	 * @return the formatted log string
	 */
	protected String toString(String elementDelimiter, String attributeDelimiter)
	{
	    return formatElements(elementDelimiter, attributeDelimiter);
	}
	
	/**
	 * Resets the context elements to NULL and clears the content of the attributes Map<> collection element.
	 * Eco system, component id, timestamp and hostname are kept.
	 */
	public void resetContextElements()
	{
	    // Eco system, component id, hostname and timestamp are kept. The new map detaches maps
	    // handed out earlier by getAttributes.
	    this.traceId = null;
		this.msgType = null;
	    this.errorPath = null;
	    this.user = null;
	    this.usecase = null;
	    this.codeModule = null;

		// clear the old Msg desc and stack trace 	    
	    this.msgDesc = null;
		this.eStackTrace = null;

	    this.attributes = new HashMap<String, String>();
	}

	/**
	 * Clears the content of the attributes Map<> collection element.
	 * 
	 */
	protected void resetAttributes()
	{
	    this.attributes = new HashMap<String, String>();
	}

	/**
	 * <b>(Internal Use)</b><br />
	 * Clears the msg description and stack trace to get ready for the new ICD content next time.
	 */
	protected void resetMsgDescription()
	{
	    this.msgDesc = null;
	    this.eStackTrace = null;
	}

	/**
	 * <b>(Internal Use)</b><br />
	 * Clears the stack trace to get ready for the new ICD content next time.
	 */
	protected void resetStackTrace()
	{
	    this.eStackTrace = null;
	}
	
	
	/**
	 * <b>(Framework Internal Use)</b>. Removes the ICD compliance violation attributes
	 */
	protected void resetICDValidationAttributes()
	{
	    // Remove compliance attribute keys
	    attributes.remove(EHF_ATTR_ICD_VIOLATION);
	    attributes.remove(EHF_ATTR_ICD_INVALID_ERRORPATH);
	    attributes.remove(EHF_ATTR_ICD_INVALID_MSGTYPE);
	}


	
	//---------------------------------------------- formatting methods ----------------------------------------
	
	private HashMap<String, String> getElementsICDCollection(String attributeDelimiter)
	{
		HashMap<String, String> ehfElementsICDCollection = new HashMap<String, String>();
		
		ehfElementsICDCollection.put(EHF_ELEM_TRACE_ID, this.traceId);
		ehfElementsICDCollection.put(EHF_ELEM_ECO_SYSTEM, this.ecoSystem);
		ehfElementsICDCollection.put(EHF_ELEM_MSG_TYPE, this.msgType);
		ehfElementsICDCollection.put(EHF_ELEM_TIMESTAMP, this.getTimestampString());
		ehfElementsICDCollection.put(EHF_ELEM_HOSTNAME, this.hostname);
		ehfElementsICDCollection.put(EHF_ELEM_COMPONENT_ID, this.componentId);
		ehfElementsICDCollection.put(EHF_ELEM_ERROR_PATH, this.errorPath);
		ehfElementsICDCollection.put(EHF_ELEM_USER, this.user);
		ehfElementsICDCollection.put(EHF_ELEM_USECASE, this.usecase);
		ehfElementsICDCollection.put(EHF_ELEM_CODE_MODULE, this.codeModule);
		ehfElementsICDCollection.put(EHF_ELEM_ATTRIBUTES, this.getAttributesString(attributeDelimiter));
		ehfElementsICDCollection.put(EHF_ELEM_EXCEPTION_STACK_TRACE, this.eStackTrace);
				
		return ehfElementsICDCollection;
	}
	
	private String  formatElements(String elementDelimiter, String attributeDelimiter)
	{
	    // Elements are looked up by name in display order. A name in the order list with no entry
	    // here prints as "null", like any null element value.
	    HashMap<String, String> elementsData = this.getElementsICDCollection(attributeDelimiter);

	    StringBuffer elements = new StringBuffer();
	    String elementValue;
	    
	    // Append element values in the display order
	    for (String elementName : elementsDisplayOrder)
	    {
	    	// retrieving the element value
	    	elementValue = elementsData.get(elementName);
	    	elements.append(elementValue + elementDelimiter);	// adding the element value and its delimiter
	    }
	    
	    String eString = elements.toString();
	    
	    // removing the last delmiter
	    if (eString.length() > elementDelimiter.length())
	    {
	    	// For example, "a|||b|||c|||" becomes "a|||b|||c". With twelve elements the string is
	    	// always longer than the delimiter.
	    	eString = eString.substring(0, eString.length() - elementDelimiter.length());
	    }
	    
	    return eString;
	}
	
	private String formatHashMap(HashMap<String, String> fields, String delimiter)
	{
	    StringBuffer attributes = new StringBuffer();
	    String currentKey;
	    String currentValue;
	    
	    // Append ICD collection attributes
	    for (Object key : fields.keySet())
	    {
	    	currentKey = key.toString();	// convert to String
            currentValue = fields.get(currentKey);
            attributes.append(currentKey + "=" + currentValue + delimiter);
  	    }

	    String aString = attributes.toString();
	    
	    // Chop off the last delimiter
	    if (aString.length() > delimiter.length())
	    {
	    	// For example, {SKU=1, Item_Type=X} with ":::" gives "SKU=1:::Item_Type=X", in map
	    	// order. An empty map gives an empty string.
	    	aString = aString.substring(0, aString.length() - delimiter.length());
	    }
	    
	    return aString;
	}
	
	private String formatTimestamp(Date tst)
	{
		// an undefined timestamp is reported as an ICD violation, not formatted
		if (tst == null)
		{
			return null;
		}
		// milliseconds fill the first three of the six fraction digits: 123 ms prints as "123000"
		SimpleDateFormat formatter = new SimpleDateFormat(EHF_SIMPLE_TIMESTAMP_FORMAT);
		return formatter.format(tst);
	}
	
	// Convert the stack trace into a string, prefixed by the log msg description
	private String formatExceptionStackTrace(Throwable t)
	{
		StringBuffer sBuffer = new StringBuffer();
		// A null description still writes the prefix, as "Log Msg Desc:  ; " with two spaces.
		if (msgDesc == null) {
			// an empty message desc is still written at the top
			sBuffer.append("Log Msg Desc:  " + EHF_EXCEPTION_MSG_CONCATENATOR);				
		} else{
			sBuffer.append("Log Msg Desc: " + msgDesc + EHF_EXCEPTION_MSG_CONCATENATOR);
		}
		sBuffer.append(toStringExceptionStackTrace(t));
		return sBuffer.toString();
	}

	
}
