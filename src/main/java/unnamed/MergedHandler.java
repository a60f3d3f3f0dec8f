/*
 * Routes Flutter platform-channel traffic and builds several media playback parts, with the
 * integer kind fixed at construction choosing which role an instance plays. Every instance keeps
 * two untyped slots, primary and secondary, whose types are set by its constructor; each method
 * casts them to the types it expects, so only the methods matching the instance's kind can work on
 * it. Incoming channel bytes reach onMessage, which decodes them into a call object (method name
 * in primary, arguments in secondary) and passes it, with a reply wrapper, to the onMethodCall of
 * the handler held in primary. onMethodCall then switches on its own kind and on the method name.
 * The media methods forward load events after remapping period ids, create codecs and renderers,
 * filter parsed manifests and encode event messages, while the platform-view methods validate a
 * view id and forward to a controller.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import br.com.apontinho.MainActivity;

import dev.fluttercommunity.plus.share.SharePlusPendingIntent;

import io.flutter.embedding.engine.FlutterJNI;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class implements all these interfaces, so a method can be called on any instance, but it
 * only works when primary and secondary hold the types that method casts them to.
 */
public final class MergedHandler implements CallHandler, CodecAdapterFactory, ReplyCallback, BinaryHandler,
        SourceFactory, RendererProvider, ParserProvider, StreamParser, KeyEventResponder, MediaEventListener,
        ChannelListener, PlatformViewHandler, PlatformViewAccess {
    /**
     * Static slots shared by every instance of this class rather than stored per instance.
     */
    public static MergedHandler sharedInstance;
    public static SharedRegistry sharedRegistry;
    /**
     * Chooses the branch in the constructors, in onMethodCall and in onMessage. For example, 1 is
     * the activity method handler, 19 the keyboard-state handler, 23 the share handler, and any
     * value not matched there reaches the permission handler.
     */
    public final int kind;
    /**
     * Holds the first collaborator for this kind. In a call object it holds the method name, and
     * in a reply wrapper it holds the ByteReply.
     */
    public Object primary;
    /**
     * Holds the second collaborator for this kind. In a call object it holds the arguments that
     * getArgument reads.
     */
    public Object secondary;

    /**
     * The byte parameter only tells this overload apart from the others. The kind decides which
     * fresh containers fill the two slots.
     */
    public MergedHandler(int kind, byte unused) {
        this.kind = kind;
        switch (kind) {
            case 12:
                {
                    // Kind 12 pairs a 512-byte growable buffer with a DataOutputStream writing
                    // into it, so encodeMessage can write typed fields and then read the bytes
                    // back from the same buffer.
                    ByteArrayOutputStream stream = new ByteArrayOutputStream(512);
                    primary = stream;
                    secondary = new DataOutputStream(stream);
                    return;
                }
            // Kind 17 starts with only a mutable map in primary and secondary left null;
            // getUnmodifiableMap later fills secondary with a snapshot.
            case 17:
                primary = new HashMap<>();
                return;
            case 26:
                primary = new LongSparseArray<>();
                secondary = new PriorityQueue<>();
                return;
            // Every other kind gets a lock and an insertion-ordered map.
            default:
                primary = new ReentrantLock();
                secondary = new LinkedHashMap<>();
                return;
        }
    }

    /**
     * Folds a JSON list of orientation names into a bit mask and then maps that mask to one
     * integer result. Each name adds one bit chosen by the matching entry's ordinal: 0 adds 1, 1
     * adds 4, 2 adds 2, 3 adds 8. An empty list returns -1. Any name that matches none of the four
     * strings stops the parse with NoSuchFieldException. That checked exception is rethrown
     * unchecked through sneakyThrow.
     */
    public static int parseDeviceOrientations(MergedHandler call, JSONArray list) {
        try {
            int index = 0;
            int orientationFlags = 0;
            int firstFlags = 0;
            // The label lets a matched name jump straight to the next list item. Reaching the end
            // of the inner loop without a match means the name is unknown.
            loop:
            while (index < list.length()) {
                String item = list.getString(index);
                // EnumUtils.values(4) supplies the candidates, and each one is turned into its
                // wire name before the comparison.
                for (int orientation : EnumUtils.values(4)) {
                    String name;
                    if (orientation == 1) {
                        name = "DeviceOrientation.portraitUp";
                    } else if (orientation == 2) {
                        name = "DeviceOrientation.portraitDown";
                    } else if (orientation == 3) {
                        name = "DeviceOrientation.landscapeLeft";
                    } else if (orientation == 4) {
                        name = "DeviceOrientation.landscapeRight";
                    } else {
                        throw null;
                    }
                    // Matching is exact and case-sensitive against the full wire string, including
                    // its prefix.
                    if (name.equals(item)) {
                        int ordinal = EnumUtils.ordinal(orientation);
                        if (ordinal == 0) {
                            orientationFlags |= 1;
                        } else if (ordinal == 1) {
                            orientationFlags |= 4;
                        } else if (ordinal == 2) {
                            orientationFlags |= 2;
                        } else if (ordinal == 3) {
                            orientationFlags |= 8;
                        }
                        // firstFlags is captured on the first match, while the mask still holds
                        // only the first item's bit. It later breaks ties when several
                        // orientations are allowed. Repeated names just OR the same bit again, so
                        // they change nothing.
                        if (firstFlags == 0) {
                            firstFlags = orientationFlags;
                        }
                        index++;
                        continue loop;
                    }
                }
                throw new NoSuchFieldException(EnumUtils.concat("No such DeviceOrientation: ", item));
            }

            // An empty list, or a list that matched nothing, gives -1.
            if (orientationFlags == 0) {
                return -1;
            }
            // Masks holding a single bit and a few fixed combinations have direct answers. For
            // example, bits 1 and 4 (mask 5) return 12, bits 2 and 8 (mask 10) return 11, all four
            // bits (mask 15) return 13, and mask 11 returns 2.
            switch (orientationFlags) {
                case 2:
                    return 0;
                case 3:
                case 6:
                case 7:
                case 9:
                case 12:
                case 13:
                case 14:
                    // For the remaining mixed masks the first listed orientation decides. A list
                    // with ordinal 2 first and ordinal 1 second gives mask 6 and firstFlags 2, so
                    // it returns 0. If firstFlags is 1, none of these tests match and the result
                    // falls through to 1.
                    if (firstFlags == 2) {
                        return 0;
                    }
                    if (firstFlags == 4) {
                        return 9;
                    }
                    if (firstFlags == 8) {
                        return 8;
                    }
                    break;
                case 4:
                    return 9;
                case 5:
                    return 12;
                case 8:
                    return 8;
                case 10:
                    return 11;
                case 11:
                    return 2;
                case 15:
                    return 13;
                default:
                    break;
            }
            // Also reached for the single-bit mask 1 through the default branch.
            return 1;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Turns a JSON list of overlay names into enum values, keeping list order and duplicates. An
     * empty list gives an empty result, and an unknown name throws NoSuchFieldException.
     */
    public static ArrayList parseSystemUiOverlays(MergedHandler call, JSONArray list)
            throws NoSuchFieldException, JSONException {
        ArrayList<SystemUiOverlay> output = new ArrayList<>();
        int index = 0;
        loop:
        while (index < list.length()) {
            String overlay = list.getString(index);
            // Each string is compared with encodedName of every SystemUiOverlay constant. The
            // matched ordinal then picks the value to add.
            for (SystemUiOverlay entry : SystemUiOverlay.values()) {
                if (entry.encodedName.equals(overlay)) {
                    // Only ordinals 0 and 1 add anything. A match on any other constant is
                    // accepted but adds nothing to the output.
                    int ordinal = entry.ordinal();
                    if (ordinal == 0) {
                        output.add(SystemUiOverlay.TOP_OVERLAYS);
                    } else if (ordinal == 1) {
                        output.add(SystemUiOverlay.BOTTOM_OVERLAYS);
                    }
                    index++;
                    continue loop;
                }
            }
            // Reached only when no constant's encodedName equals the string.
            throw new NoSuchFieldException(EnumUtils.concat("No such SystemUiOverlay: ", overlay));
        }
        return output;
    }

    /**
     * Maps one mode name to an integer from 1 to 4 by the matched entry's ordinal. For example,
     * ordinal 2 returns 3. An unmatched name throws NoSuchFieldException, rethrown unchecked like
     * the other parsers.
     */
    public static int parseSystemUiMode(MergedHandler call, String item) {
        try {
            for (int mode : EnumUtils.values(4)) {
                String name;
                if (mode == 1) {
                    name = "SystemUiMode.leanBack";
                } else if (mode == 2) {
                    name = "SystemUiMode.immersive";
                } else if (mode == 3) {
                    name = "SystemUiMode.immersiveSticky";
                } else if (mode == 4) {
                    name = "SystemUiMode.edgeToEdge";
                } else {
                    throw null;
                }
                if (name.equals(item)) {
                    int ordinal = EnumUtils.ordinal(mode);
                    if (ordinal == 0) {
                        return 1;
                    }
                    if (ordinal == 1) {
                        return 2;
                    }
                    if (ordinal == 2) {
                        return 3;
                    }
                    // Every ordinal above 2 returns 4.
                    return 4;
                }
            }
            throw new NoSuchFieldException(EnumUtils.concat("No such SystemUiMode: ", item));
        } catch (Throwable thrown) {
            // Rethrows the original exception unchanged, so callers see NoSuchFieldException
            // rather than a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a style object from a JSON object in which every key is optional. org.json's isNull
     * is true both for a missing key and for an explicit JSON null, so both cases leave colors and
     * contrast flags null and brightness 0. Colors are read with getInt, and a present value that
     * is not numeric throws JSONException.
     */
    public static SystemChromeStyle parseSystemChromeStyle(MergedHandler call, JSONObject item)
            throws JSONException {
        Integer statusBarColor =
                !item.isNull("statusBarColor") ? Integer.valueOf(item.getInt("statusBarColor")) : null;
        // Brightness strings are converted by EnumUtils.brightnessOf, and 0 marks the value as
        // absent.
        int statusBarBrightness =
                !item.isNull("statusBarIconBrightness")
                        ? EnumUtils.brightnessOf(item.getString("statusBarIconBrightness"))
                        : 0;
        Boolean systemStatusBarContrastEnforced =
                !item.isNull("systemStatusBarContrastEnforced")
                        ? Boolean.valueOf(item.getBoolean("systemStatusBarContrastEnforced"))
                        : null;
        Integer systemNavigationBarColor =
                !item.isNull("systemNavigationBarColor")
                        ? Integer.valueOf(item.getInt("systemNavigationBarColor"))
                        : null;
        int systemNavigationBarIconBrightness =
                !item.isNull("systemNavigationBarIconBrightness")
                        ? EnumUtils.brightnessOf(item.getString("systemNavigationBarIconBrightness"))
                        : 0;
        Integer systemNavigationBarDividerColor =
                !item.isNull("systemNavigationBarDividerColor")
                        ? Integer.valueOf(item.getInt("systemNavigationBarDividerColor"))
                        : null;
        Boolean systemNavigationBarContrastEnforced =
                !item.isNull("systemNavigationBarContrastEnforced")
                        ? Boolean.valueOf(item.getBoolean("systemNavigationBarContrastEnforced"))
                        : null;

        // The constructor receives the seven values in declaration order, which must match its
        // parameter order, since several of them share a type and a swap would not be caught.
        return new SystemChromeStyle(
                statusBarColor,
                statusBarBrightness,
                systemStatusBarContrastEnforced,
                systemNavigationBarColor,
                systemNavigationBarIconBrightness,
                systemNavigationBarDividerColor,
                systemNavigationBarContrastEnforced);
    }

    /**
     * Load-event forwarding: the period id is first mapped into this holder's space by
     * resolveCallback. The event is only posted when that succeeds, so an error from a period this
     * holder does not own is dropped. The post runs the task on the dispatcher's handler thread,
     * not the caller's, with tag 1.
     */
    @Override
    public void onLoadError(
            int windowIndex,
            MediaPeriodKey mediaPeriodId,
            LoadInfo eventInfo,
            LoadData mediaLoadData,
            IOException error,
            boolean wasCanceled) {
        Pair<Integer, MediaPeriodKey> eventPair = resolveCallback(windowIndex, mediaPeriodId);
        if (eventPair != null) {
            ((EventDispatcher) secondary)
                    .handler.post(new LoadErrorTask(
                            this,
                            eventPair,
                            eventInfo,
                            mediaLoadData,
                            error,
                            wasCanceled,
                            1));
        }
    }

    /**
     * Platform-view calls run checkViewId on the controller in secondary before touching the one
     * in primary. If the check throws, the delegate is never reached.
     */
    @Override
    public void resize(ResizeRequest request, MergedHelper onComplete) {
        ((LegacyViewController) secondary).checkViewId(request.viewId);
        ((ViewController) primary).delegate.resize(request, onComplete);
    }

    @Override
    public void createForPlatformViewLayer(ViewCreationRequest request) {
        ((ViewController) primary).delegate.createForPlatformViewLayer(request);
        throw null;
    }

    /**
     * Same order as the other view calls: check the id first, then forward the same id.
     */
    @Override
    public void onTrackBuffered(int viewId) {
        ((LegacyViewController) secondary).checkViewId(viewId);
        ((ViewController) primary).delegate.onTrackBuffered(viewId);
    }

    /**
     * Reads one named argument of a call object. A null argument holder returns null. Map
     * arguments use get and JSON arguments use opt, and both return null for a missing key. Any
     * other holder type goes to MergedHelper.fail.
     */
    public Object getArgument(String key) {
        Object arg = this.secondary;
        if (arg == null) {
            return null;
        } else if (arg instanceof Map) {
            return ((Map) arg).get(key);
        } else if (arg instanceof JSONObject) {
            return ((JSONObject) arg).opt(key);
        }

        MergedHelper.fail();
        return null;
    }

    /**
     * Reports false when no FlutterJNI is attached, and only asks the engine when one is present.
     */
    @Override
    public boolean isSurfaceControlEnabled() {
        FlutterJNI flutterJNI = ((LegacyViewController) secondary).flutterJNI;
        return flutterJNI != null && flutterJNI.IsSurfaceControlEnabled();
    }

    /**
     * Drops both references held by this instance.
     */
    public void clearReferences() {
        this.primary = null;
        this.secondary = null;
    }

    /**
     * Creates a MediaCodec by the configured name and wraps it in an adapter with a thread from
     * the primary ThreadSupplier. The buffer enqueuer and configure flags depend on the platform
     * level, as the comment below explains. Any exception releases whatever was already created
     * and is then rethrown.
     */
    @Override
    public CodecAdapter createCodec(CodecConfiguration configuration) throws IOException {
        String codecName = configuration.codecInfo.name;
        CodecAdapter adapter = null;
        MediaCodec codec = null;
        try {
            // The trace section covers codec creation and adapter construction. It is closed
            // before configure, so configuration is not counted inside it.
            Trace.beginSection("createCodec:" + codecName);
            codec = MediaCodec.createByCodecName(codecName);
            // The level comes from PlatformUtil.sdkInt rather than Build directly. For example, at
            // 34 with a mime type that checkMimeType accepts, the synchronous enqueuer and the
            // crypto-async flag are chosen.
            int sdkInt = PlatformUtil.sdkInt;
            BufferEnqueuer enqueuer;
            int flags;
            // Below SDK 34, and on SDK 34 when checkMimeType rejects the format, buffers are
            // queued asynchronously on the secondary supplier's thread with no configure flags.
            // From SDK 35 on, and on 34 when the check passes, the synchronous enqueuer is used
            // with CONFIGURE_FLAG_USE_CRYPTO_ASYNC.
            if (sdkInt < 34 || sdkInt < 35 && !MimeTypeUtil.checkMimeType(configuration.format.mimeType)) {
                enqueuer = new AsyncBufferEnqueuer(codec, ((ThreadSupplier) secondary).get());
                flags = 0;
            } else {
                enqueuer = new SyncBufferEnqueuer(29, codec);
                flags = MediaCodec.CONFIGURE_FLAG_USE_CRYPTO_ASYNC;
            }
            // The primary supplier's thread belongs to the adapter itself, and the secondary one
            // is only used by the asynchronous enqueuer.
            adapter = new CodecAdapter(codec, ((ThreadSupplier) primary).get(), enqueuer);
            Trace.endSection();
            CodecAdapter.configure(
                    adapter, configuration.mediaFormat, configuration.surface, configuration.crypto, flags);
            return adapter;
        } catch (Exception e) {
            // Once the adapter exists it owns the codec, so releasing the adapter is enough.
            // Before that point the bare codec is released directly.
            if (adapter == null) {
                if (codec != null) {
                    codec.release();
                }
            } else {
                adapter.release();
            }
            throw e;
        }
    }

    /**
     * Serializes an event message into one byte array by reusing this instance's single buffer and
     * stream. The reset at the start drops bytes left by the previous call. The layout is scheme
     * id, a zero byte, value, a zero byte, duration as 8 bytes, id as 8 bytes, then the raw
     * payload.
     */
    public byte[] encodeMessage(EmsgEntry message) {
        DataOutputStream stream = (DataOutputStream) this.secondary;
        ByteArrayOutputStream byteStream = (ByteArrayOutputStream) this.primary;

        // Without this reset, each call would return its bytes appended to all earlier messages.
        byteStream.reset();
        try {
            // DataOutputStream.writeBytes keeps only the low byte of each char, so the strings
            // come out one byte per char.
            stream.writeBytes(message.schemeIdUri);
            stream.writeByte(0);
            String value = message.value;
            // A null value writes nothing, so it ends up as just the zero terminator, the same as
            // an empty value.
            stream.writeBytes(value != null ? value : "");
            stream.writeByte(0);
            // For example, scheme "ab", a null value and a 3-byte payload give 2 + 1 + 0 + 1 + 8 +
            // 8 + 3 = 23 bytes.
            stream.writeLong(message.durationMs);
            stream.writeLong(message.id);
            stream.write(message.messageData);
            stream.flush();
            // toByteArray returns a new array, so the result is not changed by later calls that
            // reuse the buffer.
            return byteStream.toByteArray();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Maps a child source's window index and period id into this holder's space. The index is
     * shifted by windowOffset, so window 2 with offset 5 becomes 7. A null id passes through as
     * null. A non-null id must share its windowSequence with one of the holder's periods, and
     * otherwise the method returns null.
     */
    public Pair<Integer, MediaPeriodKey> resolveCallback(
            int windowIndex, MediaPeriodKey mediaPeriodId) {
        MediaSourceHolder queue = (MediaSourceHolder) this.primary;
        MediaPeriodKey resolvedMediaPeriodId = null;
        if (mediaPeriodId != null) {
            for (int i = 0; i < queue.periods.size(); i++) {
                MediaPeriodKey currentMediaPeriod = (MediaPeriodKey) queue.periods.get(i);
                // The first period with an equal windowSequence wins, and later matches are not
                // checked.
                if (currentMediaPeriod.windowSequence == mediaPeriodId.windowSequence) {
                    // The new uid pairs the holder's uid with the child's own uid, keeping ids
                    // from different children distinct.
                    resolvedMediaPeriodId = mediaPeriodId.copyWithUid(Pair.create(queue.uid, mediaPeriodId.uid));
                    break;
                }
            }
            // A null here tells every event forwarder to drop the event.
            if (resolvedMediaPeriodId == null) {
                return null;
            }
        }
        return Pair.create(windowIndex + queue.windowOffset, resolvedMediaPeriodId);
    }

    /**
     * Loads an extension constructor and builds an extractor with the given arguments. The
     * AtomicBoolean in secondary records that the class was not found, after which every later
     * call returns null without loading again. Other load failures are wrapped in RuntimeException
     * and leave the flag unset, so the next call tries again.
     */
    public ExtractorBase createExtractor(Object... constructorArguments) {
        Constructor constructor = null;
        // The flag's check and set happen under one lock, so concurrent callers see a consistent
        // not-found state.
        synchronized (((AtomicBoolean) this.secondary)) {
            if (!((AtomicBoolean) this.secondary).get()) {
                try {
                    constructor = ((MergedHelper) this.primary).loadConstructor();
                } catch (ClassNotFoundException ignored) {
                    ((AtomicBoolean) this.secondary).set(true);
                    // A missing class is an expected outcome here, so it gives a null result
                    // instead of an error.
                    constructor = null;
                } catch (Exception e) {
                    throw new RuntimeException("Error instantiating extension", e);
                }
            }
        }
        // null means the extension is unavailable, either now or from an earlier failed load.
        if (constructor == null) {
            return null;
        }
        try {
            // Construction runs outside the lock. Its failures are wrapped in
            // IllegalStateException, which keeps them apart from load failures.
            return (ExtractorBase) constructor.newInstance(constructorArguments);
        } catch (Exception e) {
            throw new IllegalStateException("Unexpected error creating extractor", e);
        }
    }

    /**
     * Returns a read-only copy of the primary map, built once on the first call and then reused.
     * Entries added to primary after that first call never appear. The method is synchronized so
     * two first calls cannot build two different snapshots.
     */
    public synchronized Map getUnmodifiableMap() {
        if (this.secondary == null) {
            this.secondary = Collections.unmodifiableMap(new HashMap<>((HashMap) primary));
        }
        return (Map) this.secondary;
    }

    /**
     * Starts an activity from the activity in primary and reports success as a boolean. Only
     * ActivityNotFoundException and SecurityException turn into false, and any other exception
     * propagates.
     */
    public boolean tryStartActivity(Intent intent) {
        try {
            ((Activity) this.primary).startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException ignored) {
            return false;
        }
    }

    /**
     * primary and secondary are parallel arrays, so the output at position i serves the track type
     * at position i. The first position whose type equals the request wins.
     */
    public SampleOutput getOutputForTrackType(int trackType) {
        for (int i = 0; i < ((int[]) this.primary).length; i++) {
            if (trackType == ((int[]) this.primary)[i]) {
                return ((SampleQueueOutput[]) this.secondary)[i];
            }
        }
        // An unmatched type is logged and gets a fresh discarding output, so samples for it are
        // accepted and thrown away instead of failing.
        LogUtil.warn("BaseMediaChunkOutput", "Unmatched track of type: " + trackType);
        return new DiscardingOutput();
    }

    /**
     * Both controllers receive the same bridge, so either one can reach it.
     */
    @Override
    public void attachAccessibilityBridge(io.flutter.view.AccessibilityBridge bridge) {
        ((ViewController) primary).accessibilityHolder.bridge = bridge;
        ((LegacyViewController) secondary).accessibilityHolder.bridge = bridge;
    }

    /**
     * Builds the renderer array in a fixed order: video, audio, text, metadata, camera motion,
     * then image. Callers that index the result depend on this order. The video and audio
     * renderers share the context in primary and the CodecSelector in secondary.
     */
    @Override
    public RendererBase[] buildRenderers(
            Handler handler,
            RendererListener videoRendererEventListener,
            RendererListener audioRendererEventListener,
            RendererListener textRendererOutput,
            RendererListener metadataRendererOutput) {
        ArrayList<RendererBase> renderers = new ArrayList<>();
        Context context = (Context) this.primary;
        CodecSelector codecSelector = (CodecSelector) this.secondary;
        renderers.add(new VideoCodecRenderer(context, codecSelector, handler, videoRendererEventListener));
        // A fresh builder is made on every call, so each build gets its own audio sink and
        // processor chain.
        AudioSinkBuilder builder = new AudioSinkBuilder(context);
        // checkState rejects a builder that has already been built, and the flag set right after
        // marks this one as used.
        CommonUtils.checkState(!builder.built);
        builder.built = true;
        // A default chain is filled in only when none was set. It holds the extra processors,
        // which here are none, followed by a silence processor and a speed processor, so the array
        // has 0 + 2 entries.
        if (builder.processorChain == null) {
            AudioProcessorBase[] extraProcessors = new AudioProcessorBase[0];
            SilenceProcessor silenceProcessor = new SilenceProcessor();
            SpeedProcessor speedProcessor = new SpeedProcessor();
            speedProcessor.speed = 1.0F;
            speedProcessor.pitch = 1.0F;
            AudioFormatInfo unset = AudioFormatInfo.unset;
            speedProcessor.pendingInputFormat = unset;
            speedProcessor.pendingOutputFormat = unset;
            speedProcessor.inputFormat = unset;
            speedProcessor.outputFormat = unset;
            ByteBuffer emptyBuffer = AudioProcessorBase.emptyBuffer;
            speedProcessor.buffer = emptyBuffer;
            speedProcessor.shortBuffer = emptyBuffer.asShortBuffer();
            speedProcessor.outputBuffer = emptyBuffer;
            speedProcessor.pendingOutputSampleRate = -1;
            CompositeHolder chain = new CompositeHolder();
            // The two fixed processors always sit after the extras, at indices
            // extraProcessors.length and extraProcessors.length + 1.
            AudioProcessorBase[] processors = new AudioProcessorBase[extraProcessors.length + 2];
            chain.items = processors;
            System.arraycopy(extraProcessors, 0, processors, 0, extraProcessors.length);
            chain.first = silenceProcessor;
            chain.second = speedProcessor;
            processors[extraProcessors.length] = silenceProcessor;
            processors[extraProcessors.length + 1] = speedProcessor;
            builder.processorChain = chain;
        }
        // The capability helper defaults to a kind-8 handler, which through the Context
        // constructor holds only the context.
        if (builder.capabilityHelper == null) {
            builder.capabilityHelper = new MergedHandler(context, 8);
        }
        AudioSinkImpl audioSink = new AudioSinkImpl(builder);
        renderers.add(
                new AudioCodecRenderer(
                        context,
                        codecSelector,
                        handler,
                        audioRendererEventListener,
                        audioSink));
        // Text and metadata renderers use the looper of the given handler, so their output
        // callbacks run on that handler's thread.
        renderers.add(new TextRendererImpl(textRendererOutput, handler.getLooper()));
        renderers.add(new MetadataRendererImpl(metadataRendererOutput, handler.getLooper()));
        renderers.add(new CameraMotionRendererImpl());
        renderers.add(new ImageRendererImpl(ImageDecoderFactories.defaultFactory));
        return renderers.toArray(new RendererBase[0]);
    }

    /**
     * Checks the id first, then asks the primary controller itself rather than its delegate.
     */
    @Override
    public boolean usesVirtualDisplay(int viewId) {
        ((LegacyViewController) secondary).checkViewId(viewId);
        return ((ViewController) primary).usesVirtualDisplay(viewId);
    }

    @Override
    public long createForTextureLayer(ViewCreationRequest request) {
        ((ViewController) primary).delegate.createForTextureLayer(request);
        throw null;
    }

    /**
     * Forwards an upstream-discarded event with tag 1 once resolveCallback maps the period;
     * unmapped periods are dropped.
     */
    @Override
    public void onUpstreamDiscarded(int windowIndex, MediaPeriodKey mediaPeriodId, LoadData mediaLoadData) {
        Pair<Integer, MediaPeriodKey> eventPair = resolveCallback(windowIndex, mediaPeriodId);
        if (eventPair != null) {
            ((EventDispatcher) secondary)
                    .handler.post(new LoadDataTask(this, eventPair, mediaLoadData, 1));
        }
    }

    @Override
    public void onDownstreamFormatChanged(
            int windowIndex, MediaPeriodKey mediaPeriodId, LoadData mediaLoadData) {
        // onDownstreamFormatChanged posts 0 and onUpstreamDiscarded posts 1 through the same task class.
        // Keep the two values distinct.
        Pair<Integer, MediaPeriodKey> eventPair = resolveCallback(windowIndex, mediaPeriodId);
        if (eventPair != null) {
            ((EventDispatcher) secondary)
                    .handler.post(new LoadDataTask(this, eventPair, mediaLoadData, 0));
        }
    }

    /**
     * Sets the flag on the controller reached through the delegate's owner, not on primary itself.
     */
    @Override
    public void synchronizeToNativeViewHierarchy(boolean synchronize) {
        ((ViewController) ((ViewController) primary).delegate.owner).syncToNative = synchronize;
    }

    /**
     * Parses with the wrapped parser in primary and then filters by the key list in secondary. A
     * null or empty list returns the manifest unfiltered, and otherwise the manifest's copy(keys)
     * is returned.
     */
    @Override
    public Object parse(Uri uri, LoadInput input) throws IOException {
        FilterableManifest manifest = (FilterableManifest) ((StreamParser) primary).parse(uri, input);
        List keys = (List) this.secondary;
        if (keys != null && !keys.isEmpty()) {
            return (FilterableManifest) manifest.copy(keys);
        }
        return manifest;
    }

    /**
     * Checks the id, then forwards the same id and both offsets unchanged.
     */
    @Override
    public void offset(int viewId, double top, double left) {
        ((LegacyViewController) secondary).checkViewId(viewId);
        ((ViewController) primary).delegate.offset(viewId, top, left);
    }

    /**
     * Checks the id, then forwards the id and direction unchanged.
     */
    @Override
    public void setDirection(int viewId, int direction) {
        ((LegacyViewController) secondary).checkViewId(viewId);
        ((ViewController) primary).delegate.setDirection(viewId, direction);
    }

    @Override
    public void onLoadStarted(
            int windowIndex,
            MediaPeriodKey mediaPeriodId,
            LoadInfo eventInfo,
            LoadData mediaLoadData) {
        // onLoadStarted posts 0, onLoadCompleted 1 and onLoadCanceled 2. That number is the only
        // difference between the three posts, so the values must stay distinct.
        Pair<Integer, MediaPeriodKey> eventPair = resolveCallback(windowIndex, mediaPeriodId);
        if (eventPair != null) {
            ((EventDispatcher) secondary)
                    .handler.post(new LoadEventTask(this, eventPair, eventInfo, mediaLoadData, 0));
        }
    }

    /**
     * Checks the id, then calls the primary controller directly rather than its delegate.
     */
    @Override
    public void onProgressUpdate(int viewId) {
        ((LegacyViewController) secondary).checkViewId(viewId);
        ((ViewController) primary).onProgressUpdate(viewId);
    }

    /**
     * Sends a key event to the key channel as a map. Only down and up actions are sent; any other
     * action is answered false at once, and the combiner is not touched for it. The callback is
     * wrapped in two CallbackAdapters before being given to the channel's send, and it is answered
     * through them.
     */
    @Override
    public void handleKeyEvent(KeyEvent event, KeyResponseCallback callback) {
        int action = event.getAction();
        if (action != KeyEvent.ACTION_DOWN && action != KeyEvent.ACTION_UP) {
            callback.onHandled(false);
            return;
        }

        // Every down or up event passes through the combiner, so its combining state advances even
        // for keys that produce no printable char.
        Character character = ((CharacterCombiner) secondary).applyCombiningCharacter(event.getUnicodeChar());
        // Anything that is not ACTION_DOWN at this point must be ACTION_UP, because of the check
        // above.
        boolean isKeyUp = action != KeyEvent.ACTION_DOWN;

        HashMap<String, Object> message = new HashMap<>();
        message.put("type", isKeyUp ? "keyup" : "keydown");
        message.put("keymap", "android");
        message.put("flags", event.getFlags());
        // getUnicodeChar(0) gives the char with no meta keys applied, while codePoint below uses
        // the event's own meta state. For example, shift plus a letter key sends the lowercase
        // letter here and the uppercase letter as codePoint.
        message.put("plainCodePoint", event.getUnicodeChar(0));
        message.put("codePoint", event.getUnicodeChar());
        message.put("keyCode", event.getKeyCode());
        message.put("scanCode", event.getScanCode());
        message.put("metaState", event.getMetaState());
        message.put("character", character.toString());
        message.put("source", event.getSource());
        message.put("deviceId", event.getDeviceId());
        message.put("repeatCount", event.getRepeatCount());

        ((KeyEventChannel) primary).channel.send(message, new CallbackAdapter(17, new CallbackAdapter(16, callback)));
    }

    /**
     * Releases the primary controller before the secondary one.
     */
    @Override
    public void release() {
        ((ViewController) primary).release();
        ((LegacyViewController) secondary).release();
    }

    /**
     * Looks up the requested view type in the factory registry, reached through the secondary
     * controller's registry holder. A type with no registered factory raises IllegalStateException
     * naming the type.
     */
    @Override
    public void createPlatformView(ViewCreationRequest request) {
        ViewFactoryRegistry registry =
                ((LegacyViewController) ((LegacyViewController) this.secondary).registryHolder.owner).factoryRegistry;
        String viewType = request.viewType;
        if (registry.factories.get(viewType) == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        }
        throw new ClassCastException();
    }

    /**
     * Each call builds a new ContextDataSource around a new upstream source, so returned sources
     * do not share state. For kind 9, primary holds the application context.
     */
    @Override
    public SourceBase createDataSource() {
        return new ContextDataSource((Context) primary, ((UpstreamFactory) secondary).createDataSource());
    }

    @Override
    public void onLoadCompleted(
            int windowIndex, MediaPeriodKey mediaPeriodId, LoadInfo eventInfo, LoadData mediaLoadData) {
        Pair<Integer, MediaPeriodKey> eventPair = resolveCallback(windowIndex, mediaPeriodId);
        if (eventPair != null) {
            ((EventDispatcher) secondary)
                    .handler.post(new LoadEventTask(this, eventPair, eventInfo, mediaLoadData, 1));
        }
    }

    /**
     * Dispatches a decoded call by this handler's kind and then by method name. Each branch
     * answers result exactly once, through success, error or notImplemented, or stores it to be
     * answered later. Any throwable from a branch, including checked ones such as IOException from
     * path resolution, is rethrown unchanged through sneakyThrow.
     */
    @Override
    public void onMethodCall(MergedHandler call, MethodResult result) {
        try {
            switch (this.kind) {
                // Kind 1 holds the activity in primary and an optional DocumentPicker in
                // secondary. The method name is read from the call's primary slot.
                case 1:
                    {
                        Activity activity = (Activity) this.primary;
                        String methodName = (String) call.primary;

                        // Names that need the document picker break out of this switch into the
                        // second one below. Every other case replies and returns here.
                        switch (methodName) {
                            // Replies with dpi values from the resources and a pixel size. From
                            // API 30 the size is the current window's bounds, and before that it
                            // is the default display's real size, which includes the system bars.
                            case "getDisplayMetrics":
                                {
                                    DisplayMetrics displayMetric = activity.getResources().getDisplayMetrics();
                                    Tuple sizes;
                                    if (Build.VERSION.SDK_INT >= 30) {
                                        Rect rect = activity.getWindowManager().getCurrentWindowMetrics().getBounds();
                                        sizes = new Tuple(rect.width(), rect.height());
                                    } else {
                                        // getRealMetrics fills a separate metrics object, so the
                                        // resource metrics read above keep their dpi values.
                                        DisplayMetrics dMetric = new DisplayMetrics();
                                        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dMetric);
                                        sizes = new Tuple(dMetric.widthPixels, dMetric.heightPixels);
                                    }
                                    // The dpi values are sent as doubles and the pixel sizes as
                                    // they were stored in the Tuple.
                                    result.success(
                                            MapUtils.mapOf(new Tuple[]{
                                                    new Tuple("xdpi", (double) displayMetric.xdpi),
                                                    new Tuple("ydpi", (double) displayMetric.ydpi),
                                                    new Tuple("widthPx", sizes.first),
                                                    new Tuple("heightPx", sizes.second)
                                            }));
                                    return;
                                }
                            // deviceSecure is false when the keyguard service is unavailable, and
                            // otherwise comes from isDeviceSecure.
                            case "getBackupEnvironment":
                                {
                                    Object keyguard = activity.getSystemService("keyguard");
                                    KeyguardManager keyguardManager =
                                            keyguard instanceof KeyguardManager ? (KeyguardManager) keyguard : null;
                                    Boolean hasLock = keyguardManager != null && keyguardManager.isDeviceSecure();
                                    result.success(MapUtils.mapOf(new Tuple[]{
                                            new Tuple("sdkInt", Build.VERSION.SDK_INT), new Tuple("deviceSecure", hasLock)}));
                                    return;
                                }
                            // Copies a file into the cache share directory and opens a chooser for
                            // it. The reply is true when the chooser was started, not when
                            // anything was actually shared. Missing arguments, a bad name or any
                            // of the caught exceptions reply false.
                            case "shareFile":
                                {
                                    String path = (String) call.getArgument("path");
                                    String mimeType = (String) call.getArgument("mimeType");
                                    String fileName = (String) call.getArgument("fileName");
                                    boolean didShareAttempt = false;
                                    // All three arguments are required, and if any is missing no
                                    // copy is attempted.
                                    if (path != null && mimeType != null && fileName != null) {
                                        String name = new File(fileName).getName();
                                        // The name must be a bare, non-empty file name. For
                                        // example, "a/b.txt" has the name "b.txt", which differs
                                        // from the argument, so it is rejected rather than written
                                        // into a subdirectory.
                                        if (name.length() != 0 && name.equals(fileName)) {
                                            try {
                                                // mkdirs is called on every share, so the directory
                                                // exists even after the cache was cleared.
                                                File shareDir = new File(activity.getCacheDir(), "share_plus");
                                                shareDir.mkdirs();
                                                File dest = new File(shareDir, name);
                                                FileUtils.copy(new File(path), dest);
                                                // The authority is the package name plus ".share";
                                                // FileProvider only resolves it when a provider with
                                                // that authority is declared.
                                                Uri dstUri =
                                                        FileProvider.getUriForFile(
                                                                activity, activity.getPackageName() + ".share", dest);
                                                Intent intent = new Intent("android.intent.action.SEND");
                                                intent.setType(mimeType);
                                                intent.putExtra("android.intent.extra.STREAM", dstUri);
                                                intent.setClipData(ClipData.newRawUri(name, dstUri));
                                                // The read grant gives the receiver access to the
                                                // URI. The ClipData lets the grant carry through the
                                                // chooser, and the chooser sets the flag again.
                                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                // The chooser's title is null, and the extra names
                                                // this app's main activity as excluded so it does
                                                // not appear as a target.
                                                Intent share = Intent.createChooser(intent, null);
                                                share.putExtra(
                                                        "android.intent.extra.EXCLUDE_COMPONENTS",
                                                        new ComponentName[]{
                                                                new ComponentName(activity, MainActivity.class)
                                                        });
                                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                // Started on the activity itself, so the chooser
                                                // belongs to its task.
                                                activity.startActivity(share);
                                                didShareAttempt = true;
                                            } catch (IOException
                                                     | IllegalArgumentException
                                                     | ActivityNotFoundException
                                                     | SecurityException ignored) {
                                                // Only the listed exceptions are turned into false;
                                                // any other exception reaches the outer catch.
                                                didShareAttempt = false;
                                            }
                                        }
                                    }
                                    result.success(didShareAttempt);
                                    return;
                                }
                            // The general settings screen is tried only when the TTS screen cannot
                            // be started, because || stops at the first success.
                            case "openTtsSettings":
                                result.success(tryStartActivity(new Intent("com.android.settings.TTS_SETTINGS"))
                                        || tryStartActivity(new Intent("android.settings.SETTINGS")));
                                return;
                            case "setKeepScreenOn":
                                {
                                    Object enabled = call.getArgument("enabled");
                                    // Only Boolean.TRUE turns the flag on. Any other value,
                                    // including a missing argument, clears it.
                                    if (Intrinsics.areEqual(enabled, Boolean.TRUE)) {
                                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    } else {
                                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                    }
                                    result.success(Boolean.TRUE);
                                    return;
                                }
                            // These names are handled by the document-picker switch below.
                            case "openDocument":
                            case "takeIncomingFile":
                            case "createDocument":
                                break;
                            // Three attempts in order: the backup settings action, then an
                            // explicit activity of the Google Play services backup screen, then
                            // general settings. The reply is true as soon as one starts.
                            case "openBackupSettings":
                                {
                                    boolean opened = tryStartActivity(new Intent("com.android.settings.BACKUP_SETTINGS"));
                                    if (!opened) {
                                        Intent backupIntent =
                                                new Intent("android.intent.action.MAIN")
                                                        .setClassName(
                                                                "com.google.android.gms",
                                                                "com.google.android.gms.backup.component.BackupSettingsActivity");
                                        opened = tryStartActivity(backupIntent)
                                                || tryStartActivity(new Intent("android.settings.SETTINGS"));
                                    }
                                    result.success(opened);
                                    return;
                                }
                            case "isInLockTaskMode":
                                {
                                    Object managerObj = activity.getSystemService("activity");
                                    ActivityManager manager =
                                            managerObj instanceof ActivityManager ? (ActivityManager) managerObj : null;
                                    // Any lock-task state other than none counts as being in lock
                                    // task mode.
                                    result.success(manager != null
                                            && manager.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE);
                                    return;
                                }
                            // Replies true when stopLockTask returns normally, and false on
                            // IllegalArgumentException or SecurityException.
                            case "stopLockTask":
                                {
                                    boolean didUnlockAttempt = true;
                                    try {
                                        activity.stopLockTask();
                                    } catch (IllegalArgumentException | SecurityException ignored) {
                                        didUnlockAttempt = false;
                                    }
                                    result.success(didUnlockAttempt);
                                    return;
                                }
                            case "openSecuritySettings":
                                result.success(tryStartActivity(new Intent("android.settings.SECURITY_SETTINGS"))
                                        || tryStartActivity(new Intent("android.settings.SETTINGS")));
                                return;
                            case "getMediaVolumeFraction":
                                {
                                    Object audioManagerObj = activity.getSystemService("audio");
                                    AudioManager audioManager =
                                            audioManagerObj instanceof AudioManager ? (AudioManager) audioManagerObj : null;
                                    Double volumeFraction = null;
                                    if (audioManager != null) {
                                        // For example, volume 7 of max 15 gives 0.4667. A max of 0
                                        // replies null instead of dividing.
                                        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                        if (maxVolume > 0) {
                                            volumeFraction =
                                                    (double) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume;
                                        }
                                    }
                                    result.success(volumeFraction);
                                    return;
                                }
                            // Same pattern as stopLockTask: true unless one of the two caught
                            // exceptions is thrown.
                            case "startLockTask":
                                {
                                    boolean didLockAttempt = true;
                                    try {
                                        activity.startLockTask();
                                    } catch (IllegalArgumentException | SecurityException ignored) {
                                        didLockAttempt = false;
                                    }
                                    result.success(didLockAttempt);
                                    return;
                                }
                            // Unknown names reply notImplemented without touching the picker.
                            default:
                                result.notImplemented();
                                return;
                        }

                        // Document picker methods.
                        DocumentPicker documents = (DocumentPicker) secondary;
                        // The picker is attached separately after construction, so a document call
                        // made before that throws the uninitialized-property error.
                        if (documents == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("documents");
                            throw null;
                        }
                        Activity act = documents.activity;
                        // Each dialog call stores its result in pendingResult. While one is
                        // stored, any new dialog request is answered busy, so only one system file
                        // dialog runs at a time.
                        switch (methodName) {
                            case "createDocument":
                                {
                                    // The busy check comes first, before any argument is read.
                                    if (documents.pendingResult != null) {
                                        result.error("busy", "another file dialog is open", null);
                                        return;
                                    }
                                    String sourcePath = (String) call.getArgument("sourcePath");
                                    File source = sourcePath != null ? new File(sourcePath) : null;
                                    String fileName = (String) call.getArgument("fileName");
                                    // fileName is required, while mimeType falls back to a generic
                                    // binary type.
                                    if (fileName == null) {
                                        result.error("bad_args", "fileName", null);
                                        return;
                                    }
                                    String mimeType = (String) call.getArgument("mimeType");
                                    if (mimeType == null) {
                                        mimeType = "application/octet-stream";
                                    }
                                    // The source must exist as a regular file inside the app
                                    // cache. Canonical paths resolve ".." and symbolic links
                                    // before the comparison. The separator appended to the cache
                                    // path stops a sibling such as "cache2" from passing the
                                    // prefix test.
                                    if (source != null && source.isFile()) {
                                        File cacheDir = act.getCacheDir();
                                        String canonicalPath = source.getCanonicalPath();
                                        if (canonicalPath.startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                                            Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                                            intent.addCategory("android.intent.category.OPENABLE");
                                            intent.setType(mimeType);
                                            intent.putExtra("android.intent.extra.TITLE", fileName);
                                            try {
                                                // Source and result are stored before the dialog
                                                // starts so they are in place when the dialog
                                                // completes. Request code 16720 tags this dialog.
                                                documents.pendingSource = source;
                                                documents.pendingResult = result;
                                                act.startActivityForResult(intent, 16720);
                                            } catch (ActivityNotFoundException e) {
                                                // When no activity handles the intent the stored
                                                // result is cleared again, so later calls are not
                                                // answered busy.
                                                documents.pendingResult = null;
                                                result.error("unavailable", "no system file dialog", null);
                                            }
                                            return;
                                        }
                                    }
                                    // Reached for a null path, a missing file, a directory, or a
                                    // file outside the cache.
                                    result.error("bad_args", "source must be a file in the app cache", null);
                                    return;
                                }
                            // Replies with the stored incoming file, or null when there is none.
                            // The file is cleared after reading unless peek is exactly
                            // Boolean.TRUE, so a normal take delivers it once while a peek leaves
                            // it for later.
                            case "takeIncomingFile":
                                {
                                    LinkedHashMap incomingFile = documents.incomingFile;
                                    if (!Intrinsics.areEqual(call.getArgument("peek"), Boolean.TRUE)) {
                                        documents.incomingFile = null;
                                    }
                                    result.success(incomingFile);
                                    return;
                                }
                            // Opens the system picker for existing files, with request code 16721,
                            // under the same busy rule as createDocument.
                            case "openDocument":
                                {
                                    if (documents.pendingResult != null) {
                                        result.error("busy", "another file dialog is open", null);
                                        return;
                                    }
                                    // With no mimeTypes argument the picker accepts any type.
                                    List mimeTypes = (List) call.getArgument("mimeTypes");
                                    if (mimeTypes == null) {
                                        mimeTypes = ListUtils.listOf("*/*");
                                    }
                                    Number maxBytesArg = (Number) call.getArgument("maxBytes");
                                    // The size limit defaults to 220200960 bytes (210 MiB), and
                                    // the min below clamps larger values to it. For example,
                                    // 500000000 becomes 220200960, while 1000 stays 1000.
                                    long maxSize = maxBytesArg != null ? maxBytesArg.longValue() : 220200960L;
                                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                                    intent.addCategory("android.intent.category.OPENABLE");
                                    // A single type goes straight into the intent type. Several
                                    // types set the type to any, and the EXTRA_MIME_TYPES array
                                    // then narrows the choice.
                                    intent.setType(mimeTypes.size() == 1 ? (String) mimeTypes.get(0) : "*/*");
                                    if (mimeTypes.size() > 1) {
                                        intent.putExtra("android.intent.extra.MIME_TYPES",
                                                (String[]) mimeTypes.toArray(new String[0]));
                                    }
                                    try {
                                        // The limit and the pending result are stored before the
                                        // dialog starts, as with createDocument.
                                        documents.maxBytes = Math.min(maxSize, 220200960L);
                                        documents.pendingResult = result;
                                        act.startActivityForResult(intent, 16721);
                                    } catch (ActivityNotFoundException e) {
                                        documents.pendingResult = null;
                                        result.error("unavailable", "no system file dialog", null);
                                    }
                                    return;
                                }
                            default:
                                result.notImplemented();
                                return;
                        }
                    }
                // Kind 19 answers keyboard-state queries. With no responder chain in the
                // dispatcher's target, any method name gets the current map, which starts as the
                // empty map set by the constructor.
                case 19:
                    {
                        CompositeHolder responders = (CompositeHolder) ((DispatchHandler) this.secondary).target;
                        if (responders == null) {
                            result.success((Map) this.primary);
                        } else if (!((String) call.primary).equals("getKeyboardState")) {
                            result.notImplemented();
                        } else {
                            try {
                                // The first responder's pressedKeys are wrapped in a read-only
                                // view, not copied, so later key changes show through the stored
                                // map.
                                this.primary = Collections.unmodifiableMap(
                                        ((KeyboardStateResponder) ((KeyEventResponder[]) responders.items)[0]).pressedKeys);
                            } catch (IllegalStateException exception) {
                                result.error("error", exception.getMessage(), null);
                            }
                            result.success((Map) this.primary);
                        }
                        return;
                    }
                // Kind 23 handles share calls and needs Map arguments. Before anything runs, the
                // new result replaces any earlier pending one, the ready flag ends false, and the
                // static result string is reset.
                case 23:
                    {
                        Object arguments = call.secondary;
                        if (arguments instanceof Map) {
                            ShareResultHandler shareResult = (ShareResultHandler) this.secondary;
                            AtomicBoolean flag = shareResult.ready;
                            // When the flag was set, the earlier share is treated as finished and
                            // the new result simply takes its place.
                            if (flag.compareAndSet(true, false)) {
                                SharePlusPendingIntent.result = "";
                                flag.set(false);
                                shareResult.pendingResult = result;
                            } else {
                                // Otherwise an earlier result still waiting is answered with the
                                // unavailable marker before it is replaced, so it does not stay
                                // unanswered.
                                MethodResult pendingResult = shareResult.pendingResult;
                                if (pendingResult != null) {
                                    pendingResult.success("dev.fluttercommunity.plus/share/unavailable");
                                }
                                SharePlusPendingIntent.result = "";
                                flag.set(false);
                                shareResult.pendingResult = result;
                            }
                            // Only "share" launches the work. Any other name replies
                            // notImplemented even though its result was already stored as pending.
                            if (((String) call.primary).equals("share")) {
                                ShareHelper filesShare = (ShareHelper) this.primary;
                                Map params = (Map) arguments;
                                // The share task runs in the helper's scope, and its callback
                                // holds this handler and the result.
                                ShareCallback filesHandler = new ShareCallback(0, this, result);
                                CommonUtils.launch((TaskScope) filesShare.scope,
                                        new ShareTask(filesShare, filesHandler, params, null));
                            } else {
                                result.notImplemented();
                            }
                        } else {
                            MergedHelper.failWith("Map arguments expected");
                        }
                        return;
                    }
                // Every other kind is the permission handler, with the context in primary and the
                // PermissionManager in secondary. Replies use the integer codes 0 for denied, 1
                // for granted and 2 for not applicable.
                default:
                    {
                        Context context = (Context) this.primary;
                        Integer notApplicable = 2;
                        Integer granted = 1;
                        PermissionManager permsManager = (PermissionManager) this.secondary;
                        Integer denied = 0;
                        String permissionMethodName = (String) call.primary;
                        Object permissionArgs = call.secondary;

                        switch (permissionMethodName) {
                            // The argument is parsed as an int service code from its string form.
                            // The code picks the check: 3, 4 and 5 location, 21 bluetooth, 8
                            // phone, and 16 always granted. Every other code is not applicable.
                            case "checkServiceStatus":
                                {
                                    int serviceCode = Integer.parseInt(permissionArgs.toString());
                                    // The context check comes after parsing, so a non-numeric
                                    // argument throws before this error reply.
                                    if (context == null) {
                                        Log.d("permissions_handler", "Context cannot be null.");
                                        result.error("PermissionHandler.ServiceManager",
                                                "Android context cannot be null.", null);
                                        return;
                                    }
                                    if (serviceCode == 3 || serviceCode == 4 || serviceCode == 5) {
                                        boolean locationEnabled;
                                        // API 28 added LocationManager.isLocationEnabled. A
                                        // missing service reports disabled.
                                        if (Build.VERSION.SDK_INT >= 28) {
                                            LocationManager locManager = context.getSystemService(LocationManager.class);
                                            locationEnabled = locManager != null && locManager.isLocationEnabled();
                                        } else {
                                            // Before SDK 28, a location_mode other than off means
                                            // location is on. A missing setting counts as off.
                                            try {
                                                locationEnabled = Settings.Secure.getInt(context.getContentResolver(),
                                                        "location_mode") != Settings.Secure.LOCATION_MODE_OFF;
                                            } catch (Settings.SettingNotFoundException exception) {
                                                exception.printStackTrace();
                                                locationEnabled = false;
                                            }
                                        }
                                        // Location and bluetooth reply 1 or 0, which are the same
                                        // values as granted and denied.
                                        result.success(locationEnabled ? 1 : 0);
                                    } else if (serviceCode == 21) {
                                        // Bluetooth status comes from the default adapter of the
                                        // bluetooth service.
                                        result.success(((BluetoothManager) context.getSystemService("bluetooth"))
                                                .getAdapter().isEnabled() ? 1 : 0);
                                    } else if (serviceCode == 8) {
                                        PackageManager packageManager = context.getPackageManager();
                                        // Three checks lead to not applicable: no telephony
                                        // feature, phone type none, or no activity able to
                                        // handle a call intent.
                                        if (!packageManager.hasSystemFeature("android.hardware.telephony")) {
                                            result.success(notApplicable);
                                            return;
                                        }
                                        TelephonyManager telephonyManager =
                                                (TelephonyManager) context.getSystemService("phone");
                                        if (telephonyManager == null
                                                || telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                                            result.success(notApplicable);
                                            return;
                                        }
                                        // Asks whether any activity resolves a CALL intent with a
                                        // tel: URI; from API 33 the flags overload with
                                        // ResolveFlags.defaultFlags() is used.
                                        Intent dialIntent = new Intent("android.intent.action.CALL");
                                        dialIntent.setData(Uri.parse("tel:123123"));
                                        if ((Build.VERSION.SDK_INT >= 33
                                                ? packageManager.queryIntentActivities(dialIntent, ResolveFlags.defaultFlags())
                                                : packageManager.queryIntentActivities(dialIntent, 0)).isEmpty()) {
                                            result.success(notApplicable);
                                            return;
                                        }
                                        // Any SIM state other than ready replies denied.
                                        if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
                                            result.success(denied);
                                            return;
                                        }
                                        // Granted only after all four checks pass: telephony
                                        // feature, a phone type, a call handler and a ready SIM.
                                        result.success(granted);
                                    } else if (serviceCode == 16) {
                                        result.success(granted);
                                    } else {
                                        result.success(notApplicable);
                                    }
                                    return;
                                }
                            // Replies false when no manifest names exist for the permission id, or
                            // when the list is empty. Otherwise the rationale decision uses only
                            // the first manifest name. The id is parsed from the argument's string
                            // form.
                            case "shouldShowRequestPermissionRationale":
                                {
                                    int permissionId = Integer.parseInt(permissionArgs.toString());
                                    Activity currentActivity = permsManager.activity;
                                    if (currentActivity == null) {
                                        Log.d("permissions_handler", "Unable to detect current Activity.");
                                        result.error("PermissionHandler.PermissionManager",
                                                "Unable to detect current Android Activity.", null);
                                        return;
                                    }
                                    ArrayList requiredPermissions =
                                            PermissionUtils.getManifestNames(currentActivity, permissionId);
                                    if (requiredPermissions == null) {
                                        Log.d("permissions_handler",
                                                "No android specific permissions needed for: " + permissionId);
                                        result.success(Boolean.FALSE);
                                        return;
                                    }
                                    if (requiredPermissions.isEmpty()) {
                                        Log.d("permissions_handler",
                                                "No permissions found in manifest for: " + permissionId
                                                + " no need to show request rationale");
                                        result.success(Boolean.FALSE);
                                        return;
                                    }
                                    result.success(PermissionUtils.shouldShowRationale(
                                            permsManager.activity, (String) requiredPermissions.get(0)));
                                    return;
                                }
                            // Status comes straight from the manager, for the id parsed from the
                            // argument's string form.
                            case "checkPermissionStatus":
                                result.success(permsManager.checkPermissionStatus(
                                        Integer.parseInt(permissionArgs.toString())));
                                return;
                            // Opens this app's details screen in settings and replies true when it
                            // starts. Any exception replies false instead of an error.
                            case "openAppSettings":
                                if (context == null) {
                                    Log.d("permissions_handler", "Context cannot be null.");
                                    result.error("PermissionHandler.AppSettingsManager",
                                            "Android context cannot be null.", null);
                                    return;
                                }
                                try {
                                    Intent settingsIntent = new Intent();
                                    settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    settingsIntent.addCategory("android.intent.category.DEFAULT");
                                    settingsIntent.setData(Uri.parse("package:" + context.getPackageName()));
                                    // A new task is needed because the context may not be an
                                    // activity. No-history and exclude-from-recents keep the
                                    // settings screen out of the back stack and the recents list.
                                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    context.startActivity(settingsIntent);
                                    result.success(Boolean.TRUE);
                                } catch (Exception exception) {
                                    result.success(Boolean.FALSE);
                                }
                                return;
                            // Runs one permission request at a time. Each id is resolved to
                            // granted, denied or not applicable, or is counted as pending. When
                            // nothing is left pending, the collected map is sent at once.
                            case "requestPermissions":
                                {
                                    List permissions = (List) permissionArgs;
                                    CallbackAdapter resultImp = new CallbackAdapter(19, result);
                                    // A positive pending count means an earlier request has not
                                    // finished, so the new one is refused.
                                    if (permsManager.pendingRequests > 0) {
                                        result.error("PermissionHandler.PermissionManager",
                                                "A request for permissions is already running, please wait for it to finish before doing another request (note that you can request multiple permissions at the same time).",
                                                null);
                                        return;
                                    }
                                    if (permsManager.activity == null) {
                                        Log.d("permissions_handler", "Unable to detect current Activity.");
                                        result.error("PermissionHandler.PermissionManager",
                                                "Unable to detect current Android Activity.", null);
                                        return;
                                    }
                                    // Results, rationale states and the counter are reset only
                                    // after both checks pass, so a refused request leaves the
                                    // running one untouched.
                                    permsManager.callback = resultImp;
                                    permsManager.requestResults = new HashMap<>();
                                    permsManager.rationaleStates = new HashMap<>();
                                    permsManager.pendingRequests = 0;
                                    ArrayList permissionsToRequest = new ArrayList<>();
                                    for (Integer permission : (List<Integer>) permissions) {
                                        // Ids already granted are recorded as granted. If an id
                                        // appears twice, the first recorded value is kept.
                                        if (permsManager.checkPermissionStatus(permission.intValue()) == 1) {
                                            if (!permsManager.requestResults.containsKey(permission)) {
                                                permsManager.requestResults.put(permission, granted);
                                            }
                                            continue;
                                        }
                                        ArrayList manifestPermissions =
                                                PermissionUtils.getManifestNames(permsManager.activity, permission);
                                        // Ids with manifest names either open a settings screen,
                                        // through launchSpecialSettings with its own request code
                                        // from 209 to 214, or add their manifest names to one
                                        // runtime request. Ids 22, 24 and 34 take the settings
                                        // path only on API 30, 26 and 31 or above. Below those
                                        // levels they join the runtime request.
                                        if (manifestPermissions != null && !manifestPermissions.isEmpty()) {
                                            // Special permissions open their own settings screens
                                            // with their own request codes. launchSpecialSettings
                                            // counts each in pendingRequests.
                                            if (permission.intValue() == 16) {
                                                permsManager.launchSpecialSettings(
                                                        "android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", 209);
                                                continue;
                                            }
                                            int sdkInt = Build.VERSION.SDK_INT;
                                            if (sdkInt >= 30 && permission.intValue() == 22) {
                                                permsManager.launchSpecialSettings(
                                                        "android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", 210);
                                                continue;
                                            }
                                            if (permission.intValue() == 23) {
                                                permsManager.launchSpecialSettings(
                                                        "android.settings.action.MANAGE_OVERLAY_PERMISSION", 211);
                                                continue;
                                            }
                                            if (sdkInt >= 26 && permission.intValue() == 24) {
                                                permsManager.launchSpecialSettings(
                                                        "android.settings.MANAGE_UNKNOWN_APP_SOURCES", 212);
                                                continue;
                                            }
                                            if (permission.intValue() == 27) {
                                                permsManager.launchSpecialSettings(
                                                        "android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS", 213);
                                                continue;
                                            }
                                            if (sdkInt >= 31 && permission.intValue() == 34) {
                                                permsManager.launchSpecialSettings(
                                                        "android.settings.REQUEST_SCHEDULE_EXACT_ALARM", 214);
                                                continue;
                                            }
                                            // Ordinary ids add every manifest name, and the
                                            // counter grows by the number of names. For example,
                                            // an id with two names adds 2.
                                            if (permission.intValue() != 37 && permission.intValue() != 0) {
                                                permissionsToRequest.addAll(manifestPermissions);
                                                permsManager.pendingRequests += manifestPermissions.size();
                                                continue;
                                            }
                                            // Ids 37 and 0 ask for both calendar permissions when
                                            // the manager allows it, counting 2. Otherwise they
                                            // are recorded as denied.
                                            if (permsManager.isCalendarRequestable()) {
                                                permissionsToRequest.add("android.permission.WRITE_CALENDAR");
                                                permissionsToRequest.add("android.permission.READ_CALENDAR");
                                                permsManager.pendingRequests += 2;
                                                continue;
                                            }
                                            permsManager.requestResults.put(permission, denied);
                                            continue;
                                        }
                                        // Ids with no manifest names are denied unless already
                                        // recorded, except id 22 below API 30, which becomes not
                                        // applicable.
                                        if (!permsManager.requestResults.containsKey(permission)) {
                                            permsManager.requestResults.put(permission, denied);
                                            if (permission.intValue() == 22 && Build.VERSION.SDK_INT < 30) {
                                                permsManager.requestResults.put(permission, notApplicable);
                                                continue;
                                            }
                                            permsManager.requestResults.put(permission, denied);
                                        }
                                    }
                                    // Rationale states are saved for each name before the dialog
                                    // is shown, and all names go out together under request code
                                    // 24.
                                    if (permissionsToRequest.size() > 0) {
                                        String[] permissionsArray =
                                                (String[]) permissionsToRequest.toArray(new String[0]);
                                        for (String perm : permissionsArray) {
                                            permsManager.rationaleStates.put(
                                                    perm, PermissionUtils.shouldShowRationale(permsManager.activity, perm));
                                        }
                                        PermissionUtils.requestPermissions(permsManager.activity, permissionsArray, 24);
                                    }
                                    CallbackAdapter pendingCallback = permsManager.callback;
                                    // Sends the results at once when nothing is pending. For
                                    // example, a list where every id is already granted replies a
                                    // map of each id to 1 without showing a dialog.
                                    if (pendingCallback != null && permsManager.pendingRequests == 0) {
                                        ((MethodResult) pendingCallback.target).success(permsManager.requestResults);
                                    }
                                    return;
                                }
                            default:
                                result.notImplemented();
                                return;
                        }
                    }
            }
        } catch (Throwable thrown) {
            // The generic sneakyThrow lets checked exceptions leave a method that does not declare
            // them.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Entry point for channel bytes. Kind 5 is a basic message channel that decodes one value. Any
     * other kind is a method channel that decodes a call. Handler exceptions are logged and
     * answered, so the sender gets an answer even when the handler fails with a RuntimeException.
     */
    @Override
    public void onMessage(ByteBuffer message, ByteReply reply) {
        switch (kind) {
            case 5:
                {
                    // The reply wrapper built below holds this handler in secondary and the raw
                    // reply in primary, so its reply method encodes answers with this channel's
                    // codec.
                    TypedChannel channel = (TypedChannel) this.secondary;
                    try {
                        ((TypedMessageHandler) primary).handleMessage(
                                ((MessageCodecImpl) channel.codec).decode(message),
                                new MergedHandler(this, reply, 4, false));
                    } catch (RuntimeException exception) {
                        // A failing handler is logged under the channel name, and the sender gets
                        // a null reply.
                        Log.e("BasicMessageChannel#" + channel.name, "Failed to handle message", exception);
                        reply.reply(null);
                    }
                    return;
                }
            default:
                {
                    ChannelImpl channel = (ChannelImpl) this.secondary;
                    MethodCodecImpl codec = channel.codec;
                    // Decoding runs outside the try, so a malformed call is not turned into an
                    // error reply.
                    MergedHandler methodCall = codec.decodeCall(message);
                    // The handler in primary receives the decoded call and a MethodResult tied to
                    // this handler and the raw reply.
                    try {
                        ((CallHandler) this.primary).onMethodCall(methodCall, new MethodResult(0, this, reply));
                    } catch (RuntimeException runtimeException) {
                        Log.e("MethodChannel#" + channel.name, "Failed to handle method call", runtimeException);
                        // The error envelope carries the exception message and its full stack
                        // trace as text.
                        reply.reply(codec.encodeError(
                                runtimeException.getMessage(), Log.getStackTraceString(runtimeException)));
                    }
                    return;
                }
        }
    }

    /**
     * Checks the id before forwarding, like the other view calls.
     */
    @Override
    public void boundsBecomeStable(int viewId) {
        ((LegacyViewController) secondary).checkViewId(viewId);
        ((ViewController) primary).delegate.boundsBecomeStable(viewId);
    }

    /**
     * The id comes from the event itself and is checked before the event is forwarded.
     */
    @Override
    public void onTouch(TouchEvent event) {
        ((LegacyViewController) secondary).checkViewId(event.viewId);
        ((ViewController) primary).delegate.onTouch(event);
    }

    /**
     * Wraps the created parser in a kind-14 handler with the same key list, so its parse applies
     * the same filtering.
     */
    @Override
    public StreamParser createPlaylistParser(PlaylistDescriptor descriptor, PlaylistSnapshot snapshot) {
        return new MergedHandler(14, ((ParserProvider) primary).createPlaylistParser(descriptor, snapshot),
                (List) secondary);
    }

    @Override
    public void onLoadCanceled(
            int windowIndex, MediaPeriodKey mediaPeriodId, LoadInfo eventInfo, LoadData mediaLoadData) {
        Pair<Integer, MediaPeriodKey> eventPair = resolveCallback(windowIndex, mediaPeriodId);
        if (eventPair != null) {
            ((EventDispatcher) secondary)
                    .handler.post(new LoadEventTask(this, eventPair, eventInfo, mediaLoadData, 2));
        }
    }

    /**
     * Same wrapping as createPlaylistParser, for the plain parser.
     */
    @Override
    public StreamParser createParser() {
        return new MergedHandler(14, ((ParserProvider) primary).createParser(), (List) secondary);
    }

    /**
     * Encodes the value with the codec of the channel held by this wrapper's owning handler, then
     * sends the bytes through the raw reply in primary.
     */
    @Override
    public void reply(Object value) {
        ((ByteReply) primary).reply(
                ((MessageCodecImpl) ((TypedChannel) ((MergedHandler) secondary).secondary).codec).encode(value));
    }

    /**
     * Stores both collaborators as given, in the same order.
     */
    public MergedHandler(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * The arguments land in swapped order: the first object goes to secondary and the second to
     * primary. onMessage relies on this when it builds a reply wrapper.
     */
    public MergedHandler(Object primary, Object secondary, int kind, boolean dummy) {
        this.kind = kind;
        this.secondary = primary;
        this.primary = secondary;
    }

    /**
     * Kind 23 pairs the share helper with the result handler that onMethodCall uses for pending
     * share results.
     */
    public MergedHandler(ShareHelper shareHelper, ShareResultHandler callback) {
        this.kind = 23;
        this.primary = shareHelper;
        this.secondary = callback;
    }

    /**
     * Besides storing both parts, it changes the given dispatcher: its target becomes a kind-28
     * DispatchHandler pointing back to this instance.
     */
    public MergedHandler(InputBridge inputBridge, DispatchHandler dispatchHandler) {
        this.kind = 27;
        this.primary = inputBridge;
        this.secondary = dispatchHandler;
        dispatchHandler.target = new DispatchHandler(28, this);
    }

    /**
     * Kind 24 keeps the context and permission manager that the permission branch of onMethodCall
     * reads.
     */
    public MergedHandler(Context context, SharedServices services, PermissionManager permissions,
            BindingHelper binding) {
        this.kind = 24;
        this.primary = context;
        this.secondary = permissions;
    }

    /**
     * Each key handler gets its own combiner, so combining state is not shared between channels.
     */
    public MergedHandler(KeyEventChannel channel) {
        this.kind = 18;
        this.secondary = new CharacterCombiner();
        this.primary = channel;
    }

    /**
     * Kind 19 starts with an empty state map, which is replied while no responders exist.
     */
    public MergedHandler(DispatchHandler dispatchHandler) {
        this.kind = 19;
        this.secondary = dispatchHandler;
        this.primary = new HashMap<>();
    }

    /**
     * Only the activity is set here, and the document picker in secondary stays null until it is
     * assigned.
     */
    public MergedHandler(MainActivity activity) {
        this.kind = 1;
        this.primary = activity;
    }

    /**
     * Leaves both slots null and only records the kind.
     */
    public MergedHandler(int kind, char dummy) {
        this.kind = kind;
    }

    /**
     * Creates a JSON method channel on the messenger and registers a DispatchHandler pointing back
     * to this instance. primary keeps the channel.
     */
    public MergedHandler(MessengerImpl messenger, int kind) {
        this.kind = kind;
        switch (kind) {
            // Kind 28 uses the "flutter/platform" channel with handler tag 29.
            case 28:
                {
                    DispatchHandler handler = new DispatchHandler(29, this);
                    // The channel is stored before setHandler runs, so primary already holds it
                    // when the registration happens.
                    ChannelImpl channel = new ChannelImpl(messenger, "flutter/platform", SharedServices.jsonMethodCodec);
                    primary = channel;
                    channel.setHandler(handler);
                    return;
                }
            // Every other kind uses "flutter/localization" with handler tag 21.
            default:
                {
                    DispatchHandler handler = new DispatchHandler(21, this);
                    ChannelImpl channel =
                            new ChannelImpl(messenger, "flutter/localization", SharedServices.jsonMethodCodec);
                    primary = channel;
                    channel.setHandler(handler);
                    return;
                }
        }
    }

    /**
     * Stores the context. Only kind 11 also makes a CodecSelector, which buildRenderers needs in
     * secondary.
     */
    public MergedHandler(Context context, int kind) {
        this.kind = kind;
        switch (kind) {
            case 11:
                this.primary = context;
                this.secondary = new CodecSelector(context);
                return;
            // Other kinds, such as 8 used by buildRenderers, hold only the context.
            default:
                this.primary = context;
                return;
        }
    }

    /**
     * Kind 2 makes two suppliers with the same tag and indices 0 and 1. createCodec takes the
     * adapter thread from primary and the async enqueuer thread from secondary.
     */
    public MergedHandler(int threadTag) {
        this.kind = 2;
        this.primary = new ThreadSupplier(threadTag, 0);
        this.secondary = new ThreadSupplier(threadTag, 1);
    }

    /**
     * The application context is stored rather than the given one, so a short-lived context is not
     * kept. The upstream factory is kept for createDataSource.
     */
    public MergedHandler(Context context, UpstreamFactory upstream) {
        this.kind = 9;
        this.primary = context.getApplicationContext();
        this.secondary = upstream;
    }

    /**
     * Keeps the crypto info with a fresh pattern whose two counts start at 0.
     */
    public MergedHandler(MediaCodec.CryptoInfo cryptoInfo) {
        this.kind = 7;
        this.primary = cryptoInfo;
        this.secondary = new MediaCodec.CryptoInfo.Pattern(0, 0);
    }

    /**
     * Kind 10 starts with the not-found flag cleared, so createExtractor tries the loader on its
     * first call.
     */
    public MergedHandler(MergedHelper loader) {
        this.kind = 10;
        this.primary = loader;
        this.secondary = new AtomicBoolean(false);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Callers write "throw sneakyThrow(...)" so the compiler sees the path end. The cast is
        // unchecked, and T is inferred as a runtime exception at the call site, so the original
        // exception is thrown unchanged and nothing is ever returned.
        throw (T) thrown;
    }
}
