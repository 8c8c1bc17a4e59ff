package com.jalralin.baseutils.fileutils;

import org.greenrobot.eventbus.d_2;

import java.util.ArrayList;
import java.util.Iterator;

public class EventBusManager {
    private static EventBusManager instance;
    private ArrayList<d_2> subscribers = new ArrayList<>();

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

    /**
     * Adds a new bus for the object only when no existing entry matches it, so registering twice
     * creates no duplicate.
     */
    public void register(Object obj) {
        int i = 0;
        while (true) {
            if (i >= this.subscribers.size()) {
                d_2 bus = new d_2();
                bus.c(obj);
                subscribers.add(bus);
                return;
            } else if (((d_2) this.subscribers.get(i)).a(obj)) {
                return;
            } else {
                i++;
            }
        }
    }

    /**
     * Removes every entry matching the object, using the iterator so removal during the loop is
     * allowed.
     */
    public void unregister(Object obj) {
        Iterator<d_2> iterator = this.subscribers.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().a(obj)) {
                iterator.remove();
            }
        }
    }

    /**
     * Delivers the event only to the first entry matching the object; with no match it does
     * nothing.
     */
    public void updateSubscriber(Object obj, Object event) {
        int i = 0;
        while (true) {
            if (i >= this.subscribers.size()) {
                return;
            }
            d_2 bus = (d_2) this.subscribers.get(i);
            if (bus.a(obj)) {
                bus.b(event);
                return;
            }
            i++;
        }
    }

    /**
     * Passes the object to every entry in registration order.
     */
    public void post(Object obj) {
        int i = 0;
        while (true) {
            if (i >= this.subscribers.size()) {
                return;
            }
            ((d_2) this.subscribers.get(i)).b(obj);
            i++;
        }
    }
}
