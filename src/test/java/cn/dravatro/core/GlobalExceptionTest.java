/*
 * Calls a demo endpoint that throws through the running server and checks the error comes back as
 * a JSON body carrying a code and message.
 */
package cn.dravatro.core;

import cn.dravatro.demo.MainContextTest;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

import static org.junit.jupiter.api.Assertions.assertEquals;

@MainContextTest
class GlobalExceptionTest {

    @Autowired
    private TestRestTemplate restTemplate;

    @Test
    void resultExceptionOfAControllerBecomesAResultBody() {
        ResponseEntity<Map> response = restTemplate.getForEntity("/demo/missing", Map.class);
        // A status of 200, not an error status, shows the exception was turned into a normal body.
        assertEquals(HttpStatus.OK, response.getStatusCode());
        assertEquals(100025, response.getBody().get("code"));
        assertEquals("数据不存在", response.getBody().get("msg"));
    }
}
