/*
 * Copies the Elasticsearch host, port and credentials from application properties into static
 * Constants fields.
 */
package cn.dravatro.core.database.elastic;

import cn.dravatro.core.constant.Constants;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * 将配置文件中的 Elasticsearch 连接信息写入 Constants，ElasticOperate 依赖此配置先行创建
 */
@Configuration
public class ElasticConfig {

    public ElasticConfig(@Value("${elastic.ip}") String ip,
                         @Value("${elastic.port}") Integer port,
                         @Value("${elastic.username}") String username,
                         @Value("${elastic.password}") String password) {
        // ElasticSingleton reads these fields when its instance is first built, so that build must
        // come after this constructor runs; later changes never reach an existing client.
        Constants.ELASTIC_IP = ip;
        Constants.ELASTIC_PORT = port;
        Constants.ELASTIC_USERNAME = username;
        Constants.ELASTIC_PWD = password;
    }
}
