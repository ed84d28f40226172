-- Local SQLite schema, run by DBAdapter.onCreate: one CREATE per table, then seed rows.
-- Same script for the per-user DB (<login>[_test].db, SqlOperation) and the settings DB (mobility[_test].db, SqlOperationSettings).
-- SQLite table names are case-insensitive: DIV_TAB = div_tab etc.
-- No FOREIGN KEYs / triggers on purpose (server scripts and INSERT OR REPLACE rewrite rows freely).

-- setting_tab: settings
CREATE TABLE IF NOT EXISTS setting_tab (
    setting_id INTEGER PRIMARY KEY AUTOINCREMENT,
    setting_code TEXT UNIQUE,
    setting_value TEXT
);
-- user_tab: settings
CREATE TABLE IF NOT EXISTS user_tab (
    user_id INTEGER PRIMARY KEY AUTOINCREMENT,
    login TEXT,
    password TEXT,
    div_id INTEGER,
    token TEXT,
    UNIQUE (login, div_id)
);
-- status_tab: reference (seeded)
CREATE TABLE IF NOT EXISTS status_tab (
    status_id INTEGER PRIMARY KEY,
    status_code TEXT UNIQUE,
    status_name TEXT
);
-- request_type_tab: reference (seeded)
CREATE TABLE IF NOT EXISTS request_type_tab (
    request_type_id INTEGER PRIMARY KEY,
    request_type_code TEXT UNIQUE,
    request_type_name TEXT,
    group_name TEXT
);
-- request_tab: local working (sync queue)
CREATE TABLE IF NOT EXISTS request_tab (
    request_id INTEGER PRIMARY KEY AUTOINCREMENT,
    request_type_id INTEGER,
    status_id INTEGER DEFAULT 0,
    request_num INTEGER DEFAULT 0,
    date_create TEXT,
    create_time INTEGER,
    work_order_id NUMERIC,
    work_order_task_id NUMERIC,
    send_json TEXT,
    receive_json TEXT,
    err_code TEXT,
    err_msg TEXT,
    request_cnt INTEGER NOT NULL DEFAULT 0
);
-- div_tab: catalog (server, NavSync DIV)  (also spelled DIV_TAB)
CREATE TABLE IF NOT EXISTS div_tab (
    div_id INTEGER PRIMARY KEY,
    div_name TEXT,
    div_code TEXT,
    is_active INTEGER
);
-- unit_tab: catalog (server, NavSync UNIT)  (also spelled UNIT_TAB)
CREATE TABLE IF NOT EXISTS unit_tab (
    unit_id INTEGER PRIMARY KEY,
    unit_name TEXT,
    unit_code TEXT,
    is_active INTEGER
);
-- work_unit_tab: catalog (server, NavSync WORK_UNIT)
CREATE TABLE IF NOT EXISTS work_unit_tab (
    unit_id INTEGER PRIMARY KEY,
    unit_name TEXT,
    unit_code TEXT,
    is_active INTEGER
);
-- work_time_tab: catalog (server, NavSync WORK_TIME)  (also spelled WORK_TIME_TAB)
CREATE TABLE IF NOT EXISTS work_time_tab (
    work_time_id INTEGER PRIMARY KEY,
    work_time_name TEXT,
    work_time_code TEXT,
    is_active INTEGER
);
-- work_order_status_tab: catalog (server, NavSync WORK_ORDER_STATUS)  (also spelled WORK_ORDER_STATUS_TAB)
CREATE TABLE IF NOT EXISTS work_order_status_tab (
    work_order_status_id INTEGER PRIMARY KEY,
    work_order_status TEXT,
    work_order_status_desc TEXT,
    is_active INTEGER
);
-- work_order_type_tab: catalog (server, NavSync WORK_ORDER_TYPE)  (also spelled WORK_ORDER_TYPE_TAB)
CREATE TABLE IF NOT EXISTS work_order_type_tab (
    work_order_type_id INTEGER PRIMARY KEY,
    work_order_type TEXT,
    work_order_type_desc TEXT,
    is_active INTEGER
);
-- maint_type_tab: catalog (server, NavSync MAINT_TYPE)  (also spelled MAINT_TYPE_TAB)
CREATE TABLE IF NOT EXISTS maint_type_tab (
    maint_type_id INTEGER PRIMARY KEY,
    maint_type TEXT,
    maint_type_desc TEXT,
    is_active INTEGER
);
-- work_group_tab: catalog (server, NavSync WORK_GROUP)  (also spelled WORK_GROUP_TAB)
CREATE TABLE IF NOT EXISTS work_group_tab (
    work_group_id INTEGER PRIMARY KEY,
    work_group TEXT,
    work_group_desc TEXT,
    div_id INTEGER,
    is_active INTEGER
);
-- employee_tab: catalog (server, NavSync EMPLOYEE)  (also spelled EMPLOYEE_TAB)
CREATE TABLE IF NOT EXISTS employee_tab (
    employee_id INTEGER PRIMARY KEY,
    last_name TEXT,
    first_name TEXT,
    middle_name TEXT,
    employee_code TEXT,
    is_active INTEGER,
    div_id INTEGER,
    app_name INTEGER
);
-- equipment_tab: catalog (server, NavSync EQUIPMENT via insertSP) + local rows
CREATE TABLE IF NOT EXISTS equipment_tab (
    equipment_id INTEGER PRIMARY KEY,
    equipment_pid INTEGER,
    equipment_name TEXT,
    equipment_ref TEXT,
    equipment_ref_inv TEXT,
    equipment_ref_1c8 TEXT,
    employee_id INTEGER,
    last_inventory_date TEXT,
    simple_code TEXT,
    comment TEXT,
    is_active INTEGER,
    equipment_pein TEXT
);
-- node_code_tab: catalog (server, NavSync NODE_CODE)  (also spelled NODE_CODE_TAB)
CREATE TABLE IF NOT EXISTS node_code_tab (
    node_code_id INTEGER PRIMARY KEY,
    node_code_name TEXT,
    node_code TEXT,
    is_active INTEGER
);
-- place_point_tab: catalog (server, NavSync PLACE_POINT)  (also spelled PLACE_POINT_TAB)
CREATE TABLE IF NOT EXISTS place_point_tab (
    place_point_id INTEGER PRIMARY KEY,
    place_point_name TEXT,
    place_point_code TEXT,
    is_active INTEGER
);
-- type_point_tab: catalog (server, NavSync TYPE_POINT)
CREATE TABLE IF NOT EXISTS type_point_tab (
    type_point_id INTEGER PRIMARY KEY,
    type_point_name TEXT,
    type_point_code TEXT,
    is_active INTEGER
);
-- modifier_tab: catalog (server, NavSync MODIFIER)
CREATE TABLE IF NOT EXISTS modifier_tab (
    modifier_id INTEGER PRIMARY KEY,
    modifier_name TEXT,
    modifier_code TEXT,
    is_active INTEGER
);
-- measure_tab: catalog (server, NavSync MEASURES)
CREATE TABLE IF NOT EXISTS measure_tab (
    measure_id INTEGER PRIMARY KEY,
    measure_name TEXT,
    measure_code TEXT,
    is_active INTEGER
);
-- work_order_tab: local working (server-filled + user-created)
CREATE TABLE IF NOT EXISTS work_order_tab (
    work_order_id NUMERIC PRIMARY KEY NOT NULL,
    equipment_id INTEGER,
    work_order_type_id INTEGER,
    maint_type_id INTEGER,
    div_id INTEGER,
    employee_id INTEGER,
    work_group_id INTEGER,
    work_order_status_id INTEGER,
    unit_id INTEGER,
    unit_cnt REAL,
    unit_fact_cnt REAL,
    work_order_desc TEXT,
    work_order_code TEXT,
    date_begin TEXT,
    date_end TEXT,
    description TEXT,
    is_favorite INTEGER NOT NULL DEFAULT 0,
    is_user_create TEXT,
    request_id INTEGER
);
-- work_order_task_tab: local working (server-filled)
CREATE TABLE IF NOT EXISTS work_order_task_tab (
    work_order_task_id INTEGER PRIMARY KEY AUTOINCREMENT,
    work_order_id NUMERIC,
    work_order_task_name TEXT,
    status_id INTEGER,
    unit_id INTEGER,
    unit_cnt REAL,
    unit_fact_cnt REAL,
    priority_num INTEGER,
    request_id INTEGER,
    is_start TEXT,
    start_comment TEXT,
    finish_comment TEXT
);
-- work_order_mpz_tab: local working (server-filled plan MPZ)
CREATE TABLE IF NOT EXISTS work_order_mpz_tab (
    mpz_plan_id INTEGER PRIMARY KEY,
    mpz_id INTEGER,
    work_order_id NUMERIC,
    work_order_task_id INTEGER,
    mpz_name TEXT,
    unit_id INTEGER,
    cnt_plan REAL
);
-- work_order_mpz_fact_tab: local working
CREATE TABLE IF NOT EXISTS work_order_mpz_fact_tab (
    mpz_fact_id INTEGER PRIMARY KEY AUTOINCREMENT,
    mpz_id INTEGER,
    work_order_id NUMERIC,
    date_to_issue TEXT,
    cnt REAL,
    request_id INTEGER
);
-- work_resource_tab: local working (server-filled)
CREATE TABLE IF NOT EXISTS work_resource_tab (
    resource_id INTEGER PRIMARY KEY,
    work_order_task_id INTEGER,
    work_order_id NUMERIC,
    class_name TEXT,
    time_cnt REAL
);
-- work_order_issue_requisition_tab: local working (server-filled)
CREATE TABLE IF NOT EXISTS work_order_issue_requisition_tab (
    issue_requisition_id INTEGER PRIMARY KEY,
    work_order_id NUMERIC,
    warehouse INTEGER,
    issue_requisition_no TEXT,
    date_entered TEXT
);
-- work_order_issue_requisition_item_tab: local working (server-filled + local cnt_to_issue)
CREATE TABLE IF NOT EXISTS work_order_issue_requisition_item_tab (
    issue_requisition_item_id INTEGER PRIMARY KEY,
    issue_requisition_id INTEGER,
    issue_requisition_item_no TEXT,
    mpz_id INTEGER,
    cnt_req REAL,
    cnt_issued REAL,
    cnt_to_issue REAL DEFAULT 0,
    work_order_id NUMERIC
);
-- work_order_force_tab: local working (server + local)
CREATE TABLE IF NOT EXISTS work_order_force_tab (
    work_force_id INTEGER PRIMARY KEY AUTOINCREMENT,
    work_order_id NUMERIC,
    work_order_task_id INTEGER,
    employee_id INTEGER,
    work_group_id INTEGER,
    time_cnt REAL,
    work_time_id INTEGER
);
-- work_order_force_fact_tab: local working
CREATE TABLE IF NOT EXISTS work_order_force_fact_tab (
    force_fact_id INTEGER PRIMARY KEY AUTOINCREMENT,
    work_force_id INTEGER,
    work_order_task_id INTEGER,
    work_date TEXT,
    work_time_cnt REAL,
    request_id INTEGER
);
-- work_order_assignment_tab: local working (server + local)
CREATE TABLE IF NOT EXISTS work_order_assignment_tab (
    work_order_assignment_id INTEGER PRIMARY KEY AUTOINCREMENT,
    work_order_id NUMERIC,
    work_order_task_id INTEGER,
    employee_id INTEGER,
    work_group_id INTEGER,
    date_begin TEXT,
    date_end TEXT,
    work_date TEXT,
    request_id INTEGER,
    is_ellipse INTEGER
);
-- work_order_task_time_tab: local working
CREATE TABLE IF NOT EXISTS work_order_task_time_tab (
    task_time_id INTEGER PRIMARY KEY AUTOINCREMENT,
    work_order_task_id INTEGER,
    task_time_start TEXT,
    task_time_finish TEXT,
    task_time_cnt REAL
);
-- work_order_task_gps_tab: local working
CREATE TABLE IF NOT EXISTS work_order_task_gps_tab (
    task_gps_id INTEGER PRIMARY KEY AUTOINCREMENT,
    work_order_task_id INTEGER,
    lat TEXT,
    "long" TEXT,
    gps_status TEXT,
    time TEXT
);
-- work_order_task_photo_tab: local working
CREATE TABLE IF NOT EXISTS work_order_task_photo_tab (
    task_photo_id INTEGER PRIMARY KEY AUTOINCREMENT,
    work_order_task_id INTEGER,
    photo_url TEXT,
    photo_status TEXT
);
-- work_order_task_audio_tab: local working
CREATE TABLE IF NOT EXISTS work_order_task_audio_tab (
    task_audio_id INTEGER PRIMARY KEY AUTOINCREMENT,
    work_order_task_id INTEGER,
    audio_name TEXT,
    audio_url TEXT,
    audio_time TEXT,
    audio_status TEXT
);
-- work_order_equipment_repair_tab: local working (server-filled WORK_ORDER_DEFECTS)
CREATE TABLE IF NOT EXISTS work_order_equipment_repair_tab (
    repair_id INTEGER PRIMARY KEY AUTOINCREMENT,
    div_id INTEGER,
    equipment_id INTEGER,
    work_order_code TEXT,
    work_order_desc TEXT,
    date_begin TEXT,
    date_end TEXT
);
-- work_order_equipment_defect_tab: local working (server-filled WORK_ORDER_DEFECTS)
CREATE TABLE IF NOT EXISTS work_order_equipment_defect_tab (
    defect_id INTEGER PRIMARY KEY AUTOINCREMENT,
    div_id INTEGER,
    work_order_id NUMERIC,
    title TEXT,
    description TEXT,
    equipment_id INTEGER
);
-- work_order_equipment_passport_tab: local working (server-filled WORK_ORDER_DEFECTS)
CREATE TABLE IF NOT EXISTS work_order_equipment_passport_tab (
    passport_id INTEGER PRIMARY KEY AUTOINCREMENT,
    equipment_id INTEGER,
    attribute_name TEXT,
    attribute_desc TEXT,
    attribute_value TEXT
);
-- job_tab: local working
CREATE TABLE IF NOT EXISTS job_tab (
    job_id TEXT PRIMARY KEY NOT NULL,
    job_name TEXT,
    equipment_id INTEGER,
    job_comment TEXT,
    date_begin TEXT,
    priority_id INTEGER,
    job_status_id INTEGER,
    job_send_date TEXT
);
-- job_photo_tab: local working
CREATE TABLE IF NOT EXISTS job_photo_tab (
    job_photo_id INTEGER PRIMARY KEY AUTOINCREMENT,
    job_id TEXT,
    photo_url TEXT
);
-- job_audio_tab: local working
CREATE TABLE IF NOT EXISTS job_audio_tab (
    job_audio_id INTEGER PRIMARY KEY AUTOINCREMENT,
    job_id TEXT,
    audio_name TEXT,
    audio_url TEXT,
    audio_time TEXT
);
-- inventory_tab: local working
CREATE TABLE IF NOT EXISTS inventory_tab (
    inventory_id INTEGER PRIMARY KEY AUTOINCREMENT,
    equipment_id INTEGER,
    equipment_pid INTEGER,
    is_new TEXT,
    equipment_name TEXT,
    equipment_code TEXT,
    inventory_date TEXT,
    inventory_send_date TEXT
);
-- inventory_photo_tab: local working
CREATE TABLE IF NOT EXISTS inventory_photo_tab (
    inventory_photo_id INTEGER PRIMARY KEY AUTOINCREMENT,
    inventory_id INTEGER,
    photo_url TEXT
);
-- inventory_audio_tab: local working
CREATE TABLE IF NOT EXISTS inventory_audio_tab (
    inventory_audio_id INTEGER PRIMARY KEY AUTOINCREMENT,
    inventory_id INTEGER,
    audio_name TEXT,
    audio_url TEXT,
    audio_time TEXT
);
-- inventory_gps_tab: local working
CREATE TABLE IF NOT EXISTS inventory_gps_tab (
    inventory_gps_id INTEGER PRIMARY KEY AUTOINCREMENT,
    inventory_id INTEGER,
    lat TEXT,
    lng TEXT,
    date_create TEXT
);
-- monitor_tab: local working
CREATE TABLE IF NOT EXISTS monitor_tab (
    monitor_id INTEGER PRIMARY KEY AUTOINCREMENT,
    monitor_name TEXT,
    last_sync_date TEXT
);
-- monitor_equipment_tab: local working
CREATE TABLE IF NOT EXISTS monitor_equipment_tab (
    monitor_equipment_id INTEGER PRIMARY KEY AUTOINCREMENT,
    monitor_id INTEGER,
    equipment_id INTEGER,
    date_create TEXT
);
-- monitor_equipment_change_tab: local working (legacy measureold)
CREATE TABLE IF NOT EXISTS monitor_equipment_change_tab (
    equipment_change_id INTEGER PRIMARY KEY AUTOINCREMENT,
    equipment_id INTEGER,
    node_code_id INTEGER,
    place_point_id INTEGER,
    modifier_id INTEGER,
    type_point_id INTEGER,
    value TEXT,
    measure_date TEXT
);
-- measure_set_tab: local working (server-filled MEASURES_LIST/SEND_MEASURES)
CREATE TABLE IF NOT EXISTS measure_set_tab (
    measure_set_id INTEGER PRIMARY KEY,
    monitor_equipment_id INTEGER,
    district_id INTEGER,
    modifier_id INTEGER,
    equipment_id INTEGER,
    node_code_id INTEGER,
    type_point_id INTEGER,
    place_point_id INTEGER
);
-- measure_param_tab: local working (server-filled)
CREATE TABLE IF NOT EXISTS measure_param_tab (
    measure_param_id INTEGER PRIMARY KEY,
    measure_set_id INTEGER,
    measure_id INTEGER,
    obj_measure_id INTEGER,
    dang_up REAL,
    dang_lo REAL,
    caut_up REAL,
    caut_lo REAL,
    base REAL,
    chng_pos REAL,
    chng_neg REAL
);
-- measure_value_tab: local working (server + local)
CREATE TABLE IF NOT EXISTS measure_value_tab (
    measure_value_id INTEGER PRIMARY KEY AUTOINCREMENT,
    monitor_equipment_id INTEGER,
    measure_set_id INTEGER,
    measure_param_id INTEGER,
    measure_id INTEGER,
    value_date TEXT,
    value_time TEXT,
    value REAL,
    request_id INTEGER
);

