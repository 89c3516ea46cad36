// Stand-in for the mini-program runtime's virtual-file-system file: a plain java.io.File.
package com.tencent.mm.vfs;

import java.io.File;

public class VFSFile extends File {
    public VFSFile(String path) {
        super(path);
    }

    public VFSFile(String parent, String child) {
        super(parent, child);
    }

    public VFSFile(VFSFile parent, String child) {
        super(parent, child);
    }
}
