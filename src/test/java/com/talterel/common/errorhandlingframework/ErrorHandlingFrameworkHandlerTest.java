/*
 * Tests the handler's info and error log builders by splitting each returned line into its twelve
 * positional elements and parsing element 10 into a key/value attribute map. One ICD, built in
 * setUp with the caller's request id and SKU, is passed to every call. Several tests build a
 * second log afterwards to check that violation or merged attributes from one call leave the ICD
 * holding only the caller's attributes. A further test checks that a failing factory call throws
 * an exception that still carries a default ICD.
 */
package com.talterel.common.errorhandlingframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talterel.common.errorhandlingframework.exceptions.ErrorHandlingFrameworkException;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

public class ErrorHandlingFrameworkHandlerTest
{
	/**
	 * The 123 ms part of this instant is what shows up as the ".123000" suffix on element 3.
	 */
	private static final Date TIMESTAMP = new Date(1700000000123L);
	/**
	 * Platform line separator; the message element of every log ends with it.
	 */
	private static final String NL = System.getProperty("line.separator");
	/**
	 * The attributes a log should carry when nothing is flagged, matching what setUp puts on the
	 * ICD.
	 */
	private static final Map<String, String> CALLER_ATTRIBUTES = map("Request_ID", "A", "SKU", "1");

	/**
	 * JUnit 4 creates a new test instance per test method, so each test gets its own handler and
	 * ICD.
	 */
	private final ErrorHandlingFrameworkHandler handler = new ErrorHandlingFrameworkHandler();
	private ErrorHandlingFrameworkICD icd;

	@Before
	public void setUp() throws ErrorHandlingFrameworkException
	{
		// A null class name is passed here, and the tests below expect the result to accept the
		// default error paths and message types.
		icd = ErrorHandlingFrameworkHandler.getErrorHandlingFrameworkICDFactory("Eco", "Comp", null);
		icd.setAttributeRequestId("A");
		icd.setAttributeSkuId("1");
	}

	static String[] elements(String log)
	{
		// Pattern.quote keeps the delimiter literal, and the -1 limit keeps trailing empty
		// elements so the count stays 12 even when the last fields are empty.
		return log.split(Pattern.quote(ErrorHandlingFrameworkICD.EHF_ELEMENT_DELIMITER), -1);
	}

	static Map<String, String> attributes(String log)
	{
		Map<String, String> map = new HashMap<String, String>();
		// Element 10 holds the attributes joined by the attribute delimiter; empty pieces are
		// skipped so a log without attributes gives an empty map.
		for (String pair : elements(log)[10].split(Pattern.quote(ErrorHandlingFrameworkICD.EHF_ATTRIBUTE_DELIMITER)))
		{
			if (!pair.isEmpty())
			{
				// Limit 2 splits only at the first '=', so a value containing '=' stays whole.
				String[] kv = pair.split("=", 2);
				map.put(kv[0], kv[1]);
			}
		}
		return map;
	}

	/**
	 * Description and use case are fixed so each test varies only the fields the ICD validates.
	 */
	private String infoLog(String traceId, String errorPath, String msgType, String user, String codeModule)
	{
		return handler.getInfoLog(TIMESTAMP, traceId, errorPath, msgType, "desc", user, "usecase", codeModule, icd);
	}

	private String validInfoLog()
	{
		return infoLog("T1", ErrorHandlingFrameworkICD.EHF_ERROR_PATH1_DEFAULT, ErrorHandlingFrameworkICD.EHF_MSGTYPE_INFO_SLA, "user", "module");
	}

	/**
	 * Builds a map from alternating keys and values, e.g. ("SKU", "2") gives {SKU=2}; an odd count
	 * fails on the missing value.
	 */
	private static Map<String, String> map(String... kv)
	{
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
		{
			map.put(kv[i], kv[i + 1]);
		}
		return map;
	}

	@Test
	public void infoLogListsTheElementsInDisplayOrder()
	{
		String log = validInfoLog();
		String[] e = elements(log);

		// Index 4 is not checked here.
		assertEquals(12, e.length);
		assertEquals("T1", e[0]);
		assertEquals("Eco", e[1]);
		assertEquals(ErrorHandlingFrameworkICD.EHF_MSGTYPE_INFO_SLA, e[2]);
		// The date is formatted down to seconds, then the milliseconds follow as six digits, e.g.
		// 123 ms becomes ".123000".
		assertEquals(new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(TIMESTAMP) + ".123000", e[3]);
		assertEquals("Comp", e[5]);
		assertEquals(ErrorHandlingFrameworkICD.EHF_ERROR_PATH1_DEFAULT, e[6]);
		assertEquals("user", e[7]);
		assertEquals("usecase", e[8]);
		assertEquals("module", e[9]);
		assertEquals(CALLER_ATTRIBUTES, attributes(log));
		assertEquals("Log Msg Desc: desc" + NL, e[11]);
	}

