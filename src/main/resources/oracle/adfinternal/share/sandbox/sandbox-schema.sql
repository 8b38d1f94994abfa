-- The 14 tables and 3 sequences that the sandbox database code reads and writes
-- (DefaultSandboxSupportDatabase and its siblings in this package), in Oracle's type names.
-- Ids filled from sequences or bound with setLong are NUMBER(18); dates are TIMESTAMP; *_clob are CLOB.
-- Applied to an empty database by the database stand-in; statements end with ';'.

create table adf_sb_sandboxes (
  sandbox_id varchar2(32) not null primary key,
  sandbox_state varchar2(30),
  archive_flag varchar2(1),
  archive_properties_clob clob,
  name varchar2(80),
  creation_date timestamp,
  created_by varchar2(240),
  last_update_date timestamp,
  last_updated_by varchar2(240),
  op_lock varchar2(64),
  op_lock_date timestamp,
  op_locked_by varchar2(240),
  op_log_id number(18),
  op_conflict_flag varchar2(1),
  refreshed_by varchar2(240),
  refresh_date timestamp,
  refresh_flag varchar2(1),
  published_by varchar2(240),
  publish_date timestamp,
  private_flag varchar2(1),
  publish_flag varchar2(1),
  constraints_clob clob,
  properties_clob clob,
  description varchar2(2000),
  constraints varchar2(4000),
  suspended_flag varchar2(1)
);

create table adf_sb_users (
  sandbox_id varchar2(32) not null,
  user_name varchar2(240) not null,
  owner_flag varchar2(1),
  creation_date timestamp,
  created_by varchar2(240),
  primary key (sandbox_id, user_name)
);

create table adf_sb_enabled_features (
  sandbox_id varchar2(32) not null,
  feature_id varchar2(240) not null,
  creation_date timestamp,
  created_by varchar2(240),
  last_update_date timestamp,
  last_updated_by varchar2(240),
  primary key (sandbox_id, feature_id)
);

create table adf_sb_repository_branches (
  sandbox_id varchar2(32) not null,
  repository_id varchar2(240) not null,
  baseline_id number(18),
  branch_id varchar2(240),
  branch_state varchar2(30),
  change_log_id number(18),
  transaction_id varchar2(240),
  creation_date timestamp,
  created_by varchar2(240),
  last_update_date timestamp,
  last_updated_by varchar2(240),
  refresh_date timestamp,
  op_error_log_clob clob,
  op_progress varchar2(400),
  op_target_baseline_id number(18),
  op_change_hint varchar2(64),
  primary key (sandbox_id, repository_id)
);

create table adf_sb_repository_baselines (
  baseline_id number(18) not null primary key,
  repository_id varchar2(240),
  pre_certified_label varchar2(240),
  certified_label varchar2(240),
  description varchar2(2000),
  creation_date timestamp,
  created_by varchar2(240),
  last_update_date timestamp,
  last_updated_by varchar2(240)
);

create sequence adf_sb_repository_baselines_s;

create table adf_sb_repository_locks (
  lock_name varchar2(64) not null,
  repository_id varchar2(240) not null,
  sandbox_id varchar2(64),
  note varchar2(240),
  last_update_date timestamp,
  last_updated_by varchar2(240),
  primary key (lock_name, repository_id)
);

create table adf_sb_logs (
  log_id number(18) not null primary key,
  log_type varchar2(64),
  summary varchar2(4000),
  creation_date timestamp,
  created_by varchar2(240),
  last_update_date timestamp,
  last_updated_by varchar2(240)
);

create sequence adf_sb_logs_s;

create table adf_sb_log_records (
  log_id number(18) not null,
  log_record_id number(18) not null,
  parent_log_record_id number(18),
  log_record_type varchar2(64),
  summary varchar2(4000),
  element_name varchar2(128),
  element_type varchar2(64),
  element_id varchar2(512),
  artifact_path varchar2(1024),
  change_type varchar2(8),
  repository_id varchar2(240),
  reported_by varchar2(240),
  object_name varchar2(128),
  object_type varchar2(64),
  object_id varchar2(512),
  change_date timestamp,
  changed_by varchar2(64),
  url varchar2(2000),
  conflict_flag varchar2(8),
  mainline_value varchar2(2000),
  sandbox_value varchar2(2000),
  result varchar2(8),
  replacement varchar2(2000),
  creation_date timestamp,
  created_by varchar2(240),
  primary key (log_id, log_record_id)
);

create sequence adf_sb_log_records_s;

create table adf_sb_log_history (
  sandbox_id varchar2(32) not null,
  log_id number(18) not null,
  log_type varchar2(64),
  display_flag varchar2(1),
  creation_date timestamp,
  created_by varchar2(240),
  primary key (sandbox_id, log_id)
);

create table adf_sb_patches (
  patch_id varchar2(240) not null primary key,
  patch_xml_clob clob,
  creation_date timestamp,
  created_by varchar2(240)
);

create table adf_sb_patched_sandboxes (
  patch_id varchar2(240) not null,
  sandbox_id varchar2(32) not null,
  job_id varchar2(38),
  patch_state varchar2(30),
  creation_date timestamp,
  created_by varchar2(240),
  last_update_date timestamp,
  last_updated_by varchar2(240),
  primary key (patch_id, sandbox_id)
);

create table adf_sb_patch_results (
  sandbox_id varchar2(32) not null,
  updater_id varchar2(240) not null,
  patch_id varchar2(240) not null,
  action_flags varchar2(64),
  updater_error_clob clob,
  creation_date timestamp,
  created_by varchar2(240),
  last_update_date timestamp,
  last_updated_by varchar2(240),
  primary key (sandbox_id, updater_id, patch_id)
);

create table adf_metadata_revisions (
  revision_id varchar2(64) not null primary key,
  host_id varchar2(240),
  from_host_id varchar2(240),
  note varchar2(128),
  creation_date timestamp,
  created_by varchar2(240)
);

create table adf_metadata_rev_baselines (
  revision_id varchar2(64) not null,
  baseline_id number(18) not null,
  primary key (revision_id, baseline_id)
);
