/*
 * Delivers Event objects to handlers by reflection. register scans a handler's public methods for
 * onEvent methods that take a single Event subtype and files each one under that type's event id.
 * send dispatches on the main thread, posting there when called from another thread. dispatch
 * walks a snapshot of the receivers for that id, from the newest registration back to the oldest,
 * and stops at the first that returns Boolean.TRUE. The instance lock guards the receivers map
 * during register, unregister and snapshotting. Handler methods run outside the lock, so a handler
 * may register or unregister while an event is being dispatched.
 */
package com.valtabex.reader.base.notify;

import android.os.Handler;
import android.os.Looper;

import com.valtabex.reader.base.klog.KLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件中心：按事件 id 保存已注册的 onEvent 方法，事件在主线程分发。
 * 最后注册的处理者（最上层的界面）先收到事件；某个 onEvent 返回 true 即表示已处理，
 * 之后的处理者不再收到，返回 false 或 void 的则继续往下传。
 */
public class EventCenter {

    private static final EventCenter instance = new EventCenter();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 事件id -> 处理该事件的 (handler, onEvent方法) */
    private final Map<Integer, List<Receiver>> receivers = new HashMap<>();

    private EventCenter() {
    }

    public static EventCenter getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    synchronized void register(EventHandler handler) {
        // getMethods returns public methods only, including inherited ones, so a non-public
        // onEvent is never registered.
        for (Method method : handler.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!"onEvent".equals(method.getName()) || types.length != 1
                    || !Event.class.isAssignableFrom(types[0])) {
                continue;
            }
            // The id comes from the parameter type, so one handler can receive several event types
            // through separate onEvent overloads.
            int id = Event.getEventId((Class<? extends Event>) types[0]);
            List<Receiver> list = receivers.get(id);
            if (list == null) {
                list = new ArrayList<>();
                receivers.put(id, list);
            }
            // 处理者多为私有内部类，其 public 方法也需放开访问
            method.setAccessible(true);
            Receiver receiver = new Receiver(id, handler, method);
            // Receivers are equal when they have the same handler instance and the same method, so
            // registering a handler twice adds no duplicate.
            if (!list.contains(receiver)) {
                list.add(receiver);
            }
        }
    }

    synchronized void unregister(EventHandler handler) {
        for (List<Receiver> list : receivers.values()) {
            // Iterates backwards so removals do not skip the following element.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).handler == handler) {
                    list.remove(i);
                }
            }
        }
    }

    /**
     * 发送事件；在主线程调用时立即分发，否则切到主线程分发
     */
    public void send(final Event event) {
        // On the main thread, delivery finishes before send returns; from other threads it happens
        // later, in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(event);
        } else {
            mainHandler.post(() -> dispatch(event));
        }
    }

    private void dispatch(Event event) {
        List<Receiver> targets;
        synchronized (this) {
            List<Receiver> list = receivers.get(event.getEventId());
            if (list == null) {
                return;
            }
            // Copying under the lock lets handlers change registrations during the loop without a
            // ConcurrentModificationException.
            targets = new ArrayList<>(list);
        }
        // Starts from the end so the receiver registered last sees the event first.
        for (int i = targets.size() - 1; i >= 0; i--) {
            // 分发过程中被注销的处理者不再回调
            if (targets.get(i).isRegistered() && Boolean.TRUE.equals(targets.get(i).invoke(event))) {
                // Only a returned Boolean.TRUE ends delivery; false, the null of a void method, or
                // null after an IllegalAccessException passes the event on.
                return;
            }
        }
    }

    private final class Receiver {
        private final int eventId;
        private final EventHandler handler;
        private final Method method;

        private Receiver(int eventId, EventHandler handler, Method method) {
            this.eventId = eventId;
            this.handler = handler;
            this.method = method;
        }

        private boolean isRegistered() {
            // Locks on the outer center because receivers is shared with register and unregister.
            synchronized (EventCenter.this) {
                List<Receiver> list = receivers.get(eventId);
                return list != null && list.contains(this);
            }
        }

        private Object invoke(Event event) {
            try {
                return method.invoke(handler, event);
            } catch (IllegalAccessException e) {
                KLog.e(e);
                return null;
            } catch (InvocationTargetException e) {
                // An exception thrown inside onEvent is rethrown unchecked with its cause, so it
                // leaves dispatch and later receivers get nothing.
                throw new RuntimeException(e.getCause());
            }
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Receiver && ((Receiver) o).handler == handler
                    && ((Receiver) o).method.equals(method);
        }

        @Override
        public int hashCode() {
            // identityHashCode matches equals' identity comparison of handler, so equal receivers
            // hash alike even if a handler overrides hashCode.
            return System.identityHashCode(handler) * 31 + method.hashCode();
        }
    }
}
