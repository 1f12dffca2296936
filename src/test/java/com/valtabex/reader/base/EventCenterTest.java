/*
 * Checks EventCenter dispatch. Handlers subclass EventHandler and receive events through onEvent
 * methods whose parameter type selects the event. Delivery reaches handlers only between register
 * and unregister, newest registered first, and a true return stops the event there. An event sent
 * from another thread waits for the main looper and runs on its thread.
 */
package com.valtabex.reader.base;

import android.os.Looper;

import com.valtabex.reader.base.notify.Event;
import com.valtabex.reader.base.notify.EventCenter;
import com.valtabex.reader.base.notify.EventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventCenterTest {

    public static class PingEvent extends Event {
        final String text;

        PingEvent(String text) {
            this.text = text;
        }
    }

    public static class OtherEvent extends Event {
    }

    /**
     * Its onEvent takes only PingEvent, so the OtherEvent sent in the first test never reaches it.
     */
    private static class Recorder extends EventHandler {
        final List<String> received = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        public void onEvent(PingEvent event) {
            received.add(event.text);
            // The calling thread is recorded so that the background test can check that delivery
            // happens on the main thread.
            threads.add(Thread.currentThread());
        }
    }

    @Test
    public void deliversToRegisteredHandlerOnlyUntilUnregistered() {
        Recorder recorder = new Recorder();
        recorder.register();
        EventCenter.getInstance().send(new PingEvent("first"));
        EventCenter.getInstance().send(new OtherEvent());
        recorder.unregister();
        EventCenter.getInstance().send(new PingEvent("second"));

        assertEquals(List.of("first"), recorder.received);
    }

    private static class Taker extends EventHandler {
        final List<String> received = new ArrayList<>();
        final String wanted;

        Taker(String wanted) {
            this.wanted = wanted;
        }

        /**
         * Returning true once the text matches wanted stops the event from reaching handlers
         * registered earlier.
         */
        public boolean onEvent(PingEvent event) {
            received.add(event.text);
            return event.text.equals(wanted);
        }
    }

    @Test
    public void newestHandlerFirstAndTrueStopsTheEvent() {
        Recorder below = new Recorder();
        Taker middle = new Taker("a");
        Taker top = new Taker("b");
        for (EventHandler handler : new EventHandler[]{below, middle, top}) {
            handler.register();
        }
        // Trace: for "a", top returns false and middle takes it; for "b", top takes it; for "c",
        // neither matches, so below receives it too.
        EventCenter.getInstance().send(new PingEvent("a"));
        EventCenter.getInstance().send(new PingEvent("b"));
        EventCenter.getInstance().send(new PingEvent("c"));

        assertEquals(List.of("a", "b", "c"), top.received);
        assertEquals(List.of("a", "c"), middle.received);
        assertEquals(List.of("c"), below.received);
        // Unregistering matters because the handlers would otherwise stay registered and receive
        // events in later tests.
        for (EventHandler handler : new EventHandler[]{below, middle, top}) {
            handler.unregister();
        }
    }

    @Test
    public void eventFromBackgroundThreadArrivesOnMainThread() throws Exception {
        Recorder recorder = new Recorder();
        recorder.register();
        Thread worker = new Thread(() -> EventCenter.getInstance().send(new PingEvent("bg")));
        worker.start();
        worker.join();
        // Right after the worker finishes nothing has arrived, because delivery is queued on the
        // main looper.
        assertTrue(recorder.received.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("bg"), recorder.received);
        assertSame(Looper.getMainLooper().getThread(), recorder.threads.get(0));
        recorder.unregister();
    }
}