-- ---------------- seed rows ----------------
-- setting_tab: SqlOperationSettings.getServer() reads setting_value of ALL rows (no ORDER BY, rowid order)
-- into a String[3] and returns [2]://[0]:[1]  -> exactly three rows, in this order. Defaults mirror SharedPreferenceEditor.
INSERT OR IGNORE INTO setting_tab (setting_id, setting_code, setting_value) VALUES (1, 'HOST', 'test-host.example');
INSERT OR IGNORE INTO setting_tab (setting_id, setting_code, setting_value) VALUES (2, 'PORT', '443');
INSERT OR IGNORE INTO setting_tab (setting_id, setting_code, setting_value) VALUES (3, 'PROTOCOL', 'https');

-- status_tab: ids are hard-coded in SQL (0,1 pending/sending, 2 success, 3 error), codes looked up by getStatusIdByCode().
INSERT OR IGNORE INTO status_tab (status_id, status_code, status_name) VALUES (0, 'BEGIN',   'Создан');
INSERT OR IGNORE INTO status_tab (status_id, status_code, status_name) VALUES (1, 'PROCESS', 'В обработке');
INSERT OR IGNORE INTO status_tab (status_id, status_code, status_name) VALUES (2, 'SUCCESS', 'Выполнен');
INSERT OR IGNORE INTO status_tab (status_id, status_code, status_name) VALUES (3, 'ERROR',   'Ошибка');

