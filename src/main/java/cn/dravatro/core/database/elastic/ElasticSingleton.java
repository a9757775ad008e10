/*
 * Holds one lazily built Elasticsearch client for the process. The first getInstance call reads
 * connection settings from Constants and builds a REST transport with basic authentication and
 * Jackson mapping; every later call returns that same client.
 */
package cn.dravatro.core.database.elastic;

import cn.dravatro.core.constant.Constants;

import co.elastic.clients.elasticsearch.ElasticsearchClient;
import co.elastic.clients.json.jackson.JacksonJsonpMapper;
import co.elastic.clients.transport.rest_client.RestClientTransport;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.elasticsearch.client.RestClient;

/**
 * Elasticsearch 客户端单例，连接信息取自Constants
 */
public class ElasticSingleton {

    private static ElasticSingleton instance;

    private final ElasticsearchClient client;

    /**
     * Constants must already hold the settings at this point; they are never read again.
     */
    private ElasticSingleton() {
        BasicCredentialsProvider credentialsProvider = new BasicCredentialsProvider();
        // AuthScope.ANY offers these credentials to any host and realm the client meets.
        credentialsProvider.setCredentials(AuthScope.ANY,
                new UsernamePasswordCredentials(Constants.ELASTIC_USERNAME, Constants.ELASTIC_PWD));
        RestClient restClient = RestClient.builder(new HttpHost(Constants.ELASTIC_IP, Constants.ELASTIC_PORT))
                .setHttpClientConfigCallback(h -> h.setDefaultCredentialsProvider(credentialsProvider))
                .build();
        this.client = new ElasticsearchClient(new RestClientTransport(restClient, new JacksonJsonpMapper()));
    }

    /**
     * synchronized keeps two threads from each building a client on the first call.
     */
    public static synchronized ElasticSingleton getInstance() {
        if (instance == null) {
            instance = new ElasticSingleton();
        }
        return instance;
    }

    public ElasticsearchClient getClient() {
        return client;
    }
}
