/*
 * Runs the sample application's main with standard output captured, then checks that every
 * labelled step was printed and that two specific steps show the expected MQName attribute value.
 */
package com.talterel.common.errorhandlingframework.sample.test;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SampleAppTestCustomEHFTest {

    @Test
    public void mainPrintsEachLabelledStep() throws Exception {
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Autoflush and UTF-8 make sure all printed text reaches the buffer and decodes the same
        // way below.
        System.setOut(new PrintStream(captured, true, "UTF-8"));
        try {
            SampleAppTestCustomEHF.main(new String[0]);
        } finally {
            // Restoring in finally gives later tests the real console even if main throws.
            System.setOut(out);
        }
        String printed = captured.toString("UTF-8");

        String[] labels = { "[testcase 1. ", "[testcase 2.A. ", "[testcase 2.B. ", "[testcase 2.C. ", "[testcase 2.D.1 ", "[2.D.2 ",
                "[3.1. ", "[5.1. ", "[5.2. ", "[3.2. ", "[4.1. ", "[5.3. ", "[5.4. ", "[4.2. " };
        for (String label : labels) {
            assertTrue(label, printed.contains(label));
        }
        // Step 4.1 must show the custom queue name and step 4.2 the value marked to be overridden.
        assertTrue(line(printed, "[4.1. "), line(printed, "[4.1. ").contains("MQName=testMQCustom"));
        assertTrue(line(printed, "[4.2. "), line(printed, "[4.2. ").contains("MQName=ToBeOverridden"));
    }

    /**
     * Returns the text from the label to the next line separator; the label must be present, which
     * the loop above has already asserted.
     */
    private static String line(String printed, String label) {
        int start = printed.indexOf(label);
        return printed.substring(start, printed.indexOf(System.getProperty("line.separator"), start));
    }
}