	@Test
	public void infoLogRecordsViolationsOnlyForThatLog()
	{
		// A null user, an unknown error path and an unknown message type each add their own
		// violation attribute.
		Map<String, String> attrs = attributes(infoLog("T1", "Error Path 9", "wrongType", null, "module"));
		assertEquals("User undefined", attrs.get(ErrorHandlingFrameworkICD.EHF_ATTR_ICD_VIOLATION));
		assertEquals("Error Path 9", attrs.get(ErrorHandlingFrameworkICD.EHF_ATTR_ICD_INVALID_ERRORPATH));
		assertEquals("wrongType", attrs.get(ErrorHandlingFrameworkICD.EHF_ATTR_ICD_INVALID_MSGTYPE));

		// The valid log built next must show none of the previous call's violation attributes.
		assertEquals(CALLER_ATTRIBUTES, attributes(validInfoLog()));

		attrs = attributes(infoLog(null, ErrorHandlingFrameworkICD.EHF_ERROR_PATH1_DEFAULT, ErrorHandlingFrameworkICD.EHF_MSGTYPE_INFO_NONSLA, "user", null));
		// Several missing fields are joined with commas, trace id before code module.
		assertEquals("Trace Id undefined,Code Module undefined", attrs.get(ErrorHandlingFrameworkICD.EHF_ATTR_ICD_VIOLATION));
	}

	@Test
	public void factoryFailureCarriesADefaultIcd()
	{
		try
		{
			// A class name that cannot be loaded makes the factory throw.
			ErrorHandlingFrameworkHandler.getErrorHandlingFrameworkICDFactory("Eco", "Comp", "com.talterel.NoSuchIcd");
			fail("expected ErrorHandlingFrameworkException");
		}
		catch (ErrorHandlingFrameworkException e)
		{
			ErrorHandlingFrameworkICD fallback = e.getErrorHandlingFramworkdICD();
			assertSame(ErrorHandlingFrameworkICD.class, fallback.getClass());
			assertEquals("Eco", fallback.getEcoSystem());
			assertEquals("Comp", fallback.getComponentId());
			// The message is expected to begin with the wrapped constructor error and end with the
			// class name that failed.
			assertTrue(e.getMessage(), e.getMessage().startsWith("java.lang.Exception: ICD Constructor Error:"));
			assertTrue(e.getMessage(), e.getMessage().endsWith("; com.talterel.NoSuchIcd"));
		}
	}

	@Test
	public void errorLogOfAPlainException()
	{
		IOException e = new IOException("disk full");

		String log = handler.getErrorLog(TIMESTAMP, "T1", ErrorHandlingFrameworkICD.EHF_ERROR_PATH2_DEFAULT, e, "desc", "user", "usecase", "module", icd);
		assertEquals(ErrorHandlingFrameworkICD.EHF_MSGTYPE_ERROR, elements(log)[2]);
		assertTrue(elements(log)[11].startsWith("Log Msg Desc: desc; Exception: " + e + NL + "Stack Trace: " + NL));

		// The overload without a description leaves the description empty, giving two spaces
		// before the semicolon.
		log = handler.getErrorLog(TIMESTAMP, "T1", ErrorHandlingFrameworkICD.EHF_ERROR_PATH2_DEFAULT, e, "user", "usecase", "module", icd);
		assertTrue(elements(log)[11].startsWith("Log Msg Desc:  ; Exception: " + e));
		assertEquals(CALLER_ATTRIBUTES, attributes(log));

		// An info log after the error logs must carry neither the exception text nor any extra
		// attributes.
		String next = validInfoLog();
		assertEquals(CALLER_ATTRIBUTES, attributes(next));
		assertEquals("Log Msg Desc: desc" + NL, elements(next)[11]);
	}

	@Test
	public void errorLogMergesAPropagatedIcdThenRestoresTheCallers() throws ErrorHandlingFrameworkException
	{
		// The child ICD overrides SKU and adds a free-form attribute, to show what the merge keeps
		// and replaces.
		ErrorHandlingFrameworkICD child = ErrorHandlingFrameworkHandler.getErrorHandlingFrameworkICDFactory("Eco", "Child", null);
		child.setAttributeSkuId("2");
		child.setAttributeFreeForm("MQName", "queue");
		IOException bare = new IOException("send failed");

		String log = handler.getErrorLog(TIMESTAMP, "T1", ErrorHandlingFrameworkICD.EHF_ERROR_PATH2_DEFAULT,
				new ErrorHandlingFrameworkException(bare, child), "desc", "user", "usecase", "module", icd);
		// The child's SKU replaces the caller's, its MQName is added, and the caller's Request_ID
		// stays; the message names the bare IOException, not the wrapper.
		assertEquals(map("Request_ID", "A", "SKU", "2", "MQName", "queue"), attributes(log));
		assertTrue(elements(log)[11].startsWith("Log Msg Desc: desc; Exception: " + bare));
		// After the merged log, the caller's ICD must be back to only its own attributes.
		assertEquals(CALLER_ATTRIBUTES, attributes(validInfoLog()));

		// A wrapper without an ICD contributes no attributes but is still unwrapped to its bare
		// exception.
		log = handler.getErrorLog(TIMESTAMP, "T1", ErrorHandlingFrameworkICD.EHF_ERROR_PATH2_DEFAULT,
				new ErrorHandlingFrameworkException(bare, null), "desc", "user", "usecase", "module", icd);
		assertEquals(CALLER_ATTRIBUTES, attributes(log));
		assertTrue(elements(log)[11].startsWith("Log Msg Desc: desc; Exception: " + bare));
	}
}
