/*
 * Checks the app's helpers that need no Android runtime against their expected plain-JVM results.
 * The Aztec test compares the app's writer with ZXing's own. The other tests cover scalar
 * converters, query argument binding, a named thread and a load-balancing policy. Each test sets
 * up its own objects, with no shared state.
 */
package librarymirrors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import app.sqlite.SimpleSqliteQuery;
import app.sqlite.SupportSqliteProgram;
import app.util.ThreadsKt;
import barcode.aztec.AztecWriter;
import converter.scalars.ScalarConverterFactory;
import kotlin.Unit;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import policy.loadbalancing.RoundRobinPolicy;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * The public calls of the library-like pieces that need no Android runtime.
 */
public class LibraryMirrorsTest {

    @Test
    @SuppressWarnings("unchecked")
    public void scalarConvertersReadAndWriteScalars() throws IOException {
        // Retrofit needs a base URL to build, but no request is made: the converters are called
        // directly.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://127.0.0.1/").build();
        ScalarConverterFactory factory = ScalarConverterFactory.create();
        Annotation[] none = new Annotation[0];
        assertEquals(42, factory.responseBodyConverter(Integer.class, none, retrofit).convert(ResponseBody.create("42", null)));
        try {
            // Two characters cannot become one Character, so the test expects an IOException
            // rather than a truncated value.
            factory.responseBodyConverter(Character.class, none, retrofit).convert(ResponseBody.create("ab", null));
            fail("no IOException");
        } catch (IOException expected) {
        }
        // The factory returns a wildcard converter, hence the unchecked cast to accept a Double.
        RequestBody body = ((Converter<Double, RequestBody>) factory.requestBodyConverter(Double.class, none, none, retrofit)).convert(3.0);
        Buffer buffer = new Buffer();
        // The body is written into an okio Buffer to read its text back; 3.0 must come out as the
        // string 3.0.
        body.writeTo(buffer);
        assertEquals("3.0", buffer.readUtf8());
        assertEquals("text/plain", body.contentType().type() + "/" + body.contentType().subtype());
    }

    @Test
    public void queryArgumentsAreBoundByType() {
        List<String> calls = new ArrayList<>();
        SupportSqliteProgram recorder = new SupportSqliteProgram() {
            public void bindNull(int i) { calls.add("null " + i); }
            public void bindLong(int i, long v) { calls.add("long " + i + " " + v); }
            public void bindDouble(int i, double v) { calls.add("double " + i + " " + v); }
            public void bindString(int i, String v) { calls.add("string " + i + " " + v); }
            public void bindBlob(int i, byte[] v) { calls.add("blob " + i); }
            public void close() { }
        };
        // Binding is 1-based and goes by type: null at 1, 7 as long at 2, x as string at 3, true
        // as long 1 at 4, and the float 2.5 as double at 5.
        new SimpleSqliteQuery("select ?", new Object[]{null, 7, "x", true, 2.5f}).bind(recorder);
        assertEquals(List.of("null 1", "long 2 7", "string 3 x", "long 4 1", "double 5 2.5"), calls);
    }

    @Test
    public void aThreadRunsItsBlockUnderItsName() throws InterruptedException {
        AtomicReference<String> ranOn = new AtomicReference<>();
        Thread thread = ThreadsKt.startThread(true, false, null, "worker-1", -1, () -> {
            ranOn.set(Thread.currentThread().getName());
            return Unit.INSTANCE;
        });
        // The wait is bounded: if the block never ran, ranOn stays null and the assertion fails
        // instead of the test hanging.
        thread.join(5000);
        assertEquals("worker-1", ranOn.get());
    }

    @Test
    public void aztecCodesMatchZxingAndOtherFormatsAreRefused() throws Exception {
        BitMatrix ours = new AztecWriter().encode("ABC", BarcodeFormat.AZTEC, 50, 50, null);
        BitMatrix theirs = new com.google.zxing.aztec.AztecWriter().encode("ABC", BarcodeFormat.AZTEC, 50, 50, null);
        // BitMatrix equality compares size and every bit, so the same text and size must give an
        // identical symbol.
        assertEquals(theirs, ours);
        try {
            // Any format other than AZTEC must raise IllegalArgumentException, checked here
            // through the overload without hints.
            new AztecWriter().encode("ABC", BarcodeFormat.QR_CODE, 50, 50);
            fail("no IllegalArgumentException");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void roundRobinIsTheDefaultPolicy() {
        RoundRobinPolicy policy = new RoundRobinPolicy();
        // The name, priority 5 and availability are fixed values the test expects from a fresh
        // policy.
        assertEquals("round_robin", policy.getPolicyName());
        assertEquals(5, policy.getPriority());
        assertTrue(policy.isAvailable());
    }
}
