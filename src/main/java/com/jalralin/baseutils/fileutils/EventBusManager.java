/*
 * Shared singleton that keeps one separate EventBus per registered subscriber, so events can go to
 * a single subscriber or to all of them. register creates a bus only when no existing bus already
 * holds the subscriber. unregister drops the matching buses from the list, and post walks every
 * bus in list order.
 */
package com.jalralin.baseutils.fileutils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

public class EventBusManager {
    private static EventBusManager instance;
    private ArrayList<EventBus> subscribers = new ArrayList<>();

    //构造函数
    private EventBusManager() {
    }

    //单例模式创建
    public static EventBusManager getInstance() {
        if (instance == null) {
            instance = new EventBusManager();
        }
        return instance;
    }

    public void register(Object subscriber) {
        int i = 0;
        while (true) {
            if (i >= this.subscribers.size()) {
                EventBus bus = new EventBus();
                bus.register(subscriber);
                subscribers.add(bus);
                return;
            } else if (this.subscribers.get(i).isRegistered(subscriber)) {
                return;
            } else {
                i++;
            }
        }
    }

    public void unregister(Object subscriber) {
        Iterator<EventBus> iterator = this.subscribers.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isRegistered(subscriber)) {
                // The bus is only dropped from the list; unregister is not called on the bus
                // itself.
                iterator.remove();
            }
        }
    }

    /**
     * Delivers only to the first bus holding this subscriber, which is its own bus when each
     * subscriber has one. A subscriber that was never registered gets nothing.
     */
    public void updateSubscriber(Object subscriber, Object event) {
        int i = 0;
        while (true) {
            if (i >= this.subscribers.size()) {
                return;
            }
            EventBus bus = this.subscribers.get(i);
            if (bus.isRegistered(subscriber)) {
                bus.post(event);
                return;
            }
            i++;
        }
    }

    /**
     * Posts to each bus in turn, so every registered subscriber's bus receives the event.
     */
    public void post(Object event) {
        int i = 0;
        while (true) {
            if (i >= this.subscribers.size()) {
                return;
            }
            this.subscribers.get(i).post(event);
            i++;
        }
    }
}
