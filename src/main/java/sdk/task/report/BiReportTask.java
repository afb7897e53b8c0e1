/*
 * Builds a BI report request body once in the constructor from raw bytes and decides on encryption
 * by whether a cipher key is present. onReceive calls SdkMainService.k().m() when two response
 * bytes match and awaitingAck is set.
 */
package sdk.task.report;

import com.igexin.sdk.SdkMainService;

import org.json.JSONObject;

import sdk.core.push.service.network.task.BaseTask;
import sdk.common.base.crypto.ReportCipher;
import sdk.common.base.engine.Codec;
import sdk.common.base.engine.KeyProvider;

/**
 * Sends BI data as a JSON envelope: compressed, then encrypted when a cipher key exists, then
 * passed through Codec.encodeBase64 as text.
 */
public final class BiReportTask extends BaseTask {
    private boolean compressed = true;
    private boolean encrypted = true;
    private boolean awaitingAck = false;

    public BiReportTask(String url, byte[] bytes) {
        super(url);
        this.awaitingAck = false;
        if (compressed)
            bytes = Codec.compress(bytes);

        String encode = "";
        // without a cipher key the data is sent unencrypted
        if (KeyProvider.getInstance().getCipherKey() == null) {
            encrypted = false;
        } else {
            try {
                encode = new String(Codec.encodeBase64(KeyProvider.getInstance().getKey()), "UTF-8");
            } catch (Exception e) {
            }
        }

        if (encrypted) {
            // Encryption applies to the compressed bytes, not the raw input.
            bytes = ReportCipher.encrypt(bytes, KeyProvider.getInstance().getCipherKey());
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("BIType", "4");
            obj.put("Key", encode);
            obj.put("isCompressed", compressed);
            obj.put("isEncrypted", encrypted);
            obj.put("BIData", new String(Codec.encodeBase64(bytes), "UTF-8"));
            // If any JSON step throws, the exception is swallowed and no payload is set.
            setPayload(obj.toString().getBytes());
        } catch (Exception e) {
        }
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void onReceive(byte[] result) {
        // Reads indexes 5 and 6, so the response must be at least 7 bytes long.
        if (result[5] == 111 && result[6] == 107 && this.awaitingAck) {
            SdkMainService.k().m();
        }
    }
}