-- request_type_tab: every code passed to getRequestTypeIdByRequestTypeCode()/setRequest(), plus the DICT catalogs
-- switched on in NavSync.runUpdateRequestToSql(). WORK_ORDER_LIST must have id 31 (WorkOrderTabFragment.java:261).
INSERT OR IGNORE INTO request_type_tab VALUES (1,  'MAINT_TYPE',        'Типы ТОиР',               'DICT');
INSERT OR IGNORE INTO request_type_tab VALUES (2,  'WORK_ORDER_TYPE',   'Типы РЗ',                 'DICT');
INSERT OR IGNORE INTO request_type_tab VALUES (3,  'DIV',               'Подразделения',           'DICT');
INSERT OR IGNORE INTO request_type_tab VALUES (4,  'WORK_GROUP',        'Рабочие группы',          'DICT');
INSERT OR IGNORE INTO request_type_tab VALUES (5,  'EMPLOYEE',          'Сотрудники',              'DICT');
INSERT OR IGNORE INTO request_type_tab VALUES (6,  'UNIT',              'Единицы измерения',       'DICT');
INSERT OR IGNORE INTO request_type_tab VALUES (7,  'WORK_TIME',         'Рабочее время',           'DICT');
INSERT OR IGNORE INTO request_type_tab VALUES (8,  'WORK_ORDER_STATUS', 'Статусы РЗ',              'DICT');
INSERT OR IGNORE INTO request_type_tab VALUES (9,  'EQUIPMENT',         'Оборудование',            'DICT');
INSERT OR IGNORE INTO request_type_tab VALUES (10, 'NODE_CODE',         'Коды узла',               'DICT');
INSERT OR IGNORE INTO request_type_tab VALUES (11, 'PLACE_POINT',       'Место измерения',         'DICT');
INSERT OR IGNORE INTO request_type_tab VALUES (12, 'MODIFIER',          'Модификаторы',            'DICT');
INSERT OR IGNORE INTO request_type_tab VALUES (13, 'TYPE_POINT',        'Типы точек',              'DICT');
INSERT OR IGNORE INTO request_type_tab VALUES (14, 'MEASURES',          'Измерения',               'DICT');
INSERT OR IGNORE INTO request_type_tab VALUES (15, 'WORK_UNIT',         'Единицы измерения работ', 'DICT');
INSERT OR IGNORE INTO request_type_tab VALUES (31, 'WORK_ORDER_LIST',   'Список РЗ',               'WORK_ORDER');
INSERT OR IGNORE INTO request_type_tab VALUES (32, 'WORK_ORDER',        'Паспорт РЗ',              'WORK_ORDER');
INSERT OR IGNORE INTO request_type_tab VALUES (33, 'WORK_ORDER_DEFECTS','Паспорт оборудования',    'WORK_ORDER');
INSERT OR IGNORE INTO request_type_tab VALUES (34, 'WORK_ORDER_CLOSE',  'Закрытие РЗ',             'WORK_ORDER');
INSERT OR IGNORE INTO request_type_tab VALUES (35, 'WORK_ORDER_TASK_CLOSE', 'Закрытие задачи',     'WORK_ORDER_TASK');
INSERT OR IGNORE INTO request_type_tab VALUES (36, 'SEND_WORK_TASK_TIME',   'Файлы и время задачи', 'WORK_ORDER_TASK');
INSERT OR IGNORE INTO request_type_tab VALUES (37, 'WORK_ORDER_MPZ_CLOSE',  'Списание МПЗ',        'WORK_ORDER');
INSERT OR IGNORE INTO request_type_tab VALUES (38, 'WORK_ORDER_FORCE_CLOSE','Трудозатраты',        'WORK_ORDER');
INSERT OR IGNORE INTO request_type_tab VALUES (39, 'WORK_ORDER_ASSIGNMENT_CLOSE', 'Назначения',    'WORK_ORDER');
INSERT OR IGNORE INTO request_type_tab VALUES (41, 'MEASURES_LIST',     'Список измерений',        'MONITOR');
INSERT OR IGNORE INTO request_type_tab VALUES (42, 'SEND_MEASURES',     'Отправка измерений',      'MONITOR');

-- Optional (server catalog, NOT required by SQL): ids the code hard-codes for work order status.
-- INSERT OR IGNORE INTO work_order_status_tab VALUES (1, 'ACTIVE', 'Активное', 1);
-- INSERT OR IGNORE INTO work_order_status_tab VALUES (2, 'FINISHED', 'Закрыто', 1);
-- INSERT OR IGNORE INTO work_order_status_tab VALUES (3, 'UNPLANNED', 'Внеплановое', 1);

