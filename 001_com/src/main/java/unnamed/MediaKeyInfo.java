package unnamed;

import java.util.List;

/**
 * Files to encrypt or decrypt, each input path going to the output path of the same index, with
 * the key info that encryption produces and decryption needs, and the status of the operation.
 */
public class MediaKeyInfo {
    public List<String> inputPaths;
    public List<String> outputPaths;
    public byte[] keyInfo;
    public int status;

    public MediaKeyInfo(List<String> inputPaths, List<String> outputPaths, byte[] keyInfo, int status) {
        this.inputPaths = inputPaths;
        this.outputPaths = outputPaths;
        this.keyInfo = keyInfo;
        this.status = status;
    }
}
