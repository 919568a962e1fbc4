/*
 * One-shot gate: awaitRelease blocks callers until release is first called, and the flag then
 * stays open for every later caller.
 */
package com.tuya.smart.common.light;

public class BlockingFlag {

    public int count = 0;
    public boolean blocked = true;

    public synchronized void release() {
        if (blocked) {
            blocked = false;
            notifyAll();
        }
    }

    public synchronized void awaitRelease() {
        // Interrupts do not end the wait; the loop rechecks the flag.
        while (blocked) {
            try {
                wait();
            } catch (InterruptedException e) {
                // ignore
            }
        }
    }
}
