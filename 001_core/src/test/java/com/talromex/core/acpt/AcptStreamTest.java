/*
 * Round-trips ACPT values through AcptOutputStream and AcptInputStream, built over in-memory byte
 * streams. It covers a hand-built little-endian stream and the refusal of a bad header. It also
 * covers the stream size limit, a type closed in the middle of a write, and reading into an
 * unresolved abstract type. Each check writes all its values first and then reads them back in the
 * same order with the same types.
 */
package com.talromex.core.acpt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.talromex.core.utils.BufferUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.Test;

class AcptStreamTest {

    /**
     * Target of the struct type; its public fields carry the names listed for the struct.
     */
    public static class Pair {
        public String name;
        public Integer count;
    }

    @Test
    void builtinVectorStructAndUnionValuesRoundTrip() throws Exception {
        AcptType ints = new LongVectorType(BuiltinType.INT32);
        AcptType strings = new LongVectorType(BuiltinType.LONG_STRING16);
        // count is left null and its flag is true; the read-back expects null for it.
        AcptType pair = new StructType(Pair.class, new String[] {"name", "count"},
                new AcptType[] {BuiltinType.LONG_STRING16, BuiltinType.INT32}, new boolean[] {false, true});
        // Members are tagged 1 and 2, so one union carries both an Integer case and a String case
        // below.
        AcptType union = new UnionType(new ElDef[] {new ElDef(1, BuiltinType.INT32), new ElDef(2, BuiltinType.LONG_STRING16)});
        // One member is a single kleenean and the other a vector of them; the cases send MAYBE and
        // a two-element byte array.
        AcptType kleenes = new UnionType(new ElDef[] {new ElDef(1, BuiltinType.KLEENE), new ElDef(2, new LongVectorType(BuiltinType.KLEENE))});
        Pair p = new Pair();
        p.name = "p\u00e9";
        // One millisecond before the epoch, a negative time value.
        Date when = new Date(-1L);
        // Includes the edge values Long.MIN_VALUE, a negative BigInteger wider than 64 bits,
        // non-ASCII text, an empty string inside a vector, and UNSET with null.
        Object[][] cases = {
            {BuiltinType.INT32, -7}, {BuiltinType.FLOAT64, 2.5}, {BuiltinType.LONG_STRING16, "h\u00e9llo \u20ac"},
            {BuiltinType.SHORT_STRING8, "abc"}, {BuiltinType.BOOL, true}, {BuiltinType.INT64, Long.MIN_VALUE},
            {BuiltinType.BIGINT, new BigInteger("-123456789012345678901234567890")}, {BuiltinType.DATE_TIME, when},
            {BuiltinType.UNSET, null}, {ints, new int[] {1, -2, 3}}, {strings, new String[] {"a", "", "c"}},
            {pair, p}, {union, 5}, {union, "five"}, {kleenes, AcptType.KLEENIAN_MAYBE},
            {kleenes, new byte[] {AcptType.KLEENIAN_TRUE, AcptType.KLEENIAN_FALSE}}};

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        AcptOutputStream out = new AcptOutputStream(bytes);
        for (Object[] c : cases) {
            out.writeObject((AcptType) c[0], c[1]);
        }
        byte[] sent = bytes.toByteArray();
        // The stream starts with the ASCII header, which the read side checks.
        assertEquals("ACPT", new String(sent, 0, 4, "US-ASCII"));

        AcptInputStream in = new AcptInputStream(new ByteArrayInputStream(sent));
        for (Object[] c : cases) {
            Object got = in.readObject((AcptType) c[0]);
            // Pair has no equals of its own, so its fields are compared one by one.
            if (c[1] instanceof Pair) {
                assertEquals(p.name, ((Pair) got).name);
                assertNull(((Pair) got).count);
            } else if (c[1] != null && c[1].getClass().isArray()) {
                // Array equals is identity, so arrays are compared through deepToString. Wrapping
                // them in Object[] lets that also print primitive arrays.
                assertEquals(Arrays.deepToString(new Object[] {c[1]}), Arrays.deepToString(new Object[] {got}));
            } else {
                assertEquals(c[1], got);
            }
        }
    }

