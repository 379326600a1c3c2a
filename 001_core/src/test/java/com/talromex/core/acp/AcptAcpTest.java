/*
 * Checks protocol agreement between two AcptAcp channels joined by in-memory pipes. Each connect
 * writes its own hello and then blocks reading the peer's, so both sides are started at once on
 * separate threads. Run one after the other, the first would wait forever.
 */
package com.talromex.core.acp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.ProtocolException;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;

class AcptAcpTest {

    /** A channel speaking the protocols min..max, joined to its peer by pipes. */
    static AcptAcp side(int min, int max) {
        // Passing false keeps the constructor from taking standard input and output and connecting
        // at once.
        return new AcptAcp(false) {
            protected int getMinProtocol() { return min; }
            protected int getMaxProtocol() { return max; }
        };
    }

    static void join(AcptAcp a, AcptAcp b) throws Exception {
        PipedInputStream aIn = new PipedInputStream(), bIn = new PipedInputStream();
        // Cross-wired: what a writes arrives on b's input and the reverse.
        a.resetChannels(aIn, new PipedOutputStream(bIn));
        b.resetChannels(bIn, new PipedOutputStream(aIn));
    }

    static CompletableFuture<Integer> connect(AcptAcp side) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                return side.connect();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    void bothSidesAgreeTheHighestCommonProtocolOrRefuse() throws Exception {
        // Pre-emptive, so a read stuck on a pipe fails the test instead of hanging it.
        Assertions.assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
            // Overlap: min is max(0,2) = 2 and max is min(3,5) = 3, so both sides settle on 3.
            AcptAcp a = side(0, 3), b = side(2, 5);
            join(a, b);
            CompletableFuture<Integer> fa = connect(a), fb = connect(b);
            assertEquals(3, fa.get(10, TimeUnit.SECONDS));
            assertEquals(3, fb.get(10, TimeUnit.SECONDS));

            // For c, min is max(0,1) = 1 and max is min(0,2) = 0. For d, min is max(1,0) = 1 and
            // max is min(2,0) = 0. So both sides refuse.
            AcptAcp c = side(0, 0), d = side(1, 2);
            join(c, d);
            CompletableFuture<Integer> fc = connect(c), fd = connect(d);
            for (CompletableFuture<Integer> f : new CompletableFuture[] {fc, fd}) {
                Exception e = assertThrows(Exception.class, () -> f.get(10, TimeUnit.SECONDS));
                // get throws an ExecutionException whose cause is the lambda's RuntimeException,
                // and that in turn wraps the ProtocolException.
                assertEquals(ProtocolException.class, e.getCause().getCause().getClass());
            }
        });
    }
}
