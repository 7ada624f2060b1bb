/*
 * Runs a console walkthrough of the handler's log calls against the custom ICD. init builds the
 * shared ehfICD through the factory, and testAPIEHFLog fills its context attributes. It then calls
 * getInfoLog with valid and deliberately invalid inputs, printing each result. A failed file read
 * feeds getErrorLog. Then putMsgToMQ builds a second ICD and throws its IOException wrapped in
 * ErrorHandlingFrameworkException. The outer catch logs that propagated throwable, and a final
 * info log runs afterwards.
 */
package com.talterel.common.errorhandlingframework.sample.test;

import com.talterel.common.errorhandlingframework.ErrorHandlingFrameworkHandler;
import com.talterel.common.errorhandlingframework.ErrorHandlingFrameworkICD;
import com.talterel.common.errorhandlingframework.exceptions.ErrorHandlingFrameworkException;
import com.talterel.common.errorhandlingframework.sample.CustomErrorHandlingFrameworkConstants;
import com.talterel.common.errorhandlingframework.sample.CustomErrorHandlingFrameworkICD;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;

public class SampleAppTestCustomEHF {
    /**
     * Assigned only in init, so it stays null if the factory throws; the outer catch relies on
     * that.
     */
    ErrorHandlingFrameworkICD ehfICD;
    ErrorHandlingFrameworkHandler ehfHandler = new ErrorHandlingFrameworkHandler();

    private void init() throws ErrorHandlingFrameworkException {
        ehfICD = ErrorHandlingFrameworkHandler.getErrorHandlingFrameworkICDFactory(CustomErrorHandlingFrameworkConstants.CUSTOM_ECO_SYSTEM,
                                                                                           CustomErrorHandlingFrameworkConstants.CUSTOM_COMPONENT_ID,
                                                                                           CustomErrorHandlingFrameworkConstants.CUSTOM_ICD_CLASSNAME);
    }
    