    @Test
    void readsALittleEndianStreamAndRefusesOneWithoutTheHeader() throws Exception {
        // Intro: header, length 12, version, protocol, reserved; then one block holding INT32 -2
        // (type id 8 in the upper 16 bits) and one holding LONG_STRING16 "ok" (id 23).
        byte[] s = new byte[20 + 12 + 18];
        int[] words = {0x41435054, 12, 1, 1, 0, 8, 8 << 16, -2, 14, 23 << 16, 3};
        for (int i = 0; i < words.length; i++) {
            // Swap set: every word is written little-endian. The reader is given no byte order, so
            // it has to take it from the stream.
            BufferUtil.deposit4(s, words[i], 4 * i, true);
        }
        // The two UTF-16 units follow the eleven words at byte 44, also little-endian.
        BufferUtil.depositString(s, "ok", 44, true);
        AcptInputStream in = new AcptInputStream(new ByteArrayInputStream(s));
        assertEquals(-2, in.readObject(BuiltinType.INT32));
        assertEquals("ok", in.readObject(BuiltinType.LONG_STRING16));

        // Spoils the first header byte. Both construction and reading are inside the lambda, so
        // either one may raise BAD_INTRO.
        s[0] = 'X';
        AcptException e = assertThrows(AcptException.class,
                () -> new AcptInputStream(new ByteArrayInputStream(s)).readObject(BuiltinType.INT32));
        assertEquals(AcptException.BAD_INTRO, e.getCode());
    }

    @Test
    void aBlockOverTheStreamLimitIsRefused() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        AcptOutputStream out = new AcptOutputStream(bytes);
        out.setStreamLimit(100);
        // One hundred characters make 200 bytes of UTF-16 before any framing, which is already
        // past the limit of 100.
        AcptException e = assertThrows(AcptException.class, () -> out.writeObject(BuiltinType.LONG_STRING16, "x".repeat(100)));
        assertEquals(AcptException.MAX_BUFSIZ_EXCEEDED, e.getCode());
        // Nothing at all reached the sink, not even the header, so the limit is checked before
        // anything is written.
        assertEquals(0, bytes.size());
    }

    @Test
    void anIdFreedDuringAWriteIsDefinedAgainWhenReused() throws Exception {
        AcptType[] closing = {null};
        // Every flush closes the chosen type, which frees its id while a block is being sent.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream() {
            @Override
            public void flush() {
                // Stands in for another thread closing the type while a block is sent.
                if (closing[0] != null) {
                    closing[0].close();
                }
            }
        };
        AcptOutputStream out = new AcptOutputStream(bytes);
        AcptType ints = new LongVectorType(BuiltinType.INT32);
        out.writeObject(ints, new int[] {1});
        // Set only after the first write, so ints is closed during the write of the INT32 2.
        closing[0] = ints;
        out.writeObject(BuiltinType.INT32, 2);
        // A new type takes the freed id on another stream, then is written here.
        AcptType doubles = new LongVectorType(BuiltinType.FLOAT64);
        // On a separate stream, doubles takes the id that ints gave up. out must then send a
        // definition for it again instead of reusing the old meaning.
        new AcptOutputStream(new ByteArrayOutputStream()).writeObject(doubles, new double[] {0});
        out.writeObject(doubles, new double[] {3.5});

        AcptInputStream in = new AcptInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        // A fresh vector type on the reading side, so the first block is matched by structure, not
        // by object.
        in.readObject(new LongVectorType(BuiltinType.INT32));
        assertEquals(2, in.readObject(BuiltinType.INT32));
        // Getting 3.5 shows the reader saw the new definition under the reused id.
        assertEquals(3.5, ((double[]) in.readObject(doubles))[0]);
    }

    @Test
    void anUnresolvedAbstractTypeReportsTypeIsAbstract() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new AcptOutputStream(bytes).writeObject(BuiltinType.INT32, 1);
        AcptInputStream in = new AcptInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        // The AbstractType is never resolved to a concrete type, so reading the INT32 block into
        // it fails with TYPE_IS_ABSTRACT.
        AcptException e = assertThrows(AcptException.class, () -> in.readObject(new AbstractType()));
        assertEquals(AcptException.TYPE_IS_ABSTRACT, e.getCode());
    }
}
