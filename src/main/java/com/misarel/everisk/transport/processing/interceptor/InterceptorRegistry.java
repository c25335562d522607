/*
 * Lazily created singleton holding the default message pipeline objects. It holds a filter that
 * returns each message unchanged, an id provider whose ids come from JniLib.cL, an empty result
 * listener and a DefaultMessageHandler. Getters expose the filter, the id provider and the
 * handler; the listener has none.
 */
package com.misarel.everisk.transport.processing.interceptor;

import com.misarel.everisk.checkers.CheckerMsg;
import com.fkp.andjni.JniLib;

import java.util.List;

public final class InterceptorRegistry {

    private static InterceptorRegistry instance;

    private MessageFilter filter;
    private CheckerIdProvider idProvider;
    private ResultListener observer;
    private MessageHandler handler;

    private InterceptorRegistry() {
        filter = new MessageFilter() {
            @Override
            public CheckerMsg filter(CheckerMsg msg) {
                return msg;
            }
        };

        idProvider = new CheckerIdProvider() {
            @Override
            public List<Integer> getIds() {
                // The list is obtained from JniLib.cL with this provider and 197, through an
                // unchecked cast.
                return (List<Integer>)JniLib.cL(this, 197);
            }

            private List<Integer> loadIds() {
                return (List<Integer>)JniLib.cL(198);
            }
        };

        observer = new ResultListener() {};

        handler = new DefaultMessageHandler();
    }

    public MessageFilter getFilter() {
        return filter;
    }

    public CheckerIdProvider getIdProvider() {
        return idProvider;
    }

    public MessageHandler getHandler() {

        return handler;
    }

    public static InterceptorRegistry getInstance() {
        // Every call takes the class lock, so the instance is created once, at the cost of locking
        // on each access.
        synchronized (InterceptorRegistry.class) {
            if (instance == null) {
                instance = new InterceptorRegistry();
            }
            return instance;
        }
    }
}
