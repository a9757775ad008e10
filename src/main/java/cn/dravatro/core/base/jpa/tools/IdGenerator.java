/*
 * Hands out increasing ints from one static AtomicInteger; initialize must run first, and the
 * first getNextId then returns initialValue + 1.
 */
package cn.dravatro.core.base.jpa.tools;

import java.util.concurrent.atomic.AtomicInteger;

public class IdGenerator {

    private static AtomicInteger atomicId;

    public static void initialize(int initialValue) {
        atomicId = new AtomicInteger(initialValue);
    }


    public static int getNextId() {
        
        return atomicId.incrementAndGet();
    }
}
