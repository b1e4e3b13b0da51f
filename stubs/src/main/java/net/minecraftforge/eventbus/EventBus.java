// Stand-in for Forge's EventBus: listeners by event type, called in priority order.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.*;

public class EventBus implements IEventBus {
    // type null: a lambda whose event type is learnt from its first failed cast
    private record Listener(Class<?>[] type, EventPriority priority, boolean receiveCanceled, Consumer<Event> call) {
        Listener(Class<?> t, EventPriority p, boolean rc, Consumer<Event> c) { this(new Class<?>[] {t}, p, rc, c); }
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private synchronized void add(Listener l) {
        int i = 0;
        while (i < listeners.size() && listeners.get(i).priority.ordinal() <= l.priority.ordinal()) i++;
        listeners.add(i, l);
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        for (Method m : (statics ? (Class<?>) target : target.getClass()).getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) throw new IllegalArgumentException(m.toString());
            try { m.setAccessible(true); } catch (RuntimeException ignored) {}
            Object receiver = statics ? null : target;
            add(new Listener(m.getParameterTypes()[0], sub.priority(), sub.receiveCanceled(), e -> {
                try {
                    m.invoke(receiver, e);
                } catch (InvocationTargetException ex) {
                    if (ex.getCause() instanceof RuntimeException r) throw r;
                    if (ex.getCause() instanceof Error err) throw err;
                    throw new RuntimeException(ex.getCause());
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            }));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // The event type is not resolved here, unlike Forge, which finds it from the lambda when
        // it is registered; until post learns the type from a failed cast, the lambda is handed
        // every event.
        add(new Listener((Class<?>) null, EventPriority.NORMAL, false, (Consumer<Event>) consumer));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> consumer) {
        add(new Listener(type, priority, receiveCanceled, (Consumer<Event>) consumer));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            Class<?> type = l.type[0];
            if (type != null && !type.isInstance(event) || event.isCanceled() && !l.receiveCanceled) continue;
            try {
                l.call.accept(event);
            } catch (ClassCastException ex) {
                // An untyped lambda's failed parameter cast: it listens to another type, now remembered.
                String head = "class " + event.getClass().getName() + " cannot be cast to class ", msg = ex.getMessage();
                if (type != null || msg == null || !msg.startsWith(head)) throw ex;
                try {
                    Class<?> learnt = Class.forName(msg.substring(head.length()).split(" ", 2)[0], false, l.call.getClass().getClassLoader());
                    if (learnt.isInstance(event)) throw ex;
                    if (Event.class.isAssignableFrom(learnt)) l.type[0] = learnt;
                } catch (ClassNotFoundException ignored) {}
            }
        }
        return event.isCanceled();
    }
}
