/*
 * Tests the ICD's own helpers: the stack-trace strings built for wrapped and plain exceptions, and
 * the single attribute map that named and free-form setters share. The last test also checks that
 * resetting clears every per-log context field and all attributes while the ecosystem and
 * component id stay.
 */
package com.talterel.common.errorhandlingframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talterel.common.errorhandlingframework.exceptions.ErrorHandlingFrameworkException;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;

public class ErrorHandlingFrameworkICDTest
{
	private ErrorHandlingFrameworkICD icd;

	@Before
	public void setUp() throws ErrorHandlingFrameworkException
	{
		icd = ErrorHandlingFrameworkHandler.getErrorHandlingFrameworkICDFactory("Eco", "Comp", null);
	}

	@Test
	public void stackTraceStringsUseTheBareExceptionAndTheGivenSeparator()
	{
		IOException bare = new IOException("x");
		ErrorHandlingFrameworkException wrapper = new ErrorHandlingFrameworkException(bare, null);

		// The EHF variant unwraps the wrapper, so its text matches the plain variant applied to
		// the bare exception.
		String bareTrace = icd.toStringEHFExceptionStackTrace(wrapper, "#");
		assertEquals(icd.toStringExceptionStackTrace(bare, "#"), bareTrace);
		assertEquals(bareTrace, icd.toStringEHFExceptionStackTrace(bare, "#"));
		// Expected layout: "Exception: " and the exception, the separator, "Stack Trace: ", the
		// separator, then each frame followed by the separator.
		assertTrue(bareTrace.startsWith("Exception: java.io.IOException: x#Stack Trace: #" + bare.getStackTrace()[0] + "#"));
		// With "#" as separator no newline appears, so the caller fully controls line breaks.
		assertFalse(bareTrace.contains("\n"));

		// The plain variant does not unwrap, so the wrapper itself is printed.
		String wrapperTrace = icd.toStringExceptionStackTrace(wrapper, "#");
		assertTrue(wrapperTrace.startsWith("Exception: " + wrapper + "#Stack Trace: #" + wrapper.getStackTrace()[0] + "#"));
	}

	@Test
	public void contextAttributesShareOneMapAndResetKeepsTheComponent()
	{
		// The free-form setter and the named SKU accessors read and write the same "SKU" key.
		icd.setAttributeFreeForm(ErrorHandlingFrameworkICD.EHF_ATTR_SKU_ID, "42");
		assertEquals("42", icd.getAttributeSkuId());
		icd.setAttributeSkuId("43");
		assertEquals("43", icd.getAttributeFreeForm("SKU"));
		icd.setAttributeFreeForm("MQName", "queue");
		// Compared as sets because the order of the joined attributes is not fixed.
		assertEquals(new HashSet<String>(Arrays.asList("SKU=43", "MQName=queue")),
				new HashSet<String>(Arrays.asList(icd.getAttributesString(";").split(";"))));
		icd.removeAttribute("SKU");
		assertEquals("MQName=queue", icd.getAttributesString(";"));

		// Building an error log fills the context fields first, so the reset below has values to
		// clear.
		new ErrorHandlingFrameworkHandler().getErrorLog(new Date(), "T1", ErrorHandlingFrameworkICD.EHF_ERROR_PATH1_DEFAULT,
				new IOException("x"), "desc", "user", "usecase", "module", icd);
		icd.resetContextElements();
		assertNull(icd.getTraceId());
		assertNull(icd.getMessageType());
		assertNull(icd.getErrorPath());
		assertNull(icd.getUser());
		assertNull(icd.getUsecase());
		assertNull(icd.getCodeModule());
		assertNull(icd.getMsgDescription());
		assertNull(icd.getExceptionStackTrace());
		assertEquals("", icd.getAttributesString(";"));
		assertEquals("Eco", icd.getEcoSystem());
		assertEquals("Comp", icd.getComponentId());
	}
}
