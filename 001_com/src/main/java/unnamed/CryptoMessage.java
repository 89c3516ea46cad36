package unnamed;

/**
 * A message of the ISLab crypto library: its data and the status of the last operation on it
 * (encryption succeeds with 0, decryption with 1). Sent between peers as Gson JSON, so the field
 * names are part of the wire format.
 */
public class CryptoMessage {
    private int status;
    private byte[] data;

    public CryptoMessage(int status, byte[] data) {
        this.status = status;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public byte[] getData() {
        return data;
    }
}
