/*
 * Starts ReflectAcp as a child JVM on the test's class path and talks to it through an AcptAcp
 * wired to the child's standard output and input, using the marshalling type the child itself
 * builds. Each request is an array of class name, method name and arguments. Each answer is an
 * array: 0 followed by the result, or 1 followed by the exception and stack trace as text. An
 * empty request makes the child exit. numbers() is one of the methods the child is asked to call.
 */
package com.talromex.core.reflect;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talromex.core.acp.AcptAcp;
import com.talromex.core.acpt.AcptType;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

/**
 * Drives ReflectAcp in a child process over its standard input and output, as the Magik side does.
 */
class ReflectAcpTest {

    /**
     * The child calls this by name through reflection, so it must stay public and static; its
     * Long, Short and Byte values show how boxed numbers in a map are marshalled.
     */
    public static Map<Object, Object> numbers() {
        Map<Object, Object> numbers = new HashMap<>();
        numbers.put("long", 5L);
        numbers.put("short", (short) 6);
        numbers.put("byte", (byte) 7);
        return numbers;
    }

    @Test
    void answersCallsEchoesValuesAndReportsErrors() throws Exception {
        // Uses the launcher of the JVM running the test, so the child runs on the same runtime.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The child's error output is discarded rather than piped, because an unread pipe could
        // fill and block the child.
        Process child = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), ReflectAcp.class.getName())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try {
            // Every read below blocks on the child, so the preemptive timeout stops a silent child
            // from hanging the build.
            Assertions.assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
                AcptAcp magik = new AcptAcp(false);
                // The child's output is this side's input and the child's input is this side's
                // output.
                magik.resetChannels(child.getInputStream(), child.getOutputStream());
                assertEquals(0, magik.connect());
                // makeDataMarshallingType is private and static, hence setAccessible and
                // invoke(null); using it gives this side the same type as the child.
                Method make = ReflectAcp.class.getDeclaredMethod("makeDataMarshallingType");
                make.setAccessible(true);
                AcptType type = (AcptType) make.invoke(null);

                // Math.max(3, 4) answers {0, 4}.
                magik.putObject(type, new Object[] {"java.lang.Math", "max", 3, 4});
                assertArrayEquals(new Object[] {0, 4}, (Object[]) magik.getObject(type));

                // A map chained to another arrives as one map.
                MagikMap chained = new MagikMap(new Object[] {new MagikMap(new Object[] {null, "a", 1}), "b", "x"});
                Object[] echo = {"s", 2.5, new Object[] {"l", 7}, chained};
                magik.putObject(type, new Object[] {ReflectAcp.class.getName(), "echo", echo});
                // The answer's second element is the echoed array.
                Object[] answer = (Object[]) ((Object[]) magik.getObject(type))[1];
                assertArrayEquals(new Object[] {"s", 2.5, new Object[] {"l", 7}}, new Object[] {answer[0], answer[1], answer[2]});
                Map<Object, Object> expected = new HashMap<>();
                expected.put("a", 1);
                expected.put("b", "x");
                // Copying into a HashMap makes the check independent of the Map class in the
                // reply; the inner map's {a=1} and the outer's b=x arrive merged.
                assertEquals(expected, new HashMap<Object, Object>((Map<?, ?>) answer[3]));

                // Long, Short and Byte map values come back as whole numbers, as array elements do.
                magik.putObject(type, new Object[] {ReflectAcpTest.class.getName(), "numbers"});
                Object[] numbers = (Object[]) magik.getObject(type);
                // The reply's second element is the failure message, so it appears if the call
                // failed.
                assertEquals(0, numbers[0], String.valueOf(numbers[1]));
                // Map.of holds Integer values and HashMap equality compares the boxed types, so
                // this passes only when 5L, 6 and 7 arrive as Integer.
                assertEquals(Map.of("long", 5, "short", 6, "byte", 7), new HashMap<Object, Object>((Map<?, ?>) numbers[1]));

                magik.putObject(type, new Object[] {"java.lang.Math", "noSuchMethod", 1});
                Object[] error = (Object[]) magik.getObject(type);
                assertEquals(1, error[0]);
                // The error text is the exception's toString, then a newline and its stack frames.
                assertTrue(((String) error[1]).startsWith("java.lang.NoSuchMethodException: java.lang.Math:noSuchMethod\n\tat "));

                // The empty request ends the child, which must exit within 10 s.
                magik.putObject(type, new Object[0]);
                assertTrue(child.waitFor(10, TimeUnit.SECONDS));
            });
        } finally {
            // Runs even when an assertion fails, so no child is left running.
            child.destroy();
        }
    }
}