    public void testAPIEHFLog() {
        String errorPath=CustomErrorHandlingFrameworkConstants.EHF_ERROR_PATH1;
        String msgTypeMonitor=ErrorHandlingFrameworkICD.EHF_MSGTYPE_INFO_SLA;
        String msgTypeNonSla=ErrorHandlingFrameworkICD.EHF_MSGTYPE_INFO_NONSLA;
        String msgDesc="Customizing EHF info message desc.";
        String msgDescChg="Change msg desc.";
        String msgOwnerLiteral="sampleowner";
        // Index 0 of the trace is normally getStackTrace itself, so index 1 names the running
        // method, testAPIEHFLog.
        String emethodName=Thread.currentThread().getStackTrace()[1].getMethodName();
        String eclassName= this.getClass().getName();
        //log related data
        String publishId="CUSTPUB_01";
        String requestTypeCreate="Item Create";
        String requestTypeUpdate="Item Update";
        String itemType="Standard";
        String itemTypeSku="Service";
        String requestId="123456789abc";
        String transactionType="FlatFileCSV";
        String skuId="987654321";
        
        // init
        try {
            init();
            
            // The cast assumes the factory built the class named by CUSTOM_ICD_CLASSNAME; any
            // other type throws ClassCastException, which lands in the outer Throwable catch.
            String traceId = ((CustomErrorHandlingFrameworkICD) ehfICD).getNewTraceId();
            ehfICD.setAttributePublishId(publishId);
            ehfICD.setAttributeRequestType(requestTypeCreate);
            ehfICD.setAttributeItemType(itemType);
            ehfICD.setAttributeRequestId(requestId);
            ehfICD.setAttributeTransactionType(transactionType);
            
            // Case 1 uses only valid inputs and serves as the baseline the later cases are
            // compared against.
            String logMsgTestCase1 = ehfHandler.getInfoLog(new Date(),traceId,errorPath, msgTypeMonitor, msgDesc, msgOwnerLiteral,emethodName,eclassName,ehfICD);
            System.out.println("[testcase 1. A simple info log] " + logMsgTestCase1);
            
            //null class name / icd violation
            errorPath = CustomErrorHandlingFrameworkConstants.EHF_ERROR_PATH2;
            logMsgTestCase1 = ehfHandler.getInfoLog(new Date(),traceId,errorPath, msgTypeMonitor, msgDescChg, msgOwnerLiteral, emethodName,null,ehfICD);  //null class name, or attribute violation
            System.out.println("[testcase 2.A. ICD voilation (null check)] " + logMsgTestCase1);
            
            // Not one of the five sample paths, so it exercises the custom validateErrorPath
            // rejection.
            String errorPathV = "wrongErrorPath";
            
            logMsgTestCase1 = ehfHandler.getInfoLog(new Date(), traceId, errorPathV, "wrongMsgType", "Hardcode msg desc", msgOwnerLiteral, null,eclassName,ehfICD); //null method name
            System.out.println("[testcase 2.B. ICD errorPath validation error] " + logMsgTestCase1);
            errorPath=CustomErrorHandlingFrameworkConstants.EHF_ERROR_PATH3;
            logMsgTestCase1 = ehfHandler.getInfoLog(new Date(), null, errorPath, "wrongMsgType2", null, msgOwnerLiteral, emethodName,eclassName,ehfICD); //null trace Id, and null msgDesc here
            System.out.println("[testcase 2.C. ICD msgType validation error] " + logMsgTestCase1);
            
            errorPath=CustomErrorHandlingFrameworkConstants.EHF_ERROR_PATH1;
            // Cases 2.D.1 and 2.D.2 differ only in errorPath (PATH1 against PATH4), so any
            // difference between their outputs comes from the path alone.
            logMsgTestCase1 = ehfHandler.getInfoLog(new Date(), traceId, errorPath, msgTypeNonSla, msgDesc, msgOwnerLiteral, emethodName,eclassName,ehfICD); 
            System.out.println("[testcase 2.D.1 ICD errorPath override error] " + logMsgTestCase1);
            //override valid ErrorPath
            errorPath=CustomErrorHandlingFrameworkConstants.EHF_ERROR_PATH4;
            logMsgTestCase1 = ehfHandler.getInfoLog(new Date(), traceId, errorPath, msgTypeNonSla, msgDesc, msgOwnerLiteral, emethodName,eclassName,ehfICD);           
            System.out.println("[2.D.2 ICD errorPath override happy] " + logMsgTestCase1);
            
            
            // 3. A simple exception error log:
            try {
                // If the file is missing, FileReader throws FileNotFoundException, an IOException
                // caught below. If it exists, its lines are printed and case 3 never runs.
                try (BufferedReader in = new BufferedReader(new FileReader("C:\\Temp\\testFileX.txt"))) { //try a file not exist
                    String line;
                    while ((line = in.readLine()) != null) {
                        System.out.println(line);
                    }
                }
            } catch(Exception e) {
                boolean ehfException = false;
                // The Object cast is needed because the compiler rejects instanceof between two
                // unrelated classes. ErrorHandlingFrameworkException extends Throwable, not
                // Exception, so this test is always false here.
                if ((Object) e instanceof ErrorHandlingFrameworkException ) { 
                    ehfException = true;
                }
                
                System.out.println("isEHFException = " + ehfException);
                
                errorPath=CustomErrorHandlingFrameworkConstants.EHF_ERROR_PATH5;
                logMsgTestCase1 = ehfHandler.getErrorLog(new Date(),traceId,errorPath, e, msgOwnerLiteral,emethodName,eclassName,ehfICD); //cause attributes to reset
                System.out.println("[3.1. A simple exception error log] " + logMsgTestCase1);
                
                //test toStringEHFExceptionStackTrace  - (works for both EHFE and e)
                String eStackTraceTest = ehfICD.toStringEHFExceptionStackTrace(e);
                System.out.println("[5.1. ehfICD: toStringEHFExceptionStackTrace(e) (works for bareException and ehfException) ], isEHFException = " + ehfException + ", " + eStackTraceTest);
                eStackTraceTest = ehfICD.toStringExceptionStackTrace(e);
                System.out.println("[5.2. ehfICD: toStringExceptionStackTrace(e) (works only for bareException] isEHFException = " + ehfException + ", " + eStackTraceTest);

            }
            
            //reset attribute check
            errorPath=CustomErrorHandlingFrameworkConstants.EHF_ERROR_PATH1;
            // This info log runs right after getErrorLog to show whether state left by the error
            // log carries into the next message.
            logMsgTestCase1 = ehfHandler.getInfoLog(new Date(),traceId,errorPath, msgTypeMonitor, "Test of reset Msg Desc or eStackTrace", msgOwnerLiteral, emethodName,eclassName,ehfICD);
            System.out.println("[3.2. Check eStackTrace is reset after getErrorLog] " + logMsgTestCase1);
            
            // Called before the attributes are set again, this time with requestTypeUpdate and an
            // added skuId.
            ehfICD.resetContextElements();
            ehfICD.setAttributePublishId(publishId);
            ehfICD.setAttributeRequestType(requestTypeUpdate);
            ehfICD.setAttributeItemType(itemType);
            ehfICD.setAttributeRequestId(requestId);
            ehfICD.setAttributeTransactionType(transactionType);
            ehfICD.setAttributeSkuId(skuId);
            
            //set a value that would be overridded by call of a called method to log its info for duplicate overriden
            ehfICD.setAttributeFreeForm("MQName", "ToBeOverridden");
            // When the file is missing, this throws ErrorHandlingFrameworkException straight into
            // the outer catch.
            putMsgToMQ();
        } catch (Throwable te) {        
            boolean ehfException = false;
            if (te instanceof ErrorHandlingFrameworkException ) { // is ehf or bare Throwable
                ehfException = true;
            }
            System.out.println("isEHFException = " + ehfException);  
           
            // A null ICD means init failed. Returning here also skips the final info log, which
            // would dereference ehfICD.
            if (ehfICD == null) {
                te.printStackTrace();
                return;
            } else {
                //4. A propagated Exception error log:
                String errorPathF = CustomErrorHandlingFrameworkConstants.EHF_ERROR_PATH1;
                // The local traceId is out of scope in this catch, so the trace id is read back
                // from ehfICD. This getErrorLog overload also takes an extra message string.
                String  logMsgTestCase2 = ehfHandler.getErrorLog(new Date(),ehfICD.getTraceId(),errorPathF, te, "Test propagating MQ info (rethrow)", msgOwnerLiteral, emethodName,eclassName,ehfICD); 
                System.out.println("[4.1. A propagated Exception error log] " + logMsgTestCase2);
            }
            
            //test toStringEHFExceptionStackTrace (works for both EHFE and TE)
            String teStackTraceTest = ehfICD.toStringEHFExceptionStackTrace(te);
            System.out.println("[5.3. ehfICD: toStringEHFExceptionStackTrace(te) (works for both bareException and ehfException) ], isEHFException = " + ehfException + ", " + teStackTraceTest);
            teStackTraceTest = ehfICD.toStringExceptionStackTrace(te);
            System.out.println("[5.4. ehfICD: toStringExceptionStackTrace(te) - (works only for bareException) ], isEHFException = " + ehfException + ", " + teStackTraceTest);

        }
        
        //Reset Check 2
        errorPath=CustomErrorHandlingFrameworkConstants.EHF_ERROR_PATH1;
        // Runs after the try completes or after its catch logs, so the propagated attributes can
        // be checked in a later message.
        String msg = ehfHandler.getInfoLog(new Date(),ehfICD.getTraceId(),errorPath, msgTypeNonSla, "Test of reset propagated attributes", msgOwnerLiteral,emethodName,eclassName,ehfICD); 
        System.out.println("[4.2. Reset propaged attributes after getErrorLog] " + msg);


    }
    
