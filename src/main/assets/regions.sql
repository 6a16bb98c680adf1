-- The app's database, made at its first start: the region lists and the default current city.
CREATE TABLE country (code TEXT PRIMARY KEY, name TEXT, name_en TEXT);
CREATE TABLE state (code TEXT PRIMARY KEY, country_code TEXT, name TEXT, name_en TEXT);
CREATE TABLE city (code TEXT PRIMARY KEY, state_code TEXT, name TEXT, name_en TEXT, woeid TEXT);
CREATE TABLE current_city (id INTEGER PRIMARY KEY, country_code TEXT, country_name TEXT,
    country_name_en TEXT, state_code TEXT, state_name TEXT, state_name_en TEXT, city_code TEXT,
    city_name TEXT, city_name_en TEXT, woeid TEXT);
CREATE TABLE weather_cache (id INTEGER PRIMARY KEY, woeid TEXT, update_time TEXT,
    current_code INTEGER, current_condition TEXT, current_temp TEXT, firstday_code INTEGER,
    firstday_condition TEXT, firstday_high TEXT, firstday_low TEXT, secday_code INTEGER,
    secday_condition TEXT, secday_high TEXT, secday_low TEXT);

INSERT INTO country VALUES ('CN', '中国', 'China');
INSERT INTO country VALUES ('US', '美国', 'United States');
INSERT INTO country VALUES ('GB', '英国', 'United Kingdom');

INSERT INTO state VALUES ('CN11', 'CN', '北京', 'Beijing');
INSERT INTO state VALUES ('CN31', 'CN', '上海', 'Shanghai');
INSERT INTO state VALUES ('CN44', 'CN', '广东', 'Guangdong');
INSERT INTO state VALUES ('CN61', 'CN', '陕西', 'Shaanxi');
INSERT INTO state VALUES ('USNY', 'US', '纽约州', 'New York');
INSERT INTO state VALUES ('USCA', 'US', '加利福尼亚州', 'California');
INSERT INTO state VALUES ('GBENG', 'GB', '英格兰', 'England');

INSERT INTO city VALUES ('CN1101', 'CN11', '北京', 'Beijing', '2151330');
INSERT INTO city VALUES ('CN3101', 'CN31', '上海', 'Shanghai', '2151849');
INSERT INTO city VALUES ('CN4401', 'CN44', '广州', 'Guangzhou', '2161838');
INSERT INTO city VALUES ('CN4403', 'CN44', '深圳', 'Shenzhen', '2161853');
INSERT INTO city VALUES ('CN6101', 'CN61', '西安', 'Xi&#39;an', '2157249');
INSERT INTO city VALUES ('USNY01', 'USNY', '纽约', 'New York', '2459115');
INSERT INTO city VALUES ('USCA01', 'USCA', '洛杉矶', 'Los Angeles', '2442047');
INSERT INTO city VALUES ('USCA02', 'USCA', '旧金山', 'San Francisco', '2487956');
INSERT INTO city VALUES ('GBENG01', 'GBENG', '伦敦', 'London', '44418');
INSERT INTO city VALUES ('GBENG02', 'GBENG', '曼彻斯特', 'Manchester', '28218');

INSERT INTO current_city VALUES (1, 'CN', '中国', 'China', 'CN11', '北京', 'Beijing', 'CN1101',
    '北京', 'Beijing', '2151330');
