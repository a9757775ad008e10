// Elasticsearch 替身（stand-in），不是 Elasticsearch：无依赖的 Node 小服务，文档只存于内存。
// 只实现 ElasticOperate 通过 elasticsearch-java 客户端发出的调用：
// 写入文档（无 id / 指定 id）、检索（from/size，bool 的 query_string must 与 range 过滤）、
// 删除文档、_delete_by_query（match_all）、索引是否存在（HEAD）、删除索引。
// 用法：node stubs/elasticsearch.js [端口，默认 9200]，只监听 127.0.0.1。
const http = require('http');
const crypto = require('crypto');

const indices = new Map(); // 索引名 -> Map(id -> _source)
let seqNo = 0;

function send(res, status, body) {
  const text = body === undefined ? '' : JSON.stringify(body);
  res.writeHead(status, {
    'X-Elastic-Product': 'Elasticsearch',
    'Content-Type': 'application/json',
    'Content-Length': Buffer.byteLength(text),
  });
  res.end(text);
}

function error(res, status, type, reason) {
  send(res, status, { error: { type, reason, root_cause: [{ type, reason }] }, status });
}

function writeResult(index, id, result) {
  return {
    _index: index, _id: id, _version: 1, result,
    _shards: { total: 1, successful: 1, failed: 0 }, _seq_no: seqNo++, _primary_term: 1,
  };
}

// 标准分词的近似：小写后按非字母数字切分
function tokens(value) {
  return String(value).toLowerCase().split(/[^\p{L}\p{N}]+/u).filter(Boolean);
}

function termMatches(source, field, term) {
  const words = tokens(term);
  const values = field ? [source[field]] : Object.values(source);
  return values.some((v) => v !== undefined && v !== null && words.every((w) => tokens(v).includes(w)));
}

// query_string：空白分隔的 field:value 或裸词，默认 OR，出现 AND 时全部需满足
function queryStringMatches(source, query) {
  const parts = query.trim().split(/\s+/).filter((p) => p !== 'OR');
  const all = parts.includes('AND');
  const checks = parts.filter((p) => p !== 'AND').map((p) => {
    const colon = p.indexOf(':');
    const field = colon > 0 ? p.slice(0, colon) : null;
    const term = (colon > 0 ? p.slice(colon + 1) : p).replace(/^"|"$/g, '');
    return termMatches(source, field, term);
  });
  return all ? checks.every(Boolean) : checks.some(Boolean);
}

function compare(a, b) {
  return typeof a === 'number' && typeof b === 'number' ? a - b : String(a).localeCompare(String(b));
}

function rangeMatches(source, range) {
  return Object.entries(range).every(([field, bounds]) => {
    const v = source[field];
    if (v === undefined || v === null) return false;
    if (bounds.gte !== undefined && compare(v, bounds.gte) < 0) return false;
    if (bounds.lte !== undefined && compare(v, bounds.lte) > 0) return false;
    if (bounds.gt !== undefined && compare(v, bounds.gt) <= 0) return false;
    if (bounds.lt !== undefined && compare(v, bounds.lt) >= 0) return false;
    return true;
  });
}

function matches(source, query) {
  if (!query || query.match_all) return true;
  if (query.query_string) return queryStringMatches(source, query.query_string.query);
  if (query.range) return rangeMatches(source, query.range);
  if (query.bool) {
    const list = (q) => (q === undefined ? [] : Array.isArray(q) ? q : [q]);
    return list(query.bool.must).every((q) => matches(source, q))
      && list(query.bool.filter).every((q) => matches(source, q));
  }
  throw new Error('unsupported query: ' + Object.keys(query).join(','));
}

function handle(req, res, body) {
  const url = new URL(req.url, 'http://127.0.0.1');
  const path = url.pathname.split('/').filter(Boolean).map(decodeURIComponent);
  const [index, action, id] = path;
  const docs = indices.get(index);

  if (path.length === 0) {
    return send(res, 200, { name: 'stand-in', cluster_name: 'stand-in', version: { number: '8.14.3' }, tagline: 'You Know, for Search' });
  }
  if (path.length === 1 && req.method === 'HEAD') {
    return send(res, docs ? 200 : 404);
  }
  if (path.length === 1 && req.method === 'DELETE') {
    if (!docs) return error(res, 404, 'index_not_found_exception', 'no such index [' + index + ']');
    indices.delete(index);
    return send(res, 200, { acknowledged: true });
  }
  if (action === '_doc' && (req.method === 'POST' || req.method === 'PUT')) {
    const docId = id || crypto.randomBytes(15).toString('base64url');
    if (!indices.has(index)) indices.set(index, new Map());
    const created = !indices.get(index).has(docId);
    indices.get(index).set(docId, JSON.parse(body));
    return send(res, created ? 201 : 200, writeResult(index, docId, created ? 'created' : 'updated'));
  }
  if (action === '_doc' && req.method === 'DELETE' && id) {
    const found = docs !== undefined && docs.delete(id);
    return send(res, found ? 200 : 404, writeResult(index, id, found ? 'deleted' : 'not_found'));
  }
  if (action === '_search' || action === '_delete_by_query') {
    if (!docs) return error(res, 404, 'index_not_found_exception', 'no such index [' + index + ']');
    const request = body ? JSON.parse(body) : {};
    const from = Number(url.searchParams.get('from') ?? request.from ?? 0);
    const size = Number(url.searchParams.get('size') ?? request.size ?? 10);
    const hits = [...docs].filter(([, source]) => matches(source, request.query));
    if (action === '_delete_by_query') {
      hits.forEach(([docId]) => docs.delete(docId));
      return send(res, 200, {
        took: 1, timed_out: false, total: hits.length, deleted: hits.length, batches: 1,
        version_conflicts: 0, noops: 0, retries: { bulk: 0, search: 0 }, throttled_millis: 0,
        requests_per_second: -1, throttled_until_millis: 0, failures: [],
      });
    }
    return send(res, 200, {
      took: 1, timed_out: false, _shards: { total: 1, successful: 1, skipped: 0, failed: 0 },
      hits: {
        total: { value: hits.length, relation: 'eq' },
        max_score: hits.length ? 1 : null,
        hits: hits.slice(from, from + size).map(([docId, source]) => ({ _index: index, _id: docId, _score: 1, _source: source })),
      },
    });
  }
  return error(res, 400, 'illegal_argument_exception', 'stand-in does not support ' + req.method + ' ' + url.pathname);
}

http.createServer((req, res) => {
  const chunks = [];
  req.on('data', (c) => chunks.push(c));
  req.on('end', () => {
    try {
      handle(req, res, Buffer.concat(chunks).toString('utf8'));
    } catch (e) {
      error(res, 400, 'parsing_exception', e.message);
    }
  });
}).listen(Number(process.argv[2] || 9200), '127.0.0.1');
