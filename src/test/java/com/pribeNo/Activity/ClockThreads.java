package com.pribeNo.Activity;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The clock threads of the settings screens, found by their Runnable class on the thread's stack. */
final class ClockThreads {
    private ClockThreads() {
    }

    /** Live threads now running the given Runnable class. */
    static Set<Thread> running(Class<?> clock) {
        Set<Thread> found = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : entry.getValue()) {
                if (frame.getClassName().equals(clock.getName())) {
                    found.add(entry.getKey());
                }
            }
        }
        return found;
    }

    /** Those not in before that still run the clock after up to 3 s. */
    static Set<Thread> leftOver(Class<?> clock, Set<Thread> before) throws InterruptedException {
        for (int i = 0; ; i++) {
            Set<Thread> left = running(clock);
            left.removeAll(before);
            if (left.isEmpty() || i == 30) {
                return left;
            }
            Thread.sleep(100);
        }
    }
}
