CREATE TABLE IF NOT EXISTS billing_account (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    app_id VARCHAR(64) NOT NULL,
    app_secret VARCHAR(128) NOT NULL,
    api_count INT NOT NULL DEFAULT 0,
    create_time DATETIME(6),
    update_time DATETIME(6)
);

CREATE TABLE IF NOT EXISTS billing_account_detail (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    account_id BIGINT NOT NULL,
    serial_number VARCHAR(64) NOT NULL,
    api_count INT NOT NULL,
    balance_api_count INT NOT NULL,
    type INT NOT NULL,
    operator VARCHAR(64),
    ip VARCHAR(64),
    create_time DATETIME(6)
);

CREATE TABLE IF NOT EXISTS compare_trace (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    trace_id VARCHAR(128) NOT NULL,
    serial_number VARCHAR(64),
    create_time DATETIME(6)
);
