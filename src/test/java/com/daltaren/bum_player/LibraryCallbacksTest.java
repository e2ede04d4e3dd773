/*
 * Runs several library callback adapters directly and checks what they pass on.
 * NativeChannelHandler and DispatchTask take an int alongside their arguments, and each section
 * uses a different value, builds the objects that role needs, calls it the way its library would,
 * and compares the effect. Events collects listener arguments in order of arrival. ExecutorPool's
 * static fields are set by hand so the audio release can be followed from shared executor to
 * shutdown.
 */
package com.daltaren.bum_player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import androidx.lifecycle.PostedTask;

import app.background.TaskDispatcher;
import app.continuation.SuspendContinuation;
import app.continuation.SuspendResultContinuation;
import app.message.ByteMessage;
import app.platform.channel.NativeChannelHandler;
import app.task.DispatchTask;

import audio.Resource;
import collect.MediaRequest;
import collect.TrackList;
import e0.q_2;
import e0.x0_2;
import engine.EngineHost;
import pool.ExecutorPool;
import source.Track;
import surface.SyncHolder;
import tracking.Builder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryCallbacksTest {
    /** Records what each listener method is given. */
    static class Events implements e0.p0_2, n0.b_2 {
        /**
         * Every listener method only appends its argument, so the list's order is the order of
         * delivery.
         */
        final List<Object> got = new ArrayList<>();
        public void G(e0.e0_2 v) { got.add(v); }
        public void J(e0.d_2 v) { got.add(v); }
        public void I(e0.b1_2 v) { got.add(v); }
        public void g(g0.d_2 v) { got.add(v); }
        public void u(e0.g0_2 v) { got.add(v); }
        public void q(List v) { got.add(v); }
        public void K(e0.k0_2 v) { got.add(v); }
        public void j(m0.c_2 v) { got.add(v); }
        public void C(w0.y_2 v) { got.add(v); }
    }

    private static NativeChannelHandler h(Object target) {
        // Wraps target with kind 0; the key-event reply below wraps one such handler in another.
        return new NativeChannelHandler(0, target);
    }

    /** Releases a new audio track as the player's audio sink does; gives the track's state after. */
    private static int release(Resource done) {
        // The track must start initialized so the later state shows that the release itself
        // changed it.
        AudioTrack track = new AudioTrack(3, 44100, 12, 2, 4096, 1);
        assertEquals(AudioTrack.STATE_INITIALIZED, track.getState());
        // The track is released before run returns, while done is posted to the main looper and
        // released only once the looper runs it.
        new DispatchTask(track, new Handler(Looper.getMainLooper()), done, 3).run();
        return track.getState();
    }

    @Test
    public void libraryCallbacksRunAsTheirLibrariesCallThem() throws Exception {
        // Seek map: microseconds to a frame, clamped to the last one.
        f1.h_2 seekMap = h(new f1.v_2(48000, 100_000));
        // 1_500_000 µs at 48000 frames per second is 72_000 frames. 5_000_000 µs would be 240_000,
        // past the 100_000-frame end, so it clamps to 99_999.
        assertEquals(72_000, seekMap.c(1_500_000));
        assertEquals(99_999, seekMap.c(5_000_000));

        // Track selector: one info per track with its support flag.
        x0_2 group = new x0_2(new q_2(null, "en", "audio/mp4a-latm"), new q_2(null, "de", "audio/ac3"));
        // Renderer index 1 and support flags 4 and 0 give two infos. The second keeps the renderer
        // index, the group, its own index 1 and flag 0.
        List<?> infos = ((z0.m_2) h(new z0.k_2(Collections.emptyMap(), Collections.emptySet()))).b(1, group, new int[]{4, 0});
        z0.h_2 second = (z0.h_2) infos.get(1);
        assertEquals(2, infos.size());
        assertEquals(Arrays.asList(1, group, 1, 0), Arrays.asList(second.rendererIndex, second.group, second.trackIndex, second.support));

        // Key event reply from the engine.
        List<Object> handled = new ArrayList<>();
        z4.c_2 reply = h(h((e0.n_2) handled::add));
        // Only an object whose handled field is true counts as handled. A false field, a null
        // reply and a missing field all count as not handled.
        for (Object r : new Object[]{new JSONObject("{\"handled\":true}"), new JSONObject("{\"handled\":false}"), null, new JSONObject("{}")}) {
            reply.v(r);
        }
        assertEquals(Arrays.asList(true, false, false, false), handled);

        // Listener events, handed out by the player's listener set.
        h0.ListenerSet set = new h0.ListenerSet();
        Events listener = new Events();
        set.a(listener);
        m0.e0_2 player = new m0.e0_2(null);
        List<Object> expected = new ArrayList<>(Arrays.asList(e0.e0_2.C, new e0.d_2(1), new e0.b1_2(), g0.d_2.b, new m0.z_2(player), new e0.g0_2(), List.of()));
        // Kinds 7 to 13 each deliver one object from expected to the listener, in the order
        // listed.
        for (int kind = 7; kind <= 13; kind++) {
            set.f(0, new NativeChannelHandler(kind, expected.get(kind - 7)));
        }
        // For kind 11 the listener receives the player's R field, not the object built around the
        // player, so that expected entry is replaced.
        expected.set(4, player.R);
        n0.a_2 time = new n0.a_2();
        Object error = new e0.k0_2("ERROR_CODE_IO_UNSPECIFIED", null), counters = new m0.c_2(), load = new w0.y_2();
        set.f(0, new NativeChannelHandler(time, error, 17));
        set.f(0, new NativeChannelHandler(time, counters, 18));
        set.f(0, new NativeChannelHandler(time, new w0.t_2(), (w0.y_2) load, new IOException(), false));
        // These four calls add three entries after the seven above: the error, the counters and
        // one load entry.
        set.f(0, new NativeChannelHandler(time, load, 0L));
        expected.addAll(Arrays.asList(error, counters, load));
        assertEquals(expected, listener.got);

        // Restoration data: the stored bytes become the payload.
        ByteMessage message = new ByteMessage();
        byte[] bytes = {1, 2};
        new TaskDispatcher(1, message, bytes).emit(null);
        // The very array given is stored, not a copy.
        assertSame(bytes, message.payload);

        // Audio track release: completion posted, executor shut down with its last user.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        ExecutorPool.executor = executor;
        // A refCount of 2 means the first release leaves the executor running. Only the second
        // shuts it down and clears the field.
        ExecutorPool.refCount = 2;
        Resource done = new Resource();
        // The track is already released when DispatchTask returns, but done waits for the main
        // looper.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, release(done));
        assertFalse(done.released);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.released);
        assertFalse(executor.isShutdown());
        assertSame(executor, ExecutorPool.executor);
        release(new Resource());
        assertTrue(executor.isShutdown());
        assertNull(ExecutorPool.executor);

        // Queue update: stores the queue, keeps an existing current track.
        Builder builder = new Builder(new media.Options());
        player.Manager manager = new player.Manager();
        player.Controller controller = new player.Controller(new pipeline.Pipeline(builder, manager));
        Track first = new Track(), next = new Track(), reading = new Track();
        TrackList queue = new TrackList();
        queue.addAll(Arrays.asList(first, next));
        manager.tracks.add(first);
        // Kind 2 stores the queue, plays its first track and records the reading track. It keeps
        // the manager's existing current track and uses the manager's track list as the snapshot.
        new DispatchTask(controller, new MediaRequest(queue), reading, 2).run();
        assertEquals(Arrays.asList(queue, first, reading, first, manager.tracks),
                Arrays.asList(builder.groups, builder.playing, builder.reading, builder.current, builder.snapshot));
        // Once first is gone from the queue, playback moves to next while the current track stays
        // first.
        queue.remove(first);
        new DispatchTask(controller, new MediaRequest(queue), reading, 2).run();
        assertEquals(Arrays.asList(queue, next, first), Arrays.asList(builder.groups, builder.playing, builder.current));

        // Surface sync: only a view attached to a window joins a sync group.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SurfaceView view = new SurfaceView(activity);
        SyncHolder holder = new SyncHolder();
        Resource synced = new Resource();
        // A view not attached to a window joins no sync group and leaves synced unreleased. After
        // setContentView, the same call creates a group and releases it.
        new DispatchTask(holder, view, new PostedTask(16, synced), 4).run();
        assertFalse(synced.released);
        activity.setContentView(view);
        new DispatchTask(holder, view, new PostedTask(16, synced), 4).run();
        assertNotNull(holder.syncGroup);
        assertTrue(synced.released);

        // Coroutines: resumed with a value, stored before the function is called with itself.
        List<Object> seen = new ArrayList<>();
        EngineHost function = (arg, c) -> {
            seen.addAll(Arrays.asList(arg, c, c instanceof SuspendContinuation ? ((SuspendContinuation) c).result : ((SuspendResultContinuation) c).result));
            return "step";
        };
        Continuation<Object> completion = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
                seen.add(result);
            }
        };
        SuspendContinuation continuation = new SuspendContinuation(function, completion);
        // Resuming stores "a" as the result before function runs with a null argument and the
        // continuation itself. It passes "step" on to completion and sets the Integer.MIN_VALUE
        // bit on the label, so 2 becomes MIN_VALUE | 2.
        continuation.label = 2;
        continuation.resumeWith("a");
        assertEquals(Arrays.asList(null, continuation, "a", "step"), seen);
        assertEquals(Integer.MIN_VALUE | 2, continuation.label);
        seen.clear();
        SuspendResultContinuation resultContinuation = new SuspendResultContinuation(function, completion);
        // The result variant behaves the same way from label 0, ending at Integer.MIN_VALUE.
        resultContinuation.resumeWith("b");
        assertEquals(Arrays.asList(null, resultContinuation, "b", "step"), seen);
        assertEquals(Integer.MIN_VALUE, resultContinuation.label);
    }
}
