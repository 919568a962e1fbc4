package com.tuya.smart.homepage.trigger.chain;

/**
 * One link of a trigger's chain: it does its work and then lets the chain go on, or stops it.
 */
public interface Filtrator {
    void doFilter(Chain chain);

    interface Chain {
        void proceed();
    }
}
