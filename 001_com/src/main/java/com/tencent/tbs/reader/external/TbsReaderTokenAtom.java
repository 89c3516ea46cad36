package com.tencent.tbs.reader.external;

/**
 * The app's handle on the reader's token atom, which authorizes the app's package with the reader.
 */
public class TbsReaderTokenAtom {

    private final ITbsReaderAtom atom;

    public TbsReaderTokenAtom(Object atom) {
        this.atom = atom instanceof ITbsReaderAtom ? (ITbsReaderAtom) atom : null;
    }

    /**
     * Hands the token bundle to the atom; 0 means authorized, -1 also when there is no atom.
     */
    public int init(Object tokenBundle) {
        return atom != null ? atom.init(tokenBundle) : -1;
    }
}
