-- The app's XMPP server for tests and the start command: Debian prosody, run as
--   prosody -F --config <copy of this file>
-- after replacing @XMPP_DIR@ with a writable directory (e.g. target/xmpp; pid, data and log go there).
-- message.business.MessageParameters reads host/port/domain from app.properties
-- (xmpp_host=127.0.0.1, xmpp_port=15222, xmpp_domain=localhost; the same are its defaults).
-- Accounts: message.xmpp.XConnection registers in-band, user = the app user id, password "golo" + user id.
-- Group chats are fanned out per member by message.task.SendTask, so no MUC component is needed.
run_as_root = true
pidfile = "@XMPP_DIR@/prosody.pid"
data_path = "@XMPP_DIR@/data"
interfaces = { "127.0.0.1" }
c2s_ports = { 15222 }
s2s_ports = { }
component_ports = { }
http_ports = { }
https_ports = { }
allow_registration = true
min_seconds_between_registrations = 0
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
modules_enabled = { "roster", "saslauth", "disco", "register", "offline", "ping" }
modules_disabled = { "s2s" }
log = { info = "@XMPP_DIR@/prosody.log" }
VirtualHost "localhost"