	/**
	 * Builds its own ICD, sets five free-form MQ attributes and reads a file that is expected to
	 * be missing. It returns normally only if the file exists. An ErrorHandlingFrameworkException
	 * from the factory passes through unwrapped because only IOException is caught.
	 */
	public void putMsgToMQ() throws ErrorHandlingFrameworkException, IOException  {
	    //A propagated error log:
	    
	    //use another ICD
	    ErrorHandlingFrameworkICD ehfICDCalled = null;
	    
	    try {
	        ehfICDCalled = ErrorHandlingFrameworkHandler.getErrorHandlingFrameworkICDFactory(CustomErrorHandlingFrameworkConstants.CUSTOM_ECO_SYSTEM,
	                                                                                                 CustomErrorHandlingFrameworkConstants.CUSTOM_COMPONENT_ID, 
	                                                                                                 CustomErrorHandlingFrameworkConstants.CUSTOM_ICD_CLASSNAME);
	        
	        //apply class specific fields (these fields may change dynamically)
	        ehfICDCalled.setAttributeFreeForm("MQName", "testMQCustom");
	        ehfICDCalled.setAttributeFreeForm("MQMgr", "testMQMgr");
	        ehfICDCalled.setAttributeFreeForm("MQChannel", "testMQChannel");
	        ehfICDCalled.setAttributeFreeForm("MQHost", "testMQHost");
	        ehfICDCalled.setAttributeFreeForm("MQPort", "testMQPort");

	        // Exception Caused
	        try (BufferedReader in = new BufferedReader(new FileReader("C:\\Temp\\testExceptionPropagation.txt"))) { //try a file not exist
	            String line;
	            while ((line = in.readLine()) != null) {
	                System.out.println(line);
	            }
	        }
	        
	        
	    } catch (IOException e) {   //now, auto wrap up other exception as ehf exception
	        // The read error happens after ehfICDCalled is assigned, so the wrapper's constructor
	        // records the stack trace on that ICD. The wrapper carries it to the caller through
	        // getErrorHandlingFramworkdICD.
	        throw new ErrorHandlingFrameworkException(e, ehfICDCalled);   //this would be stored inside the ErrorHandlingFrameworkException - and propagated back to the caller on the top
	    }

	}

	/**
	 * Entry point; it runs the whole walkthrough once on a new instance.
	 */
	public static void main(String[] argv) {
	    (new SampleAppTestCustomEHF()).testAPIEHFLog();
	}
}
