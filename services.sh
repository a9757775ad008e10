#!/usr/bin/env bash
# 启动本项目依赖的服务（以 root 在 Debian 上运行，可重复执行）：
# MariaDB（127.0.0.1:3306，库 zg-platform-db）与 stubs/ 中的 Elasticsearch 替身（127.0.0.1:9200）
set -euo pipefail
cd "$(dirname "$0")"

DB_NAME='zg-platform-db'
DB_USER='dravatro'
DB_PWD='dravatro_pwd'

if ! command -v mariadbd >/dev/null 2>&1 && ! command -v mysqld >/dev/null 2>&1; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi

if ! mysqladmin ping >/dev/null 2>&1; then
    service mariadb start || (mysqld_safe >/tmp/mariadb.log 2>&1 &)
fi
for _ in $(seq 60); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
mysqladmin ping

mysql <<SQL
CREATE DATABASE IF NOT EXISTS \`$DB_NAME\` DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS '$DB_USER'@'localhost' IDENTIFIED BY '$DB_PWD';
CREATE USER IF NOT EXISTS '$DB_USER'@'127.0.0.1' IDENTIFIED BY '$DB_PWD';
GRANT ALL PRIVILEGES ON \`$DB_NAME\`.* TO '$DB_USER'@'localhost';
GRANT ALL PRIVILEGES ON \`$DB_NAME\`.* TO '$DB_USER'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL

es_up() { (exec 3<>/dev/tcp/127.0.0.1/9200) 2>/dev/null; }
if ! es_up; then
    nohup node stubs/elasticsearch.js >/tmp/elasticsearch-standin.log 2>&1 &
fi
for _ in $(seq 30); do es_up && break; sleep 1; done
es_up || { echo "Elasticsearch stand-in did not start" >&2; exit 1; }
echo "services: MariaDB and Elasticsearch stand-in are up"
