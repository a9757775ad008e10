/*
 * Checks that the static ID sequence counts up from its start value and can be reset.
 */
package cn.dravatro.core;

import cn.dravatro.core.base.jpa.tools.IdGenerator;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class IdGeneratorTest {

    @Test
    void sequenceStartsAfterTheInitialValueAndRestartsOnInitialize() {
        IdGenerator.initialize(100);
        assertEquals(101, IdGenerator.getNextId());
        assertEquals(102, IdGenerator.getNextId());
        // Initializing again discards earlier state, so from 0 the next ID is 1.
        IdGenerator.initialize(0);
        assertEquals(1, IdGenerator.getNextId());
    }
}
