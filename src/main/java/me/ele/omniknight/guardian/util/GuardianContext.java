package me.ele.omniknight.guardian.util;

import java.util.Map;

import com.google.inject.Key;

public interface GuardianContext {
    /**
     * Gets scoped object map to implement the context scoped singleton.
     * <p/>
     * The object will be PER_CONTEXT_SCOPED, the type will be <code>Key<T,Provider<T>></code> <br/>
     * The object-provider will be put into this map and cached either.
     *
     * @return scoped object map(PER_CONTEXT_SCOPED)
     */
    Map<Key<?>,Object> getScopedObjectMap();
}
