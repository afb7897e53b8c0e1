/*
 * Packs log bytes into a JSON request body in the constructor: compressed, then encrypted with the
 * current cipher key, and written as Base64 text.
 */
package sdk.task.report;

import org.json.JSONObject;

import sdk.core.push.service.network.task.BaseTask;
import sdk.common.base.crypto.ReportCipher;
import sdk.common.base.engine.Codec;
import sdk.common.base.engine.KeyProvider;

public final class LogReportTask extends BaseTask {
    private boolean compressed = true;
    private boolean encrypted = true;

    public LogReportTask(String url, byte[] logs) {
        super(url);
        if (this.compressed) {
            logs = Codec.compress(logs);
        }
        if (this.encrypted) {
            logs = ReportCipher.encrypt(logs, KeyProvider.getInstance().getCipherKey());
        }
        JSONObject obj = new JSONObject();
        try {
            // Key carries KeyProvider's key in Base64 next to both flags; any exception while
            // building the JSON leaves the payload unset.
            obj.put("Key", new String(Codec.encodeBase64(KeyProvider.getInstance().getKey()), "UTF-8"));
            obj.put("isCompressed", this.compressed);
            obj.put("isEncrypted", this.encrypted);
            obj.put("logData", new String(Codec.encodeBase64(logs), "UTF-8"));
            setPayload(obj.toString().getBytes());
        } catch (Exception e) {
        }
    }

    @Override
    public int getType() {
        return 0;
    }
}
