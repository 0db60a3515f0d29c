package talmevio;

import org.json.JSONObject;

public final class ConfigParser {

    private static ConfigParser instance;
    // 当前生效的云控配置; 未取到配置时为默认值
    public CloudConfig cloudConfig = new CloudConfig();

    /**
     * Created lazily under the class lock, so all callers share one instance.
     */
    public static synchronized ConfigParser getInstance() {
        if (instance == null) {
            instance = new ConfigParser();
        }
        return instance;
    }

    /**
     * Parses cloud config text such as {"debug_mode":0,"oaid_enable":1,"xid_enable":1}; a key left
     * out takes its default. Text that isn't a JSON object returns false and changes nothing.
     */
    public boolean parse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // Built apart and assigned in one step, so readers see either the old config or the
            // new one, never a mix.
            CloudConfig config = new CloudConfig();
            // Any value other than 1 turns a flag off, e.g. oaid_enable 2 disables it. A
            // non-number takes the default.
            config.debugMode = json.optInt("debug_mode", 0) == 1;
            config.oaidEnabled = json.optInt("oaid_enable", 1) == 1;
            config.xidEnabled = json.optInt("xid_enable", 1) == 1;
            cloudConfig = config;
            return true;
        } catch (Exception e) {
            Logger.log("cloud config is not json: " + e.getMessage());
            return false;
        }
    }

    public static final class CloudConfig {
        public boolean debugMode = false;
        public boolean oaidEnabled = true;
        public boolean xidEnabled = true;
    }
}
