package talmevio;

public final class OaidResultListener implements ConnectCallback {

    private final OaidManager oaidManager;

    public OaidResultListener(OaidManager oaidManager) {
        this.oaidManager = oaidManager;
    }

    @Override
    public void onResult(String id) {
        // A null id is stored as "", so it reports 0 just like an empty one.
        OaidManager.oaid = id == null ? "" : id;
        oaidManager.reportResult(OaidManager.oaid.isEmpty() ? 0 : 1);
    }
}
