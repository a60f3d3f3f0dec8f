/*
 * Robolectric tests for media parts built through MergedHandler's constructors: codec creation and
 * its threads, event-message bytes, forwarding of load events, extension loading, renderer order,
 * data sources, manifest filtering, track outputs and map snapshots. ShadowMediaCodec provides
 * fake decoders. PlatformUtil.sdkInt is changed inside tests and reset afterwards.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void resetSdk() {
        // Tests change this static, so resetting it after each test keeps one test's level from
        // leaking into the next.
        PlatformUtil.sdkInt = 35;
    }

    /** A decoder that records its configure flags, and fails to configure when asked. */
    private static int[] addDecoder(String name, boolean failing) {
        // A one-element array lets the anonymous codec write back its flags; -1 means configure
        // never ran.
        int[] flags = {-1};
        ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(64, 64, new ShadowMediaCodec.CodecConfig.Codec() {
            @Override
            public void process(ByteBuffer in, ByteBuffer out) {
                // Copies input to output unchanged; only configure matters to these tests.
                out.put(in);
            }

            @Override
            public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int configureFlags) {
                if (failing) {
                    // Throws from configure so that createCodec's failure path can be checked.
                    throw new IllegalStateException("configure failed");
                }
                flags[0] = configureFlags;
            }
        }));
        return flags;
    }

    private static CodecConfiguration configuration(String codecName) {
        // A raw stereo 44100 Hz format. The codec name picks which fake decoder runs.
        return new CodecConfiguration(new CodecInfo(codecName), new TrackFormat("audio/raw"),
                MediaFormat.createAudioFormat("audio/raw", 44100, 2), null, null);
    }

    @Test
    public void createCodecPicksTheEnqueuerBySdkAndReleasesOnFailure() throws Exception {
        int[] flags = addDecoder("test.decoder", false);
        CodecAdapter adapter = new MergedHandler(1).createCodec(configuration("test.decoder"));
        // At the reset level of 35, createCodec picks the synchronous enqueuer, and configure
        // receives flags 4.
        assertTrue(adapter.enqueuer instanceof SyncBufferEnqueuer);
        assertEquals(4, flags[0]);
        // The adapter's thread is already running when createCodec returns.
        assertTrue(adapter.thread.isAlive());
        adapter.release();

        // At 33, the async enqueuer comes back with its own started thread, and configure receives
        // flags 0.
        PlatformUtil.sdkInt = 33;
        adapter = new MergedHandler(2).createCodec(configuration("test.decoder"));
        assertTrue(((AsyncBufferEnqueuer) adapter.enqueuer).thread.isAlive());
        assertEquals(0, flags[0]);
        adapter.release();

        addDecoder("failing.decoder", true);
        try {
            // configure throws, and its exception reaches the caller with its message unchanged.
            new MergedHandler(3).createCodec(configuration("failing.decoder"));
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("configure failed", expected.getMessage());
        }
        // Threads named with the ":3" tag belong to the failed codec. Each must end within 5
        // seconds, which shows the failure path stopped them.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().endsWith(":3")) {
                thread.join(5000);
                assertTrue(!thread.isAlive());
            }
        }
    }

    @Test
    public void encodeMessageLaysOutTheFields() {
        // Traced layout: "ab" and a 0 terminator, a lone 0 for the null string, then 1 and 2 as
        // 8-byte big-endian numbers, then the data: 3 + 1 + 8 + 8 + 3 = 23 bytes.
        byte[] bytes = new MergedHandler(12, (byte) 0).encodeMessage(new EmsgEntry("ab", null, 1, 2, new byte[] {7, 8, 9}));
        assertEquals(23, bytes.length);
        assertArrayEquals(new byte[] {'a', 'b', 0, 0, 0, 0, 0, 0, 0, 0, 0, 1}, Arrays.copyOf(bytes, 12));
        assertArrayEquals(new byte[] {0, 0, 0, 0, 0, 0, 0, 2, 7, 8, 9}, Arrays.copyOfRange(bytes, 12, 23));
    }

    @Test
    public void loadEventsReachTheListenerOnItsThread() {
        List<String> events = new ArrayList<>();
        // A dynamic proxy records each callback's name, window index and period uid, and asserts
        // that it runs on the main looper.
        MediaEventListener listener = (MediaEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MediaEventListener.class}, (proxy, method, args) -> {
                    assertSame(Looper.getMainLooper(), Looper.myLooper());
                    MediaPeriodKey id = (MediaPeriodKey) args[1];
                    events.add(method.getName() + " " + args[0] + " " + (id == null ? null : id.uid));
                    return null;
                });
        MediaSourceHolder holder = new MediaSourceHolder("holder");
        // The offset is added to forwarded window indices: index 2 reaches the listener as 7.
        holder.windowOffset = 5;
        holder.periods.add(new MediaPeriodKey("child", 3));
        MergedHandler forwarder = new MergedHandler(6, holder, new EventDispatcher(new Handler(Looper.getMainLooper()), listener));
        MediaPeriodKey listed = new MediaPeriodKey("p", 3);
        forwarder.onLoadStarted(2, listed, null, null);
        forwarder.onLoadCompleted(2, listed, null, null);
        forwarder.onLoadCanceled(2, listed, null, null);
        forwarder.onDownstreamFormatChanged(2, listed, null);
        forwarder.onUpstreamDiscarded(2, listed, null);
        forwarder.onLoadError(2, listed, null, null, new IOException(), false);
        // With 4 instead of 3 as its second value, this key finds no match in the holder's
        // periods, and the expected list shows its event dropped.
        forwarder.onLoadStarted(2, new MediaPeriodKey("p", 4), null, null);
        // A null period id still passes, with window index 1 shifted to 6.
        forwarder.onDownstreamFormatChanged(1, null, null);
        // Nothing arrives before the main looper runs, so events are posted rather than called
        // inline.
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Matched keys reach the listener with a uid that pairs the holder's name with the
        // period's own uid, p.
        String pair = " 7 Pair{holder p}";
        assertEquals(List.of("onLoadStarted" + pair, "onLoadCompleted" + pair, "onLoadCanceled" + pair,
                "onDownstreamFormatChanged" + pair, "onUpstreamDiscarded" + pair, "onLoadError" + pair,
                "onDownstreamFormatChanged 6 null"), events);
    }

    /** An extension present in the app. */
    public static final class TestExtractor implements ExtractorBase {
        public final int flags;

        public TestExtractor(int flags) {
            this.flags = flags;
        }
    }

    @Test
    public void createExtractorLoadsPresentExtensionsOnly() {
        // The helper names the class to load and its constructor's parameter type, int.
        MergedHandler present = new MergedHandler(new MergedHelper(TestExtractor.class.getName(), int.class));
        assertEquals(6, ((TestExtractor) present.createExtractor(6)).flags);
        MergedHandler absent = new MergedHandler(new MergedHelper("no.such.Extractor", int.class));
        // A class that cannot be found gives null instead of an exception, and the AtomicBoolean
        // in secondary ends true.
        assertNull(absent.createExtractor(6));
        assertTrue(((AtomicBoolean) absent.secondary).get());
    }

    @Test
    public void buildRenderersGivesTheSixInOrder() {
        Handler handler = new Handler(Looper.getMainLooper());
        // The expected order is video, audio, text, metadata, camera motion and image.
        RendererBase[] renderers = new MergedHandler(context, 11).buildRenderers(handler, null, null, null, null);
        assertEquals(6, renderers.length);
        assertTrue(renderers[0] instanceof VideoCodecRenderer);
        // The audio sink's chain is silence skipping first, then a speed processor at speed 1.0.
        CompositeHolder chain = ((AudioCodecRenderer) renderers[1]).audioSink.processorChain;
        assertTrue(chain.first instanceof SilenceProcessor);
        assertEquals(1.0f, ((SpeedProcessor) chain.second).speed, 0);
        assertTrue(renderers[2] instanceof TextRendererImpl);
        assertTrue(renderers[3] instanceof MetadataRendererImpl);
        assertTrue(renderers[4] instanceof CameraMotionRendererImpl);
        // The image renderer holds the shared default decoder factory itself, not a copy.
        assertSame(ImageDecoderFactories.defaultFactory, ((ImageRendererImpl) renderers[5]).decoderFactory);
    }

    @Test
    public void createDataSourceWrapsTheUpstreamSource() {
        SourceBase upstream = new SourceBase() { };
        // The data source keeps the exact upstream returned by the factory lambda, along with the
        // application context.
        ContextDataSource source = (ContextDataSource) new MergedHandler(context, () -> upstream).createDataSource();
        assertSame(upstream, source.upstream);
        assertSame(context.getApplicationContext(), source.context);
    }

    /** A manifest whose copy keeps the keys it was copied with. */
    private static final class Manifest implements FilterableManifest {
        final List keys;

        Manifest(List keys) {
            this.keys = keys;
        }

        @Override
        public Object copy(List streamKeys) {
            // A copy records the keys it was made with, so the test can see which keys a parser
            // filtered by.
            return new Manifest(streamKeys);
        }
    }

    @Test
    public void parsersFilterByTheirKeys() throws Exception {
        Manifest manifest = new Manifest(null);
        StreamParser plain = (uri, input) -> manifest;
        MergedHandler filtering = new MergedHandler(14, plain, List.of("k"));
        // With the key list ["k"], the parser returns a copy filtered to those keys.
        assertEquals(List.of("k"), ((Manifest) filtering.parse(Uri.EMPTY, new LoadInput())).keys);
        // An empty key list returns the parsed manifest itself, not a copy, and a null input is
        // accepted.
        assertSame(manifest, new MergedHandler(14, plain, List.of()).parse(Uri.EMPTY, null));

        ParserProvider provider = new ParserProvider() {
            public StreamParser createPlaylistParser(PlaylistDescriptor descriptor, PlaylistSnapshot snapshot) {
                return plain;
            }

            public StreamParser createParser() {
                return plain;
            }
        };
        MergedHandler wrapping = new MergedHandler(15, provider, List.of("k"));
        // Each parser from the provider is wrapped with the same keys: the plain parser is primary
        // and the keys are secondary.
        MergedHandler parser = (MergedHandler) wrapping.createPlaylistParser(null, null);
        assertSame(plain, parser.primary);
        assertEquals(List.of("k"), ((MergedHandler) wrapping.createParser()).secondary);
    }

    @Test
    public void trackOutputsMatchTheirTypeOrDiscard() {
        SampleQueueOutput video = new SampleQueueOutput();
        MergedHandler outputs = new MergedHandler(16, new int[] {1, 2}, new SampleQueueOutput[] {new SampleQueueOutput(), video});
        // Track types [1, 2] line up with the outputs by index, so type 2 gives the second output.
        assertSame(video, outputs.getOutputForTrackType(2));
        // Type 3 has no output: a discarding output comes back and a message is logged under
        // BaseMediaChunkOutput.
        assertTrue(outputs.getOutputForTrackType(3) instanceof DiscardingOutput);
        assertEquals("Unmatched track of type: 3", ShadowLog.getLogsForTag("BaseMediaChunkOutput").get(0).msg);
    }

    @Test
    public void unmodifiableMapKeepsItsFirstSnapshot() {
        MergedHandler maps = new MergedHandler(17, (byte) 0);
        ((HashMap) maps.primary).put("a", 1);
        assertEquals(1, maps.getUnmodifiableMap().get("a"));
        ((HashMap) maps.primary).put("a", 2);
        // The first call took a snapshot, so changing the backing map to 2 is not seen and "a"
        // stays 1.
        assertEquals(1, maps.getUnmodifiableMap().get("a"));
    }
}
